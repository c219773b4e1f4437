/*
 * onStart has CountryAlertAdapter load the countries into the shared list and hands it
 * countrySelected, so countryId and the code label can be set before any tap. A tap on the country
 * opens the picker on the same list and listener. A tap on send checks the input, posts the
 * session's mobile, countryId and the new number, turns the form back on for any reply, and leaves
 * the screen only on a positive reply. onDestroyView cancels queued requests tagged with this
 * class's name.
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
import app.classic.com.classes.SessionManager;
import app.classic.com.model.GetCountries;
import app.classic.com.networking.ClassicAPICall;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Asks the service to move the account from the session's mobile to a new number in the chosen
 * country. The request is kept by the service; the session stays as it is.
 */
public class ChangeMobileFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = ChangeMobileFragment.class.getSimpleName();
    /**
     * Static and set by newInstance; onCreate replaces act with the activity the fragment is
     * attached to.
     */
    static FragmentActivity act;
    static ChangeMobileFragment fragment;
    RelativeLayout mainLayout;
    TextView tv_country, tv_send;
    EditText et_mobile;
    ProgressBar mloading;
    SessionManager mSessionManager;
    /**
     * Empty until a country is set, and changeMobileNumber refuses to send while it is empty.
     */
    String countryId = "";
    /**
     * Filled by CountryAlertAdapter.getCountries; the picker opens only once it holds at least one
     * country.
     */
    ArrayList<GetCountries> getCountriesArrayList = new ArrayList<>();
    /**
     * Sets the country, both for the first one loaded and for one picked in the dialog.
     */
    final CountryAlertAdapter.OnCountrySelected countrySelected = new CountryAlertAdapter.OnCountrySelected() {
        @Override
        public void onCountrySelected(GetCountries country, String title) {
            countryId = country.getId();
            // The label shows the country's code, not the title passed in.
            tv_country.setText(country.getCode());
        }
    };

    public static ChangeMobileFragment newInstance(FragmentActivity act) {
        fragment = new ChangeMobileFragment();
        ChangeMobileFragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (act != getActivity()) {
            act = getActivity();
        }
        mSessionManager = new SessionManager(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // If anything here throws, the error is logged and the method may return null.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.change_mobile, null);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            tv_country = (TextView) mainLayout.findViewById(R.id.tv_country);
            tv_send = (TextView) mainLayout.findViewById(R.id.tv_send);
            et_mobile = (EditText) mainLayout.findViewById(R.id.et_mobile);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            tv_country.setOnClickListener(this);
            tv_send.setOnClickListener(this);
            ContentActivity.setTextFonts(mainLayout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.bottomBarView.setVisibility(View.VISIBLE);
        ContentActivity.img_topMenu_share.setVisibility(View.GONE);
        // Runs on every start, passing the layout and spinner so the load can show progress on
        // this screen.
        CountryAlertAdapter.getCountries(act, mainLayout, mloading, getCountriesArrayList, countrySelected);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests queued under this screen's TAG are cancelled once its view is gone, so a late
        // reply is not delivered to it.
        AppController.getInstance().cancelAllPendingRequest(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_country:
                if (getCountriesArrayList.size() > 0) {
                    CountryAlertAdapter.showCountryDialog(act, getCountriesArrayList, countrySelected);
                }
                break;
            case R.id.tv_send:
                changeMobileNumber();
                break;
        }
    }

    void changeMobileNumber() {
        // Only trimmed and checked for being non-empty; no number format is enforced here.
        String newMobile = et_mobile.getText().toString().trim();
        if (countryId.length() == 0 || newMobile.length() == 0) {
            Snackbar.make(mainLayout, act.getString(R.string.FillAllFields), Snackbar.LENGTH_LONG).show();
            return;
        }
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        // The old number is read from the session, and nothing here writes the new one back to it.
        ClassicAPICall.getCallingAPIInterface().changeMobileNumber(mSessionManager.getUserMobile(), countryId, newMobile, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                String outResponse = GlobalFunctions.getReplyText(response);
                Log.d("outResponse", outResponse);
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                // A reply above zero shows the sent message and returns to the previous screen.
                // "-1" to "-4" each show their own message, and any other reply shows nothing.
                if (GlobalFunctions.getReplyCode(outResponse) > 0) {
                    Snackbar.make(mainLayout, act.getString(R.string.ChangeMobileRequestSent), Snackbar.LENGTH_LONG).show();
                    getFragmentManager().popBackStack();
                } else if (outResponse.equals("-1")) {
                    Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                } else if (outResponse.equals("-2")) {
                    Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();
                } else if (outResponse.equals("-3")) {
                    Snackbar.make(mainLayout, act.getString(R.string.UserNotExistsLabel), Snackbar.LENGTH_LONG).show();
                } else if (outResponse.equals("-4")) {
                    Snackbar.make(mainLayout, act.getString(R.string.PhoneExists), Snackbar.LENGTH_LONG).show();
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
}
