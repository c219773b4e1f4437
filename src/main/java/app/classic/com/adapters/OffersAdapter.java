/*
 * Shows offers as a RecyclerView list of images, one row per offer. Each image is sized to the
 * width and height given to the constructor and loaded with Picasso, with offers_bg shown while
 * loading, on error or when there is no photo. A tap sends the offer as Gson JSON under
 * "GetOffers" to ContentActivity.openOffersDetailsFragment.
 */
package app.classic.com.adapters;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.model.GetOffers;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> {
    FragmentActivity act;


    private ArrayList<GetOffers> itemsData;
    LanguageSeassionManager languageSeassionManager;
    int imgW,imgH;

    /**
     * Height comes before width in the parameter list. They are kept as imgH and imgW, the size
     * set on every offer image.
     */
    public OffersAdapter(FragmentActivity activity, ArrayList<GetOffers> itemsData, int screenHeight, int screenWidth) {
        act = activity;
        this.itemsData = itemsData;
        languageSeassionManager=new LanguageSeassionManager(act);
        imgW=screenWidth;
        imgH=screenHeight;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View itemLayoutView;


        itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offers_row, null);

        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // A null entry binds nothing, so a recycled row keeps its previous image and click
        // listener.
        if(itemsData.get(position)!=null){
            viewHolder.img_offers.getLayoutParams().width=imgW;
            viewHolder.img_offers.getLayoutParams().height=imgH;
            // An empty photo shows the placeholder, and a null photo throws.
            if(itemsData.get(position).getPhoto().length()>0){
                // fit() scales the image to the imgW by imgH box set just above; no crop option is
                // applied.
                Picasso.with(act).load(itemsData.get(position).getPhoto()).placeholder(R.drawable.offers_bg)
                        .error(R.drawable.offers_bg).fit().fit().into(viewHolder.img_offers);
            } else {
                // Cancelling stops an earlier load into this recycled view from replacing the
                // placeholder later.
                Picasso.with(act).cancelRequest(viewHolder.img_offers);
                viewHolder.img_offers.setImageResource(R.drawable.offers_bg);
            }

            viewHolder.relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Gson gson=new Gson();
                    Bundle b=new Bundle();
                    // Serializes the item at the position captured when this row was bound.
                    b.putString("GetOffers", gson.toJson(itemsData.get(position)));
                    ContentActivity.openOffersDetailsFragment(b);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_offers;

        RelativeLayout relative_parent;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            img_offers=(ImageView)itemLayoutView.findViewById(R.id.img_offers);
            relative_parent=(RelativeLayout)itemLayoutView.findViewById(R.id.relative_parent);
        }

    }


}
