/*
 * Shows the messages of one conversation as list rows, each with the sender, the message text and
 * the time it was added. The sender reads as the "Me" label when the message's sender id matches
 * the user code in the session, and as the sender's full phone number otherwise. Rows are built
 * once and reused through a holder kept in the view's tag, and the date follows the session
 * language.
 */
package app.classic.com.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.model.GetReceiverMessages;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class GetMessagesBetweenAdapter extends BaseAdapter {
    protected static final String TAG = GetMessagesBetweenAdapter.class.getSimpleName();
    private LayoutInflater inflater = null;
    FragmentActivity act;
    /**
     * Messages in display order, kept by reference and not copied.
     */
    ArrayList<GetReceiverMessages> data;
    LanguageSeassionManager languageSeassionManager;
    DisplayImageOptions options;
    SessionManager sessionManager;

    public GetMessagesBetweenAdapter(FragmentActivity a, ArrayList<GetReceiverMessages> itemsData) {
        this.act = a;
        this.data = itemsData;
        this.inflater = (LayoutInflater) this.act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.languageSeassionManager = new LanguageSeassionManager(this.act);
        this.sessionManager = new SessionManager(this.act);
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

    class ViewHolder {
        TextView tv_date_time;
        TextView tv_mobile;
        TextView tv_msg;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated against the parent without attaching, so the row's layout params come
                // from the list.
                convertView = this.inflater.inflate(R.layout.message_details_list_row, parent, false);
                holder = new ViewHolder();
                holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                holder.tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
                holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
                // Fonts are set only on new rows; recycled rows keep them.
                holder.tv_mobile.setTypeface(ContentActivity.tf);
                holder.tv_date_time.setTypeface(ContentActivity.tf);
                holder.tv_msg.setTypeface(ContentActivity.tf);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (getItem(position) != null) {
                // Each bind logs the current user code and the message's sender id at debug level.
                Log.d("getUserCode", this.sessionManager.getUserCode());
                Log.d("getSenderId", "" + this.data.get(position).getSenderId());
                // IDs are compared as text, ignoring case. A null sender is someone else.
                if (this.sessionManager.getUserCode().equalsIgnoreCase(this.data.get(position).getSenderId())) {
                    holder.tv_mobile.setText(this.act.getString(R.string.MeLabel));
                } else {
                    holder.tv_mobile.setText(this.data.get(position).getSenderFullPhone());
                }
                holder.tv_msg.setText(this.data.get(position).getTextMessage());
                // Only an exact "ar" shows the Arabic date; any other value, including "en", shows
                // the English date.
                if (this.languageSeassionManager.getLang().equals("ar")) {
                    holder.tv_date_time.setText(this.data.get(position).getAddedOnDateAR());
                } else {
                    holder.tv_date_time.setText(this.data.get(position).getAddedOnDateEN());
                }
            }
            return convertView;
        } catch (Exception ex) {
            Log.e(TAG + "  getView >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
            return null;
        }
    }
}
