/*
 * Fills a RecyclerView with the products the user has messages about, each showing a photo, a
 * title, a price and a sold marker. Tapping a row opens that product's messages through the
 * content activity, passing the product id. A long press asks for confirmation and then hands
 * deletion to the messages fragment. Unread counts from the model are appended to the title, and
 * photos are loaded by Picasso into a slot sized from the ad_photo_small drawable.
 */
package app.classic.com.adapters;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.classes.FixControl;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.fragments.GetMessagesItemsFragment;
import app.classic.com.model.GetProducts;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GetMessagesItemsAdapter extends RecyclerView.Adapter<GetMessagesItemsAdapter.ViewHolder> {
    FragmentActivity act;
    /**
     * Products kept by reference; each bind reads them by position, and the click listeners read
     * the list again at the position captured when the row was bound.
     */
    private ArrayList<GetProducts> itemsData;
    LanguageSeassionManager languageSeassionManager;
    /**
     * Set by the constructor but replaced on every bind with the size of the ad_photo_small
     * bitmap.
     */
    public int imgDimenH;
    public int imgDimenW;
    DisplayImageOptions options;
    private String type = "";

    public GetMessagesItemsAdapter(FragmentActivity a, ArrayList<GetProducts> itemsData, int imgDimenH, int imgDimenW, String type) {
        this.act = a;
        this.itemsData = itemsData;
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.imgDimenH = imgDimenH;
        this.imgDimenW = imgDimenW;
        this.type = type;
        this.languageSeassionManager = new LanguageSeassionManager(this.act);
    }

    /**
     * One holder per created row; it looks up the views and applies fonts once.
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_product_item, null));
    }

    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        if (this.itemsData.get(position) != null) {
            if (this.languageSeassionManager.getLang().equals("en")) {
                // Price text is the currency label, a space, then the price passed through
                // FixControl.addCommas.
                viewHolder.tv_prod_price.setText(this.itemsData.get(position).getCurrencyEN() + " " + FixControl.addCommas(this.itemsData.get(position).getPrice()));
            } else {
                viewHolder.tv_prod_price.setText(this.itemsData.get(position).getCurrencyEN() + " " + FixControl.addCommas(this.itemsData.get(position).getPrice()));
            }
            // The unread count stays 0 unless the model's string is non-null, non-empty and parses
            // above zero. "3" gives a title of "Name (3)", while null, "" or "0" leave the title
            // plain.
            int unReadCount = 0;
            if (this.itemsData.get(position).getUnreadMessageCount() != null) {
                if (this.itemsData.get(position).getUnreadMessageCount().length() > 0) {
                    if (Integer.parseInt(this.itemsData.get(position).getUnreadMessageCount()) > 0) {
                        unReadCount = Integer.parseInt(this.itemsData.get(position).getUnreadMessageCount());
                    }
                }
            }

            if (unReadCount > 0) {
                viewHolder.tv_prod_name.setText(this.itemsData.get(position).getTitle() + " (" + unReadCount + ")");
            } else {
                viewHolder.tv_prod_name.setText(this.itemsData.get(position).getTitle());
            }
            // Height and width come from the decoded ad_photo_small bitmap, so the image slot
            // matches the placeholder; a bitmap 100 high and 80 wide gives a slot 100 high and 80
            // wide.
            this.imgDimenH = ((BitmapDrawable) this.act.getResources().getDrawable(R.drawable.ad_photo_small)).getBitmap().getHeight();
            this.imgDimenW = ((BitmapDrawable) this.act.getResources().getDrawable(R.drawable.ad_photo_small)).getBitmap().getWidth();
            viewHolder.img_product.getLayoutParams().height = this.imgDimenH;
            viewHolder.img_product.getLayoutParams().width = this.imgDimenW;
            // Made visible on each bind, whatever state a recycled holder was left in.
            viewHolder.img_product.setVisibility(View.VISIBLE);
            if (this.itemsData.get(position).getPhoto().length() > 0) {
                // The URL's "/WaterMark/1080/" segment becomes "/WaterMark/300/" before loading,
                // so ".../WaterMark/1080/a.jpg" loads ".../WaterMark/300/a.jpg"; URLs without that
                // segment load unchanged.
                Picasso.with(this.act).load(this.itemsData.get(position).getPhoto().replace("/WaterMark/1080/", "/WaterMark/300/")).placeholder(R.drawable.ad_photo_small).error(R.drawable.ad_photo_small).fit().centerCrop().into(viewHolder.img_product);
            } else {
                // An empty photo cancels any pending load for this recycled view, so a late image
                // from an earlier product cannot replace the placeholder.
                Picasso.with(this.act).cancelRequest(viewHolder.img_product);
                viewHolder.img_product.setImageResource(R.drawable.ad_photo_small);
            }
            // Only the string "1", in any case, marks the product sold; null or any other value
            // hides the marker, which also clears it on recycled rows.
            if (this.itemsData.get(position).getIsSold() != null && this.itemsData.get(position).getIsSold().equalsIgnoreCase("1")) {
                viewHolder.img_sold.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_sold.setVisibility(View.GONE);
            }
            viewHolder.relative_parent.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Bundle bb = new Bundle();
                    // The product id is passed under the key "itemId".
                    bb.putString("itemId", GetMessagesItemsAdapter.this.itemsData.get(position).getId());
                    ContentActivity.openGetReceiverMessagesFragment(bb);
                }
            });
            viewHolder.relative_parent.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The long press returns true, consuming the event so the plain click does not
                    // also fire.
                    new AlertDialog.Builder(GetMessagesItemsAdapter.this.act).setTitle(GetMessagesItemsAdapter.this.act.getString(R.string.Confirm)).setMessage(GetMessagesItemsAdapter.this.act.getString(R.string.DeleteMessageLabel)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion is handed off with the dialog, the product ID and its
                            // owner's user ID.
                            GetMessagesItemsFragment.DeleteMessageForProduct(dialog, GetMessagesItemsAdapter.this.itemsData.get(position).getId(), GetMessagesItemsAdapter.this.itemsData.get(position).getUserId());
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing No only closes the dialog, and nothing is deleted.
                            dialog.dismiss();
                        }
                    }).setIcon(R.drawable.icon_512).show();
                    return true;
                }
            });
        }
    }

    public int getItemCount() {
        return this.itemsData.size();
    }

    /**
     * Looks up the row's views once and applies the font: bold for the product name, regular for
     * the count and the price.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_msg_count;
        TextView tv_prod_name;
        TextView tv_prod_price;
        RelativeLayout relative_parent;
        LinearLayout linear_msg_count;
        ImageView img_product;
        ImageView img_sold;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            this.tv_msg_count = (TextView) itemLayoutView.findViewById(R.id.tv_msg_count);
            this.tv_prod_name = (TextView) itemLayoutView.findViewById(R.id.tv_prod_name);
            this.tv_prod_price = (TextView) itemLayoutView.findViewById(R.id.tv_prod_price);
            this.relative_parent = (RelativeLayout) itemLayoutView.findViewById(R.id.relative_parent);
            this.linear_msg_count = (LinearLayout) itemLayoutView.findViewById(R.id.linear_msg_count);
            this.tv_prod_name.setTypeface(ContentActivity.tf, Typeface.BOLD);
            this.tv_msg_count.setTypeface(ContentActivity.tf);
            this.tv_prod_price.setTypeface(ContentActivity.tf);
            this.img_product = (ImageView) itemLayoutView.findViewById(R.id.img_product);
            this.img_sold = (ImageView) itemLayoutView.findViewById(R.id.img_sold);
        }
    }
}
