/*
 * Form for creating or editing an ad. onCreate loads an edited ad into ContentActivity's static
 * drafts and the session's country; initViews copies the drafts into the fields, and watchers
 * write each change back. onStart resets the bars, shows the category, country and photo, and
 * reloads the countries. A picked photo is copied to a cache file whose path the session keeps,
 * and submit sends the drafts and that file to addEditProduct. The drafts live outside the
 * fragment, so they outlast it.
 */
package app.classic.com.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.adapters.CountryAlertAdapter;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.model.GetCountries;
import app.classic.com.model.GetProducts;
import app.classic.com.networking.ClassicAPICall;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * The add-ad form ("isEdit" "0") and the edit form ("isEdit" "1" with the ad as GetProducts JSON).
 * What is typed is kept in ContentActivity's draft fields and the session, so it survives the trip
 * to the category screens and the photo picker.
 */
public class AddAdFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = AddAdFragment.class.getSimpleName();
    /**
     * Request code that tells onActivityResult the result comes from the photo picker.
     */
    static final int PICK_PHOTO = 1;
    /**
     * Static and set by newInstance; onCreate replaces act with the activity the fragment is
     * attached to.
     */
    static FragmentActivity act;
    static AddAdFragment fragment;
    RelativeLayout mainLayout;
    EditText et_title, et_price, et_details;
    TextView tv_category, tv_country, tv_submit;
    ImageView img_photo;
    CheckBox chk_sold;
    ProgressBar mloading;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    /**
     * Both are set only from the arguments, so product is non-null exactly when isEdit is true.
     */
    boolean isEdit = false;
    GetProducts product;
    /**
     * Empty until the first country reply arrives, and until then a tap on the country does
     * nothing.
     */
    ArrayList<GetCountries> getCountriesArrayList = new ArrayList<>();

    /**
     * Sets no arguments, so an instance made here opens as the add form unless the caller adds
     * "isEdit" "1" and the ad JSON.
     */
    public static AddAdFragment newInstance(FragmentActivity act) {
        fragment = new AddAdFragment();
        AddAdFragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (act != getActivity()) {
            act = getActivity();
        }
        mSessionManager = new SessionManager(act);
        languageSeassionManager = new LanguageSeassionManager(act);
        // Missing arguments or any value other than "1" leave the drafts and the session as they
        // were.
        if (getArguments() != null && "1".equals(getArguments().getString("isEdit"))) {
            isEdit = true;
            product = new Gson().fromJson(getArguments().getString("GetProducts"), GetProducts.class);
            // Only "en" picks the English names; "ar" and the empty value before a first choice
            // both pick the Arabic ones.
            boolean english = languageSeassionManager.getLang().equals("en");
            ContentActivity.titleAddAd = product.getTitle();
            ContentActivity.priceAddAd = product.getPrice();
            ContentActivity.detailsAddAd = product.getDetails();
            ContentActivity.categoryIDAddAd = product.getCategoryId();
            ContentActivity.categoryNameAddAd = english ? product.getCategoryEN() : product.getCategoryAR();
            // Any value other than "1", null included, is stored as "0".
            ContentActivity.isSold = "1".equals(product.getIsSold()) ? "1" : "0";
            mSessionManager.setAddAdCountryId(product.getCountryId());
            mSessionManager.setAddAdCountryName(english ? product.getCountryEN() : product.getCountryAR());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // If anything here throws, the error is logged and the method may return null.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.add_ad, null);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            et_title = (EditText) mainLayout.findViewById(R.id.et_title);
            et_price = (EditText) mainLayout.findViewById(R.id.et_price);
            et_details = (EditText) mainLayout.findViewById(R.id.et_details);
            tv_category = (TextView) mainLayout.findViewById(R.id.tv_category);
            tv_country = (TextView) mainLayout.findViewById(R.id.tv_country);
            tv_submit = (TextView) mainLayout.findViewById(R.id.tv_submit);
            img_photo = (ImageView) mainLayout.findViewById(R.id.img_photo);
            chk_sold = (CheckBox) mainLayout.findViewById(R.id.chk_sold);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            // The fields are filled before their watchers are attached, so this first fill does
            // not pass through the watchers.
            et_title.setText(ContentActivity.titleAddAd);
            et_price.setText(ContentActivity.priceAddAd);
            et_details.setText(ContentActivity.detailsAddAd);
            keepDraft(et_title);
            keepDraft(et_price);
            keepDraft(et_details);
            tv_category.setOnClickListener(this);
            tv_country.setOnClickListener(this);
            tv_submit.setOnClickListener(this);
            img_photo.setOnClickListener(this);
            // The sold box is shown only when editing. It starts from the draft, and every change
            // goes straight back to the draft.
            chk_sold.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            chk_sold.setChecked("1".equals(ContentActivity.isSold));
            chk_sold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ContentActivity.isSold = isChecked ? "1" : "0";
                }
            });
            ContentActivity.setTextFonts(mainLayout);
        }
    }

    /**
     * A single watcher per field picks its draft by comparing object identity. Any field that is
     * neither the title nor the price writes the details draft, so only these three may be passed
     * in.
     */
    void keepDraft(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText == et_title) {
                    // The draft follows every keystroke, so the text survives a trip to the
                    // category screens or the picker.
                    ContentActivity.titleAddAd = s.toString();
                } else if (editText == et_price) {
                    ContentActivity.priceAddAd = s.toString();
                } else {
                    ContentActivity.detailsAddAd = s.toString();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bars are reset on every start, with the add tab showing its selected icon.
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.mimg_topMenuNav.setVisibility(View.VISIBLE);
        ContentActivity.mimg_home.setImageResource(R.drawable.tab_01_home);
        ContentActivity.img_cats.setImageResource(R.drawable.tab_02_cats);
        ContentActivity.img_add.setImageResource(R.drawable.tab_03_add_selected);
        ContentActivity.img_offers.setImageResource(R.drawable.tab_04_offers);
        ContentActivity.mimg_contact.setImageResource(R.drawable.tab_05_contact);
        ContentActivity.bottomBarView.setVisibility(View.VISIBLE);
        ContentActivity.img_topMenu_share.setVisibility(View.GONE);
        // An empty category draft or an empty session country shows the prompt text instead.
        tv_category.setText(ContentActivity.categoryNameAddAd.length() > 0 ? ContentActivity.categoryNameAddAd : act.getString(R.string.SelectCategoryLabel));
        tv_country.setText(mSessionManager.getAddAdCountryName().length() > 0 ? mSessionManager.getAddAdCountryName() : act.getString(R.string.SelectCountry));
        // A photo picked in this session wins over the edited ad's photo from the server, which
        // loads with a placeholder.
        if (mSessionManager.getImagePath().length() > 0) {
            Picasso.with(act).load(new File(mSessionManager.getImagePath())).fit().centerCrop().into(img_photo);
        } else if (isEdit && product.getPhoto() != null && product.getPhoto().length() > 0) {
            Picasso.with(act).load(product.getPhoto()).placeholder(R.drawable.ad_photo_medum).fit().centerCrop().into(img_photo);
        }
        // The country list is requested again on every start.
        getCountries();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_category:
                Bundle bundle = new Bundle();
                bundle.putString("type", "addAd");
                ContentActivity.openMainCategoryFragment(bundle);
                break;
            case R.id.img_photo:
                // Any app that can return an image content Uri may answer; the result comes back
                // to onActivityResult under PICK_PHOTO.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
                break;
            case R.id.tv_country:
                if (getCountriesArrayList.size() > 0) {
                    CountryAlertAdapter.showCountryDialog(act, getCountriesArrayList, new CountryAlertAdapter.OnCountrySelected() {
                        @Override
                        public void onCountrySelected(GetCountries country, String title) {
                            // The choice goes to the session, so it is kept with the drafts when
                            // the user leaves the form.
                            mSessionManager.setAddAdCountryId(country.getId());
                            mSessionManager.setAddAdCountryName(title);
                            tv_country.setText(title);
                        }
                    });
                }
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /**
     * Copies the picked photo into the app's cache, keeps its path in the session and shows it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a missing Uri leaves the current photo in
        // place.
        if (requestCode != PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // Each pick gets a new file named after the current time in milliseconds, so an
            // earlier copy is not overwritten.
            File photo = new File(act.getCacheDir(), "ad_photo_" + System.currentTimeMillis() + ".jpg");
            InputStream in = act.getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(photo);
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KB at a time until read returns end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            mSessionManager.setImagePath(photo.getAbsolutePath());
            Picasso.with(act).load(photo).fit().centerCrop().into(img_photo);
        } catch (Exception e) {
            Log.e(TAG + "  onActivityResult>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), "" + e.getMessage());
        }
    }

    void submit() {
        String imagePath = mSessionManager.getImagePath();
        // Every draft and the country are required. A photo is required only for a new ad; an edit
        // may go out with a null file part.
        if (ContentActivity.titleAddAd.trim().length() == 0 || ContentActivity.priceAddAd.trim().length() == 0
                || ContentActivity.detailsAddAd.trim().length() == 0 || ContentActivity.categoryIDAddAd.length() == 0
                || mSessionManager.getAddAdCountryId().length() == 0 || (!isEdit && imagePath.length() == 0)) {
            Snackbar.make(mainLayout, act.getString(R.string.FillAllFields), Snackbar.LENGTH_LONG).show();
            return;
        }
        // The form stays disabled with the spinner showing until success or failure turns it back
        // on.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().addEditProduct(
                isEdit ? product.getId() : "0",
                mSessionManager.getUserCode(),
                ContentActivity.categoryIDAddAd,
                mSessionManager.getAddAdCountryId(),
                ContentActivity.titleAddAd.trim(),
                ContentActivity.priceAddAd.trim(),
                ContentActivity.detailsAddAd.trim(),
                "1".equals(ContentActivity.isSold) ? "1" : "0",
                imagePath.length() > 0 ? new TypedFile("image/jpeg", new File(imagePath)) : null,
                new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        String outResponse = GlobalFunctions.getReplyText(response);
                        Log.d("outResponse", outResponse);
                        mloading.setVisibility(View.INVISIBLE);
                        GlobalFunctions.EnableLayout(mainLayout);
                        if (GlobalFunctions.getReplyCode(outResponse) > 0) {
                            // The photo path is cleared, so the next form starts without this
                            // picture.
                            mSessionManager.setImagePath("");
                            Snackbar.make(mainLayout, act.getString(R.string.AdSaved), Snackbar.LENGTH_LONG).show();
                            // Back to the screen that opened the form; the main menu clears the
                            // stack before it opens one, so from there Home shows the new ad.
                            if (getFragmentManager().getBackStackEntryCount() > 1) {
                                getFragmentManager().popBackStack();
                            } else {
                                ContentActivity.openHomeFragment();
                            }
                        } else if (outResponse.equals("-1")) {
                            Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                        } else if (outResponse.equals("-2")) {
                            Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network failure only restores the form and shows no message.
                        mloading.setVisibility(View.INVISIBLE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
                });
    }

    public void getCountries() {
        ClassicAPICall.getCallingAPIInterface().getCountries(new Callback<ArrayList<GetCountries>>() {
            @Override
            public void success(ArrayList<GetCountries> getCountries, Response response) {
                // The list is replaced only by a non-empty reply, so a failed or empty reply keeps
                // the previous countries.
                if (getCountries != null && getCountries.size() > 0) {
                    getCountriesArrayList.clear();
                    getCountriesArrayList.addAll(getCountries);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
