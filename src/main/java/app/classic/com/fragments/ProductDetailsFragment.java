/*
 * Shows one product: onCreate decodes the product passed as JSON in the arguments, and onStart
 * draws it at once and then asks the server for a fresh copy, which replaces it and is drawn
 * again. The photo, the favourite, report and message labels, and the activity's shared top-bar
 * share button all send clicks to onClick. The three account actions first require a logged-in
 * session. Favourite and report each send one request and show the spinner with the layout locked
 * until the reply. The share button's listener is taken over in onStart and handed back to the
 * activity in onStop.
 */
package app.classic.com.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.classes.FixControl;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.model.GetProducts;
import app.classic.com.model.ProductPhotos;
import app.classic.com.networking.ClassicAPICall;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One product, loaded by the id of the GetProducts JSON in the arguments. Logged-in users can mark
 * it favourite, report it and message its seller; the top bar's share button shares it.
 */
public class ProductDetailsFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = ProductDetailsFragment.class.getSimpleName();
    /**
     * Shared by every instance: newInstance sets it, and onCreate replaces it when it differs from
     * the attached activity. showProduct, the snackbars and the report dialog all use it for
     * strings and context.
     */
    static FragmentActivity act;
    static ProductDetailsFragment fragment;
    RelativeLayout mainLayout;
    TextView tv_title, tv_price, tv_details, tv_category, tv_country, tv_date, tv_viewers, tv_user_name, tv_phone,
            tv_favourite, tv_message, tv_report;
    ImageView img_product, img_sold;
    ProgressBar mloading;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    /**
     * Starts as the product decoded from the arguments and is later replaced by the first item of
     * the server reply; setFavorite also changes its IsFavorite in place.
     */
    GetProducts product;

    /**
     * Sets no arguments itself; the product comes only from a "GetProducts" string in the
     * arguments, which onCreate decodes.
     */
    public static ProductDetailsFragment newInstance(FragmentActivity act) {
        fragment = new ProductDetailsFragment();
        ProductDetailsFragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field may still point to an earlier instance's activity, so it is swapped for
        // the one this fragment is attached to.
        if (act != getActivity()) {
            act = getActivity();
        }
        mSessionManager = new SessionManager(act);
        languageSeassionManager = new LanguageSeassionManager(act);
        if (getArguments() != null) {
            // Decodes into the same GetProducts type that the server reply in getProduct is parsed
            // into.
            product = new Gson().fromJson(getArguments().getString("GetProducts"), GetProducts.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Any failure in inflating or binding is only logged, and mainLayout is returned as it
            // stands, possibly null.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.product_details, null);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    /**
     * The null check skips binding when inflation failed, which leaves every view field unset.
     */
    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            tv_title = (TextView) mainLayout.findViewById(R.id.tv_title);
            tv_price = (TextView) mainLayout.findViewById(R.id.tv_price);
            tv_details = (TextView) mainLayout.findViewById(R.id.tv_details);
            tv_category = (TextView) mainLayout.findViewById(R.id.tv_category);
            tv_country = (TextView) mainLayout.findViewById(R.id.tv_country);
            tv_date = (TextView) mainLayout.findViewById(R.id.tv_date);
            tv_viewers = (TextView) mainLayout.findViewById(R.id.tv_viewers);
            tv_user_name = (TextView) mainLayout.findViewById(R.id.tv_user_name);
            tv_phone = (TextView) mainLayout.findViewById(R.id.tv_phone);
            tv_favourite = (TextView) mainLayout.findViewById(R.id.tv_favourite);
            tv_message = (TextView) mainLayout.findViewById(R.id.tv_message);
            tv_report = (TextView) mainLayout.findViewById(R.id.tv_report);
            img_product = (ImageView) mainLayout.findViewById(R.id.img_product);
            img_sold = (ImageView) mainLayout.findViewById(R.id.img_sold);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            tv_favourite.setOnClickListener(this);
            tv_message.setOnClickListener(this);
            tv_report.setOnClickListener(this);
            img_product.setOnClickListener(this);
            // Applies the activity's fonts to the whole inflated tree after all the lookups are
            // done.
            ContentActivity.setTextFonts(mainLayout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible. showProduct goes before getProduct, so the
        // cached product fills the screen while the request runs.
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.bottomBarView.setVisibility(View.VISIBLE);
        ContentActivity.img_topMenu_share.setVisibility(View.VISIBLE);
        ContentActivity.img_topMenu_share.setOnClickListener(this);
        showProduct();
        getProduct();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hands the shared share button back to the activity's own listener, so share clicks on
        // later screens no longer reach this fragment.
        ContentActivity.img_topMenu_share.setOnClickListener((View.OnClickListener) act);
    }

    boolean isLoggedIn() {
        // True only when the session says logged in and also holds a non-empty user code; onClick
        // checks it before the three account actions.
        return mSessionManager.isLoggedin() && mSessionManager.getUserCode() != null && !mSessionManager.getUserCode().equals("");
    }

    String loginUserId() {
        // An empty user code is sent as "0": a session whose code is "" asks for the product as
        // user 0.
        return mSessionManager.getUserCode().equalsIgnoreCase("") ? "0" : mSessionManager.getUserCode();
    }

    void getProduct() {
        // The spinner shows and the layout is disabled until either callback runs, and both
        // callbacks undo this.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().getProducts(product.getId(), "-1", "0", "0", "-1", loginUserId(), "",
                new Callback<ArrayList<GetProducts>>() {
                    @Override
                    public void success(ArrayList<GetProducts> getProductses, Response response) {
                        mloading.setVisibility(View.INVISIBLE);
                        GlobalFunctions.EnableLayout(mainLayout);
                        // A null or empty reply keeps the current product on screen; otherwise
                        // only the first item is used and drawn.
                        if (getProductses != null && getProductses.size() > 0) {
                            product = getProductses.get(0);
                            showProduct();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed request only unlocks the screen, with no message, and the
                        // earlier product stays shown.
                        mloading.setVisibility(View.INVISIBLE);
                        GlobalFunctions.EnableLayout(mainLayout);
                    }
                });
    }

    void showProduct() {
        // Only the saved language "en" counts as English; any other value shows the AR fields.
        boolean english = languageSeassionManager.getLang().equals("en");
        tv_title.setText(product.getTitle());
        // The detail fields are filled only when a price is present. A product without a price
        // still gets its title, photo and flags, while the other texts keep whatever they showed
        // before.
        if (product.getPrice() != null) {
            // The price gets commas from FixControl, then a space and the currency of the chosen
            // language.
            tv_price.setText(FixControl.addCommas(product.getPrice()) + " " + (english ? product.getCurrencyEN() : product.getCurrencyAR()));
            tv_details.setText(product.getDetails());
            tv_category.setText(english ? product.getCategoryEN() : product.getCategoryAR());
            tv_country.setText(english ? product.getCountryEN() : product.getCountryAR());
            tv_date.setText(english ? product.getAddedOnDateEN() : product.getAddedOnDateAR());
            // The viewer count replaces the placeholder "aaa" in the label string.
            tv_viewers.setText(act.getString(R.string.ViewersLabel).replace("aaa", product.getViewersCount()));
            tv_user_name.setText(product.getUserName());
            tv_phone.setText(product.getFullPhone());
        }
        // The photo loads only for a non-empty URL, with one drawable used as both placeholder and
        // error image; otherwise the image keeps what it had.
        if (product.getPhoto() != null && product.getPhoto().length() > 0) {
            Picasso.with(act).load(product.getPhoto()).placeholder(R.drawable.ad_photo_medum)
                    .error(R.drawable.ad_photo_medum).fit().centerCrop().into(img_product);
        }
        // Only "1", in any case, shows the sold badge; null or any other value hides it.
        img_sold.setVisibility("1".equalsIgnoreCase(product.getIsSold()) ? View.VISIBLE : View.GONE);
        // IsFavorite exactly "1" offers removal, and any other value offers adding, so the raw
        // setFavorite reply stored below drives this label.
        tv_favourite.setText("1".equals(product.getIsFavorite()) ? R.string.RemoveFromFavouritesLabel : R.string.AddToFavouritesLabel);
        // The seller neither messages nor reports his own ad.
        boolean own = product.getUserId() != null && product.getUserId().equals(mSessionManager.getUserCode());
        tv_message.setVisibility(own ? View.GONE : View.VISIBLE);
        tv_report.setVisibility(own ? View.GONE : View.VISIBLE);
    }

    /**
     * Collects the URLs from the product's photo list in order. Only when that list is missing or
     * empty does the single main photo stand in, so the gallery gets either all the listed photos
     * or one.
     */
    ArrayList<String> photoUrls() {
        ArrayList<String> photos = new ArrayList<>();
        if (product.getProductPhotos() != null) {
            for (ProductPhotos photo : product.getProductPhotos()) {
                photos.add(photo.getPhoto());
            }
        }
        if (photos.isEmpty() && product.getPhoto() != null && product.getPhoto().length() > 0) {
            photos.add(product.getPhoto());
        }
        return photos;
    }

    @Override
    public void onClick(View v) {
        // One listener serves the share button, the photo and the three action labels, which it
        // tells apart by view id.
        switch (v.getId()) {
            case R.id.img_topMenu_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, product.getTitle());
                // Shares the title and price as the views show them, so the text follows the
                // displayed language and comma formatting.
                share.putExtra(Intent.EXTRA_TEXT, tv_title.getText() + "\n" + tv_price.getText());
                startActivity(Intent.createChooser(share, product.getTitle()));
                break;
            case R.id.img_product:
                ArrayList<String> photos = photoUrls();
                // With no photos at all, the click does nothing.
                if (photos.size() > 0) {
                    Bundle b = new Bundle();
                    b.putStringArrayList("photos", photos);
                    ContentActivity.openGalleryFragment(b);
                }
                break;
            case R.id.tv_favourite:
            case R.id.tv_report:
            case R.id.tv_message:
                // A logged-out user gets a snackbar and is sent to the register screen with type
                // "register" instead of the action.
                if (!isLoggedIn()) {
                    Snackbar.make(mainLayout, act.getString(R.string.PleaseLoggedIn), Snackbar.LENGTH_LONG).show();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "register");
                    ContentActivity.openRegisterFragment(bundle);
                } else if (v.getId() == R.id.tv_favourite) {
                    setFavorite();
                } else if (v.getId() == R.id.tv_report) {
                    askReportReason();
                } else {
                    Bundle b = new Bundle();
                    // The conversation screen gets the seller's id as senderId and the product id
                    // as itemId.
                    b.putString("senderId", product.getUserId());
                    b.putString("itemId", product.getId());
                    ContentActivity.openGetMessagesBetweenFragment(b);
                }
                break;
        }
    }

    /**
     * The reply is the new state: 1 favourite, 0 not.
     */
    void setFavorite() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // The user code and product id are sent, and the reply body is read as raw text.
        ClassicAPICall.getCallingAPIInterface().setProductFavorite(mSessionManager.getUserCode(), product.getId(), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                String outResponse = GlobalFunctions.getReplyText(response);
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                // A reply whose code is zero or more is stored as the new IsFavorite and redrawn:
                // "1" makes the label offer removal, and "0" offers adding. Negative replies only
                // show a message, and a negative other than "-1" or "-2" shows nothing.
                if (GlobalFunctions.getReplyCode(outResponse) >= 0) {
                    product.setIsFavorite(outResponse);
                    showProduct();
                } else if (outResponse.equals("-1")) {
                    Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                } else if (outResponse.equals("-2")) {
                    Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    void askReportReason() {
        // The dialog holds a single text field and closes on either button. OK with blank or
        // spaces-only text shows FillAllFields and sends nothing.
        final EditText et_reason = new EditText(act);
        et_reason.setHint(R.string.ReportReasonHint);
        new AlertDialog.Builder(act)
                .setTitle(act.getString(R.string.ReportLabel))
                .setView(et_reason)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (et_reason.getText().toString().trim().length() > 0) {
                            // The reason is trimmed before it is sent.
                            report(et_reason.getText().toString().trim());
                        } else {
                            Snackbar.make(mainLayout, act.getString(R.string.FillAllFields), Snackbar.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    void report(String reason) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // Sends the user code, the product id and the trimmed reason.
        ClassicAPICall.getCallingAPIInterface().setProductReport(mSessionManager.getUserCode(), product.getId(), reason, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                String outResponse = GlobalFunctions.getReplyText(response);
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                // Unlike setFavorite, only a code above zero counts as sent; a reply of "0"
                // matches no branch and shows nothing.
                if (GlobalFunctions.getReplyCode(outResponse) > 0) {
                    Snackbar.make(mainLayout, act.getString(R.string.ReportSent), Snackbar.LENGTH_LONG).show();
                } else if (outResponse.equals("-1")) {
                    Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                } else if (outResponse.equals("-2")) {
                    Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();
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
