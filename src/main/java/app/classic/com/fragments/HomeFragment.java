/*
 * Builds the home screen: a vertical list of products and sliders loaded from the server, with
 * pull-to-refresh and page-by-page loading while scrolling. Each onStart marks the home tab in
 * ContentActivity's shared bars and starts a chain. getSliderContent fetches the sliders and, only
 * on a non-empty reply, calls getHomePageContent. That method resets paging, fetches page 0 and
 * builds a new HomeAdapter over the products and sliders. Its scroll listener calls
 * getHomePageContentMore for later pages, which are appended to the same list. page_index,
 * endOfREsults and loading_flag are shared by these callbacks and keep at most one next-page
 * request in flight.
 */
package app.classic.com.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.classic.com.AppController;
import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.adapters.HomeAdapter;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.model.GetProducts;
import app.classic.com.model.GetSliders;
import app.classic.com.networking.ClassicAPICall;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so every instance shares it; newInstance sets it and onCreate swaps in the activity
     * the fragment is actually attached to.
     */
    static FragmentActivity act;
    /**
     * Holds the instance most recently built by newInstance; every call overwrites it.
     */
    static HomeFragment fragment;

    protected static final String TAG = HomeFragment.class.getSimpleName();

    RelativeLayout mainLayout;

    RecyclerView my_recycler_view;
    public RecyclerView.Adapter mAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Layout-manager readings taken in each onScrolled call to decide whether the end of the list
     * is near.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    ProgressBar progress_loading_more;
    int[] XY;
    /**
     * Static and shared by all instances; each onCreate replaces it, and every API call here reads
     * the country ID and user code from it.
     */
    static SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    /**
     * Static, so it points at the progress bar of the most recently created view; the success
     * callbacks test it for null before filling the list.
     */
    static ProgressBar mloading;

    /**
     * Pixel width and height of the ad_photo_small bitmap, measured in initViews and passed to
     * HomeAdapter height first.
     */
    int imgW, imgH;

    /**
     * Zero-based page number sent as a decimal string. The scroll listener raises it before each
     * next-page request, and getHomePageContentMore lowers it when that page fails or comes back
     * null or empty. For example, a failed request for page 3 leaves it at 2, so the next scroll
     * asks for 3 again.
     */
    int page_index = 0;
    /**
     * Set once a next page comes back empty; the scroll listener then stops asking until
     * getHomePageContent clears it.
     */
    boolean endOfREsults = false;
    /**
     * True while no next-page request is outstanding.
     */
    private boolean loading_flag = true;
    /**
     * Products shown by the adapter; page 0 replaces its contents and each later page is appended.
     */
    ArrayList<GetProducts> getHomeClassArrayList = new ArrayList<>();
    /**
     * Sliders from the last non-empty slider reply, handed to each new HomeAdapter together with
     * the products.
     */
    ArrayList<GetSliders> getSlidersArrayList = new ArrayList<>();

    private LinearLayoutManager mLayoutManager;

    public static HomeFragment newInstance(FragmentActivity act) {
        fragment = new HomeFragment();
        HomeFragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hosting activity replaces a missing act or one kept from an earlier activity, e.g.
        // before a rotation.
        if (act != getActivity()) {
            act = getActivity();
        }

        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
        } catch (Exception e) {
            // Logs the tag with a line number read from the current stack trace and the exception
            // message; the fragment carries on.
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated without a parent, so the layout params of the XML root are not resolved
            // against a container.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.home, null);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            swipeRefreshLayout = (SwipeRefreshLayout) mainLayout.findViewById(R.id.swipeRefreshLayout);
            my_recycler_view = (RecyclerView) mainLayout.findViewById(R.id.my_recycler_view);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            progress_loading_more = (ProgressBar) mainLayout.findViewById(R.id.progress_loading_more);
            // use a linear layout manager

            mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            my_recycler_view.setLayoutManager(mLayoutManager);

            my_recycler_view.setItemAnimator(new DefaultItemAnimator());

            imgW = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.ad_photo_small)).getBitmap().getWidth();
            imgH = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.ad_photo_small)).getBitmap().getHeight();

            ((BitmapDrawable) act.getResources().getDrawable(R.drawable.slider)).getBitmap().getWidth();
            ((BitmapDrawable) act.getResources().getDrawable(R.drawable.slider)).getBitmap().getHeight();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning here marks the home tab selected, hides the share
        // button and reloads sliders and products from the server.
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.mimg_topMenuNav.setVisibility(View.VISIBLE);
        ContentActivity.mimg_home.setImageResource(R.drawable.tab_01_home_selected);
        ContentActivity.img_cats.setImageResource(R.drawable.tab_02_cats);
        ContentActivity.img_add.setImageResource(R.drawable.tab_03_add);
        ContentActivity.img_offers.setImageResource(R.drawable.tab_04_offers);
        ContentActivity.mimg_contact.setImageResource(R.drawable.tab_05_contact);
        ContentActivity.bottomBarView.setVisibility(View.VISIBLE);
        ContentActivity.img_topMenu_share.setVisibility(View.GONE);

        getSliderContent();

        // Set on each start; the new listener replaces the previous one.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshItems();
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks AppController to drop pending requests registered under this fragment's TAG once
        // the view is gone.
        AppController.getInstance().cancelAllPendingRequest(TAG);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Loads the first page, with paging on again, and replaces the whole list with a new adapter.
     * An empty country ID or user code is sent as "0".
     */
    public void getHomePageContent() {
        page_index = 0;
        endOfREsults = false;
        loading_flag = true;
        // The spinner stays up and the layout stays disabled until the reply; the success path
        // clears both even when the body is null.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // Sends the same arguments as getHomePageContentMore; only the page differs, and here it
        // is always "0".
        ClassicAPICall.getCallingAPIInterface().GetProductsNew(
                "-1",
                "0",
                mSessionManager.getDefaultCountryID().equalsIgnoreCase("") ? "0" : mSessionManager.getDefaultCountryID(),
                "0",
                page_index + "",
                mSessionManager.getUserCode().equalsIgnoreCase("") ? "0" : mSessionManager.getUserCode(),
                "",
                "h",
                new Callback<ArrayList<GetProducts>>() {
                    @Override
                    public void success(ArrayList<GetProducts> getProductses, Response response) {

                        if (mloading != null && getProductses != null) {
                            Log.d("getContentses size", "" + getProductses.size());
                            // Clearing before adding keeps only page 0, so a refresh does not
                            // stack new rows on top of earlier pages.
                            getHomeClassArrayList.clear();
                            getHomeClassArrayList.addAll(getProductses);
                            Log.d("contentsArrayList size", "" + getHomeClassArrayList.size());

                            mloading.setVisibility(View.GONE);
                            GlobalFunctions.EnableLayout(mainLayout);

                            // A fresh adapter is built on every first-page load;
                            // getHomePageContentMore later notifies whichever adapter this field
                            // holds.
                            mAdapter = new HomeAdapter(act, getHomeClassArrayList, imgH, imgW, getSlidersArrayList);
                            my_recycler_view.setAdapter(mAdapter);

                            // Stops the refresh spinner started by refreshItems and turns the
                            // swipe layout off after each first-page load.
                            swipeRefreshLayout.setEnabled(false);
                            swipeRefreshLayout.setRefreshing(false);

                            // load the next page when the list is scrolled near its end; the
                            // listener of an earlier load goes first
                            my_recycler_view.clearOnScrollListeners();
                            my_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    if (!endOfREsults) {


                                        visibleItemCount = mLayoutManager.getChildCount();
                                        totalItemCount = mLayoutManager.getItemCount();
                                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                                        // loading_flag allows only one next-page request at a
                                        // time. It is cleared here and set again when
                                        // getHomePageContentMore's request ends.
                                        if (loading_flag) {
                                            // Example: with 5 rows visible starting at position 13
                                            // of 20 items, 5 + 13 + 2 = 20 >= 20 and the next page
                                            // is requested; with 21 items it waits. The +2 makes
                                            // the request start two rows before the last item
                                            // shows.
                                            if ((visibleItemCount + pastVisiblesItems + 2) >= totalItemCount) {
                                                // The bottom spinner and the disabled layout appear
                                                // only when some products are already listed.
                                                if (getHomeClassArrayList.size() != 0) {
                                                    progress_loading_more.setVisibility(View.VISIBLE);
                                                    GlobalFunctions.DisableLayout(mainLayout);
                                                }
                                                loading_flag = false;
                                                // Raised before the call because
                                                // getHomePageContentMore reads page_index when it
                                                // builds the request.
                                                page_index++;
                                                getHomePageContentMore();
                                            }
                                        }

                                    }
                                }
                            });
                        }
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                        // Only the spinners are reset; the list keeps its earlier products, and
                        // any scroll listener from an earlier success stays attached.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }


    void getHomePageContentMore() {
        // Same arguments as getHomePageContent, but with the current page_index.
        ClassicAPICall.getCallingAPIInterface().GetProductsNew(
                "-1",
                "0",
                mSessionManager.getDefaultCountryID().equalsIgnoreCase("") ? "0" : mSessionManager.getDefaultCountryID(),
                "0",
                page_index + "",
                mSessionManager.getUserCode().equalsIgnoreCase("") ? "0" : mSessionManager.getUserCode(),
                "",
                "h",
                new Callback<ArrayList<GetProducts>>() {
                    @Override
                    public void success(ArrayList<GetProducts> getProductses, Response response) {
                        if (progress_loading_more != null) {
                            if (getProductses != null) {
                                if (getProductses.isEmpty()) {
                                    // An empty page ends paging, and page_index steps back to the
                                    // last page that had rows. For example, with pages 0 and 1
                                    // full and page 2 empty, it ends at 1.
                                    endOfREsults = true;
                                    page_index = page_index - 1;
                                }
                                // Cleared by the scroll listener before this request and restored
                                // here, so the next scroll can ask again unless endOfREsults is
                                // now set.
                                loading_flag = true;
                                getHomeClassArrayList.addAll(getProductses);
                                // Rows go into the list that was given to the adapter;
                                // notifyDataSetChanged then redraws the whole list, not just the
                                // new range.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // A null page counts as failed: the same page is asked again.
                                page_index = page_index - 1;
                                loading_flag = true;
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


    public void getSliderContent() {
        // Covers the whole slider-then-products chain; getHomePageContent shows it again and its
        // reply hides it.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().getSliders(
                "-1",
                mSessionManager.getDefaultCountryID().equalsIgnoreCase("") ? "0" : mSessionManager.getDefaultCountryID(),
                "-1",
                new Callback<ArrayList<GetSliders>>() {
                    @Override
                    public void success(ArrayList<GetSliders> getSliderses, Response response) {

                        if (mloading != null) {
                            // Products are requested only after at least one slider arrives; a
                            // null or empty slider list leaves the products as they were and ends
                            // the chain.
                            if (getSliderses != null && getSliderses.size() > 0) {
                                Log.d("getSliderses size", "" + getSliderses.size());
                                // Replaced before getHomePageContent runs, so the new adapter
                                // receives the current sliders.
                                getSlidersArrayList.clear();
                                getSlidersArrayList.addAll(getSliderses);
                                Log.d("contentsArrayList size", "" + getSlidersArrayList.size());
                                getHomePageContent();
                            } else {
                                // The product request above keeps the spinner until its reply.
                                mloading.setVisibility(View.GONE);
                                GlobalFunctions.EnableLayout(mainLayout);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed slider call also skips the product request, so the list keeps
                        // what it had.
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Shows the refresh spinner and restarts the full chain from sliders. The spinner is stopped
     * when the first product page arrives, or when the slider call fails or brings none.
     */
    void refreshItems() {
        // Re-enables the swipe layout, which each first-page load turns off, before showing its
        // spinner.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(true);
        getSliderContent();
    }
}
