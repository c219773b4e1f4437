/*
 * Hosts every screen of the app in one activity: fragments are swapped into the content frame by
 * static open helpers, which reach the running instance through the static act field and so work
 * only after onCreate has set it. onCreate applies the saved language to the locale and typeface,
 * finds the views and picks the first fragment. onStart clears the badge counter, handles a push
 * intent, sets side-menu visibility from the login state and starts network loads of settings,
 * countries and user status. The side menu slides in from the right by animating the main frame,
 * both bars and the menu view together, and isMenuOpen records which way the next toggle goes.
 * onClick routes menu and bottom bar taps to fragments, dialogs, links, a language restart or an
 * update check.
 */
package app.classic.com;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.classic.com.adapters.CountryAlertAdapter;
import app.classic.com.classes.FixControl;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.fragments.AboutUsFragment;
import app.classic.com.fragments.ActivateAccountFragment;
import app.classic.com.fragments.AddAdFragment;
import app.classic.com.fragments.CategoryFragment;
import app.classic.com.fragments.ChangeLanguageFragment;
import app.classic.com.fragments.ChangeMobileFragment;
import app.classic.com.fragments.ContactUsFragment;
import app.classic.com.fragments.ForgotPasswordFragment;
import app.classic.com.fragments.GalleryFragment;
import app.classic.com.fragments.GetMessagesBetweenFragment;
import app.classic.com.fragments.GetMessagesItemsFragment;
import app.classic.com.fragments.GetReceiverMessagesFragment;
import app.classic.com.fragments.HomeFragment;
import app.classic.com.fragments.LoginFragment;
import app.classic.com.fragments.MainCategoryFragment;
import app.classic.com.fragments.OffersDetailsFragment;
import app.classic.com.fragments.OffersFragment;
import app.classic.com.fragments.ProductDetailsFragment;
import app.classic.com.fragments.ProductListFragment;
import app.classic.com.fragments.RegisterFragment;
import app.classic.com.model.GetCountries;
import app.classic.com.model.GetProducts;
import app.classic.com.model.GetSettings;
import app.classic.com.model.GetUser;
import app.classic.com.networking.ClassicAPICall;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import me.drakeet.materialdialog.MaterialDialog;
import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.jsoup.Jsoup;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class ContentActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The most recently created instance. Every static open helper and several callbacks use it
     * for the fragment manager, strings and assets. onCreate sets it before anything else, because
     * getMenuWidth and the language setup already read it during creation.
     */
    static FragmentActivity act;

    /**
     * Side menu labels. They are static, so each new instance overwrites them in initViews, and
     * the network callbacks and logout update whichever views were assigned last.
     */
    public static TextView tv_country, tv_my_account, tv_favs, tv_app_version, tv_favs_offers, tv_my_ads, tv_logout, tv_update_app, tv_ActivateApp, tv_TermsConditionsLabel, tv_Facebook, tv_Twitter, tv_Instagram, tv_AboutApp, tv_messages;
    protected static final String TAG = ContentActivity.class.getSimpleName();
    /**
     * Item id and type taken from a push intent in onStart; they are only read there.
     */
    private String itemId;
    private String itemType;
    /**
     * The first fragment shown. It is restored from the saved bundle under the key "mContent" when
     * one exists; while it stays null, onCreate builds the first fragment from fragType.
     */
    private Fragment mContent;
    /**
     * content_frame holds the fragments, frm_mainFrame is what the menu toggles slide sideways,
     * and content_frameAbove is an overlay that is shown while the menu is open so a tap outside
     * the menu closes it.
     */
    FrameLayout mcontent_frame, mcontent_frameAbove, mfrm_mainFrame;
    public static RelativeLayout mrel_cart;
    public static View bottomBarView, topBarView;
    public static ImageView mimg_topMenuNav, mimg_home, img_cats, img_add, img_offers, mimg_contact, img_topMenu_share, img_my_account, img_messages, img_favs, img_favs_offers, img_my_ads, side_menu_07_activate;
    ImageView img_language;
    public static TextView mtv_lang;
    View mMenuView;
    /**
     * True while the menu is open, or opening. Both toggles flip it right after starting their
     * animation, not when the animation ends, so the end callback already sees the new state.
     */
    boolean isMenuOpen;
    /**
     * Distance in pixels the menu toggles slide by, taken from the width of the side menu
     * background bitmap once in onCreate. If that lookup fails it stays 0 and the toggles move
     * nothing.
     */
    int menuWidth;
    public static int tabType = 1;
    /**
     * Add-ad form values kept across screens. Tapping the add button while logged in resets all of
     * them to empty before the form opens.
     */
    public static String categoryNameAddAd = "", categoryIDAddAd = "", priceAddAd = "", titleAddAd = "", detailsAddAd = "";
    LanguageSeassionManager mLangSessionManager;
    public static ImageLoader mImageLoader;
    /**
     * Typeface for the current language, loaded in onCreate from tf's asset path in typeFace;
     * setTextFonts and the menu labels apply it.
     */
    public static Typeface tf;
    public static String typeFace;
    public static int backCount = 0;
    /**
     * Which language is active; the language tap switches to the other one. It is set only when
     * the stored language is "en" or "ar".
     */
    static boolean isEnglish;
    /**
     * Starts as "false"; the add button sets it to the empty string before opening a new ad form.
     */
    public static String isSold = "false";
    SessionManager mSessionManager;
    /**
     * Settings returned by the server. Only the first element is read, for the three social links
     * the menu opens.
     */
    ArrayList<GetSettings> getSettingsArrayList = new ArrayList<>();
    /**
     * Countries for the country dialog: a local "all countries" entry with id "0" first, followed
     * by the server's list in its order, so dialog row i maps to element i.
     */
    ArrayList<GetCountries> getCountriesArrayList = new ArrayList<>();

    /**
     * First screen selector from the intent extra "com.classic.fragType": 0 opens the language
     * chooser, 1 opens home, anything else opens nothing. When the intent carries no extras at
     * all, the field keeps its default 0, so the language chooser is shown.
     */
    int fragType;
    /**
     * Request code for a target fragment. No helper sets one: a fragment may not target itself.
     */
    public static int FRAGMENT_CODE = 111;
    public static LinearLayout linear_edit_profile, linear_fav, linear_fav_offers, linear_login, linear_my_ads, linear_activate_app, linear_message;
    /**
     * Unread message count text from the last getMessageCount reply; empty or "0" shows the plain
     * messages label.
     */
    public static String messageCount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so any code that runs during creation and goes through
        // act already finds this instance.
        act = this;
        Log.d("CA-onCreate", "onCreate of ContentActivity");
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_content);
            mLangSessionManager = new LanguageSeassionManager(this);
            mSessionManager = new SessionManager(this);
            mImageLoader = ImageLoader.getInstance();
            // Needs act and resources, so it runs after act is set; the width is fixed for the
            // life of this instance.
            menuWidth = getMenuWidth();
            // Views must exist before the language block, which sets text and fonts on mtv_lang
            // and the menu labels.
            initViews();
            if (getIntent().getExtras() != null) {
                // Default 1 applies when extras exist but this key does not, so such an intent
                // opens home.
                fragType = getIntent().getIntExtra("com.classic.fragType", 1);
            }

            // The stored language sets the default locale and the application resource
            // configuration, so later getString calls resolve to that language, and picks the
            // matching font. The language label shows the name of the other language, which is
            // what a tap switches to. A stored value other than "en" or "ar" takes neither branch,
            // leaving tf, typeFace and isEnglish as any earlier instance left them.
            if (mLangSessionManager.getLang() != null && !mLangSessionManager.getLang().equals("")) {
                if (mLangSessionManager.getLang().equals("en")) {/*// English Config*/
                    mtv_lang.setText(act.getString(R.string.ArabicLabel));
                    Locale locale_en = new Locale("en");
                    Locale.setDefault(locale_en);
                    Configuration config_en = new Configuration();
                    config_en.locale = locale_en;
                    // Updating the application context's resources changes string lookups made
                    // after this point; views already inflated keep the text they have.
                    getApplicationContext().getResources().updateConfiguration(config_en, null);
                    typeFace = "fonts/verdana.ttf";
                    tf = Typeface.createFromAsset(act.getAssets(), typeFace);
                    isEnglish = true;
                } else if (mLangSessionManager.getLang().equals("ar")) {/*// Arabic Config*/
                    mtv_lang.setText(act.getString(R.string.EnglishLabel));
                    Locale locale_ar = new Locale("ar");
                    Locale.setDefault(locale_ar);
                    Configuration config_ar = new Configuration();
                    config_ar.locale = locale_ar;
                    getApplicationContext().getResources().updateConfiguration(config_ar, null);
                    typeFace = "fonts/GEDinarOne-Medium3.ttf";
                    tf = Typeface.createFromAsset(act.getAssets(), typeFace);
                    isEnglish = false;
                }
            } else {
                // No language stored yet: "en" is saved and the English font and flag are used,
                // but the locale and configuration are left as the system set them.
                mLangSessionManager.setLang("en");
                mtv_lang.setText(act.getString(R.string.ArabicLabel));
                typeFace = "fonts/verdana.ttf";
                tf = Typeface.createFromAsset(act.getAssets(), typeFace);
                isEnglish = true;
            }
            // The menu labels get the language font once here; onStart and every menu open apply
            // it again.
            tv_country.setTypeface(tf);
            tv_my_account.setTypeface(tf);
            tv_messages.setTypeface(tf);
            tv_favs.setTypeface(tf);
            tv_app_version.setTypeface(tf);
            tv_favs_offers.setTypeface(tf);
            tv_my_ads.setTypeface(tf);
            tv_logout.setTypeface(tf);
            tv_update_app.setTypeface(tf);
            tv_ActivateApp.setTypeface(tf);
            tv_TermsConditionsLabel.setTypeface(tf);
            tv_Facebook.setTypeface(tf);
            tv_Twitter.setTypeface(tf);
            tv_Instagram.setTypeface(tf);
            tv_AboutApp.setTypeface(tf);
            // The language label names the other language, so it uses the other language's font:
            // the Arabic font while English is active and the English font otherwise.
            if (mLangSessionManager.getLang().equals("en")) {/*// English Config*/
                Typeface tt = Typeface.createFromAsset(act.getAssets(), "fonts/GEDinarOne-Medium3.ttf");
                mtv_lang.setTypeface(tt);
            } else {/*// Arabic Config*/
                Typeface tt = Typeface.createFromAsset(act.getAssets(), "fonts/verdana.ttf");
                mtv_lang.setTypeface(tt);
            }

            // Restoring from the saved bundle avoids adding a second first fragment on top of the
            // one the fragment manager brings back.
            if (savedInstanceState != null) {
                mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
            }
            /*// Fragment Type Switch Starts*/
            if (mContent == null) {
                switch (fragType) {
                    case 0:
                        Log.d("FragmentType", "FragmentType ======= 0");
                        // This helper adds its transaction to the back stack, so Back from the
                        // language chooser leaves an empty stack and onBackPressed finishes the
                        // activity.
                        openChangeLanguageFragment();
                        break;
                    case 1:
                        Log.d("FragmentType", "FragmentType ======= 1");
                        // Home is placed without a back-stack entry and tagged "HomeFragment", so
                        // it is the base screen that Back returns to from any later helper.
                        mContent = HomeFragment.newInstance(ContentActivity.act);
                        ContentActivity.act.getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                                .replace(R.id.content_frame, mContent, "HomeFragment").commit();
                        break;
                    default:
                        break;
                }
            }
            /*// Fragment Type Switch Ends*/
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Every time the activity becomes visible, the stored counters are reset ("cc" to "0",
            // "noti_counter" to 0) and the launcher badge is set to 0.
            SharedPreferences counterSP = getSharedPreferences("counter", MODE_PRIVATE);
            SharedPreferences.Editor edit = counterSP.edit();
            edit.putString("cc", "0");
            edit.putInt("noti_counter", 0);
            edit.commit();
            // A failure to set the badge throws ShortcutBadgeException, which is caught and
            // printed so the rest of onStart still runs.
            ShortcutBadger.setBadge(getApplicationContext(), 0);
        } catch (ShortcutBadgeException e) {
            e.printStackTrace();
        }
        Log.d("CA-onStart", "onStart of ContentActivity");
        /*// For Push Starts */
        Log.d("check_push", ">>>" + getIntent().getStringExtra("id") + "<<<");
        // A push intent carries "id" and "type". When "id" is present, "type" is dereferenced
        // without a null check, so it must be present too. Only "product" is handled: it opens the
        // details screen with a GetProducts holding just the id and an empty title, serialized
        // with Gson under the key "GetProducts". The id is taken out of the intent, so a later
        // start does not open the details again.
        if (getIntent().hasExtra("id")) {
            // The id is read again below for the product, so itemId serves only as a holder of the
            // value here.
            itemId = getIntent().getStringExtra("id");
            itemType = getIntent().getStringExtra("type");
            if (itemType.equalsIgnoreCase("product")) {
                GetProducts product = new GetProducts();
                product.setId(getIntent().getStringExtra("id"));
                product.setTitle("");
                Gson gson = new Gson();
                Bundle b = new Bundle();
                b.putString("GetProducts", gson.toJson(product));
                openProductDetailsFragment(b);
            }
            // Only the id is removed; "type" stays, but without "id" the block is skipped on the
            // next start.
            getIntent().removeExtra("id");
        }
        /*// For Push Ends */
        /*// Set Drawables Starts*/
        if (mLangSessionManager.getLang().equals("ar")) {
            img_language.setImageResource(R.drawable.side_menu_14_en);
        } else {
            img_language.setImageResource(R.drawable.side_menu_13_ar);
        }
        /*// Set Drawables Ends*/
        /*// Top Menu Configs Starts*/
        if (mSessionManager.isLoggedin() && mSessionManager.getUserCode() != "" && mSessionManager.getUserCode() != null) {
            /*// For Authorized Person*/
            tv_my_account.setVisibility(View.VISIBLE);
            tv_messages.setVisibility(View.VISIBLE);
            linear_edit_profile.setVisibility(View.VISIBLE);
            linear_fav.setVisibility(View.VISIBLE);
            linear_fav_offers.setVisibility(View.VISIBLE);
            linear_my_ads.setVisibility(View.VISIBLE);
            linear_message.setVisibility(View.VISIBLE);

            tv_favs.setVisibility(View.VISIBLE);
            tv_favs_offers.setVisibility(View.VISIBLE);
            tv_app_version.setVisibility(View.VISIBLE);
            tv_my_ads.setVisibility(View.VISIBLE);
            img_my_account.setVisibility(View.VISIBLE);
            img_messages.setVisibility(View.VISIBLE);
            img_favs.setVisibility(View.VISIBLE);
            img_favs_offers.setVisibility(View.VISIBLE);
            img_my_ads.setVisibility(View.VISIBLE);
            linear_login.setVisibility(View.GONE);
            tv_logout.setText(getString(R.string.LogoutLabel));
            tv_ActivateApp.setVisibility(View.GONE);
            side_menu_07_activate.setVisibility(View.GONE);
            linear_activate_app.setVisibility(View.GONE);
            side_menu_07_activate.setVisibility(View.GONE);
        } else {
            /*// For Un-Authorized Person*/
            tv_my_account.setVisibility(View.GONE);
            tv_messages.setVisibility(View.GONE);
            linear_message.setVisibility(View.GONE);
            linear_edit_profile.setVisibility(View.GONE);
            linear_fav.setVisibility(View.GONE);
            linear_fav_offers.setVisibility(View.GONE);
            linear_my_ads.setVisibility(View.GONE);
            tv_favs.setVisibility(View.GONE);
            tv_favs_offers.setVisibility(View.GONE);
            tv_my_ads.setVisibility(View.GONE);
            img_my_account.setVisibility(View.GONE);
            img_messages.setVisibility(View.GONE);
            img_favs.setVisibility(View.GONE);
            img_favs_offers.setVisibility(View.GONE);
            img_my_ads.setVisibility(View.GONE);
            tv_logout.setText(getString(R.string.RegisterLabel));
            tv_ActivateApp.setVisibility(View.VISIBLE);
            side_menu_07_activate.setVisibility(View.VISIBLE);
            linear_activate_app.setVisibility(View.VISIBLE);
            side_menu_07_activate.setVisibility(View.VISIBLE);
        }
        // Fonts are applied again so labels keep the language font after text changes.
        tv_country.setTypeface(tf);
        tv_my_account.setTypeface(tf);
        tv_messages.setTypeface(tf);
        tv_favs.setTypeface(tf);
        tv_favs_offers.setTypeface(tf);
        tv_app_version.setTypeface(tf);
        tv_my_ads.setTypeface(tf);
        tv_logout.setTypeface(tf);
        tv_update_app.setTypeface(tf);
        tv_ActivateApp.setTypeface(tf);
        tv_TermsConditionsLabel.setTypeface(tf);
        tv_Facebook.setTypeface(tf);
        tv_Twitter.setTypeface(tf);
        tv_Instagram.setTypeface(tf);
        tv_AboutApp.setTypeface(tf);
        /*// Top Menu Configs Ends*/

        GetSettings();
        getCountries();
        if (mSessionManager.isLoggedin() && mSessionManager.getUserCode() != "" && mSessionManager.getUserCode() != null) {
        }
        // The active-status check runs whenever a user code is stored, even when the session is
        // not marked logged in; its reply shows or hides the activate row.
        if (!"".equals(mSessionManager.getUserCode()) && mSessionManager.getUserCode() != null) {
            getUserIsActive();
        }
    }

    /**
     * Finds the bar, frame and menu views and makes this activity the click listener for every
     * tappable one, so all taps end in onClick. Any exception is logged and stops the lookups
     * there, leaving later fields as they were.
     */
    void initViews() {
        try {
            bottomBarView = findViewById(R.id.rel_bottomBar);
            // Bar items are looked up inside their bar views and menu items inside mMenuView, so
            // ids only need to be unique within each of those groups.
            topBarView = findViewById(R.id.rel_topBar);
            mrel_cart = (RelativeLayout) topBarView.findViewById(R.id.rel_cart);
            mrel_cart.setOnClickListener(this);
            mimg_home = (ImageView) bottomBarView.findViewById(R.id.img_home);
            mimg_home.setOnClickListener(this);
            img_cats = (ImageView) bottomBarView.findViewById(R.id.img_cats);
            img_cats.setOnClickListener(this);
            img_add = (ImageView) bottomBarView.findViewById(R.id.img_add);
            img_add.setOnClickListener(this);
            img_offers = (ImageView) bottomBarView.findViewById(R.id.img_offers);
            img_offers.setOnClickListener(this);
            mimg_contact = (ImageView) bottomBarView.findViewById(R.id.img_contact);
            mimg_contact.setOnClickListener(this);
            mimg_topMenuNav = (ImageView) topBarView.findViewById(R.id.img_topMenu);
            mimg_topMenuNav.setOnClickListener(this);
            img_topMenu_share = (ImageView) topBarView.findViewById(R.id.img_topMenu_share);
            img_topMenu_share.setOnClickListener(this);
            mcontent_frame = (FrameLayout) findViewById(R.id.content_frame);
            mfrm_mainFrame = (FrameLayout) findViewById(R.id.frm_mainFrame);
            mcontent_frameAbove = (FrameLayout) findViewById(R.id.content_frameAbove);
            // The overlay listens for clicks so that a tap on the dimmed content closes the menu
            // through onClick.
            mcontent_frameAbove.setOnClickListener(this);
            /*// Menu View Starts*/
            mMenuView = findViewById(R.id.view_menu);
            /*// Top Menu Starts*/
            tv_country = (TextView) mMenuView.findViewById(R.id.tv_country);
            tv_country.setOnClickListener(this);
            tv_my_account = (TextView) mMenuView.findViewById(R.id.tv_my_account);
            tv_my_account.setOnClickListener(this);
            tv_messages = (TextView) mMenuView.findViewById(R.id.tv_messages);
            tv_messages.setOnClickListener(this);
            tv_app_version = (TextView) mMenuView.findViewById(R.id.tv_app_version);
            tv_app_version.setOnClickListener(this);
            linear_edit_profile = (LinearLayout) mMenuView.findViewById(R.id.linear_edit_profile);
            linear_fav = (LinearLayout) mMenuView.findViewById(R.id.linear_fav);
            linear_fav_offers = (LinearLayout) mMenuView.findViewById(R.id.linear_fav_offers);
            linear_login = (LinearLayout) mMenuView.findViewById(R.id.linear_login);
            linear_login.setOnClickListener(this);
            linear_my_ads = (LinearLayout) mMenuView.findViewById(R.id.linear_my_ads);
            linear_message = (LinearLayout) mMenuView.findViewById(R.id.linear_message);
            tv_favs = (TextView) mMenuView.findViewById(R.id.tv_favs);
            tv_favs.setOnClickListener(this);
            tv_favs_offers = (TextView) mMenuView.findViewById(R.id.tv_favs_offers);
            tv_favs_offers.setOnClickListener(this);
            tv_my_ads = (TextView) mMenuView.findViewById(R.id.tv_my_ads);
            tv_my_ads.setOnClickListener(this);
            mtv_lang = (TextView) mMenuView.findViewById(R.id.tv_language);
            mtv_lang.setOnClickListener(this);
            tv_logout = (TextView) mMenuView.findViewById(R.id.tv_logout);
            tv_logout.setOnClickListener(this);
            /*// Top Menu Ends*/
            /*// Bottom Menu Starts*/
            tv_update_app = (TextView) mMenuView.findViewById(R.id.tv_update_app);
            tv_update_app.setOnClickListener(this);
            tv_ActivateApp = (TextView) mMenuView.findViewById(R.id.tv_ActivateApp);
            tv_ActivateApp.setOnClickListener(this);
            linear_activate_app = (LinearLayout) mMenuView.findViewById(R.id.linear_activate_app);
            tv_TermsConditionsLabel = (TextView) mMenuView.findViewById(R.id.tv_TermsConditionsLabel);
            tv_TermsConditionsLabel.setOnClickListener(this);
            tv_Facebook = (TextView) mMenuView.findViewById(R.id.tv_Facebook);
            tv_Facebook.setOnClickListener(this);
            tv_Twitter = (TextView) mMenuView.findViewById(R.id.tv_Twitter);
            tv_Twitter.setOnClickListener(this);
            tv_Instagram = (TextView) mMenuView.findViewById(R.id.tv_Instagram);
            tv_Instagram.setOnClickListener(this);
            tv_AboutApp = (TextView) mMenuView.findViewById(R.id.tv_AboutApp);
            tv_AboutApp.setOnClickListener(this);
            img_my_account = (ImageView) mMenuView.findViewById(R.id.img_my_account);
            img_messages = (ImageView) mMenuView.findViewById(R.id.img_messages);
            img_favs = (ImageView) mMenuView.findViewById(R.id.img_favs);
            img_favs_offers = (ImageView) mMenuView.findViewById(R.id.img_favs_offers);
            img_my_ads = (ImageView) mMenuView.findViewById(R.id.img_my_ads);
            side_menu_07_activate = (ImageView) mMenuView.findViewById(R.id.side_menu_07_activate);
            /*// Bottom Menu Ends*/

            img_language = (ImageView) mMenuView.findViewById(R.id.img_language);
            /*// Menu View Ends*/
        } catch (Exception e) {
            // The tag includes the source position of the caller, taken from the stack trace
            // element at index 2.
            Log.e(TAG + "  initViews >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    /**
     * Returns the pixel width of the side menu background bitmap, which defines how far the menu
     * slides. A drawable that is not a BitmapDrawable throws on the cast, and the method then
     * returns 0.
     */
    private int getMenuWidth() {
        int width = 0;
        try {
            Bitmap b = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.side_menu_bg)).getBitmap();
            width = b.getWidth();
        } catch (Exception e) {
            Log.e("TAG  getMenuWidth >>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return width;
    }

    /**
     * Parks the menu just past the right edge: its x is set to the top bar's width, for example
     * 1080 on a 1080-pixel-wide screen. It runs before every toggle so the menu animation always
     * starts from a known place.
     */
    private void setMenuInitialPosition() {
        mMenuView.setVisibility(View.VISIBLE);
        mMenuView.setX(topBarView.getWidth());
    }

    /**
     * Called at the end of the opening animation. The content is disabled and the overlay is shown
     * and enabled so taps go to the overlay, which closes the menu.
     */
    public void onMenuOpened() {
        Log.d(TAG, "onMenuOpened");
        GlobalFunctions.DisableLayout(mcontent_frame);
        mcontent_frameAbove.setVisibility(View.VISIBLE);
        mcontent_frameAbove.setEnabled(true);
    }

    /**
     * Called at the end of the closing animation; re-enables the content and removes the overlay.
     */
    public void onMenuClosed() {
        Log.d(TAG, "onMenuClosed");
        GlobalFunctions.EnableLayout(mcontent_frame);
        mcontent_frameAbove.setVisibility(View.GONE);
    }

    /**
     * Slides only the main frame to the right by menuWidth, or back to 0, over 200 ms; with a menu
     * width of 300 it animates translationX from 0 to 300. The menu view and bars do not move, and
     * onMenuOpened and onMenuClosed are not called.
     */
    private void ToggleMainFrame(FrameLayout frm) {
        try {
            ObjectAnimator translateAnimator = null;
            if (!isMenuOpen) {
                translateAnimator = ObjectAnimator.ofFloat(mfrm_mainFrame, "translationX", 0, menuWidth);
            } else {
                translateAnimator = ObjectAnimator.ofFloat(mfrm_mainFrame, "translationX", menuWidth, 0);
            }
            translateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimator.setDuration(200);
            translateAnimator.start();
            // The state flips as soon as the animation starts.
            isMenuOpen = isMenuOpen ? false : true;
        } catch (Exception e) {
            Log.e("TAG  ToogleMainFrame>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    /* 1: toggles only the main frame, 2: toggles both menu and main frame */
    private void ToggleMenu(int mToggleMenuType, FrameLayout frm) {
        // 1 runs ToggleMainFrame, 2 runs ToggleBothMenuAndFrame, and any other value does nothing;
        // every call in onClick passes 2.
        switch (mToggleMenuType) {
            case 1:/*// Toggling only MainFrame*/
                ToggleMainFrame(frm);
                break;
            case 2:/*// Toggling Both Menu and MainFrame*/
                ToggleBothMenuAndFrame(frm);
                break;
            default:
                break;
        }
    }

    /* Toggling Both Menu and Main Frame*/
    private void ToggleBothMenuAndFrame(FrameLayout rel) {
        try {
            // The menu is made visible and parked at the right edge before each toggle, so its
            // animation has a fixed start.
            setMenuInitialPosition();
            ObjectAnimator frameAnimator = null, topBarAnimator = null, menuAnimator = null, bottomBarAnimator = null;
            if (!isMenuOpen) {/*Slide in from the right*/
                frameAnimator = ObjectAnimator.ofFloat(mfrm_mainFrame, "translationX", 0, -menuWidth);
                topBarAnimator = ObjectAnimator.ofFloat(topBarView, "translationX", 0, -menuWidth);
                bottomBarAnimator = ObjectAnimator.ofFloat(bottomBarView, "translationX", 0, -menuWidth);
                menuAnimator = ObjectAnimator.ofFloat(mMenuView, "translationX", topBarView.getWidth(), topBarView.getWidth() - menuWidth);
            } else {/*Slide back to the right*/
                frameAnimator = ObjectAnimator.ofFloat(mfrm_mainFrame, "translationX", -menuWidth, 0);
                topBarAnimator = ObjectAnimator.ofFloat(topBarView, "translationX", -menuWidth, 0);
                bottomBarAnimator = ObjectAnimator.ofFloat(bottomBarView, "translationX", -menuWidth, 0);
                menuAnimator = ObjectAnimator.ofFloat(mMenuView, "translationX", topBarView.getWidth() - menuWidth, topBarView.getWidth());
            }
            /*Common Property Of Objects(Frame, Menu, TopBar, BottomBar) Starts*/
            frameAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            topBarAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            menuAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            bottomBarAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            frameAnimator.setDuration(200);
            topBarAnimator.setDuration(200);
            menuAnimator.setDuration(200);
            bottomBarAnimator.setDuration(200);
            /*Common Property Of Objects(Frame, Menu, TopBar, BottomBar) Ends*/
            final ObjectAnimator finalTopBarAnimator = topBarAnimator;
            final ObjectAnimator finalMenuAnimator = menuAnimator;
            final ObjectAnimator finalBottomBarAnimator = bottomBarAnimator;
            // The frame animator drives the others: the bar and menu animators start in its start
            // callback, so all four begin together. Its end callback picks onMenuOpened or
            // onMenuClosed from isMenuOpen, which has already been flipped below, so it sees the
            // state that was just reached.
            frameAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    finalTopBarAnimator.start();
                    finalMenuAnimator.start();
                    finalBottomBarAnimator.start();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isMenuOpen) {
                        onMenuOpened();
                    } else {
                        onMenuClosed();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            frameAnimator.start();
            // Flipped right after start, so isMenuOpen reflects the target state for the whole 200
            // ms run.
            isMenuOpen = isMenuOpen ? false : true;
        } catch (Exception e) {
            Log.e("TAG  ToggleBothMenuAndFrame>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }

    }

    /*// Function For Setting Font Style*/
    public static void setTextFonts(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(tf);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(tf);
            } else if (v instanceof EditText) {
                ((EditText) v).setTypeface(tf);
            } else if (v instanceof ViewGroup) {
                setTextFonts((ViewGroup) v);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click listener set in initViews routes here, and the view id picks the action;
        // unknown ids do nothing.
        switch (v.getId()) {
            /*// Top Menu Starts*/
            case R.id.img_topMenu:
                /*
                * Top Menu Configs Starts */
                tv_country.setText(R.string.ChangeCountry);
                tv_my_account.setText(R.string.EditProfileLabel);
                tv_favs.setText(R.string.MyFavoritesLabel);
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    tv_app_version.setText(getString(R.string.AppVersion).replace("aaa", pInfo.versionName));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                tv_favs_offers.setText(R.string.MyFavoritesOffersLabel);
                tv_my_ads.setText(R.string.MyAdsLabel);
                ((TextView) linear_login.findViewById(R.id.tv_login)).setText(R.string.LoginLabel);

                if (mSessionManager.isLoggedin() && mSessionManager.getUserCode() != "" && mSessionManager.getUserCode() != null) {
                    /*// For Authorized Person*/
                    getMessageCount();
                    tv_my_account.setVisibility(View.VISIBLE);
                    tv_ActivateApp.setVisibility(View.GONE);
                    side_menu_07_activate.setVisibility(View.GONE);
                    linear_activate_app.setVisibility(View.GONE);
                    side_menu_07_activate.setVisibility(View.GONE);
                    tv_messages.setVisibility(View.VISIBLE);
                    linear_message.setVisibility(View.VISIBLE);
                    linear_edit_profile.setVisibility(View.VISIBLE);
                    linear_fav.setVisibility(View.VISIBLE);
                    linear_fav_offers.setVisibility(View.VISIBLE);
                    linear_my_ads.setVisibility(View.VISIBLE);

                    tv_favs.setVisibility(View.VISIBLE);
                    tv_favs_offers.setVisibility(View.VISIBLE);
                    tv_my_ads.setVisibility(View.VISIBLE);
                    img_my_account.setVisibility(View.VISIBLE);
                    img_messages.setVisibility(View.VISIBLE);
                    img_favs.setVisibility(View.VISIBLE);
                    img_favs_offers.setVisibility(View.VISIBLE);
                    img_my_ads.setVisibility(View.VISIBLE);
                    linear_login.setVisibility(View.GONE);
                    tv_logout.setText(getString(R.string.LogoutLabel));
                } else {
                    /*// For Un-Authorized Person*/
                    linear_login.setVisibility(View.VISIBLE);
                    tv_my_account.setVisibility(View.GONE);
                    tv_ActivateApp.setVisibility(View.VISIBLE);
                    side_menu_07_activate.setVisibility(View.VISIBLE);
                    linear_activate_app.setVisibility(View.VISIBLE);
                    side_menu_07_activate.setVisibility(View.VISIBLE);
                    tv_messages.setVisibility(View.GONE);
                    linear_message.setVisibility(View.GONE);
                    linear_edit_profile.setVisibility(View.GONE);
                    linear_fav.setVisibility(View.GONE);
                    linear_fav_offers.setVisibility(View.GONE);
                    linear_my_ads.setVisibility(View.GONE);
                    tv_favs.setVisibility(View.GONE);
                    tv_favs_offers.setVisibility(View.GONE);
                    tv_my_ads.setVisibility(View.GONE);
                    img_my_account.setVisibility(View.GONE);
                    img_messages.setVisibility(View.GONE);
                    img_favs.setVisibility(View.GONE);
                    img_favs_offers.setVisibility(View.GONE);
                    img_my_ads.setVisibility(View.GONE);
                    tv_logout.setText(getString(R.string.RegisterLabel));
                }
                // The activate row is corrected by the server's answer on each menu open whenever
                // a user code is stored.
                if (!"".equals(mSessionManager.getUserCode()) && mSessionManager.getUserCode() != null) {
                    getUserIsActive();
                }
                tv_update_app.setText(R.string.UpdateApp);
                tv_ActivateApp.setText(R.string.ActivateApp);
                tv_TermsConditionsLabel.setText(R.string.TermsConditionsLabel);
                tv_Facebook.setText(R.string.Facebook);
                tv_Twitter.setText(R.string.Twitter);
                tv_Instagram.setText(R.string.Instagram);
                tv_AboutApp.setText(R.string.AboutApp);
                // Uses the count from the previous reply: "3" shows the message label with "aaa"
                // replaced by 3, while an empty or "0" count shows the plain label.
                if (messageCount.length() > 0 && !messageCount.equalsIgnoreCase("0")) {
                    tv_messages.setText(act.getString(R.string.MessageLabel).replace("aaa", messageCount));
                } else {
                    tv_messages.setText(act.getString(R.string.MessagesLabel));
                }
                tv_country.setTypeface(tf);
                tv_my_account.setTypeface(tf);
                tv_messages.setTypeface(tf);
                tv_favs.setTypeface(tf);
                tv_favs_offers.setTypeface(tf);
                tv_my_ads.setTypeface(tf);
                tv_logout.setTypeface(tf);
                tv_update_app.setTypeface(tf);
                tv_ActivateApp.setTypeface(tf);
                tv_TermsConditionsLabel.setTypeface(tf);
                tv_Facebook.setTypeface(tf);
                tv_Twitter.setTypeface(tf);
                tv_Instagram.setTypeface(tf);
                tv_AboutApp.setTypeface(tf);
                /*// Top Menu Configs Ends*/
                ToggleMenu(2, mfrm_mainFrame);
                break;
            case R.id.tv_country:
                // Most menu actions close the menu first when it is open, so the new screen is not
                // left behind a slid frame.
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                // The dialog only appears once the countries reply has arrived; before that, the
                // tap just closes the menu.
                if (getCountriesArrayList.size() > 0) {
                    final ArrayList<String> itemTitles = new ArrayList<>();
                    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.country_dialog, null);
                    final ListView listView = (ListView) dialogView.findViewById(R.id.lv);
                    TextView titleView = (TextView) dialogView.findViewById(R.id.tv_title);
                    titleView.setText(getString(R.string.SelectCountry));
                    titleView.setTypeface(tf);
                    // Titles are added in list order in the current language, then a cancel row is
                    // appended, so row i matches element i. With countries [all, A, B], the titles
                    // are [all, A, B, cancel], and tapping row 1 stores A's id and title as the
                    // default country.
                    for (GetCountries countries : getCountriesArrayList) {
                        if (mLangSessionManager.getLang().equals("en")) {/*// English Config*/
                            itemTitles.add(countries.getTitleEN());
                        } else {/*// Arabic Config*/
                            itemTitles.add(countries.getTitleAR());
                        }
                    }
                    itemTitles.add(getString(R.string.CancelLabel));
                    CountryAlertAdapter adapter = new CountryAlertAdapter(this, itemTitles);
                    listView.setAdapter(adapter);
                    FixControl.setListViewHeightBasedOnChildren(listView);
                    final MaterialDialog alertDialog = new MaterialDialog(this)
                            .setContentView(dialogView);
                    alertDialog.show();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            alertDialog.dismiss();
                            String item = itemTitles.get(i);
                            // The cancel row is recognised by its text, and choosing it only
                            // dismisses the dialog.
                            if (!item.equalsIgnoreCase(getString(R.string.CancelLabel))) {
                                mSessionManager.setDefaultCountryID(getCountriesArrayList.get(i).getId());
                                mSessionManager.setDefaultCountry(item);
                            }

                        }
                    });
                }
                break;
            // A tap on the overlay shown while the menu is open closes the menu.
            case R.id.content_frameAbove:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                break;
            /*// Top Menu Ends*/
            /*// Bottom Menu Starts*/
            case R.id.img_home:
                // Opens a new home fragment on top of the stack with a fade; the base home from
                // onCreate stays underneath.
                openHomeFragmentFadeIn();
                break;
            case R.id.img_cats:
                // Categories open in "home" mode.
                Bundle categoriesBundle = new Bundle();
                categoriesBundle.putString("type", "home");
                openMainCategoryFragmentFadeIn(categoriesBundle);
                break;
            case R.id.img_add:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                // Logged in: all add-ad form values, and the add-ad country and image path in the
                // session, are cleared so the form starts empty; "isEdit" "0" marks a new ad.
                // Logged out: a prompt is shown and the register screen opens in "register" mode.
                if (mSessionManager.isLoggedin() && mSessionManager.getUserCode() != "" && mSessionManager.getUserCode() != null) {
                    priceAddAd = "";
                    isSold = "";
                    titleAddAd = "";
                    detailsAddAd = "";
                    categoryNameAddAd = "";
                    categoryIDAddAd = "";
                    mSessionManager.setAddAdCountryId("");
                    mSessionManager.setAddAdCountryName("");
                    mSessionManager.setImagePath("");
                    Bundle bundle = new Bundle();
                    bundle.putString("isEdit", "0");
                    openAddAdFragmentFadeIn(bundle);
                } else {
                    Snackbar.make(img_add, act.getString(R.string.PleaseLoggedIn), Snackbar.LENGTH_LONG).show();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "register");
                    openRegisterFragmentFadeIn(bundle);
                }
                break;
            case R.id.img_offers:
                // Offers open in "offers" mode; the favourite offers menu entry opens the same
                // fragment in "favourite offers" mode.
                Bundle offersBundle = new Bundle();
                offersBundle.putString("type", "offers");
                openOffersFragmentFadeIn(offersBundle);
                break;
            case R.id.img_contact:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                openContactUsFragmentFadeIn();
                break;
            /*// Bottom Menu Ends*/
            /*// Middle Menu Starts*/
            case R.id.linear_login:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                openLoginFragment();
                break;
            case R.id.tv_my_account:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                // The register fragment opens in "edit" mode for the account row.
                Bundle editProfileBundle = new Bundle();
                editProfileBundle.putString("type", "edit");
                openRegisterFragmentFadeIn(editProfileBundle);
                break;
            case R.id.tv_messages:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                openGetMessagesItemsFragmentFadeIn();
                break;
            case R.id.tv_favs:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                // Favourites open the product list with type "favourite" and category "-1";
                // logged-out users are sent to register.
                if (mSessionManager.isLoggedin() && mSessionManager.getUserCode() != "" && mSessionManager.getUserCode() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "favourite");
                    bundle.putString("categoryId", "-1");
                    openProductListFragmentFadeIn(bundle);
                } else {
                    Snackbar.make(img_add, act.getString(R.string.PleaseLoggedIn), Snackbar.LENGTH_LONG).show();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "register");
                    openRegisterFragmentFadeIn(bundle);
                }
                break;
            case R.id.tv_favs_offers:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                if (mSessionManager.isLoggedin() && mSessionManager.getUserCode() != "" && mSessionManager.getUserCode() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "favourite offers");
                    openOffersFragmentFadeIn(bundle);
                } else {
                    Snackbar.make(img_add, act.getString(R.string.PleaseLoggedIn), Snackbar.LENGTH_LONG).show();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "register");
                    openRegisterFragmentFadeIn(bundle);
                }
                break;
            case R.id.tv_my_ads:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                // My ads opens the product list with type "MyAd" and category "0".
                if (mSessionManager.isLoggedin() && mSessionManager.getUserCode() != "" && mSessionManager.getUserCode() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "MyAd");
                    bundle.putString("categoryId", "0");
                    openProductListFragmentFadeIn(bundle);
                } else {
                    Snackbar.make(img_add, act.getString(R.string.PleaseLoggedIn), Snackbar.LENGTH_LONG).show();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "register");
                    openRegisterFragmentFadeIn(bundle);
                }
                break;
            case R.id.tv_logout:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                // When logged in, the entry asks for confirmation and then calls logout with the
                // dialog; when logged out, the same entry opens registration.
                if (mSessionManager.isLoggedin() && mSessionManager.getUserCode() != "" && mSessionManager.getUserCode() != null) {
                    new AlertDialog.Builder(act)
                            .setTitle(act.getString(R.string.Confirm))
                            .setMessage(act.getString(R.string.AreYouSureYouWantToLogoutLabel))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    logout(dialog);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(R.drawable.icon_512)
                            .show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "register");
                    openRegisterFragmentFadeIn(bundle);
                }
                break;
            /*// Middle Menu Ends*/
            /*// Bottom Menu Starts*/
            case R.id.tv_update_app:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                // The version check does network work, so it runs in an AsyncTask with a progress
                // dialog instead of on the UI thread.
                UpdateApp upApp = new UpdateApp();
                upApp.execute();
                break;
            case R.id.tv_ActivateApp:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                // Activation opens only when a country code for activation is stored; the bundle
                // carries that country id and code with the stored mobile. Otherwise a dialog asks
                // the user to register first.
                if (!"".equals(mSessionManager.getCountryIdForActivateCode()) && mSessionManager.getCountryIdForActivateCode() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("countryId", mSessionManager.getCountryIdForActivateId());
                    bundle.putString("countryCode", mSessionManager.getCountryIdForActivateCode());
                    bundle.putString("mobile", mSessionManager.getUserMobile());
                    openActivateAccountFragmentFadeIn(bundle);
                } else {
                    new AlertDialog.Builder(act)
                            .setTitle(act.getString(R.string.SorryLabel))
                            .setMessage(act.getString(R.string.RegisterFirstLabel))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(R.drawable.icon_512)
                            .show();
                }
                break;
            case R.id.tv_TermsConditionsLabel:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                Bundle termsBundle = new Bundle();
                termsBundle.putString("type", "terms_condition");
                // Terms and about both open AboutUsFragment, told apart by "type":
                // "terms_condition" or "about_us".
                openAboutUsFragment(termsBundle);
                break;
            case R.id.tv_Facebook:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                // Each social link is opened with ACTION_VIEW only when settings have loaded and
                // the first entry's URL is non-empty; otherwise the tap just closes the menu.
                if (getSettingsArrayList.size() > 0 && getSettingsArrayList.get(0).getFacebook().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getSettingsArrayList.get(0).getFacebook()));
                    startActivity(intent);
                }
                break;
            case R.id.tv_Twitter:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                if (getSettingsArrayList.size() > 0 && getSettingsArrayList.get(0).getTwitter().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getSettingsArrayList.get(0).getTwitter()));
                    startActivity(intent);
                }
                break;
            case R.id.tv_Instagram:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                if (getSettingsArrayList.size() > 0 && getSettingsArrayList.get(0).getInstagram().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getSettingsArrayList.get(0).getInstagram()));
                    startActivity(intent);
                }
                break;
            case R.id.tv_AboutApp:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                Bundle aboutBundle = new Bundle();
                aboutBundle.putString("type", "about_us");
                openAboutUsFragment(aboutBundle);
                break;
            /*// Bottom Menu Ends*/
            /*// Language View Starts*/
            case R.id.tv_language:
                if (isMenuOpen) {
                    ToggleMenu(2, mfrm_mainFrame);
                }
                // Saves the other language and starts a fresh ContentActivity with fragType 1,
                // then finishes this one, so the new onCreate applies the locale and fonts from
                // scratch and shows home.
                if (isEnglish) {
                    act.getSupportFragmentManager().popBackStack("HomeFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mLangSessionManager.setLang("ar");
                    Intent i_english = new Intent(ContentActivity.this, ContentActivity.class).putExtra("com.classic.fragType", 1);
                    startActivity(i_english);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                } else {
                    act.getSupportFragmentManager().popBackStack("HomeFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mLangSessionManager.setLang("en");
                    Intent i_arabic = new Intent(ContentActivity.this, ContentActivity.class).putExtra("com.classic.fragType", 1);
                    startActivity(i_arabic);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }
                break;
            /*// Language View Ends*/
            default:
                break;
        }
    }

    /**
     * Slide helpers pass four animations: enter and exit for the forward change, and pop-enter and
     * pop-exit, which play when Back reverses it. Each helper replaces whatever is in
     * content_frame and adds an unnamed back-stack entry.
     */
    public static void openLoginFragment() {
        Fragment frag = LoginFragment.newInstance(act);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openRegisterFragment(Bundle bundle) {
        Fragment frag = RegisterFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    /**
     * Fade helpers pass only enter and exit animations, so going back from them uses no custom
     * animation.
     */
    public static void openRegisterFragmentFadeIn(Bundle bundle) {
        Fragment frag = RegisterFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openForgotPasswordFragment() {
        Fragment frag = ForgotPasswordFragment.newInstance(act);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openActivateAccountFragment(Bundle bundle) {
        Fragment frag = ActivateAccountFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openActivateAccountFragmentFadeIn(Bundle bundle) {
        Fragment frag = ActivateAccountFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openContactUsFragment() {
        Fragment frag = ContactUsFragment.newInstance(act);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openContactUsFragmentFadeIn() {
        Fragment frag = ContactUsFragment.newInstance(act);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openMainCategoryFragment(Bundle bundle) {
        Fragment frag = MainCategoryFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openMainCategoryFragmentFadeIn(Bundle bundle) {
        Fragment frag = MainCategoryFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openCategoryFragment(Bundle bundle) {
        Fragment frag = CategoryFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openOffersFragment(Bundle bundle) {
        Fragment frag = OffersFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openOffersFragmentFadeIn(Bundle bundle) {
        Fragment frag = OffersFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openHomeFragment() {
        Fragment frag = HomeFragment.newInstance(act);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openHomeFragmentFadeIn() {
        Fragment frag = HomeFragment.newInstance(act);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openGetMessagesItemsFragmentFadeIn() {
        Fragment frag = GetMessagesItemsFragment.newInstance(act);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    /*// Gallery Fragment Initializer*/
    public static void openGalleryFragment(Bundle bundle) {
        Fragment frag = GalleryFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openProductDetailsFragment(Bundle bundle) {
        Fragment frag = ProductDetailsFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openProductListFragment(Bundle bundle) {
        Fragment frag = ProductListFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openProductListFragmentFadeIn(Bundle bundle) {
        Fragment frag = ProductListFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    /**
     * The back-stack entry is named after the fragment class, so a pop by that name can return to
     * it. Several helpers share the tag "ClusterDetailsFragment", so a lookup by that tag cannot
     * tell them apart.
     */
    public static void openGetMessagesBetweenFragment(Bundle bundle) {
        Fragment frag = GetMessagesBetweenFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .addToBackStack(frag.getClass().getName())
                .replace(R.id.content_frame, frag, "ClusterDetailsFragment").commit();
    }

    public static void openGetReceiverMessagesFragment(Bundle bundle) {
        Fragment frag = GetReceiverMessagesFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .addToBackStack(frag.getClass().getName())
                .replace(R.id.content_frame, frag, "ClusterDetailsFragment").commit();
    }

    public static void openGetReceiverMessagesFragmentFadeIn(Bundle bundle) {
        Fragment frag = GetReceiverMessagesFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .addToBackStack(frag.getClass().getName())
                .replace(R.id.content_frame, frag, "ClusterDetailsFragment").commit();
    }

    /**
     * Added to the back stack even as the first screen, so Back from it empties the stack and
     * onBackPressed finishes the activity.
     */
    public static void openChangeLanguageFragment() {
        Fragment frag = ChangeLanguageFragment.newInstance(act);
        act.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .addToBackStack(frag.getClass().getName())
                .replace(R.id.content_frame, frag, "ClusterDetailsFragment").commit();
    }

    public static void openAddAdFragment(Bundle bundle) {
        Fragment frag = AddAdFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                .addToBackStack(frag.getClass().getName())
                .replace(R.id.content_frame, frag, "ClusterDetailsFragment").commit();
    }

    /**
     * Uses the slide animations; the fade pair is in openAddAdFragment.
     */
    public static void openAddAdFragmentFadeIn(Bundle bundle) {
        Fragment frag = AddAdFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .addToBackStack(frag.getClass().getName())
                .replace(R.id.content_frame, frag, "ClusterDetailsFragment").commit();
    }

    public static void openOffersDetailsFragment(Bundle bundle) {
        Fragment frag = OffersDetailsFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openChangeMobileFragment() {
        Fragment frag = ChangeMobileFragment.newInstance(act);
        act.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    public static void openAboutUsFragment(Bundle bundle) {
        Fragment frag = AboutUsFragment.newInstance(act);
        frag.setArguments(bundle);
        act.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.animation_enter, R.anim.animation_leave)
                .replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }

    /**
     * Sends the user code and the stored registration id. The reply body is read as text, quotes
     * and newlines are stripped, and the result is parsed as an integer. For example "\"5\"\n"
     * becomes 5. Any value above 0 counts as success. "-1" and "-2" show their own messages, and
     * other values, and a body that is not an integer, show nothing.
     */
    public void logout(final DialogInterface dialog) {
        retrofit.Callback<Response> mCallback = new retrofit.Callback<Response>() {
            @Override
            public void success(Response ignored, Response response) {
                TypedInput body = response.getBody();
                String outResponse = "";
                BufferedReader reader;
                try {
                    // The body is read line by line, with the platform line separator appended
                    // after each line; on Android that is "\n", which the replace below strips
                    // again.
                    reader = new BufferedReader(new InputStreamReader(body.in()));
                    StringBuilder out = new StringBuilder();
                    String newLine = System.getProperty("line.separator");
                    String line;
                    while ((line = reader.readLine()) != null) {
                        out.append(line);
                        out.append(newLine);
                    }
                    outResponse = out.toString();
                    Log.d("outResponse", "" + outResponse);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A failed read leaves outResponse as the empty string, and this check still
                // passes.
                if (outResponse != null) {
                    outResponse = outResponse.replace("\"", "").replace("\n", "");
                    Log.e("outResponse not null ", outResponse);
                    if (GlobalFunctions.getReplyCode(outResponse) > 0) {
                        // On success the session is cleared and the user code, name and password
                        // are blanked, so every login check in this class fails afterwards.
                        mSessionManager.logout();
                        mSessionManager.setUserCode("");
                        mSessionManager.setUserName("");
                        mSessionManager.setUserPassword("");

                        // Popping with a null name and the inclusive flag removes every back-stack
                        // entry, leaving the base home screen.
                        act.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                        tv_my_account.setVisibility(View.GONE);
                        tv_messages.setVisibility(View.GONE);
                        linear_message.setVisibility(View.GONE);
                        linear_edit_profile.setVisibility(View.GONE);
                        linear_fav.setVisibility(View.GONE);
                        linear_fav_offers.setVisibility(View.GONE);
                        linear_my_ads.setVisibility(View.GONE);
                        tv_ActivateApp.setVisibility(View.VISIBLE);
                        side_menu_07_activate.setVisibility(View.VISIBLE);
                        linear_activate_app.setVisibility(View.VISIBLE);
                        side_menu_07_activate.setVisibility(View.VISIBLE);
                        tv_favs.setVisibility(View.GONE);
                        tv_my_ads.setVisibility(View.GONE);
                        img_my_account.setVisibility(View.GONE);
                        img_messages.setVisibility(View.GONE);
                        img_favs.setVisibility(View.GONE);
                        img_favs_offers.setVisibility(View.GONE);
                        img_my_ads.setVisibility(View.GONE);
                        // After logout the last entry reads as login, and tapping it while logged
                        // out opens registration.
                        tv_logout.setText(getString(R.string.LoginLabel));
                        Snackbar.make(tv_logout, act.getString(R.string.LoggedOut), Snackbar.LENGTH_LONG).show();
                    } else if (outResponse.equals("-1")) {
                        Snackbar.make(tv_logout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                    } else if (outResponse.equals("-2")) {
                        Snackbar.make(tv_logout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                Snackbar.make(tv_logout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
            }
        };
        // The request sends the stored user code and the registration id held by the language
        // session manager.
        ClassicAPICall.getCallingAPIInterface().logout(mSessionManager.getUserCode(), mLangSessionManager.getRegId(), mCallback);
    }

    /**
     * Loads the settings list asynchronously. A non-empty reply replaces the stored list; an empty
     * reply or a failure keeps what was there, so the social links keep working with older data.
     */
    public void GetSettings() {
        retrofit.Callback<ArrayList<GetSettings>> mCallback = new retrofit.Callback<ArrayList<GetSettings>>() {
            @Override
            public void success(ArrayList<GetSettings> getSettingsArrayList, Response response) {
                if (getSettingsArrayList != null && getSettingsArrayList.size() > 0) {
                    Log.d("setting size", "" + getSettingsArrayList.size());
                    // The callback's parameter has the same name as the field, hence the
                    // outer-instance reference for the field.
                    ContentActivity.this.getSettingsArrayList.clear();
                    ContentActivity.this.getSettingsArrayList.addAll(getSettingsArrayList);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        ClassicAPICall.getCallingAPIInterface().getSettings(mCallback);
    }

    /**
     * Loads countries asynchronously. On a non-empty reply the list is rebuilt as the local "all
     * countries" entry with id "0" followed by the server entries; an empty reply or a failure
     * keeps the previous list.
     */
    private void getCountries() {
        retrofit.Callback<ArrayList<GetCountries>> mCallback = new retrofit.Callback<ArrayList<GetCountries>>() {
            @Override
            public void success(ArrayList<GetCountries> serverCountries, Response response) {
                if (serverCountries != null && serverCountries.size() > 0) {
                    getCountriesArrayList.clear();
                    GetCountries getCountries = new GetCountries();
                    getCountries.setId("0");
                    getCountries.setTitleEN(act.getString(R.string.AllCountries));
                    getCountries.setTitleAR(act.getString(R.string.AllCountries));
                    getCountriesArrayList.add(getCountries);
                    getCountriesArrayList.addAll(serverCountries);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        ClassicAPICall.getCallingAPIInterface().getCountries(mCallback);
    }

    /**
     * Fetches the unread message count for the stored user code. The text is read and stripped the
     * same way as in logout; a reply code above 0 is stored and shown, for example "4" relabels
     * the row with 4, while a code of 0 clears the count. Other codes leave the label and count
     * unchanged.
     */
    private void getMessageCount() {
        retrofit.Callback<Response> mCallback = new retrofit.Callback<Response>() {
            @Override
            public void success(Response ignored, Response response) {
                TypedInput body = response.getBody();
                String outResponse = "";
                BufferedReader reader;
                try {
                    reader = new BufferedReader(new InputStreamReader(body.in()));
                    StringBuilder out = new StringBuilder();
                    String newLine = System.getProperty("line.separator");
                    String line;
                    while ((line = reader.readLine()) != null) {
                        out.append(line);
                        out.append(newLine);
                    }
                    outResponse = out.toString();
                    Log.d("outResponse", "" + outResponse);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (outResponse != null) {
                    outResponse = outResponse.replace("\"", "").replace("\n", "");
                    Log.e("msgResponse not null ", outResponse);
                    if (GlobalFunctions.getReplyCode(outResponse) > 0) {
                        messageCount = outResponse;
                        tv_messages.setText(act.getString(R.string.MessageLabel).replace("aaa", outResponse));
                        Log.e("messageCount not null ", messageCount);
                    } else if (GlobalFunctions.getReplyCode(outResponse) == 0) {
                        messageCount = "";
                        tv_messages.setText(act.getString(R.string.MessagesLabel));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        ClassicAPICall.getCallingAPIInterface().getMessageCount(mSessionManager.getUserCode(), mCallback);
    }

    /**
     * Asks the server for the user with the stored code and uses the first result: isActive "1"
     * hides the activate row and icon, and any other value shows them. An empty or failed reply
     * changes nothing.
     */
    public void getUserIsActive() {
        retrofit.Callback<ArrayList<GetUser>> mCallback = new retrofit.Callback<ArrayList<GetUser>>() {
            @Override
            public void success(ArrayList<GetUser> getUserArrayList, Response response) {
                if (getUserArrayList != null && getUserArrayList.size() > 0) {
                    if (getUserArrayList.get(0).getIsActive().equalsIgnoreCase("1")) {
                        tv_ActivateApp.setVisibility(View.GONE);
                        side_menu_07_activate.setVisibility(View.GONE);
                        linear_activate_app.setVisibility(View.GONE);
                    } else {
                        tv_ActivateApp.setVisibility(View.VISIBLE);
                        side_menu_07_activate.setVisibility(View.VISIBLE);
                        linear_activate_app.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        ClassicAPICall.getCallingAPIInterface().getUser(mSessionManager.getUserCode(), mCallback);
    }


    /**
     * super pops one back-stack entry or finishes the activity. If the pop leaves the stack empty,
     * for example Back from the first opened screen with home underneath, the activity finishes
     * too, so home is never shown as a last step.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("getBackStackEntryCount", "" + getSupportFragmentManager().getBackStackEntryCount());
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    /*// Update App*/
    private boolean web_update() {
        try {
            String curVersion = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
            String newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + act.getPackageName() + "&hl=en").timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().select("div[itemprop=softwareVersion]").first().ownText();
            Log.d("new Version", newVersion);
            Log.d("cur Version", curVersion);
            // Compared part by part, so 1.10 is newer than 1.9.
            String[] cur = curVersion.split("\\."), latest = newVersion.split("\\.");
            // Missing parts count as 0, so "2" and "2.0" are equal and return false; with "1.2.9"
            // against "1.3", the second parts 2 and 3 differ and the method returns true.
            for (int i = 0; i < Math.max(cur.length, latest.length); i++) {
                int c = i < cur.length ? Integer.parseInt(cur[i]) : 0, l = i < latest.length ? Integer.parseInt(latest[i]) : 0;
                if (c != l) {
                    return c < l;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /*Update App Async Class*/
    public class UpdateApp extends AsyncTask<Void, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An indeterminate progress dialog covers the screen while doInBackground runs.
            progressDialog = ProgressDialog.show(ContentActivity.this, "Please wait...", "Checking for update...", true);
        }

        @Override
        protected String doInBackground(Void... aVoid) {
            String update = "";
            // Runs off the UI thread, because the check makes a network request with a 30-second
            // timeout.
            if (web_update()) {
                update = "true";
            } else {
                update = "false";
            }
            return update;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("web_update", result);
            // The dialog is closed before acting on the result.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // "true" opens the store listing with ACTION_VIEW; anything else shows the up-to-date
            // message, including when the check failed.
            if (result.equalsIgnoreCase("true")) {
                /*// Opening Play Store To Download Latest Version*/
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.classic.com&hl=en")));
            } else {
                Snackbar.make(tv_logout, act.getString(R.string.UpToDateLabel), Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
