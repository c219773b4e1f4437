/*
 * Shows a vertical, paged list of products loaded over Retrofit. The list comes either from the
 * product listing call (one category, or the user's own ads) or from the user's favourites,
 * depending on the "type" argument. onCreate reads the arguments and onCreateView wires the
 * RecyclerView. onStart resets paging and loads page 0 on every start. A first-page callback
 * replaces the shared list, builds a new adapter and attaches a scroll listener; that listener
 * asks for the next page, and the "More" callbacks append it to the same list. page_index,
 * loading_flag and endOfREsults are shared between the listener and the callbacks so that requests
 * never overlap and stop after an empty page.
 */
package app.classic.com.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.classic.com.AppController;
import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.adapters.ProductAdapter;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.model.GetProducts;
import app.classic.com.networking.ClassicAPICall;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Also reacts to taps on the add-ad prompt by clearing the add-ad draft held in ContentActivity
 * and the session before opening the add-ad screen.
 */
public class ProductListFragment extends Fragment implements View.OnClickListener {

    /**
     * Used as the log prefix, and passed to AppController in onDestroyView to cancel pending
     * requests.
     */
    protected static final String TAG = ProductListFragment.class.getSimpleName();
    /**
     * Replaced on each first-page load. The More callbacks only call notifyDataSetChanged on it,
     * which works because the scroll listener that starts them is added after setAdapter.
     */
    public RecyclerView.Adapter mAdapter;
    /**
     * Scratch values that the scroll listener recomputes on every scroll event.
     */
    int pastVisiblesItems;
    int visibleItemCount;
    int totalItemCount;
    /**
     * Zero-based page sent to the API. It goes up before a More request and back down when that
     * request fails, returns null or returns an empty page.
     */
    int page_index = 0;
    /**
     * Set once a More request returns an empty page; the scroll listener then does nothing until
     * onStart clears it.
     */
    boolean endOfREsults = false;
    // False while a next-page request is in progress
    private boolean loading_flag = true;
    /**
     * Backing list handed to every ProductAdapter. A first page clears it and a More page appends
     * to it, so the adapter sees both through the same instance.
     */
    ArrayList<GetProducts> getHomeClassArrayList = new ArrayList<>();
    RelativeLayout mainLayout;
    /**
     * Static, so it is shared by every instance; newInstance sets it and onCreate may replace it.
     */
    static FragmentActivity act;
    RecyclerView my_recycler_view;
    static ProductListFragment fragment;
    static SessionManager mSessionManager;
    /**
     * Overwritten from the arguments in onCreate; the "MyAd" view sets it to "0" in onStart.
     */
    String categoryId = "-1";
    /**
     * Compared ignoring case: "favourite" selects the favourites call, "MyAd" selects the user's
     * own ads, and any other value lists the category.
     */
    String type = "";
    String url = "";
    /**
     * Stays "0" unless the "MyAd" view puts the session's user code here.
     */
    String userId = "0";
    static ProgressBar mloading;
    LanguageSeassionManager languageSeassionManager;
    TextView tv_add_ad,tv_no_ad;
    int[] XY;
    /**
     * Pixel size of the ad_photo_medum bitmap, passed to each ProductAdapter.
     */
    int imgW, imgH;
    /**
     * Footer spinner shown while a More request is in progress.
     */
    ProgressBar progress_loading_more;
    // The layout manager
    private LinearLayoutManager mLayoutManager;

