/*
 * Logs a user in with a country id, a mobile number and a password, and sends the device
 * registration id from LanguageSeassionManager with them. onStart has CountryAlertAdapter load the
 * countries into getCountriesArrayList and report a choice through countrySelected; the country
 * field then opens a picker over that list. login checks the fields and posts them. On a positive
 * reply it stores the session data and pops back to the previous screen. onDestroyView cancels any
 * AppController requests tagged with TAG.
 */
package app.classic.com.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.classic.com.AppController;
import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.adapters.CountryAlertAdapter;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.model.GetCountries;
import app.classic.com.networking.ClassicAPICall;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Login by country, mobile and password. A positive reply is the user's id: the session is
 * logged in and the screen closes. It links to forgot password.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = LoginFragment.class.getSimpleName();
    static FragmentActivity act;
    static LoginFragment fragment;
    RelativeLayout mainLayout;
    TextView tv_country, tv_login, tv_forgot_password;
    EditText et_mobile, et_password;
    ProgressBar mloading;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    /**
     * Stays empty until a country is selected, and login refuses to send while it is empty.
     */
    String countryId = "";
    /**
     * Filled by getCountries in onStart; the picker opens only once it holds at least one country.
     */
    ArrayList<GetCountries> getCountriesArrayList = new ArrayList<>();
    /**
     * Sets the country, both for the first one loaded and for one picked in the dialog.
     */
    final CountryAlertAdapter.OnCountrySelected countrySelected = new CountryAlertAdapter.OnCountrySelected() {
        @Override
        public void onCountrySelected(GetCountries country, String title) {
            countryId = country.getId();
            // The field shows the country's code, while countryId keeps its id, and only the id is
            // sent at login.
            tv_country.setText(country.getCode());
        }
    };

    public static LoginFragment newInstance(FragmentActivity act) {
        fragment = new LoginFragment();
        LoginFragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (act != getActivity()) {
            act = getActivity();
        }
        mSessionManager = new SessionManager(act);
        // Supplies the registration id that login sends.
        languageSeassionManager = new LanguageSeassionManager(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.login, null);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            tv_country = (TextView) mainLayout.findViewById(R.id.tv_country);
            tv_login = (TextView) mainLayout.findViewById(R.id.tv_login);
            tv_forgot_password = (TextView) mainLayout.findViewById(R.id.tv_forgot_password);
            et_mobile = (EditText) mainLayout.findViewById(R.id.et_mobile);
            et_password = (EditText) mainLayout.findViewById(R.id.et_password);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            tv_country.setOnClickListener(this);
            tv_login.setOnClickListener(this);
            tv_forgot_password.setOnClickListener(this);
            ContentActivity.setTextFonts(mainLayout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.bottomBarView.setVisibility(View.VISIBLE);
        ContentActivity.img_topMenu_share.setVisibility(View.GONE);
        // Runs on every start, so the country list is requested again each time the screen is
        // shown.
        CountryAlertAdapter.getCountries(act, mainLayout, mloading, getCountriesArrayList, countrySelected);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests queued with AppController under this TAG are cancelled when the view is torn
        // down.
        AppController.getInstance().cancelAllPendingRequest(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_country:
                // A tap before the countries arrive, or after loading them failed, does nothing.
                if (getCountriesArrayList.size() > 0) {
                    CountryAlertAdapter.showCountryDialog(act, getCountriesArrayList, countrySelected);
                }
                break;
            case R.id.tv_forgot_password:
                ContentActivity.openForgotPasswordFragment();
                break;
            case R.id.tv_login:
                login();
                break;
        }
    }

    void login() {
        // Declared final so the callback can store the number that was actually sent.
        final String mobile = et_mobile.getText().toString().trim();
        // Not trimmed, unlike mobile, so surrounding spaces are sent as typed, and a password of
        // only spaces passes the check.
        String password = et_password.getText().toString();
        if (countryId.length() == 0 || mobile.length() == 0 || password.length() == 0) {
            Snackbar.make(mainLayout, act.getString(R.string.FillAllFields), Snackbar.LENGTH_LONG).show();
            return;
        }
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().login(countryId, mobile, password, languageSeassionManager.getRegId(), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                String outResponse = GlobalFunctions.getReplyText(response);
                Log.d("outResponse", outResponse);
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                // The reply itself becomes the user code: a reply of "42" stores user code "42",
                // along with the entered mobile and countryId. Then the back stack is popped to
                // leave the screen.
                if (GlobalFunctions.getReplyCode(outResponse) > 0) {
                    mSessionManager.LoginSeassion();
                    mSessionManager.setUserCode(outResponse);
                    mSessionManager.setUserMobile(mobile);
                    mSessionManager.setUserCountryId(countryId);
                    getFragmentManager().popBackStack();
                } else if (outResponse.equals("-1")) {
                    Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                } else if (outResponse.equals("-2")) {
                    Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();
                } else if (outResponse.equals("-3")) {
                    Snackbar.make(mainLayout, act.getString(R.string.LoginFailedLabel), Snackbar.LENGTH_LONG).show();
                } else if (outResponse.equals("-4")) {
                    Snackbar.make(mainLayout, act.getString(R.string.NotActivatedLabel), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure only re-enables the form; no message is shown.
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }
}
