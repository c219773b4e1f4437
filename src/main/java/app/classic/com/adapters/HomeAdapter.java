/*
 * Shows a product feed in a RecyclerView: a slider header at adapter position 0, then one row per
 * product. Adapter positions are therefore one ahead of itemsData indexes: getItemCount adds one
 * and getItem subtracts one. getItemViewType picks the header or item type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder either fills a product row or builds the
 * slider on its first bind only. A product with id "-1" is shown as an ad banner whose tap opens
 * its title as a URL. Any row tap sends the product as Gson JSON to
 * ContentActivity.openProductDetailsFragment. A slide tap opens the link of the slide last
 * reported as selected.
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
import app.classic.com.model.GetProducts;
import app.classic.com.model.GetSliders;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    FragmentActivity act;


    private ArrayList<GetProducts> itemsData;
    private ArrayList<GetSliders> getSlidersData;

    /**
     * Values returned by getItemViewType: 0 for the header at position 0, 1 for every other
     * position.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    LanguageSeassionManager languageSeassionManager;
    /**
     * Index of the selected slide. onPageSelected updates it and pSliderListner reads it; it
     * starts at 0.
     */
    int sliderPosition=0;
    /**
     * Set on the first header bind, so later binds of a header holder leave the slider as it is.
     */
    boolean isHeaderLoaded=false;
    int imgW,imgH;

    /**
     * Height comes before width in the parameter list. They are kept as imgH and imgW, the size
     * set on each product image.
     */
    public HomeAdapter(FragmentActivity activity, ArrayList<GetProducts> itemsData, int screenHeight, int screenWidth, ArrayList<GetSliders> getSlidersData) {
        this.getSlidersData=getSlidersData;
        act = activity;
        this.itemsData = itemsData;


        languageSeassionManager=new LanguageSeassionManager(act);
        imgW=screenWidth;
        imgH=screenHeight;


    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View itemLayoutView;
        RecyclerView.ViewHolder holder;
        if (viewType==TYPE_ITEM) {
             itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_list_row, null);


            holder = new ViewHolder(itemLayoutView);
        } else  if (viewType==TYPE_HEADER) {
             itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_header, null);
            // create ViewHolder

             holder = new ViewHolderHeader(itemLayoutView);
        }

        else {
            // Only 0 and 1 come from getItemViewType, so this branch is reached only if another
            // type is introduced.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            final GetProducts dataItem = getItem(position);
            // Id "-1" marks an ad row. A null id throws here.
            if(dataItem.getId().equalsIgnoreCase("-1")){
                /* Load Ad */
                ((ViewHolder) viewHolder).img_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ad's title holds the URI opened with ACTION_VIEW.
                        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dataItem.getTitle())));
                    }
                });
                ((ViewHolder) viewHolder).img_ad.setVisibility(View.VISIBLE);
                ((ViewHolder) viewHolder).img_bg.setVisibility(View.GONE);
                ((ViewHolder) viewHolder).relative_item.setVisibility(View.GONE);
                ((ViewHolder) viewHolder).img_ad.getLayoutParams().width=((BitmapDrawable) act.getResources().getDrawable(R.drawable.ad2)).getBitmap().getWidth();
                ((ViewHolder) viewHolder).img_ad.getLayoutParams().height=((BitmapDrawable) act.getResources().getDrawable(R.drawable.ad2)).getBitmap().getHeight();
                // An empty photo shows the placeholder, in place of a recycled row's photo. A null
                // photo throws.
                if(dataItem.getPhoto().length()>0){
                    // The banner was just sized to the ad2 drawable's bitmap dimensions, so
                    // fit().centerCrop() scales the remote image to fill that box and crops the
                    // overflow. ad2 shows while loading and on error.
                    Picasso.with(act).load(dataItem.getPhoto()).placeholder(R.drawable.ad2)
                            .error(R.drawable.ad2).fit().centerCrop().into(((ViewHolder) viewHolder).img_ad);
                } else {
                    // Cancelling stops a load started for this recycled view from arriving later
                    // and replacing the placeholder.
                    Picasso.with(act).cancelRequest(((ViewHolder) viewHolder).img_ad);
                    ((ViewHolder) viewHolder).img_ad.setImageResource(R.drawable.ad2);
                }
            }else {
                /* Load Item */
                ((ViewHolder) viewHolder).img_ad.setVisibility(View.GONE);
                ((ViewHolder) viewHolder).img_bg.setVisibility(View.VISIBLE);
                ((ViewHolder) viewHolder).relative_item.setVisibility(View.VISIBLE);
                if (languageSeassionManager.getLang().equals("en")) {
                    ((ViewHolder) viewHolder).tv_title.setText(dataItem.getTitle());
                } else {
                    ((ViewHolder) viewHolder).tv_title.setText(dataItem.getTitle());
                }
                ((ViewHolder) viewHolder).img_car.getLayoutParams().width=imgW;
                ((ViewHolder) viewHolder).img_car.getLayoutParams().height=imgH;
                if (dataItem.getPhoto().length() > 0) {
                    // The target was sized to imgW by imgH just above, and fit().centerCrop()
                    // fills that box and crops the rest.
                    Picasso.with(act).load(dataItem.getPhoto()).placeholder(R.drawable.ad_photo_small)
                            .error(R.drawable.ad_photo_small).fit().centerCrop().into(((ViewHolder) viewHolder).img_car);
                } else {
                    Picasso.with(act).cancelRequest(((ViewHolder) viewHolder).img_car);
                    ((ViewHolder) viewHolder).img_car.setImageResource(R.drawable.ad_photo_small);
                }
                // The badge shows only when isSold equals "1" ignoring case. Null or any other
                // value hides it, which also clears a badge left by a recycled row.
                if ((dataItem.getIsSold() != null) && (dataItem.getIsSold().equalsIgnoreCase("1"))) {
                    ((ViewHolder) viewHolder).img_sold.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) viewHolder).img_sold.setVisibility(View.GONE);
                }
            }

            ((ViewHolder) viewHolder).relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This listener is set outside the ad/item branch, so ad rows open product
                    // details too. The whole GetProducts object goes as JSON under "GetProducts",
                    // and the receiving side must parse it back.
                    Gson gson=new Gson();
                    Bundle b=new Bundle();
                    b.putString("GetProducts", gson.toJson(dataItem));
                    ContentActivity.openProductDetailsFragment(b);
                }
            });

        }else if (viewHolder instanceof ViewHolderHeader) {
            // Header: the slider is set up only once
            if(!isHeaderLoaded) {
                // The flag is set before any slide is added.
                isHeaderLoaded=true;
                // The slider is sized to the pixel dimensions of the slider drawable's bitmap,
                // which also serves as each slide's error image.
                int carouselViewW = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.slider)).getBitmap().getWidth();
                int carouselViewH = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.slider)).getBitmap().getHeight();

                ((ViewHolderHeader) viewHolder).FeaturedProductsGallery.getLayoutParams().width=carouselViewW;
                ((ViewHolderHeader) viewHolder).FeaturedProductsGallery.getLayoutParams().height=carouselViewH;
                // A null list skips everything below: no slides, transformer, indicator, animation
                // or duration. An empty list adds no slides but still applies that setup.
                if (getSlidersData != null) {
                    if (getSlidersData.size() > 0) {
                        for (int i = 0; i < getSlidersData.size(); i++) {
                            Log.e("for", "loop");
                            // Each slide loads its photo URL with center-crop scaling, and every
                            // slide shares pSliderListner.
                            DefaultSliderView productsTextSliderView = new DefaultSliderView(act);
                            productsTextSliderView.image(getSlidersData.get(i).getPhoto()).error(R.drawable.slider)
                                    .setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(pSliderListner);
                            ((ViewHolderHeader) viewHolder).FeaturedProductsGallery.addSlider(productsTextSliderView);
                            ((ViewHolderHeader) viewHolder).FeaturedProductsGallery.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // The selected page index decides which link a slide tap
                                    // opens.
                                    sliderPosition = position;
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                        }
                        ((ViewHolderHeader) viewHolder).FeaturedProductsGallery.setCurrentPosition(0);
                        // Auto-cycling starts only when there are at least two slides; with
                        // exactly one slide it is stopped.
                        if (getSlidersData.size() > 1) {
                            ((ViewHolderHeader) viewHolder).FeaturedProductsGallery.startAutoCycle();
                        } else if (getSlidersData.size() == 1) {
                            ((ViewHolderHeader) viewHolder).FeaturedProductsGallery.stopAutoCycle();
                        }
                    }
                    ((ViewHolderHeader) viewHolder).FeaturedProductsGallery.setPresetTransformer(SliderLayout.Transformer.Default);
                    ((ViewHolderHeader) viewHolder).FeaturedProductsGallery.setCustomIndicator(((ViewHolderHeader) viewHolder).pIndicator);
                    ((ViewHolderHeader) viewHolder).FeaturedProductsGallery.setCustomAnimation(new DescriptionAnimation());
                    ((ViewHolderHeader) viewHolder).FeaturedProductsGallery.setDuration(3000);
                }
            }
        }
    }
    /**
     * Opens the link of the slide at sliderPosition, not of the clicked view. For example, after
     * page 2 is selected, a tap opens getSlidersData.get(2).getLink(). An empty link does nothing,
     * and a null link throws.
     */
    BaseSliderView.OnSliderClickListener pSliderListner = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView sliderView) {


            if(getSlidersData.get(sliderPosition).getLink().length()>0){
                act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getSlidersData.get(sliderPosition).getLink())));
            }
        }

    };


    /**
     * Holds the slider, its page indicator and the header's root layout for the single header row.
     */
    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        SliderLayout FeaturedProductsGallery;
        PagerIndicator pIndicator;
        RelativeLayout relative_parent;

        public ViewHolderHeader(View itemLayoutView) {
            super(itemLayoutView);

            FeaturedProductsGallery=(SliderLayout)itemLayoutView.findViewById(R.id.home_slider);
            pIndicator=(PagerIndicator)itemLayoutView.findViewById(R.id.products_indicator);
            relative_parent=(RelativeLayout)itemLayoutView.findViewById(R.id.relative_parent);
        }

    }
      @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty product list still shows the header.
        return itemsData.size() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    private GetProducts getItem(int position) {
        // Position 1 maps to index 0, position 2 to index 1, and so on. Position 0 would map to
        // -1, but it is always the header and never reaches this method.
        return itemsData.get(position - 1); // minus because first element is header
    }

/**
 * One row layout holds both the ad banner and the product views; bind shows one set and hides the
 * other with visibility changes.
 */
public static class ViewHolder extends RecyclerView.ViewHolder {
    TextView tv_title;
    ImageView img_sold;
    ImageView img_car;
    ImageView img_ad;
    ImageView img_bg;
    RelativeLayout relative_parent;
    RelativeLayout relative_item;

    public ViewHolder(View itemLayoutView) {
        super(itemLayoutView);

        tv_title=(TextView)itemLayoutView.findViewById(R.id.tv_title);
        img_sold=(ImageView)itemLayoutView.findViewById(R.id.img_sold);
        img_car=(ImageView)itemLayoutView.findViewById(R.id.img_car);
        img_ad=(ImageView)itemLayoutView.findViewById(R.id.img_ad);
        img_bg=(ImageView)itemLayoutView.findViewById(R.id.img_bg);
        relative_parent=(RelativeLayout)itemLayoutView.findViewById(R.id.relative_parent);
        relative_item=(RelativeLayout)itemLayoutView.findViewById(R.id.relative_item);
        tv_title.setTypeface(ContentActivity.tf);
    }

}

}
