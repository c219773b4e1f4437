/*
 * Shows either the about-us page or the terms and conditions page in a WebView, chosen by the
 * "type" string in the fragment arguments. onCreate reads that argument and builds the session
 * helpers, and onCreateView inflates the layout and finds the WebView and the spinner. onStart
 * loads the page through getAboutUs and then installs a WebViewClient that follows redirects.
 * While a page loads, the spinner is visible and the layout is disabled through GlobalFunctions,
 * and that client's callbacks undo both once the last page of a redirect chain finishes.
 */
package app.classic.com.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.model.AboutUs;

import java.util.ArrayList;

public class AboutUsFragment extends Fragment {
    protected static final String TAG = AboutUsFragment.class.getSimpleName();
    /**
     * Static, so each newInstance call overwrites it with the newest instance.
     */
    static AboutUsFragment fragment;
    FragmentActivity act;
    RelativeLayout mainLayout;
    int[] XY;
    ProgressBar mloading;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    /**
     * Stays empty unless the arguments carry "type", and an empty value takes the terms branch in
     * getAboutUs.
     */
    String type = "";

    WebView webView;
    private ArrayList<AboutUs> getAboutUsArrayList;

    /**
     * The activity passed here is kept in act. An instance the system makes again, e.g. after a
     * rotation, takes its hosting activity in onCreate.
     */
    public static AboutUsFragment newInstance(FragmentActivity act) {
        fragment = new AboutUsFragment();
        fragment.act = act;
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
                Log.d("type-->", "" + type);

            }
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate" + ">>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
    }

    /**
     * True while no page load is running. onPageStarted and shouldOverrideUrlLoading clear it, and
     * onPageFinished sets it again unless a redirect is pending.
     */
    boolean loadingFinished = true;
    /**
     * Set when a new URL is requested before the current load has finished, so the finish of the
     * page being left does not hide the spinner.
     */
    boolean redirect = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.about_us, null);
            initViews(mainLayout);
            return mainLayout;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            webView = (WebView) mainLayout.findViewById(R.id.webView);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            ContentActivity.setTextFonts(mainLayout);
        }
    }

    // get about us
    @Override
    public void onStart() {
        super.onStart();
        Log.d("type--->", "" + type);
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        // getAboutUs installs a plain WebViewClient, so the redirect-tracking client has to be set
        // after it. In the reverse order the plain client would replace this one.
        getAboutUs();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                // Example: page A starts, so loadingFinished is false. A then requests B, so
                // redirect becomes true, A's onPageFinished only resets redirect, and the spinner
                // stays up until B finishes.
                if (!loadingFinished) {
                    redirect = true;
                }

                loadingFinished = false;
                // Loading the URL in the same WebView and returning true keeps the navigation
                // inside this view.
                view.loadUrl(urlNewString);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {

                loadingFinished = false;
                //SHOW LOADING IF IT ISNT ALREADY VISIBLE
                mloading.setVisibility(View.VISIBLE);
                GlobalFunctions.DisableLayout(mainLayout);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!redirect) {
                    loadingFinished = true;
                    mloading.setVisibility(View.INVISIBLE);
                    GlobalFunctions.EnableLayout(mainLayout);
                }

                // When the block above ran, this repeats the hide. When it was skipped, redirect
                // goes back to false so that the next finish ends the loading state.
                if (loadingFinished && !redirect) {
                    //HIDE LOADING IT HAS FINISHED
                    mloading.setVisibility(View.INVISIBLE);
                    GlobalFunctions.EnableLayout(mainLayout);
                } else {
                    redirect = false;
                }
            }
        });
    }

    // get about us
    public void getAboutUs() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        Log.d("type", "" + type);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient());
        // Any value other than "about_us", in any letter case, falls to the terms branch.
        if (type.equalsIgnoreCase("about_us") == true) {
            Log.d("type", "about");
            String languageToRevoke = "en";
            // Only a stored "en" keeps English, and any other stored language, for example "fr",
            // sends "ar".
            if (languageSeassionManager.getLang().equals(languageToRevoke))
                languageToRevoke = "en";
            else
                languageToRevoke = "ar";

            // The URL is the GetAboutUs string followed directly by "en" or "ar".
            webView.loadUrl(act.getString(R.string.GetAboutUs) + languageToRevoke);
        }
        // get Terms and conditions
        else {
            Log.d("type", "tnc");
            String languageToRevoke = "en";
            if (languageSeassionManager.getLang().equals(languageToRevoke))
                languageToRevoke = "en";
            else
                languageToRevoke = "ar";

            webView.loadUrl(act.getString(R.string.GetTermsAndConditions) + languageToRevoke);

        }
    }



}
