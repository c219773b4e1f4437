/*
 * Shows a full-screen menu with no bars: a ring of ten icon markers and a language toggle image,
 * with a circle image rotating slowly behind them. Tapping a marker clears the whole back stack
 * and opens one of five destinations, and the ring shows the same five twice. Tapping the toggle
 * spins the ring; when the spin ends, the other language is saved, a fresh ContentActivity is
 * started and the current activity is finished. onStart applies the stored language to the
 * application's resources and to ContentActivity's shared font, and sets isEnglish, which picks
 * the language the spin switches to.
 */
package app.classic.com.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;

import com.zenritix.circularview.CircularView;
import com.zenritix.circularview.Marker;
import com.zenritix.circularview.SimpleCircularViewAdapter;

import java.util.Locale;

public class ChangeLanguageFragment extends Fragment {

    private static final String TAG = ChangeLanguageFragment.class.getSimpleName();
    static ChangeLanguageFragment fragment;
    /**
     * Static and shared across instances; onCreate replaces it with the hosting activity whenever
     * they differ, e.g. after the activity is recreated.
     */
    static FragmentActivity act;
    RelativeLayout mainLayout;
    ImageView img_lang;
    ImageView img_icons;
    Animation animRotate;
    ImageView img_circle;
    int[] XY;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;


    /**
     * True while the current language is English, so the spin switches to Arabic; false means the
     * spin switches to English.
     */
    boolean isEnglish = false;

    Animation animRotateSlowly;

    private CircularView circularView;
    private MySimpleCircularViewAdapter mAdapter;

