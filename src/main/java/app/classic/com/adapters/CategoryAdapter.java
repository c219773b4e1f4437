/*
 * Feeds a list view with category rows, each a photo and a title, taken from a list of categories
 * that the caller supplies. Each row is inflated once and then reused through a holder kept in the
 * view's tag, so sizing and view lookups happen only when a row is created. The photo is loaded by
 * Picasso or reset to the default icon, and the title follows the language stored in the language
 * session.
 */
package app.classic.com.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.model.GetCategories;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    protected static final String TAG = CategoryAdapter.class.getSimpleName();
    private LayoutInflater inflater = null;
    FragmentActivity act;
    ArrayList<GetCategories> data = null;
    /**
     * Pixel height and width forced onto each row's image when the row is first inflated.
     */
    int imgDimenH;
    int imgDimenW;
    LanguageSeassionManager mLangSessionManager;

    /**
     * The list is kept by reference, not copied, so changes to it show once the list view
     * refreshes.
     */
    public CategoryAdapter(FragmentActivity a, ArrayList<GetCategories> itemsData, int imgDimenH, int imgDimenW) {
        this.act = a;
        this.data = itemsData;
        this.inflater = (LayoutInflater) this.act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mLangSessionManager = new LanguageSeassionManager(this.act);
        this.imgDimenH = imgDimenH;
        this.imgDimenW = imgDimenW;
    }

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's views so findViewById runs only when a row is created.
     */
    class ViewHolder {
        ImageView img_cat;
        TextView tv_title;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.category_row, null);
                holder = new ViewHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.img_cat = (ImageView) convertView.findViewById(R.id.img_cat);
                // Sizes are set only on a new row; a recycled row already carries them.
                holder.img_cat.getLayoutParams().height = this.imgDimenH;
                holder.img_cat.getLayoutParams().width = this.imgDimenW;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (getItem(position) != null) {
                // A non-empty photo URL is loaded to fill the image's fixed size, cropped from the
                // center, with the default icon while loading and on error.
                if (this.data.get(position).getPhoto().length() > 0) {
                    Picasso.with(this.act).load(this.data.get(position).getPhoto()).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).fit().centerCrop().into(holder.img_cat);
                } else {
                    // A recycled row shows the placeholder, not the previous category's photo.
                    Picasso.with(this.act).cancelRequest(holder.img_cat);
                    holder.img_cat.setImageResource(R.drawable.default_icon);
                }
                holder.tv_title.setTypeface(ContentActivity.tf);
                // Only a stored language of "en", in any case, shows the English title; every
                // other value shows the Arabic one.
                if (this.mLangSessionManager.getLang().equalsIgnoreCase("en")) {
                    holder.tv_title.setText(this.data.get(position).getTitleEN());
                } else {
                    holder.tv_title.setText(this.data.get(position).getTitleAR());
                }
            }
            return convertView;
        } catch (Exception ex) {
            Log.e(TAG + "  getView >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
            return null;
        }
    }
}
