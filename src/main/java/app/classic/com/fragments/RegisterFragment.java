/*
 * Shows one form that works either as a new-account registration or as a profile editor, chosen by
 * the static type string read from the fragment arguments. onStart fetches the country list each
 * time it runs. In edit mode it also fetches the stored user, and both replies settle the selected
 * country through the shared countryId field, whichever arrives first. The submit button sends
 * either a register or an editUser request through ClassicAPICall, reads the raw reply body as
 * text, and turns the reply code into a Snackbar message, session updates or navigation through
 * ContentActivity. Each request shows the progress bar and disables the layout, and its success or
 * failure callback restores them.
 */
package app.classic.com.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.classic.com.AppController;
import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.adapters.CountryAlertAdapter;
import app.classic.com.classes.FixControl;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.model.GetCountries;
import app.classic.com.model.GetUser;
import app.classic.com.networking.ClassicAPICall;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

/**
 * Fragment that is also the click listener for its own views; onClick dispatches on the view id.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = RegisterFragment.class.getSimpleName();

    /**
     * Held statically, so every instance shares it; newInstance sets it, onCreate resets it to the
     * attached activity, and all string lookups and dialogs go through it.
     */
    static FragmentActivity act;
    /**
     * Last instance made by newInstance; each call overwrites it.
     */
    static RegisterFragment fragment;
    RelativeLayout mainLayout;
    TextView
            tv_login_message,
            tv_login_label,
            tv_register,
            tv_terms_condition;
    EditText
            et_email,
            et_mobile,
            et_password,
            et_username;
    int[] XY;
    LanguageSeassionManager
            languageSeassionManager;
    SessionManager
            mSessionManager;
    ProgressBar mloading;
    /**
     * Static and shared across instances: onCreate overwrites it only when arguments exist, so a
     * fragment created without arguments keeps the last value. The empty default matches neither
     * register nor edit in onStart, and onClick treats it as register.
     */
    public static String type = "";
    TextView tv_country;
    /**
     * Id of the selected country, sent with both register and editUser; it stays empty until a
     * country reply, the user reply or the picker sets it.
     */
    String countryId = "";
    /**
     * Countries from the last non-empty getCountries reply, in reply order; the picker dialog
     * relies on its indexes lining up with the dialog rows.
     */
    ArrayList<GetCountries>
            getCountriesArrayList = new ArrayList<>();
    /**
     * Holds the last non-empty getUser reply; only its first entry is ever read.
     */
    ArrayList<GetUser>
            getUserArrayList = new ArrayList<>();
    LinearLayout linear_mobile;

    /**
     * The activity is held statically. onCreate replaces it with getActivity() when nothing was
     * stored here or it is another activity.
     */
    public static RegisterFragment newInstance(FragmentActivity faAct) {
        // No arguments are set here, so type keeps its previous value unless the caller adds a
        // bundle.
        fragment = new RegisterFragment();
        act = faAct;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (act != this.getActivity()) {
            act = this.getActivity();
        }
        // A failure here is logged and not rethrown, so the fragment still goes on to create its
        // view.
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
            if (getArguments() != null) {
                // The mode comes from the arguments; edit switches onStart and onClick to the
                // profile flow, and any other value uses the register flow.
                type = getArguments().getString("type");
            }
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Inflated without a parent. If inflation throws, mainLayout stays null, initViews
            // does nothing and null is returned as the view.
            mainLayout = (RelativeLayout)inflater.inflate(R.layout.register, null);
           initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout){
        if (mainLayout != null) {
            tv_login_message = (TextView) mainLayout.findViewById(R.id.tv_login_message);
            linear_mobile = (LinearLayout) mainLayout.findViewById(R.id.linear_mobile);
            tv_register = (TextView) mainLayout.findViewById(R.id.tv_register);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            et_email = (EditText) mainLayout.findViewById(R.id.et_email);
            et_mobile = (EditText) mainLayout.findViewById(R.id.et_mobile);
            et_password = (EditText) mainLayout.findViewById(R.id.et_password);
            et_username = (EditText) mainLayout.findViewById(R.id.et_username);
            tv_login_label = (TextView) mainLayout.findViewById(R.id.tv_login_label);
            tv_terms_condition = (TextView) mainLayout.findViewById(R.id.tv_terms_condition);
            // Register, login link, terms and country clicks all route to onClick; onStart wires
            // the mobile row and field only in edit mode.
            tv_register.setOnClickListener(this);
            tv_login_message.setOnClickListener(this);
            tv_terms_condition.setOnClickListener(this);
            tv_country = (TextView) mainLayout.findViewById(R.id.tv_country);
            tv_country.setOnClickListener(this);
            // Applies the shared fonts across the whole layout, then sets ContentActivity.tf on
            // each field and label one by one.
            ContentActivity.setTextFonts(mainLayout);
            tv_login_message.setTypeface(ContentActivity.tf);
            et_mobile.setTypeface(ContentActivity.tf);
            tv_country.setTypeface(ContentActivity.tf);
            et_password.setTypeface(ContentActivity.tf);
            tv_register.setTypeface(ContentActivity.tf);
            et_username.setTypeface(ContentActivity.tf);
            tv_login_label.setTypeface(ContentActivity.tf);
            et_email.setTypeface(ContentActivity.tf);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The top and bottom bars are shown and the share icon is hidden each time this screen
        // starts.
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.img_topMenu_share.setVisibility(View.GONE);
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.bottomBarView.setVisibility(View.VISIBLE);
        // A logged-in user who already has a user code has nothing to register, so the register
        // screen closes itself and skips loading. In every other case the country list is fetched
        // again on each start.
        if (mSessionManager.isLoggedin() && mSessionManager.getUserCode() != "" && mSessionManager.getUserCode() != null && type.equalsIgnoreCase("register")){
            getFragmentManager().popBackStack();
            return;
        }
        else {
            getCountries();
        }
        // Edit mode turns the form into a profile editor: email shown, submit relabelled Save,
        // terms hidden, mobile and country locked. A tap on the mobile row or field opens the
        // change-mobile screen instead of allowing the number to be typed.
        if (mSessionManager.isLoggedin() && mSessionManager.getUserCode() != "" && mSessionManager.getUserCode() != null && type.equalsIgnoreCase("edit")){
            et_email.setVisibility(View.VISIBLE);
            tv_register.setText(act.getString(R.string.SaveLabel));
            tv_terms_condition.setVisibility(View.GONE);
            et_mobile.setFocusable(false);
            tv_country.setFocusable(false);
            // Replaces this fragment as the country listener with one that does nothing, so the
            // country picker cannot open in edit mode.
            tv_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            tv_login_label.setText(act.getString(R.string.EditProfileLabel));
            tv_login_message.setVisibility(View.GONE);
            linear_mobile.setOnClickListener(this);
            et_mobile.setOnClickListener(this);
            // Runs alongside getCountries. Either reply may arrive first, which is why both of
            // them set countryId.
            getUser();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks AppController to drop any requests pending under this class's TAG once the view is
        // gone.
        AppController.getInstance().cancelAllPendingRequest(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_register:
                // Edit mode updates the existing account; any other type registers a new one.
                if (type.equalsIgnoreCase("edit")){
                    boolean  isEmailOK = true;
                    // An empty email is accepted; only a non-empty one must pass
                    // FixControl.isValidEmaillId.
                    if (et_email.getText().toString().length() > 0){
                        if (!FixControl.isValidEmaillId(et_email.getText().toString())){
                            isEmailOK = false;
                        }
                    }
                    if (isEmailOK) {
                        mloading.setVisibility(View.VISIBLE);
                        GlobalFunctions.DisableLayout(mainLayout);
                        Log.d("countryId", countryId);
                        // Sends the session user code with the form values; the fourth text
                        // argument is always an empty string, as in the register call.
                        ClassicAPICall.getCallingAPIInterface().editUser(mSessionManager.getUserCode(), countryId, et_mobile.getText().toString(), et_email.getText().toString(), "", et_password.getText().toString(), new Callback<Response>() {
                            @Override
                            public void success(Response result, Response response) {
                                // The reply is read as raw text. Each line is appended with the
                                // platform line separator, which is a newline on Android, and then
                                // quotes and newlines are stripped, so a quoted 57 followed by a
                                // newline becomes 57.
                                TypedInput body = response.getBody();
                                String outResponse = "";
                                try {
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(body.in()));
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
                                    Log.e("outResponse not null ", outResponse);
                                    // A positive reply code counts as success. The reply itself
                                    // becomes the stored user code, the session is marked logged
                                    // in, the mobile number is saved as the user name along with
                                    // the typed password, and the screen closes.
                                    if (GlobalFunctions.getReplyCode(outResponse) > 0) {
                                        mSessionManager.LoginSeassion();
                                        mSessionManager.setUserCode(outResponse);
                                        mSessionManager.setUserName(et_mobile.getText().toString());
                                        mSessionManager.setUserPassword(et_password.getText().toString());
                                        Snackbar.make(mainLayout, act.getString(R.string.ProfileUpdated), Snackbar.LENGTH_LONG).show();
                                        getFragmentManager().popBackStack();
                                    } else if (outResponse.equals("-1")) {
                                        Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                                    } else if (outResponse.equals("-2")) {
                                        Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();
                                    } else if (outResponse.equals("-3")) {
                                        Snackbar.make(mainLayout, act.getString(R.string.UserNameExists), Snackbar.LENGTH_LONG).show();
                                    } else if (outResponse.equals("-4")) {
                                        Snackbar.make(mainLayout, act.getString(R.string.EmailExistsLabel), Snackbar.LENGTH_LONG).show();
                                    } else if (outResponse.equals("-5")) {
                                        Snackbar.make(mainLayout, act.getString(R.string.EmailExistsLabel), Snackbar.LENGTH_LONG).show();
                                    }
                                }
                                // Runs for every reply, whether it succeeded or not, to undo the
                                // loading state set before the call.
                                mloading.setVisibility(View.INVISIBLE);
                                GlobalFunctions.EnableLayout(mainLayout);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // A network or conversion failure only restores the form; no
                                // message is shown.
                                mloading.setVisibility(View.INVISIBLE);
                                GlobalFunctions.EnableLayout(mainLayout);
                            }
                        });
                    }
                    else {
                        Snackbar.make(mainLayout, act.getString(R.string.InvalidEmail), Snackbar.LENGTH_LONG).show();
                    }

                }
                else {
                    // Registration only requires a non-empty mobile number. Email and the typed
                    // password are sent as they are.
                    if (et_mobile.getText().toString().length() > 0) {
                        mloading.setVisibility(View.VISIBLE);
                        GlobalFunctions.DisableLayout(mainLayout);
                        Log.d("countryId", countryId);
                        // Unlike editUser, this call also sends the registration id kept by
                        // languageSeassionManager.
                        ClassicAPICall.getCallingAPIInterface().register(countryId, et_mobile.getText().toString(), et_email.getText().toString(), "", et_password.getText().toString(), languageSeassionManager.getRegId(), new Callback<Response>() {
                            @Override
                            public void success(Response result, Response response) {
                                // Reads and trims the reply in the same way as the edit call.
                                TypedInput body = response.getBody();
                                String outResponse = "";
                                try {
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(body.in()));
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
                                    Log.e("outResponse not null ", outResponse);
                                    // Here the error codes are tested before the reply code, the
                                    // reverse of the order in the edit flow.
                                    if (outResponse.equals("-1")) {
                                        Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                                    } else if (outResponse.equals("-2")) {
                                        Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();
                                    } else if (outResponse.equals("-3")) {
                                        Snackbar.make(mainLayout, act.getString(R.string.UserNameExists), Snackbar.LENGTH_LONG).show();
                                    } else if (outResponse.contains("-4")) {
                                        Snackbar.make(mainLayout, act.getString(R.string.PhoneExists), Snackbar.LENGTH_LONG).show();
                                        mSessionManager.setUserCode(outResponse.replace("--4", ""));
                                        mSessionManager.setUserMobile(et_mobile.getText().toString());
                                        mSessionManager.setUserPassword(et_password.getText().toString());
                                        // Both the country code text shown in tv_country and the
                                        // country id are kept for the activation step.
                                        mSessionManager.setCountryIdForActivateCode(tv_country.getText().toString());
                                        mSessionManager.setCountryIdForActivateId(countryId);
                                        // The activation screen also gets the country and mobile
                                        // directly in its arguments.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("countryId",countryId);
                                        bundle.putString("countryCode",tv_country.getText().toString());
                                        bundle.putString("mobile",et_mobile.getText().toString());
                                        ContentActivity.openActivateAccountFragment(bundle);
                                    } else if (outResponse.equals("-5")) {
                                        Snackbar.make(mainLayout, act.getString(R.string.EmailExistsLabel), Snackbar.LENGTH_LONG).show();
                                    }
                                    else
                                    {
                                        // A positive reply is the new user code. It is saved with
                                        // the mobile, password and both country values, a notice
                                        // dialog is shown, and the activate-account screen opens
                                        // with the same country and mobile. Unlike the edit flow,
                                        // LoginSeassion is not called here.
                                        if (GlobalFunctions.getReplyCode(outResponse) > 0) {
                                            mSessionManager.setUserCode(outResponse);
                                            mSessionManager.setUserMobile(et_mobile.getText().toString());
                                            mSessionManager.setUserPassword(et_password.getText().toString());
                                            mSessionManager.setCountryIdForActivateCode(tv_country.getText().toString());
                                            mSessionManager.setCountryIdForActivateId(countryId);
                                            new AlertDialog.Builder(act).setMessage(act.getString(R.string.ResendActivationCode))
                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setIcon(R.drawable.icon_512)
                                                    .show();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("countryId",countryId);
                                            bundle.putString("countryCode",tv_country.getText().toString());
                                            bundle.putString("mobile",et_mobile.getText().toString());
                                            ContentActivity.openActivateAccountFragment(bundle);
                                        }
                                    }
                                }
                                mloading.setVisibility(View.INVISIBLE);
                                GlobalFunctions.EnableLayout(mainLayout);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                mloading.setVisibility(View.INVISIBLE);
                                GlobalFunctions.EnableLayout(mainLayout);
                            }
                        });

                    } else {
                        // An empty mobile number stops the request before any loading state is
                        // set.
                        Snackbar.make(mainLayout, act.getString(R.string.FillAllFields), Snackbar.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.tv_login_message:
                ContentActivity.openLoginFragment();
                break;
            // Only wired in edit mode; both the mobile row and the field open the change-mobile
            // screen.
            case R.id.linear_mobile:
            case R.id.et_mobile:
                ContentActivity.openChangeMobileFragment();
                break;
            case R.id.tv_terms_condition:
                // The about screen is reused to show the terms, selected by type terms_condition.
                Bundle bund = new Bundle();
                bund.putString("type","terms_condition");
                ContentActivity.openAboutUsFragment(bund);
                break;
            case R.id.tv_country:
                // Does nothing until the country list has loaded.
                if (getCountriesArrayList.size() > 0){
                    final LayoutInflater dialogInflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = dialogInflater.inflate(R.layout.country_dialog, null);
                    final ListView lv = (ListView) dialogView.findViewById(R.id.lv);
                    TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
                    tv_title.setText(act.getString(R.string.SelectCountry));
                    tv_title.setTypeface(ContentActivity.tf);
                    final ArrayList<String>
                            titleArrayList = new ArrayList<>();
                    // Titles follow the country list order, using the English title when the
                    // language is en and getTitleAR for any other language, so a row's position
                    // equals its country's index.
                    for (GetCountries countries :getCountriesArrayList){
                        if (languageSeassionManager.getLang().equals("en")){
                            titleArrayList.add(countries.getTitleEN());
                        }
                        else {
                            titleArrayList.add(countries.getTitleAR());
                        }
                    }
                    // The cancel row goes last, one position past the final country.
                    titleArrayList.add(act.getString(R.string.CancelLabel));
                    CountryAlertAdapter alertAdapter = new CountryAlertAdapter(act,titleArrayList);
                    lv.setAdapter(alertAdapter);
                    FixControl.setListViewHeightBasedOnChildren(lv);
                    final MaterialDialog mMaterialDialog = new MaterialDialog(act).setContentView(dialogView);
                    mMaterialDialog.show();
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The dialog closes on any row, the cancel row included.
                            mMaterialDialog.dismiss();
                            String str = titleArrayList.get(position);
                            // The last entry is the cancel item and has no matching country
                            if (!str.equalsIgnoreCase(act.getString(R.string.CancelLabel))){
                                // A country row sets both the id sent to the server and the code
                                // shown in tv_country.
                                countryId = getCountriesArrayList.get(position).getId();
                                tv_country.setText(getCountriesArrayList.get(position).getCode());
                            }
                        }
                    });

                }
                break;

        }
    }

    /**
     * This loads the country list and preselects the country already chosen, else its first entry.
     * A null or empty reply leaves countryId and the country text as they were.
     */
    public void getCountries()
    {
        // Locks the form while the list loads; both callbacks unlock it.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().getCountries(new Callback<ArrayList<GetCountries>>() {
            @Override
            public void success(ArrayList<GetCountries> getCountries, Response response) {
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                if (getCountries != null && getCountries.size() > 0) {
                    Log.d("getCountries size",""+getCountries.size());
                    // The reply replaces the list. A country picked before the screen was left, or
                    // the user's own in edit mode, stays selected.
                    getCountriesArrayList.clear();
                    getCountriesArrayList.addAll(getCountries);
                    int selected = CountryAlertAdapter.indexOf(getCountriesArrayList, countryId);
                    countryId = getCountriesArrayList.get(selected).getId();
                    tv_country.setText(getCountriesArrayList.get(selected).getCode());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the previous list and selection stay as they were, and the picker
                // stays closed if no list had loaded before.
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    public void getUser()
    {
        // Fetches the user by the session user code; only onStart calls this, and only in edit
        // mode.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().getUser(mSessionManager.getUserCode(), new Callback<ArrayList<GetUser>>() {
            @Override
            public void success(ArrayList<GetUser> getUsers, Response response) {
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                if (getUsers != null && getUsers.size() > 0) {
                    Log.d("getUsers size",""+getUsers.size());
                    getUserArrayList.clear();
                    getUserArrayList.addAll(getUsers);
                    // Fields are filled from the first user in the reply.
                    et_mobile.setText(getUserArrayList.get(0).getPhone());
                    et_email.setText(getUserArrayList.get(0).getEmail());
                    et_username.setText(getUserArrayList.get(0).getUserName());
                    et_mobile.setText(getUserArrayList.get(0).getPhone());
                    // The country can only be matched against countries that have already loaded.
                    // If the country list arrives after this, getCountries selects the user's.
                    if (getCountriesArrayList.size() > 0){
                        // Scans every country without stopping, so if several ids match when case
                        // is ignored, the last one wins.
                        for (int z = 0; z < getCountriesArrayList.size(); z++){
                            if (getUserArrayList.get(0).getCountryId().equalsIgnoreCase(getCountriesArrayList.get(z).getId())){
                                countryId = getCountriesArrayList.get(z).getId();
                                tv_country.setText(getCountriesArrayList.get(z).getCode());
                            }
                        }
                    } else {
                        // Only the id is stored here; tv_country keeps its current text.
                        countryId = getUserArrayList.get(0).getCountryId();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed fetch leaves the form fields as they were.
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

}