    public static ChangeLanguageFragment newInstance(FragmentActivity act) {
        fragment = new ChangeLanguageFragment();
        ChangeLanguageFragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (act != getActivity()) {
            act = getActivity();
        }
        // Errors are logged and swallowed, so creation goes on with whichever managers were built
        // before the failure.
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);

        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.change_language, null);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {

            mAdapter = new MySimpleCircularViewAdapter();
            circularView = (CircularView) mainLayout.findViewById(R.id.circular_view);
            // Only the width is set, to the circle bitmap's width, so the ring lines up with the
            // circle artwork; the height comes from the layout.
            circularView.getLayoutParams().width = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.circle)).getBitmap().getWidth();

            // set adapter and register listener events
            circularView.setAdapter(mAdapter);
            circularView.setOnCircularViewObjectClickListener(new CircularView.OnClickListener() {
                @Override
                public void onClick(CircularView circularView) {

                }
                @Override
                public void onMarkerClick(CircularView circularView, Marker marker, int markerIndex) {
                    // Pop Back All Fragment
                    act.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // One bundle is shared by the branches; the category and offers cases replace
                    // it with a fresh one before filling it.
                    Bundle bundle = new Bundle();
                    // Indexes 0-4 and 5-9 run the same five actions in the same order, matching
                    // the adapter's icons. Example: marker 7 opens home just like marker 2, and
                    // marker 9 opens offers like marker 4.
                    switch (markerIndex)
                    {
                        case 0:
                            // Adding an ad needs a login with a non-empty user code. The static
                            // add-ad draft fields and the session's country and image path are
                            // then cleared so the form starts blank, and it opens with "isEdit"
                            // set to "0".
                            if (mSessionManager.isLoggedin() && mSessionManager.getUserCode() != null && !mSessionManager.getUserCode().equals("")) {
                                ContentActivity.priceAddAd = "";
                                ContentActivity.isSold = "";
                                ContentActivity.titleAddAd = "";
                                ContentActivity.detailsAddAd = "";
                                ContentActivity.categoryNameAddAd = "";
                                ContentActivity.categoryIDAddAd = "";
                                mSessionManager.setAddAdCountryId("");
                                mSessionManager.setAddAdCountryName("");
                                mSessionManager.setImagePath("");
                                bundle.putString("isEdit", "0");
                                ContentActivity.openAddAdFragment(bundle);
                            } else {
                                // Without a login the user sees a notice and is taken to the
                                // register screen with type "register".
                                Snackbar.make(mainLayout, act.getString(R.string.PleaseLoggedIn), Snackbar.LENGTH_LONG).show();
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("type", "register");
                                ContentActivity.openRegisterFragment(bundle1);
                            }
                            break;
                        case 1:
                            bundle = new Bundle();
                            bundle.putString("type", "home");
                            // Categories and offers are opened with a "type" string in their
                            // bundle; home and contact take none.
                            ContentActivity.openMainCategoryFragment(bundle);
                            break;
                        case 2:
                            ContentActivity.openHomeFragment();
                            break;
                        case 3:
                            ContentActivity.openContactUsFragment();
                            break;
                        case 4:
                            bundle = new Bundle();
                            bundle.putString("type", "offers");
                            ContentActivity.openOffersFragment(bundle);
                            break;

                        case 5:
                            if (mSessionManager.isLoggedin() && mSessionManager.getUserCode() != null && !mSessionManager.getUserCode().equals("")) {
                                ContentActivity.priceAddAd = "";
                                ContentActivity.isSold = "";
                                ContentActivity.titleAddAd = "";
                                ContentActivity.detailsAddAd = "";
                                ContentActivity.categoryNameAddAd = "";
                                ContentActivity.categoryIDAddAd = "";
                                mSessionManager.setAddAdCountryId("");
                                mSessionManager.setAddAdCountryName("");
                                mSessionManager.setImagePath("");
                                bundle.putString("isEdit", "0");
                                ContentActivity.openAddAdFragment(bundle);
                            } else {
                                Snackbar.make(mainLayout, act.getString(R.string.PleaseLoggedIn), Snackbar.LENGTH_LONG).show();
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("type", "register");
                                ContentActivity.openRegisterFragment(bundle1);
                            }
                            break;
                        case 6:
                            bundle = new Bundle();
                            bundle.putString("type", "home");
                            ContentActivity.openMainCategoryFragment(bundle);
                            break;
                        case 7:
                            ContentActivity.openHomeFragment();
                            break;
                        case 8:
                            ContentActivity.openContactUsFragment();
                            break;
                        case 9:
                            bundle = new Bundle();
                            bundle.putString("type", "offers");
                            ContentActivity.openOffersFragment(bundle);
                            break;
                    }
                }
            });
            // Shows a short toast with the marker's id when a highlight animation ends.
            circularView.setOnHighlightAnimationEndListener(new CircularView.OnHighlightAnimationEndListener() {
                @Override
                public void onHighlightAnimationEnd(CircularView circularView, Marker marker, int markerId) {
                    Toast.makeText(act, "Spin ends on " + marker.getId(), Toast.LENGTH_SHORT).show();
                }
            });

            img_lang = (ImageView) mainLayout.findViewById(R.id.img_lang);
            img_circle = (ImageView) mainLayout.findViewById(R.id.img_circle);
            // Both animations are loaded from the application context; the slow rotation starts on
            // the circle image at once, while animRotate runs only when the toggle is tapped.
            animRotate = AnimationUtils.loadAnimation(act.getApplicationContext(),
                    R.anim.rotate);
            animRotateSlowly = AnimationUtils.loadAnimation(act.getApplicationContext(),
                    R.anim.rotate_slowly);
            img_circle.startAnimation(animRotateSlowly);

            // The language switch lives in onAnimationEnd, so it waits for the full spin to
            // finish.
            animRotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isEnglish) {
                        // The order matters here. The back stack is popped through the
                        // "HomeFragment" entry, the new language is saved, and the new
                        // ContentActivity starts with "com.classic.fragType" 0. The fade
                        // transition is set right after startActivity, and the current activity
                        // finishes so only the restarted one remains.
                        act.getSupportFragmentManager().popBackStack("HomeFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        // Arabic language
                        languageSeassionManager.setLang("ar");
                        // Start Activity After lang change
                        startActivity(new Intent(act, ContentActivity.class).putExtra("com.classic.fragType",0));
                        act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        act.finish();

                    } else {
                        // Mirror branch: the current language is not English, so the switch saves
                        // "en".
                        act.getSupportFragmentManager().popBackStack("HomeFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        // English Language
                        languageSeassionManager.setLang("en");
                        // Start Activity After lang change
                        startActivity(new Intent(act, ContentActivity.class).putExtra("com.classic.fragType",0));
                        act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        act.finish();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            img_lang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only starts the ring's spin; the language change itself waits for
                    // animRotate's end callback.
                    circularView.startAnimation(animRotate);
                }
            });

        }
    }

    /**
     * Runs on every start and hides both ContentActivity bars so this screen fills the window.
     */
    @Override
    public void onStart() {
        super.onStart();
        ContentActivity.bottomBarView.setVisibility(View.GONE);
        ContentActivity.topBarView.setVisibility(View.GONE);
        // Example: a stored "ar" shows the en toggle icon, sets the Arabic locale and the
        // GEDinarOne font, and clears isEnglish so the next spin saves "en". A stored value other
        // than "en" or "ar" changes nothing here.
        if (languageSeassionManager.getLang() != null && !languageSeassionManager.getLang().equals("")) {
            if (languageSeassionManager.getLang().equals("en")) {
                // The toggle shows the language it would switch to, not the current one.
                img_lang.setImageResource(R.drawable.ar);
                Locale locale_en = new Locale("en");
                Locale.setDefault(locale_en);
                // A fresh Configuration carries only the locale and is applied with null display
                // metrics to the application's resources, so strings loaded after this use that
                // language.
                Configuration config_en = new Configuration();
                config_en.locale = locale_en;
                act
                        .getApplicationContext()
                        .getResources()
                        .updateConfiguration(config_en, null);

                // The font path and the Typeface built from it go into ContentActivity's static
                // fields for the app to share.
                ContentActivity.typeFace = "fonts/verdana.ttf";
                ContentActivity.tf = Typeface.createFromAsset(act.getAssets(), ContentActivity.typeFace);
                isEnglish = true;
            } else if (languageSeassionManager.getLang().equals("ar")){
                img_lang.setImageResource(R.drawable.en);
                Locale locale_ar = new Locale("ar");
                Locale.setDefault(locale_ar);
                Configuration config_ar = new Configuration();
                config_ar.locale = locale_ar;
                act
                        .getApplicationContext()
                        .getResources()
                        .updateConfiguration(config_ar, null);

                ContentActivity.typeFace = "fonts/GEDinarOne-Medium3.ttf";
                ContentActivity.tf = Typeface.createFromAsset(act.getAssets(), ContentActivity.typeFace);
                isEnglish = false;
            }

        } else {
            // With no stored language, "en" is saved and the English icon and font are used, but
            // the locale configuration is left as it is.
            languageSeassionManager.setLang("en");
            img_lang.setImageResource(R.drawable.ar);
            ContentActivity.typeFace = "fonts/verdana.ttf";
            ContentActivity.tf = Typeface.createFromAsset(act.getAssets(), ContentActivity.typeFace);
            isEnglish = true;
        }
    }


    /**
     * An adapter for the circular view
     */
    public class MySimpleCircularViewAdapter extends SimpleCircularViewAdapter {
        /**
         * Ten markers, made of two rounds of the same five icons.
         */
        int count = 10;

        @Override
        public int getCount() {
            return count;
        }
        @Override
        public void setupMarker(int markerIndex, Marker currentMarker) {

            // Icons run add ad, categories, home, contact, offers for 0-4 and repeat for 5-9, in
            // the same order as the click switch.
            if (markerIndex == 0 ) {
                currentMarker.setSrc(R.drawable.add_ad);
            } else if (markerIndex == 1 ) {
                currentMarker.setSrc(R.drawable.cats);
            } else if (markerIndex == 2 ) {
                currentMarker.setSrc(R.drawable.home);
            } else if (markerIndex == 3 ) {
                currentMarker.setSrc(R.drawable.contact);
            } else if (markerIndex == 4 ) {
                currentMarker.setSrc(R.drawable.offers);
            } else if (markerIndex == 5 ) {
                currentMarker.setSrc(R.drawable.add_ad);
            } else if (markerIndex == 6 ) {
                currentMarker.setSrc(R.drawable.cats);
            } else if (markerIndex == 7 ) {
                currentMarker.setSrc(R.drawable.home);
            } else if (markerIndex == 8 ) {
                currentMarker.setSrc(R.drawable.contact);
            } else if (markerIndex == 9 ) {
                currentMarker.setSrc(R.drawable.offers);
            }

            isEnglish = !isEnglish;
            if (isEnglish) {
            }

            currentMarker.setFitToCircle(true);
            // The radius grows by 2 per index: marker 0 gets 85 and marker 9 gets 103.
            currentMarker.setRadius(markerIndex*2+85);
        }
    }
}