    /**
     * The caller must set a bundle with "categoryId" and "type" before onCreate runs. Without
     * arguments, getArguments() returns null, the exception is caught and logged, and the defaults
     * "-1" and "" are kept.
     */
    public static ProductListFragment newInstance(FragmentActivity activity) {
        fragment = new ProductListFragment();
        act = activity;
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
        // A failure anywhere in this block is only logged, so later fields can keep their
        // defaults.
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
            if (getHomeClassArrayList != null) {
                categoryId = getArguments().getString("categoryId");
                type = getArguments().getString("type");
            }
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated with no parent, so the root's layout parameters do not come from the
            // container. If inflation throws, mainLayout is not replaced by a new view and
            // initViews is skipped.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.product_list_fragment, null);
            initViews(mainLayout);

        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    /**
     * Must run before any load, because the load methods use mloading, my_recycler_view,
     * mLayoutManager and progress_loading_more. It sets them all only when mainLayout is non-null.
     */
    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            tv_add_ad = (TextView) mainLayout.findViewById(R.id.tv_add_ad);
            tv_add_ad.setTypeface(ContentActivity.tf);
            tv_add_ad.setOnClickListener(this);
            tv_no_ad = (TextView) mainLayout.findViewById(R.id.tv_no_ad);
            tv_no_ad.setTypeface(ContentActivity.tf);
            tv_no_ad.setOnClickListener(this);
            my_recycler_view = (RecyclerView) mainLayout.findViewById(R.id.my_recycler_view);

            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            progress_loading_more = (ProgressBar) mainLayout.findViewById(R.id.progress_loading_more);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            my_recycler_view.setLayoutManager(mLayoutManager);
            my_recycler_view.setItemAnimator(new DefaultItemAnimator());
            // Reads the bitmap dimensions twice from the same drawable, once for width and once
            // for height.
            imgW = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.ad_photo_medum)).getBitmap().getWidth();
            imgH = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.ad_photo_medum)).getBitmap().getHeight();
        }
    }

    /**
     * Highlights the categories tab and shows both bars of ContentActivity. Because paging is
     * reset here, returning to this fragment reloads page 0 and replaces the list.
     */
    @Override
    public void onStart() {
        super.onStart();
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.mimg_topMenuNav.setVisibility(View.VISIBLE);
        ContentActivity.mimg_home.setImageResource(R.drawable.tab_01_home);
        ContentActivity.img_cats.setImageResource(R.drawable.tab_02_cats_selected);
        ContentActivity.img_add.setImageResource(R.drawable.tab_03_add);
        ContentActivity.img_offers.setImageResource(R.drawable.tab_04_offers);
        ContentActivity.mimg_contact.setImageResource(R.drawable.tab_05_contact);
        ContentActivity.bottomBarView.setVisibility(View.VISIBLE);
        ContentActivity.img_topMenu_share.setVisibility(View.GONE);

        page_index = 0;
        endOfREsults = false;
        loading_flag = true;
        if (type.equalsIgnoreCase("favourite")) {
            getFavouritePageContent();
        } else {
            if (type.equalsIgnoreCase("MyAd")) {
                // Own ads are requested with the session's user code as userId and categoryId "0".
                userId = mSessionManager.getUserCode();
                categoryId = "0";
            }
            getHomePageContent();
        }

    }

    @Override
    public void onDestroyView() {
        // Requests cancelled here no longer reach the callbacks below.
        super.onDestroyView();
        AppController.getInstance().cancelAllPendingRequest(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_ad:
                // Clears the draft so the add-ad screen opens empty. "isEdit" set to "0" marks it
                // as a new ad rather than an edit.
                ContentActivity.priceAddAd = "";
                ContentActivity.isSold = "";
                ContentActivity.titleAddAd = "";
                ContentActivity.detailsAddAd = "";
                ContentActivity.categoryNameAddAd = "";
                ContentActivity.categoryIDAddAd = "";
                mSessionManager.setAddAdCountryId("");
                mSessionManager.setAddAdCountryName("");
                mSessionManager.setImagePath("");
                Bundle b = new Bundle();
                b.putString("isEdit", "0");
                ContentActivity.openAddAdFragmentFadeIn(b);
                break;
        }

    }

    /**
     * Loads page page_index, which is 0 when onStart calls it. The spinner and the disabled layout
     * stay until either callback reverses them. An empty country id or user code from the session
     * is sent as "0".
     */
    public void getHomePageContent() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().GetProductsNew("-1", categoryId, mSessionManager.getDefaultCountryID().equalsIgnoreCase("") ? "0" : mSessionManager.getDefaultCountryID(),
                userId, "" + page_index, mSessionManager.getUserCode().equalsIgnoreCase("") ? "0" : mSessionManager.getUserCode(),
                "", "i", new Callback<ArrayList<GetProducts>>() {
                    @Override
                    public void success(ArrayList<GetProducts> getProductses, Response response) {
                        // Keeps the whole update out when mloading is null.
                        if (mloading != null) {
                            if (getProductses != null) {
                                if (getProductses.size() > 0) {
                                    Log.d("getContentses size", "" + getProductses.size());
                                    // Clearing first makes a reload replace the old rows instead
                                    // of adding to them.
                                    getHomeClassArrayList.clear();
                                    getHomeClassArrayList.addAll(getProductses);
                                    Log.d("contentsArrayList size", "" + getHomeClassArrayList.size());

                                    Log.d("contentsArrayList size", "" + getHomeClassArrayList.size());
                                    if (getHomeClassArrayList.size() > 0) {
                                        new ArrayList<GetProducts>();
                                        // Insert a "-2" placeholder item right after each "-1" item
                                        for (int i = 0; i < getHomeClassArrayList.size(); i++) {
                                            if (getHomeClassArrayList.get(i).getId().equalsIgnoreCase("-1")) {
                                                new GetProducts();
                                                GetProducts product = new GetProducts();
                                                product.setId("-2");
                                                getHomeClassArrayList.add(i + 1, product);
                                            }
                                        }
                                    }
                                    Log.d("final array ", "final array ");
                                    for (int i = 0; i < getHomeClassArrayList.size(); i++) {
                                        Log.d("id at pos " + i, " is " + getHomeClassArrayList.get(i).getId() + "==" + getHomeClassArrayList.get(i).getPhoto());
                                    }
                                    // A new adapter is built on each first-page load, bound to the
                                    // shared list and to the image size and type.
                                    mAdapter = new ProductAdapter(act, getHomeClassArrayList, imgH, imgW, type);
                                    my_recycler_view.setAdapter(mAdapter);
                                    // Load the next page when the list is scrolled near its end,
                                    // with the listener of an earlier load gone
                                    my_recycler_view.clearOnScrollListeners();
                                    my_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                            // Checked first, so after an empty More page no
                                            // further request is made.
                                            if (endOfREsults == false) {
                                                visibleItemCount = mLayoutManager.getChildCount();
                                                totalItemCount = mLayoutManager.getItemCount();
                                                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                                                if (loading_flag) {
                                                    // Fires when the visible rows come within two items
                                                    // of the end. For example, 8 visible rows with the
                                                    // first at position 3 and 13 items in total gives
                                                    // 8+3+2 = 13 >= 13, so the next page is requested.
                                                    if ((visibleItemCount + pastVisiblesItems + 2) >= totalItemCount) {
                                                        if (getHomeClassArrayList.size() != 0) {
                                                            progress_loading_more.setVisibility(View.VISIBLE);
                                                            GlobalFunctions.DisableLayout(mainLayout);
                                                        }
                                                        // loading_flag is cleared before the request so that
                                                        // further scroll events cannot start a second one.
                                                        // page_index is raised first so the More call sends
                                                        // the next page.
                                                        loading_flag = false;
                                                        page_index = page_index + 1;
                                                        getHomePageContentMore();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                } else { // else for response size>0
                                    // With no results, the user's own ads view also offers the
                                    // add-ad prompt. Other lists only show the NoProduct text.
                                    // Rows of an earlier load go.
                                    getHomeClassArrayList.clear();
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    if (type.equalsIgnoreCase("MyAd")) {
                                        tv_add_ad.setVisibility(View.VISIBLE);
                                        tv_no_ad.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_add_ad.setVisibility(View.GONE);
                                        tv_no_ad.setText(act.getString(R.string.NoProduct));
                                        tv_no_ad.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Reached whether or not the response was null, so the spinner is
                            // hidden and the layout re-enabled in every success case.
                            mloading.setVisibility(View.GONE);
                            GlobalFunctions.EnableLayout(mainLayout);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the previous list and adapter stay as they were.
                        mloading.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
                });

    }


    /**
     * Works like getHomePageContent, with three differences: the user code is sent without the ""
     * to "0" mapping, no "-2" items are inserted, and an empty result shows no prompt text.
     */
    public void getFavouritePageContent() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().getFavorites(mSessionManager.getUserCode(), "" + page_index, new Callback<ArrayList<GetProducts>>() {
            @Override
            public void success(ArrayList<GetProducts> getProductses, Response response) {
                if (mloading != null) {
                    if (getProductses != null) {
                        if (getProductses.size() > 0) {
                            Log.d("getContentses size", "" + getProductses.size());
                            // Clearing first makes a reload replace the old rows.
                            getHomeClassArrayList.clear();
                            getHomeClassArrayList.addAll(getProductses);
                            Log.d("contentsArrayList size", "" + getHomeClassArrayList.size());

                            Log.d("contentsArrayList size", "" + getHomeClassArrayList.size());
                            Log.d("final array ", "final array ");
                            for (int i = 0; i < getHomeClassArrayList.size(); i++) {
                                Log.d("id at pos " + i, " is " + getHomeClassArrayList.get(i).getId() + "==" + getHomeClassArrayList.get(i).getPhoto());
                            }
                            // A new adapter is built on each first-page load of favourites.
                            mAdapter = new ProductAdapter(act, getHomeClassArrayList, imgH, imgW, type);
                            my_recycler_view.setAdapter(mAdapter);
                            // Load the next page when the list is scrolled near its end,
                            // with the listener of an earlier load gone
                            my_recycler_view.clearOnScrollListeners();
                            my_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    if (endOfREsults == false) {
                                        visibleItemCount = mLayoutManager.getChildCount();
                                        totalItemCount = mLayoutManager.getItemCount();
                                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                                        if (loading_flag) {
                                            // Same two-item threshold as in the product list.
                                            if ((visibleItemCount + pastVisiblesItems + 2) >= totalItemCount) {
                                                if (getHomeClassArrayList.size() != 0) {
                                                    progress_loading_more.setVisibility(View.VISIBLE);
                                                    GlobalFunctions.DisableLayout(mainLayout);
                                                }
                                                // Blocks overlapping requests until a More callback
                                                // sets it back.
                                                loading_flag = false;
                                                page_index = page_index + 1;
                                                getFavouritePageContentMore();
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            // No favourites left: rows of an earlier load go.
                            getHomeClassArrayList.clear();
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Reached whether or not the response was null.
                    mloading.setVisibility(View.GONE);
                    GlobalFunctions.EnableLayout(mainLayout);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the previous list and adapter stay as they were.
                mloading.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });

    }

    /**
     * Requests page page_index with the same arguments as the first load and appends the rows to
     * the shared list. Each callback path sets loading_flag back to true so that scrolling can
     * trigger the next request.
     */
    void getHomePageContentMore() {
        ClassicAPICall.getCallingAPIInterface().GetProductsNew("-1", categoryId, mSessionManager.getDefaultCountryID().equalsIgnoreCase("") ? "0" : mSessionManager.getDefaultCountryID(),
                userId, "" + page_index, mSessionManager.getUserCode().equalsIgnoreCase("") ? "0" : mSessionManager.getUserCode(),
                "", "i", new Callback<ArrayList<GetProducts>>() {
                    @Override
                    public void success(ArrayList<GetProducts> getProductses, Response response) {
                        if (getProductses == null) {
                            // A null page counts as failed.
                            failure(null);
                        } else if (progress_loading_more != null) {
                            // Hides the footer and re-enables the layout that the scroll listener
                            // disabled.
                            progress_loading_more.setVisibility(View.GONE);
                            GlobalFunctions.EnableLayout(mainLayout);
                            // An empty page also steps page_index back, so it stays at the last
                            // page that had rows.
                            if (getProductses.isEmpty()) { // if list end then keep last page no. and dont call api again
                                endOfREsults = true;
                                page_index = page_index - 1;
                            }
                            loading_flag = true;
                            if (getProductses != null) {
                                // Placeholders are added only when the page holds more than 4
                                // items. They are inserted into the page before it is appended,
                                // with the same skipping as the first load. A page of 3 items that
                                // contains a "-1" gets no "-2" item.
                                if (getProductses.size() > 4) {
                                    for (int i = 0; i < getProductses.size(); i++) {
                                        if (getProductses.get(i).getId().equalsIgnoreCase("-1")) {
                                            new GetProducts();
                                            GetProducts product = new GetProducts();
                                            product.setId("-2");
                                            getProductses.add(i + 1, product);
                                        }
                                    }
                                }
                            }
                            // The page is appended to the list the adapter already holds, so a
                            // full refresh is enough to show it.
                            getHomeClassArrayList.addAll(getProductses);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The same page is asked again on the next scroll.
                        page_index = page_index - 1;
                        // Lets the next scroll event ask again.
                        loading_flag = true;
                        // Hides the footer and re-enables the layout, as in the success path.
                        progress_loading_more.setVisibility(View.GONE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
                });

    }

    /**
     * Favourites version of getHomePageContentMore; pages are appended without "-2" insertion.
     */
    void getFavouritePageContentMore() {
        ClassicAPICall.getCallingAPIInterface().getFavorites(mSessionManager.getUserCode(), "" + page_index, new Callback<ArrayList<GetProducts>>() {
            @Override
            public void success(ArrayList<GetProducts> getProductses, Response response) {
                // Keeps the update out when the footer spinner is null.
                if (progress_loading_more != null) {
                    if (getProductses != null) {
                        // An empty page also steps page_index back, so it stays at the last page
                        // that had rows.
                        if (getProductses.isEmpty()) { // if list end then keep last page no. and dont call api again
                            endOfREsults = true;
                            page_index = page_index - 1;
                        }
                        loading_flag = true;
                        // An empty page adds nothing here.
                        getHomeClassArrayList.addAll(getProductses);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A null page counts as failed: the same page is asked again.
                        page_index = page_index - 1;
                        loading_flag = true;
                    }
                    // Runs after both the null and non-null branches, so the footer is hidden and
                    // the layout re-enabled either way.
                    progress_loading_more.setVisibility(View.GONE);
                    GlobalFunctions.EnableLayout(mainLayout);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The same page is asked again on the next scroll.
                page_index = page_index - 1;
                // Lets the next scroll event ask again.
                loading_flag = true;
                progress_loading_more.setVisibility(View.GONE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

}
