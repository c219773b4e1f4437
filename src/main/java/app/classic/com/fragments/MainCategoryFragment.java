/*
 * Shows a grid of main categories fetched from the server, in a mode chosen by the "type"
 * argument: browsing from the home tab, or picking a category while adding an ad. onStart
 * highlights the matching tab, calls GetMainCategories and sets the grid's click handling. A
 * category with subcategories opens the next level through ContentActivity.openCategoryFragment,
 * with the category passed as JSON. A leaf category either opens the product list in "home" mode
 * or stores its title and ID in ContentActivity's static fields and pops back. GetBottomRandomAd
 * fills a bottom banner from the first ad the server returns.
 */
package app.classic.com.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.adapters.CategoryAdapter;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.model.GetBottomRandomAd;
import app.classic.com.model.GetCategories;
import app.classic.com.networking.ClassicAPICall;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainCategoryFragment extends Fragment {
    /**
     * Static and shared by all instances; onCreate replaces it with the attached activity, and the
     * callbacks use it for resources, Picasso and intents.
     */
    static FragmentActivity act;
    /**
     * Overwritten by every newInstance call.
     */
    static MainCategoryFragment fragment;

    protected static final String TAG = MainCategoryFragment.class.getSimpleName();

    RelativeLayout mainLayout;
    GridView gridView;
    int[] XY;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    ProgressBar mloading;
    CategoryAdapter mainCategoryAdapter;
    ImageView img_ad;
    /**
     * Categories from the last non-empty reply; grid click positions index straight into this
     * list.
     */
    ArrayList<GetCategories> getCategoriesArrayList = new ArrayList<>();
    /**
     * Only its first element is read, to fill the banner.
     */
    ArrayList<GetBottomRandomAd> getBottomRandomAdArrayList = new ArrayList<>();

    /**
     * Mode from the "type" argument. "home" browses categories and "addAd" picks one for a new ad.
     * The empty default and any other value take the non-"home" branches, but only "addAd" pops
     * this screen before opening subcategories.
     */
    String type = "";

    public static MainCategoryFragment newInstance(FragmentActivity act) {
        fragment = new MainCategoryFragment();
        MainCategoryFragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (act != getActivity()) {
            act = getActivity();
        }

        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);

            if (getArguments() != null) {
                type = getArguments().getString("type");
            }
        } catch (Exception e) {
            // Logs a line number read from the current stack trace with the exception message; the
            // fragment carries on.
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated without a parent; if this or initViews throws, the error is only logged and
            // the returned view may be null.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.category_fragment, null);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            gridView = (GridView) mainLayout.findViewById(R.id.grd_data);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            img_ad = (ImageView) mainLayout.findViewById(R.id.img_ad);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.mimg_topMenuNav.setVisibility(View.VISIBLE);
        // The home tab is always shown unselected here; "home" mode marks the categories tab, and
        // every other mode marks the add tab.
        ContentActivity.mimg_home.setImageResource(R.drawable.tab_01_home);

        if (type.equalsIgnoreCase("home")) {
            ContentActivity.img_cats.setImageResource(R.drawable.tab_02_cats_selected);
            ContentActivity.img_add.setImageResource(R.drawable.tab_03_add);
        } else {
            ContentActivity.img_cats.setImageResource(R.drawable.tab_02_cats);
            ContentActivity.img_add.setImageResource(R.drawable.tab_03_add_selected);
        }
        ContentActivity.img_offers.setImageResource(R.drawable.tab_04_offers);
        ContentActivity.mimg_contact.setImageResource(R.drawable.tab_05_contact);
        ContentActivity.bottomBarView.setVisibility(View.VISIBLE);
        ContentActivity.img_topMenu_share.setVisibility(View.GONE);

        // Runs on each start, so every return to this screen refetches the categories and rebuilds
        // the grid.
        GetMainCategories();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A category with at least one subcategory opens the next level; only leaf
                // categories finish the browse or the selection.
                if (getCategoriesArrayList.get(i).getSubCategories().size() > 0) {
                    if (type.equalsIgnoreCase("addAd")) {
                        // In add-ad mode this screen is popped before the subcategory screen
                        // opens, and ContentActivity.backCount is raised by one.
                        getFragmentManager().popBackStack();
                        ContentActivity.backCount++;
                    }
                    Gson gson = new Gson();
                    Bundle b = new Bundle();
                    b.putString("type", type);
                    // The whole category travels as a Gson JSON string together with the mode, so
                    // the next screen can rebuild it and keep the same behaviour.
                    b.putString("GetCategories", gson.toJson(getCategoriesArrayList.get(i)));
                    ContentActivity.openCategoryFragment(b);
                } else {
                    if (type.equalsIgnoreCase("home")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "home");
                        // The ID is sent as a decimal string.
                        bundle.putString("categoryId", getCategoriesArrayList.get(i).getId() + "");
                        ContentActivity.openProductListFragment(bundle);
                    } else {
                        // Any language other than "en" stores the Arabic title.
                        if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                            ContentActivity.categoryNameAddAd = getCategoriesArrayList.get(i).getTitleEN();
                        } else {
                            ContentActivity.categoryNameAddAd = getCategoriesArrayList.get(i).getTitleAR();
                        }
                        // The chosen ID and title stay in ContentActivity's static fields, and
                        // popping this screen returns to the one that asked for a category.
                        ContentActivity.categoryIDAddAd = getCategoriesArrayList.get(i).getId();
                        getFragmentManager().popBackStack();
                    }
                }
            }
        });

        if (type.equalsIgnoreCase("home")) {
        }
    }

    public void GetMainCategories() {
        // The spinner and the disabled layout last until the reply; both are restored on success
        // or failure before the data is checked.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().getCategories(
                "-1",
                new Callback<ArrayList<GetCategories>>() {
                    @Override
                    public void success(ArrayList<GetCategories> getCountries, Response response) {
                        // INVISIBLE keeps the progress bar's space in the layout, unlike GONE.
                        mloading.setVisibility(View.INVISIBLE);
                        GlobalFunctions.EnableLayout(mainLayout);
                        // A null or empty reply leaves the previous grid and list untouched.
                        if (getCountries != null && getCountries.size() > 0) {
                            Log.d("getCountries size", "" + getCountries.size());
                            getCategoriesArrayList.clear();
                            getCategoriesArrayList.addAll(getCountries);
                            // Pixel size of the default_icon bitmap, passed to CategoryAdapter
                            // height first.
                            int imgW = ((BitmapDrawable) act.getResources()
                                    .getDrawable(R.drawable.default_icon)).getBitmap().getWidth();
                            int imgH = ((BitmapDrawable) act.getResources()
                                    .getDrawable(R.drawable.default_icon)).getBitmap().getHeight();
                            mainCategoryAdapter = new CategoryAdapter(
                                    act,
                                    getCategoriesArrayList,
                                    imgH,
                                    imgW);
                            // A new adapter replaces the old one on every successful load.
                            gridView.setAdapter(mainCategoryAdapter);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mloading.setVisibility(View.INVISIBLE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
                });
    }

    public void GetBottomRandomAd() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().GetBottomRandomAd(
                new Callback<ArrayList<GetBottomRandomAd>>() {
                    @Override
                    public void success(ArrayList<GetBottomRandomAd> bottomRandomAds, Response response) {
                        mloading.setVisibility(View.INVISIBLE);
                        GlobalFunctions.EnableLayout(mainLayout);
                        // A null or empty reply leaves the banner as it was.
                        if (bottomRandomAds != null && bottomRandomAds.size() > 0) {
                            Log.d("bottomRandomAds size", "" + bottomRandomAds.size());
                            getBottomRandomAdArrayList.clear();
                            getBottomRandomAdArrayList.addAll(bottomRandomAds);
                            // The banner is sized to the pixel dimensions of the ad2 bitmap, which
                            // is also Picasso's placeholder and error image.
                            img_ad.getLayoutParams().width = ((BitmapDrawable) act.getResources()
                                    .getDrawable(R.drawable.ad2)).getBitmap().getWidth();
                            img_ad.getLayoutParams().height = ((BitmapDrawable) act.getResources()
                                    .getDrawable(R.drawable.ad2)).getBitmap().getHeight();

                            if (getBottomRandomAdArrayList.size() > 0) {
                                // Only the first ad is used, and only when its active flag is the
                                // string "1"; otherwise the banner is hidden.
                                if (getBottomRandomAdArrayList.get(0).getIsActive().equalsIgnoreCase("1")) {
                                    img_ad.setVisibility(View.VISIBLE);
                                    // With an empty photo URL the banner stays visible and keeps
                                    // whatever image it already holds.
                                    if (getBottomRandomAdArrayList.get(0).getPhoto().length() > 0) {
                                        // fit() with centerCrop scales the downloaded image to
                                        // fill the banner's measured size and crops the overflow.
                                        Picasso.with(act)
                                                .load(getBottomRandomAdArrayList.get(0).getPhoto())
                                                .placeholder(R.drawable.ad2)
                                                .error(R.drawable.ad2)
                                                .fit()
                                                .centerCrop()
                                                .into(img_ad);
                                    }
                                    img_ad.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The link is read from the list at click time, so a
                                            // later reply changes where the banner leads; it opens
                                            // through an ACTION_VIEW intent.
                                            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                                    .parse(getBottomRandomAdArrayList.get(0).getLink())));
                                        }
                                    });
                                } else {
                                    img_ad.setVisibility(View.GONE);
                                }
                            } else {
                                img_ad.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure only the spinner and layout are restored; the banner keeps
                        // its state.
                        mloading.setVisibility(View.INVISIBLE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
                });
    }
}
