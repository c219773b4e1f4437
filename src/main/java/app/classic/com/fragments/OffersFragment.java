/*
 * Shows a two-column grid of offers fetched from the server inside ContentActivity, with a random
 * banner ad under it. onStart reads the "type" argument stored in onCreate: "offers" loads the
 * full offer list and the ad and highlights the offers tab, while any other value loads the user's
 * favourite offers. Each request shows a progress bar and disables the layout through
 * GlobalFunctions, and its Retrofit callback turns the layout back on when the request succeeds or
 * fails. Replies fill the shared getOffersArrayList behind the OffersAdapter held in the static
 * mAdapter. getMoreOffers appends pages to that same list, and page_index, loading_flag and
 * endOfREsults carry the paging state between the scroll listener and the callbacks.
 */
package app.classic.com.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.adapters.OffersAdapter;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.classes.SpacesItemDecoration;
import app.classic.com.model.GetBottomRandomAd;
import app.classic.com.model.GetOffers;
import app.classic.com.networking.ClassicAPICall;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OffersFragment extends Fragment {
    protected static final String TAG = OffersFragment.class.getSimpleName();
    /**
     * Static host activity shared with the network callbacks, which use it for resources, Picasso
     * and opening the ad link; newInstance sets it and onCreate keeps it in step with
     * getActivity().
     */
    static FragmentActivity act;
    static OffersFragment fragment;
    /**
     * Replaced on each full load; getMoreOffers calls notifyDataSetChanged on whichever adapter it
     * holds at that moment.
     */
    public static RecyclerView.Adapter mAdapter;
    RecyclerView my_recycler_view;
    ProgressBar mloading, progress_loading_more;
    private GridLayoutManager mLayoutManager;
    int[] XY;
    RelativeLayout mainLayout;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    /**
     * page_index starts at 0 and is raised by one before each page request, then lowered again
     * when that page comes back empty or the request fails; the other three are scratch values for
     * the scroll check.
     */
    int page_index = 0, totalItemCount, visibleItemCount, pastVisiblesItems;
    /**
     * Once true, the scroll listener asks for no more pages; it is set by an empty page or after
     * favourites load.
     */
    boolean endOfREsults = false;
    /**
     * True while no page request is running.
     */
    private boolean loading_flag = true;
    ArrayList<GetOffers> getOffersArrayList = new ArrayList<>();
    /**
     * With no arguments this stays empty, so onStart takes the favourites path.
     */
    String type = "";
    ArrayList<GetBottomRandomAd> getBottomRandomAdArrayList = new ArrayList<>();
    ImageView img_ad;

    /**
     * Sets no arguments itself, so a "type" argument of "offers" has to be added by the caller for
     * the offers view; without it onStart loads favourites.
     */
    public static OffersFragment newInstance(FragmentActivity _act) {
        fragment = new OffersFragment();
        act = _act;
        return fragment;
    }

    /**
     * This method is where your
     * class data members
     * are Initializer.
     *
     * @param savedInstanceState : Fragments LifeCycler method
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity replaces a missing act or one kept from an earlier activity, e.g.
        // before a rotation.
        if(act!=getActivity())
            act = getActivity();
        // Any exception here is only logged, which leaves the later fields null for the rest of
        // the lifecycle.
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
            if (getArguments() != null)
                type = getArguments().getString("type");

        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    /**
     * This method is where your
     * User-Interface is initialized.
     *
     * @param inflater           : This is a layout inflater object.
     * @param container          : The parent view of the fragment
     * @param savedInstanceState : Fragments LifeCycler method
     * @return mainLayout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflated with a null parent, so the root's layout_ attributes are not resolved
            // against container; if inflation throws, mainLayout stays null and the fragment has
            // no view.
            mainLayout = (RelativeLayout) inflater.inflate(
                    R.layout.offers, null);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    /**
     * This method finds the views and sets up the offers grid.
     *
     * @param mainLayout : This is a layout root view
     */
    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            my_recycler_view = (RecyclerView) mainLayout.findViewById(R.id.my_recycler_view);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            progress_loading_more = (ProgressBar) mainLayout.findViewById(R.id.progress_loading_more);
            // Two columns per row, with SpacesItemDecoration(10) adding the gap between cells.
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
            my_recycler_view.addItemDecoration(new SpacesItemDecoration(10));
            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());

            img_ad = (ImageView) mainLayout.findViewById(R.id.img_ad);
        }
    }

    /**
     * This method is used to call after created offers fragment
     */
    @Override
    public void onStart() {
        super.onStart();
        // These are static views on ContentActivity; onStart runs each time the fragment becomes
        // visible, so the requests below repeat on every return to it.
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.mimg_topMenuNav.setVisibility(View.VISIBLE);
        ContentActivity.bottomBarView.setVisibility(View.VISIBLE);
        ContentActivity.img_topMenu_share.setVisibility(View.GONE);

        // The tab icons are switched only in offers mode.
        if (type.equalsIgnoreCase("offers")) {

            ContentActivity.mimg_home.setImageResource(R.drawable.tab_01_home);
            ContentActivity.img_cats.setImageResource(R.drawable.tab_02_cats);
            ContentActivity.img_add.setImageResource(R.drawable.tab_03_add);
            ContentActivity.img_offers.setImageResource(R.drawable.tab_04_offers_selected);
            ContentActivity.mimg_contact.setImageResource(R.drawable.tab_05_contact);

            // Both requests run at once and share mloading and the layout's enabled state; each
            // callback hides the bar and re-enables the layout when it ends, whichever finishes
            // first.
            getOffers();
            GetBottomRandomAd();
        } else {

            getFavouriteOffers();
        }
    }

    /**
     * This method is used to get all offers from server
     */
    public void getOffers() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // An empty user code is sent as "0"; the third argument is "-1" here, while getMoreOffers
        // passes the page index in that place.
        ClassicAPICall.getCallingAPIInterface().getOffers("-1", "-1", "-1", mSessionManager.getUserCode().equalsIgnoreCase("") ? "0" : mSessionManager.getUserCode(),
                new Callback<ArrayList<GetOffers>>() {
                    @Override
                    public void success(ArrayList<GetOffers> getOfferses, Response response) {
                        // The reply is applied only when the progress bar field has been bound by
                        // initViews.
                        if (mloading != null) {

                            Log.d("getOfferses size", "" + getOfferses.size());
                            // Clearing before adding lets a repeated onStart replace the list
                            // instead of doubling it.
                            getOffersArrayList.clear();
                            getOffersArrayList.addAll(getOfferses);
                            Log.d("getOffersArrayList size", "" + getOffersArrayList.size());

                            mloading.setVisibility(View.GONE);
                            GlobalFunctions.EnableLayout(mainLayout);

                            // Pixel size of the offers_bg bitmap, passed to the adapter as height
                            // first, then width.
                            int imgW = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.offers_bg)).getBitmap().getWidth();
                            int imgH = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.offers_bg)).getBitmap().getHeight();


                            // A new adapter is built over the same list on each full load.
                            mAdapter = new OffersAdapter(act, getOffersArrayList, imgH, imgW);
                            my_recycler_view.setAdapter(mAdapter);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the previous list and adapter stay on screen.
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
                });


    }

    /**
     * This method is used to get more offers items
     */
    void getMoreOffers() {


        // The page index goes in the third argument as a string.
        ClassicAPICall.getCallingAPIInterface().getOffers("-1", "-1", "" + page_index, mSessionManager.getUserCode().equalsIgnoreCase("") ? "0" : mSessionManager.getUserCode(),
                new Callback<ArrayList<GetOffers>>() {
                    @Override
                    public void success(ArrayList<GetOffers> getOfferses, Response response) {
                        if (progress_loading_more != null) {

                            if (getOfferses != null) {
                                // Example: if page 3 comes back empty, endOfREsults becomes true,
                                // page_index drops back to 2 and nothing is appended.
                                if (getOfferses.isEmpty()) {

                                    endOfREsults = true;
                                    page_index = page_index - 1;
                                }
                                // Resetting the flag lets the scroll listener ask for the next
                                // page; the new items are appended to the list the adapter already
                                // holds, and notifyDataSetChanged redraws the grid.
                                loading_flag = true;
                                getOffersArrayList.addAll(getOfferses);
                                mAdapter.notifyDataSetChanged();
                            }
                            progress_loading_more.setVisibility(View.GONE);
                            GlobalFunctions.EnableLayout(mainLayout);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The same page is asked again on the next scroll.
                        page_index = page_index - 1;
                        loading_flag = true;
                        progress_loading_more.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
                });


    }

    /**
     * This method is used to get all favourite offers from server
     */
    public void getFavouriteOffers() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().GetOffersFavorites(mSessionManager.getUserCode().equalsIgnoreCase("") ? "0" : mSessionManager.getUserCode(), "-1",
                new Callback<ArrayList<GetOffers>>() {
                    @Override
                    public void success(ArrayList<GetOffers> getOfferses, Response response) {
                        if (mloading != null) {
                            // An empty or null reply builds no adapter and adds no scroll
                            // listener.
                            if (getOfferses != null && getOfferses.size() > 0) {

                                Log.d("getOfferses size", "" + getOfferses.size());
                                getOffersArrayList.clear();
                                getOffersArrayList.addAll(getOfferses);
                                Log.d("getOffersArrayList size", "" + getOffersArrayList.size());

                                int imgW = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.offers_bg)).getBitmap().getWidth();
                                int imgH = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.offers_bg)).getBitmap().getHeight();

                                mAdapter = new OffersAdapter(act, getOffersArrayList, imgH, imgW);
                                my_recycler_view.setAdapter(mAdapter);

                                // The favourites came whole ("-1"), so there is no page to add:
                                // getMoreOffers would append pages of all offers.
                                endOfREsults = true;
                                // Removing earlier listeners keeps a repeated onStart from
                                // stacking several listeners on the same view.
                                my_recycler_view.clearOnScrollListeners();
                                my_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        if (!endOfREsults) {

                                            visibleItemCount = mLayoutManager.getChildCount();
                                            totalItemCount = mLayoutManager.getItemCount();
                                            pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                                            if (loading_flag) {
                                                // Example: with 20 items, the first visible at
                                                // position 14 and 4 children on screen, 4 + 14 + 2 =
                                                // 20 >= 20, so the next page is requested two items
                                                // before the end.
                                                if ((visibleItemCount + pastVisiblesItems + 2) >= totalItemCount) {
                                                    // The bottom bar and the locked layout are shown
                                                    // only when there are already items to scroll past.
                                                    if (getOffersArrayList.size() != 0) {
                                                        progress_loading_more.setVisibility(View.VISIBLE);
                                                        GlobalFunctions.DisableLayout(mainLayout);
                                                    }

                                                    // Cleared before the request and set back when
                                                    // getMoreOffers' request ends, so scrolling while a
                                                    // page is loading does not send a second request.
                                                    loading_flag = false;
                                                    page_index = page_index + 1;
                                                    getMoreOffers();

                                                }
                                            }
                                        }
                                    }
                                });
                            }

                            // The main bar is hidden whether or not the reply had any items.
                            mloading.setVisibility(View.GONE);
                            GlobalFunctions.EnableLayout(mainLayout);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
                });


    }

    /**
     * This method is used to get random add from server
     */
    public void GetBottomRandomAd() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().GetBottomRandomAd(new Callback<ArrayList<GetBottomRandomAd>>() {
            @Override
            public void success(ArrayList<GetBottomRandomAd> bottomRandomAds, Response response) {


                // INVISIBLE rather than GONE keeps the bar's space in the layout.
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);

                // A null or empty reply leaves the ad view exactly as it was.
                if (bottomRandomAds != null && bottomRandomAds.size() > 0) {

                    Log.d("bottomRandomAds size", "" + bottomRandomAds.size());
                    getBottomRandomAdArrayList.clear();
                    getBottomRandomAdArrayList.addAll(bottomRandomAds);
                    // The ad view is sized to the pixel size of the ad2 bitmap, the same drawable
                    // Picasso shows while loading and on error.
                    img_ad.getLayoutParams().width = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.ad2)).getBitmap().getWidth();
                    img_ad.getLayoutParams().height = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.ad2)).getBitmap().getHeight();

                    if (getBottomRandomAdArrayList.size() > 0) {

                        // Only the first ad is used, and it is shown only when its active flag is
                        // "1".
                        if (getBottomRandomAdArrayList.get(0).getIsActive().equalsIgnoreCase("1")) {
                            img_ad.setVisibility(View.VISIBLE);

                            // With an empty photo URL no image load is started, and the view keeps
                            // whatever drawable it had before.
                            if (getBottomRandomAdArrayList.get(0).getPhoto().length() > 0)
                                Picasso.with(act).load(getBottomRandomAdArrayList.get(0).getPhoto()).
                                        placeholder(R.drawable.ad2).error(R.drawable.ad2).fit().centerCrop().into(img_ad);


                            img_ad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The link is read from the list when the ad is clicked, so a
                                    // later reply that refills the list changes where the click
                                    // leads.
                                    act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getBottomRandomAdArrayList.get(0).getLink())));

                                }
                            });
                        } else
                            img_ad.setVisibility(View.GONE);

                    } else
                        img_ad.setVisibility(View.GONE);

                }

            }

            @Override
            public void failure(RetrofitError error) {

                // On failure the ad view is left unchanged.
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });


    }

}
