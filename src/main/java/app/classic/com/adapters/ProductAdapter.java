/*
 * Displays a flat list of GetProducts two per row in a RecyclerView, so row p covers list indexes
 * 2p and 2p+1, and the row count is the list size halved and rounded up. When the first item of a
 * pair has id "-1", the row becomes a single banner whose image comes from the item's details and
 * whose click opens its title as a URI. Otherwise each cell shows a title, a thumbnail and a sold
 * marker. A click serializes the item with Gson and hands it to ContentActivity: to the add-ad
 * editor when type is "MyAd", or to the details screen otherwise. Rows are recycled, so every bind
 * resets visibility, tags, listeners and images.
 */
package app.classic.com.adapters;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.model.GetProducts;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    // Array of data
    private ArrayList<GetProducts> itemsData;
    /**
     * Compared case-insensitively with "MyAd". That value hides the banner image and makes cell
     * clicks open the editor instead of the details screen.
     */
    String type;
    LanguageSeassionManager languageSeassionManager;
    FragmentActivity act;
    /**
     * Used by "MyAd" clicks to clear the stored add-ad country and image path before the editor
     * opens.
     */
    SessionManager sessionManager;
    /**
     * These start with the constructor arguments, but each bind overwrites them with the pixel
     * size of the drawable being used as placeholder. That size is then written into the image
     * view's layout params.
     */
    int imgW,imgH;

    /**
     * Constructor with data parameter
     * @param activity
     * @param myDataset Data to adapt
     */
    public ProductAdapter(FragmentActivity activity, ArrayList<GetProducts> myDataset, int imgH,int imgW, String type) {
        this.type = type;
        act=activity;
        itemsData = myDataset;
        languageSeassionManager =new LanguageSeassionManager(act);
        sessionManager=new SessionManager(act);
        this.imgW=imgW;
        this.imgH=imgH;
    }


    /**
     * Holds one row: a left and a right product cell, each with its own image, title and sold
     * marker, plus a banner image that only ad rows use.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_product1,img_product,img_ad,img_sold,img_sold1;
        TextView tv_title,tv_title1;
        RelativeLayout relative_left,relative_right;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            img_sold1=(ImageView)itemLayoutView.findViewById(R.id.img_sold1);
            img_sold=(ImageView)itemLayoutView.findViewById(R.id.img_sold);
            img_product=(ImageView)itemLayoutView.findViewById(R.id.img_product);
            img_product1=(ImageView)itemLayoutView.findViewById(R.id.img_product1);
            img_ad=(ImageView)itemLayoutView.findViewById(R.id.img_ad);
            tv_title=(TextView)itemLayoutView.findViewById(R.id.tv_title);
            tv_title1=(TextView)itemLayoutView.findViewById(R.id.tv_title1);
            relative_left=(RelativeLayout)itemLayoutView.findViewById(R.id.relative_left);
            relative_right=(RelativeLayout)itemLayoutView.findViewById(R.id.relative_right);
        }
    }


    // Create new views
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // Every row uses the same layout whatever viewType is; ad rows and product rows differ
        // only by the visibility set in bind.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_list_row, null);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    // Each row shows two products; an item with id "-1" is an ad banner spanning the row
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,  int position) {
        Log.d("main_postition", position + "");

        // The row position maps to the first item of its pair, so position 3 reads index 6 here
        // and index 7 below.
        int finalPosition = position * 2 + 0;

        // Starts empty so that a null item is not treated as an ad and falls to the two-cell
        // branch.
        String finalId = "";
        if(itemsData.get(finalPosition)!=null)
        {
            finalId = itemsData.get(finalPosition).getId();
        }
        Log.d("finalPosition--0001==", finalPosition+"-"+finalId);

        // Only the first item of the pair is checked, so an ad row shows just the banner and hides
        // both product cells.
        if (finalId.equalsIgnoreCase("-1")) {

            Log.d("single_line", "i m inside single line");

            // In the "MyAd" list the banner is hidden as well, which leaves the row with nothing
            // visible.
            if(type.equalsIgnoreCase("MyAd"))
            {
                viewHolder.img_ad.setVisibility(View.GONE);
            }
            else{
                viewHolder.img_ad.setVisibility(View.VISIBLE);
            }
            viewHolder.relative_left.setVisibility(View.GONE);
            viewHolder.relative_right.setVisibility(View.GONE);

            if(itemsData.get(finalPosition)!=null)
            {
                // The banner is sized to the bitmap of the ad2 drawable; the cast requires that
                // drawable to be a bitmap.
                imgW=((BitmapDrawable)act.getResources().getDrawable(R.drawable.ad2)).getBitmap().getWidth();
                imgH=((BitmapDrawable)act.getResources().getDrawable(R.drawable.ad2)).getBitmap().getHeight();
                viewHolder.img_ad.getLayoutParams().width=imgW;
                viewHolder.img_ad.getLayoutParams().height=imgH;

                Log.d("getDetails",itemsData.get(finalPosition).getDetails());
                // An empty details string skips the load. Otherwise ad2 shows while loading and
                // offers_bg shows on failure, and the image is cropped to fill the sized view.
                if(itemsData.get(finalPosition).getDetails().length()>0) {
                    Picasso.with(act).load(itemsData.get(finalPosition).getDetails()).placeholder(R.drawable.ad2).error(R.drawable.offers_bg).fit().centerCrop().into(viewHolder.img_ad);
                }

                viewHolder.img_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finalPosition is captured, so the tap reads whatever item sits at that
                        // index when tapped and parses its title as the URI to view.
                        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(itemsData.get(finalPosition).getTitle())));
                    }
                });
            }
        } else {

            // Both cells and the banner must be reset, because this holder may last have shown an
            // ad row or a last row with its right cell hidden.
            viewHolder.relative_left.setVisibility(View.VISIBLE);
            viewHolder.relative_right.setVisibility(View.VISIBLE);
            viewHolder.img_ad.setVisibility(View.GONE);

            if(itemsData.get(finalPosition)!=null)
            {
                // The item is stored on the cell and read back on click, so each rebind of a
                // recycled holder replaces what the click will send.
                viewHolder.relative_left.setTag(itemsData.get(finalPosition));
                viewHolder.relative_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before the editor opens with isEdit "1", the static add-ad fields on
                        // ContentActivity and the session's add-ad country and image path are
                        // cleared, so values from an earlier edit don't carry over.
                        if(type.equalsIgnoreCase("MyAd")) {
                            ContentActivity.priceAddAd = "";
                            ContentActivity.isSold = "";
                            ContentActivity.priceAddAd="";
                            ContentActivity.titleAddAd="";
                            ContentActivity.categoryNameAddAd="";
                            ContentActivity.categoryIDAddAd="";
                            sessionManager.setAddAdCountryId("");
                            sessionManager.setAddAdCountryName("");
                            sessionManager.setImagePath("");
                            Gson gson = new Gson();
                            Bundle b = new Bundle();
                            b.putString("isEdit","1");

                            b.putString("GetProducts",gson.toJson((GetProducts)viewHolder.relative_left.getTag()));
                            ContentActivity.openAddAdFragment(b);
                        }
                        else{
                            // In other lists the item goes as JSON under "GetProducts" to the
                            // details screen.
                            Gson gson = new Gson();
                            Bundle b = new Bundle();
                            b.putString("GetProducts",gson.toJson((GetProducts)viewHolder.relative_left.getTag()));
                            ContentActivity.openProductDetailsFragment(b);
                        }
                    }
                });
                viewHolder.tv_title.setText(itemsData.get(finalPosition).getTitle());

                // Thumbnails are sized to the ad_photo_medum bitmap, the same drawable used as
                // placeholder and error image.
                imgW=((BitmapDrawable)act.getResources().getDrawable(R.drawable.ad_photo_medum)).getBitmap().getWidth();
                imgH=((BitmapDrawable)act.getResources().getDrawable(R.drawable.ad_photo_medum)).getBitmap().getHeight();
                viewHolder.img_product.getLayoutParams().width=imgW;
                viewHolder.img_product.getLayoutParams().height=imgH;

                if(itemsData.get(finalPosition).getPhoto().length()>0)
                {
                    // The photo URL has its "/WaterMark/1080/" segment swapped for
                    // "/WaterMark/300/" before loading; a URL without that segment loads
                    // unchanged.
                    Picasso.with(act).load(itemsData.get(finalPosition).getPhoto().replace("/WaterMark/1080/","/WaterMark/300/")).placeholder(R.drawable.ad_photo_medum).error(R.drawable.ad_photo_medum).fit().centerCrop().into(viewHolder.img_product);
                } else {
                    // Cancelling matters on a recycled view, because a load still running for the
                    // previous item could otherwise replace the placeholder.
                    Picasso.with(act).cancelRequest(viewHolder.img_product);
                    viewHolder.img_product.setImageResource(R.drawable.ad_photo_medum);
                }

                // Only an isSold of "1" shows the marker; null or any other value hides it.
                if (itemsData.get(finalPosition).getIsSold() != null && itemsData.get(finalPosition).getIsSold().equalsIgnoreCase("1")) {
                    viewHolder.img_sold.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.img_sold.setVisibility(View.GONE);
                }

            }

            // This is the second item of the pair. For an odd-sized list the last row has none:
            // with 5 items, position 2 gives index 5, which fails the check, so the right cell is
            // hidden.
            int finalPosition1 = position * 2 + 1;

            if (finalPosition1 < itemsData.size()) {
                finalId  = itemsData.get(finalPosition1).getId();
                Log.d("finalPosition--0002==", finalPosition1+"-"+finalId);

                if(itemsData.get(finalPosition1)!=null)
                {
                    viewHolder.relative_right.setTag(itemsData.get(finalPosition1));
                    viewHolder.relative_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The right cell mirrors the left: the editor with cleared add-ad
                            // state for "MyAd", and the details screen otherwise.
                            if(type.equalsIgnoreCase("MyAd"))
                            {
                                ContentActivity.priceAddAd="";
                                ContentActivity.titleAddAd="";
                                ContentActivity.detailsAddAd="";
                                ContentActivity.categoryNameAddAd="";
                                ContentActivity.categoryIDAddAd="";
                                sessionManager.setAddAdCountryId("");
                                sessionManager.setAddAdCountryName("");
                                sessionManager.setImagePath("");
                                Gson gson = new Gson();
                                Bundle b = new Bundle();
                                b.putString("isEdit","1");
                                b.putString("GetProducts",gson.toJson((GetProducts)viewHolder.relative_right.getTag()));
                                ContentActivity.openAddAdFragment(b);
                            }
                            else{
                                Gson gson = new Gson();
                                Bundle b = new Bundle();
                                b.putString("GetProducts",gson.toJson((GetProducts)viewHolder.relative_right.getTag()));
                                ContentActivity.openProductDetailsFragment(b);
                            }
                        }
                    });
                    viewHolder.tv_title1.setText(itemsData.get(finalPosition1).getTitle());
                    imgW=((BitmapDrawable)act.getResources().getDrawable(R.drawable.ad_photo_medum)).getBitmap().getWidth();
                    imgH=((BitmapDrawable)act.getResources().getDrawable(R.drawable.ad_photo_medum)).getBitmap().getHeight();
                    viewHolder.img_product1.getLayoutParams().width=imgW;
                    viewHolder.img_product1.getLayoutParams().height=imgH;
                    if(itemsData.get(finalPosition1).getPhoto().length()>0) {
                        Picasso.with(act).load(itemsData.get(finalPosition1).getPhoto().replace("/WaterMark/1080/","/WaterMark/300/")).placeholder(R.drawable.ad_photo_medum).error(R.drawable.ad_photo_medum).fit().centerCrop().into(viewHolder.img_product1);
                    } else {
                        Picasso.with(act).cancelRequest(viewHolder.img_product1);
                        viewHolder.img_product1.setImageResource(R.drawable.ad_photo_medum);
                    }

                    if (itemsData.get(finalPosition1).getIsSold() != null && itemsData.get(finalPosition1).getIsSold().equalsIgnoreCase("1")) {
                        viewHolder.img_sold1.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.img_sold1.setVisibility(View.GONE);
                    }
                }

            }else{
                // Only the right cell is hidden here; the visibility reset at the top of this
                // branch restores it when the holder is bound to a full row later.
                viewHolder.relative_right.setVisibility(View.GONE);

            }

        }
    }


    @Override
    public int getItemCount() {

        // Rounds up so an odd last item still gets a row: 4 items give 2 rows, 5 give 3, and an
        // empty list gives 0.
        int returnRow = 0;

        if (itemsData.size() % 2 == 0) {
            returnRow = returnRow + itemsData.size() / 2;
        } else {
            returnRow = returnRow + itemsData.size() / 2 + 1;

        }
        return returnRow;
    }

}
