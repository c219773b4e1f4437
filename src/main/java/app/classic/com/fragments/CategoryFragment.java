/*
 * Shows a grid of the child categories of one category, which arrives as Gson JSON in the
 * "GetCategories" argument along with a "type" mode string. onStart resets ContentActivity's
 * static top and bottom bars and tab icons, then GetSubCategories fetches the children by the
 * parent's id and binds them to the grid through a new CategoryAdapter. Tapping a child that has
 * its own children opens another CategoryFragment for it. Tapping a leaf either opens a product
 * list in "home" mode or writes the chosen category into ContentActivity's static add-ad fields
 * and pops back. GetBottomRandomAd loads a server ad into the bottom image.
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

public class CategoryFragment extends Fragment {

    /**
     * Static, so every instance shares the last values set by newInstance or onCreate; the network
     * callbacks use act for resources and Picasso.
     */
    static CategoryFragment fragment;
    static FragmentActivity act;
    protected static final String TAG = CategoryFragment.class.getSimpleName();
    GridView gridView;
    /**
     * Backs the adapter, so a grid position indexes straight into this list in the click listener;
     * it is replaced only on a non-empty response.
     */
    ArrayList<GetCategories> getCategoriesArrayList = new ArrayList<>();
    CategoryAdapter categoryAdapter;
    LanguageSeassionManager languageSeassionManager;
    GetCategories getCategories;
    RelativeLayout mainLayout;
    ProgressBar mloading;
    /**
     * Starts as "" so the checks in onStart work when there are no arguments; an empty or unknown
     * value takes the non-"home" branches.
     */
    String type = "";
    int[] XY;
    ImageView img_ad;
    ArrayList<GetBottomRandomAd> getBottomRandomAdArrayList = new ArrayList<>();
    SessionManager mSessionManager;

    /**
     * Only stores the activity; the caller must still set arguments with a "GetCategories" JSON,
     * because GetSubCategories reads its id in onStart.
     */
    public static CategoryFragment newInstance(FragmentActivity act) {
        fragment = new CategoryFragment();
        CategoryFragment.act = act;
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
        // Any exception here is logged and swallowed, so the fragment still starts with whichever
        // fields were set before it.
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
            if (getArguments() != null) {
                Gson gson = new Gson();
                // Reads the same JSON form that the click listener writes with gson.toJson, so a
                // child category round-trips into the next fragment.
                getCategories = gson.fromJson(getArguments().getString("GetCategories"), GetCategories.class);
                type = getArguments().getString("type");
            }
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated with a null parent; if inflation throws, the error is logged and whatever
            // mainLayout already held is returned.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.category_fragment, null);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    /**
     * Looks up the grid, spinner and ad image; skipped when the layout is null, leaving those
     * fields unset.
     */
    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            gridView = (GridView) mainLayout.findViewById(R.id.grd_data);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            img_ad = (ImageView) mainLayout.findViewById(R.id.img_ad);
        }
    }

    /**
     * Runs each time the fragment becomes visible, including after popping back to it, so the
     * bars, tab icons and category list are reset and reloaded every time.
     */
    @Override
    public void onStart() {
        super.onStart();
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.mimg_topMenuNav.setVisibility(View.VISIBLE);

        ContentActivity.mimg_home.setImageResource(R.drawable.tab_01_home);
        // In "home" mode the categories tab is highlighted; any other type, including "addAd",
        // highlights the add tab instead.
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

        // Starts the request before the listener is attached; the listener only reads the list at
        // click time, so this order does not affect clicks.
        GetSubCategories();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Example: a child with 3 sub-categories opens a deeper CategoryFragment in the
                // same mode; a child with 0 is a leaf and ends the walk.
                if (getCategoriesArrayList.get(position).getSubCategories().size() > 0) {

                    // In "addAd" mode the current level is popped first, so going deeper replaces
                    // it instead of stacking another level, and ContentActivity.backCount is
                    // bumped.
                    if (type.equalsIgnoreCase("addAd")) {
                        getFragmentManager().popBackStack();
                        ContentActivity.backCount++;
                    }
                    Gson gson = new Gson();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putString("GetCategories", gson.toJson(getCategoriesArrayList.get(position)));
                    ContentActivity.openCategoryFragment(bundle);

                } else {

                    // Leaves in "home" mode open the product list, passing the category id as a
                    // string.
                    if (type.equalsIgnoreCase("home")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "home");
                        bundle.putString("categoryId", "" + getCategoriesArrayList.get(position).getId());
                        ContentActivity.openProductListFragment(bundle);
                    } else {
                        // Any non-"home" leaf is a pick for the add-ad form: the title is stored
                        // in English when the session language is "en" and in Arabic for any other
                        // value, then the id is stored and the fragment pops back.
                        if (languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                            ContentActivity.categoryNameAddAd = getCategoriesArrayList.get(position).getTitleEN();
                        } else {
                            ContentActivity.categoryNameAddAd = getCategoriesArrayList.get(position).getTitleAR();
                        }
                        ContentActivity.categoryIDAddAd = getCategoriesArrayList.get(position).getId();
                        getFragmentManager().popBackStack();
                    }
                }

            }
        });

        if (type.equalsIgnoreCase("home")) {
        }
    }

    /**
     * Shows the spinner and disables the layout while the request runs; both callbacks hide the
     * spinner and re-enable it, so a failure just leaves the old grid in place.
     */
    public void GetSubCategories() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().getCategories(getCategories.getId(),new Callback<ArrayList<GetCategories>>() {
            @Override
            public void success(ArrayList<GetCategories> getCountries, Response response) {
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                // A null or empty reply leaves the previous list and adapter untouched, so the
                // grid keeps its last contents.
                if (getCountries != null && getCountries.size() > 0) {
                    Log.d("getCountries size", "" + getCountries.size());
                    getCategoriesArrayList.clear();
                    getCategoriesArrayList.addAll(getCountries);
                    // The default icon's bitmap size is passed to the adapter as the cell image
                    // size, height first then width; a new adapter is built on each successful
                    // load.
                    int imgW = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.default_icon)).getBitmap().getWidth();
                    int imgH = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.default_icon)).getBitmap().getHeight();
                    categoryAdapter = new CategoryAdapter(act, getCategoriesArrayList, imgH, imgW);
                    gridView.setAdapter(categoryAdapter);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    /**
     * Uses the same spinner and disable pattern as GetSubCategories, but for the bottom ad; only
     * the first ad in the reply is used.
     */
    public void GetBottomRandomAd() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().GetBottomRandomAd(new Callback<ArrayList<GetBottomRandomAd>>() {
            @Override
            public void success(ArrayList<GetBottomRandomAd> bottomRandomAds, Response response) {
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                if (bottomRandomAds != null && bottomRandomAds.size() > 0) {
                    Log.d("bottomRandomAds size", "" + bottomRandomAds.size());
                    getBottomRandomAdArrayList.clear();
                    getBottomRandomAdArrayList.addAll(bottomRandomAds);

                    // The ad box is sized to the ad2 bitmap before loading, so fit() and
                    // centerCrop() scale the remote photo into that fixed box.
                    img_ad.getLayoutParams().width = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.ad2)).getBitmap().getWidth();
                    img_ad.getLayoutParams().height = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.ad2)).getBitmap().getHeight();

                    if (getBottomRandomAdArrayList.size() > 0) {
                        // Only an isActive value of "1" shows the ad and any other value hides it;
                        // a null or empty reply leaves img_ad as it was.
                        if (getBottomRandomAdArrayList.get(0).getIsActive().equalsIgnoreCase("1")) {
                            img_ad.setVisibility(View.VISIBLE);
                            // With an empty photo URL the view is still shown but keeps its
                            // current image.
                            if (getBottomRandomAdArrayList.get(0).getPhoto().length() > 0) {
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
                                    // Reads the first ad's link at click time, so a later reload
                                    // changes where the tap leads.
                                    act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getBottomRandomAdArrayList.get(0).getLink())));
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
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }
}
