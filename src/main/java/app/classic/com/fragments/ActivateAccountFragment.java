/*
 * Lets a registered user confirm their mobile number with the code sent by SMS. onCreate takes
 * countryId, countryCode and mobile from the arguments. onStart leaves at once when the session
 * already holds a logged-in user code; otherwise it wires up the code field and loads the
 * countries through getCountries. In onClick, the country dialog sets countryId, activate sends
 * the country, mobile and code, resend asks for a new SMS, and change mobile opens the register
 * screen. Each network call disables the layout under a spinner until its callback, and the
 * server's plain-text reply code decides the message.
 */
package app.classic.com.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import app.classic.com.networking.ClassicAPICall;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class ActivateAccountFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = ActivateAccountFragment.class.getSimpleName();
    /**
     * Static, holding the newest instance made by newInstance.
     */
    static ActivateAccountFragment fragment;
    /**
     * Static, so setting it in newInstance or in onCreate changes it for every instance of this
     * class.
     */
    static FragmentActivity act;
    RelativeLayout mainLayout;
    TextView tv_btnResendCode;
    TextView tv_btnChangeMobile;
    TextView tv_activate_label;
    TextView tv_activate;
    EditText et_mobile;
    EditText et_code;
    TextView tv_btnactivate;
    TextView tv_country;
    int[] XY;
    ProgressBar mloading;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    /**
     * Sent with both activate and resendSMS. It starts from the arguments and changes when a
     * country is picked in the dialog.
     */
    String countryId = "";
    /**
     * Shown in tv_country only once a non-empty country list has loaded.
     */
    String countryCode = "";
    /**
     * Put into et_mobile only once a non-empty country list has loaded.
     */
    String mobile = "";
    /**
     * Filled by getCountries. Its order matches the rows of the country dialog, which is how a
     * clicked position maps back to a country.
     */
    ArrayList<GetCountries> getCountriesArrayList = new ArrayList<>();

    public static ActivateAccountFragment newInstance(FragmentActivity act) {
        fragment = new ActivateAccountFragment();
        fragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity replaces a missing act or one kept from an earlier activity, e.g.
        // before a rotation.
        if (act != this.getActivity()) {
            act = this.getActivity();
        }
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
            // A key missing from the arguments leaves its field null instead of the empty default.
            if (getArguments() != null) {
                countryId = getArguments().getString("countryId");
                countryCode = getArguments().getString("countryCode");
                mobile = getArguments().getString("mobile");
            }
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate" + ">>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.activate_account, null);
            initViews(mainLayout);
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate" + ">>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            tv_btnResendCode = (TextView) mainLayout.findViewById(R.id.tv_btnResendCode);
            tv_btnChangeMobile = (TextView) mainLayout.findViewById(R.id.tv_btnChangeMobile);
            tv_activate_label = (TextView) mainLayout.findViewById(R.id.tv_activate_label);
            tv_activate = (TextView) mainLayout.findViewById(R.id.tv_activate);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            et_mobile = (EditText) mainLayout.findViewById(R.id.et_mobile);
            et_code = (EditText) mainLayout.findViewById(R.id.et_code);
            tv_btnactivate = (TextView) mainLayout.findViewById(R.id.tv_btnactivate);
            tv_btnactivate.setOnClickListener(this);
            tv_country = (TextView) mainLayout.findViewById(R.id.tv_country);
            tv_country.setOnClickListener(this);
            tv_btnChangeMobile.setOnClickListener(this);
            tv_btnResendCode.setOnClickListener(this);
            ContentActivity.setTextFonts(mainLayout);
            tv_btnResendCode.setTypeface(ContentActivity.tf);
            tv_btnChangeMobile.setTypeface(ContentActivity.tf);

            et_mobile.setTypeface(ContentActivity.tf);
            et_code.setTypeface(ContentActivity.tf);
            tv_country.setTypeface(ContentActivity.tf);

            tv_activate.setTypeface(ContentActivity.tf);
            tv_activate_label.setTypeface(ContentActivity.tf);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.bottomBarView.setVisibility(View.VISIBLE);
        // A logged-in session with a user code means the account is already active, so the screen
        // removes itself from the back stack instead of setting up.
        if (mSessionManager.isLoggedin() && mSessionManager.getUserCode() != "" && mSessionManager.getUserCode() != null) {
            getFragmentManager().popBackStack();
        } else {
            ContentActivity.img_topMenu_share.setVisibility(View.GONE);
            // The ActivationCodeSend text holds the placeholder "aaa", which is replaced by the
            // mobile stored in the session.
            tv_activate.setText(act.getString(R.string.ActivationCodeSend).replace("aaa", mSessionManager.getUserMobile()));
            // The activate button switches from the grey background to the normal one as soon as
            // the code field holds any text, and back when the field is emptied. Only the drawable
            // changes, and the text stays white in both cases.
            et_code.addTextChangedListener(new TextWatcher() {
                                               @Override
                                               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                               }

                                               @Override
                                               public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                   if (s.length() != 0) {
                                                       tv_btnactivate.setTextColor(Color.parseColor("#ffffff"));
                                                       tv_btnactivate.setBackgroundResource(R.drawable.btn);
                                                   } else {
                                                       tv_btnactivate.setTextColor(Color.parseColor("#ffffff"));
                                                       tv_btnactivate.setBackgroundResource(R.drawable.btn_greay);
                                                   }
                                               }

                                               @Override
                                               public void afterTextChanged(Editable s) {

                                               }
                                           }
            );
            // Starts grey because the code field starts empty, and the watcher only reacts to
            // later edits.
            tv_btnactivate.setTextColor(Color.parseColor("#ffffff"));
            tv_btnactivate.setBackgroundResource(R.drawable.btn_greay);
            getCountries();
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


    // cancel sending netwoork request on destroy view
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppController.getInstance().cancelAllPendingRequest(TAG);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_country:
                // The dialog opens only after getCountries has filled the list, so before that a
                // tap does nothing.
                if (getCountriesArrayList.size() > 0) {
                    LayoutInflater li = (LayoutInflater) act
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = li.inflate(R.layout.country_dialog, null);

                    ListView listView = (ListView) v.findViewById(R.id.lv);
                    TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                    tv_title.setText(act.getString(R.string.SelectCountry));
                    tv_title.setTypeface(ContentActivity.tf);
                    final ArrayList<String> arrayList = new ArrayList<>();
                    for (GetCountries cl : getCountriesArrayList) {
                        // Row titles use the English name when the language is "en" and the Arabic
                        // name for any other language.
                        if (languageSeassionManager.getLang().equals("en"))
                            arrayList.add(cl.getTitleEN());
                        else
                            arrayList.add(cl.getTitleAR());
                    }
                    // Cancel goes last, so positions 0 to size-1 match getCountriesArrayList and
                    // the cancel row sits at index size.
                    arrayList.add(act.getString(R.string.CancelLabel));
                    final CountryAlertAdapter alertAdapter = new CountryAlertAdapter(act, arrayList);
                    listView.setAdapter(alertAdapter);
                    FixControl.setListViewHeightBasedOnChildren(listView);


                    // The dialog is shown before the click listener is attached. The listener
                    // reads alert, arrayList and getCountriesArrayList only when a row is tapped.
                    final MaterialDialog alert = new MaterialDialog(act)
                            .setContentView(v);
                    alert.show();

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The dialog closes on any row, including cancel.
                            alert.dismiss();
                            String desc = arrayList.get(position);
                            // the cancel entry has no matching country
                            if (!desc.equalsIgnoreCase(act.getString(R.string.CancelLabel))) {
                                // Example: with three countries, rows 0 to 2 pick a country and
                                // row 3 is cancel. Picking row 1 stores the id of the second
                                // country and shows its code, not its title, in tv_country.
                                countryId = getCountriesArrayList.get(position).getId();
                                tv_country.setText(getCountriesArrayList.get(position).getCode());
                            }

                        }

                    });
                }
                break;
            case R.id.tv_btnactivate:
                // Both the mobile and code fields must be non-empty. Otherwise only the
                // FillAllFields message shows and no request is sent.
                if (et_mobile.getText().toString().length() > 0 && et_code.getText().toString().length() > 0) {
                    mloading.setVisibility(View.VISIBLE);
                    GlobalFunctions.DisableLayout(mainLayout);
                    Log.d("countryId", countryId);
                    // The mobile sent here comes from the text field, whereas resend uses the
                    // mobile stored in the session.
                    ClassicAPICall.getCallingAPIInterface().activate(
                            countryId, et_mobile.getText().toString(), et_code.getText().toString(), new Callback<Response>() {
                                @Override
                                public void success(Response s, Response response) {
                                    // The body is read as raw text because the reply is a bare
                                    // value, not a mapped object.
                                    TypedInput body = response.getBody();
                                    BufferedReader reader = null;
                                    String outResponse = "";

                                    try {
                                        reader = new BufferedReader(new InputStreamReader(body.in()));
                                        StringBuilder out = new StringBuilder();
                                        String newLine = System.getProperty("line.separator");
                                        String line;
                                        // Each line is joined back with the system line separator,
                                        // so a non-empty reply ends with one.
                                        while ((line = reader.readLine()) != null) {
                                            out.append(line);
                                            out.append(newLine);
                                        }
                                        outResponse = out.toString();
                                        Log.d("outResponse", "" + outResponse);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // outResponse starts as "" and is only reassigned from
                                    // toString(), so this test always passes. A failed read
                                    // therefore arrives here as "".
                                    if (outResponse != null) {
                                        // Strips the quotes and newlines, so a body of "123" in
                                        // quotes followed by a newline becomes 123.
                                        outResponse = outResponse.replace("\"", "").replace("\n", "");
                                        Log.e("outResponse not null ", "" + outResponse);
                                        // A positive number is the new user code. -1 to -5 map to
                                        // the messages below, and 0 or any other value,
                                        // numeric or not, shows nothing.
                                        if (GlobalFunctions.getReplyCode(outResponse) > 0) {
                                            // user successfully logged in
                                            // Create login session
                                            mSessionManager.LoginSeassion();
                                            // The cleaned reply itself becomes the stored user
                                            // code, and the typed mobile becomes the user name.
                                            mSessionManager.setUserCode(outResponse);
                                            mSessionManager.setUserName(et_mobile.getText().toString());
                                            // Leaves the activation screen once the session is
                                            // logged in.
                                            getFragmentManager().popBackStack();
                                        } else if (outResponse.equals("-1")) {
                                            Snackbar mainLayoutSnackBar = Snackbar.make(mainLayout, "" + act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG);
                                            mainLayoutSnackBar.show();
                                        } else if (outResponse.equals("-2")) {
                                            Snackbar mainLayoutSnackBar = Snackbar.make(mainLayout, "" + act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG);
                                            mainLayoutSnackBar.show();
                                        } else if (outResponse.equals("-3")) {
                                            Snackbar mainLayoutSnackBar = Snackbar.make(mainLayout, "" + act.getString(R.string.UserNotExistsLabel), Snackbar.LENGTH_LONG);
                                            mainLayoutSnackBar.show();
                                        } else if (outResponse.equals("-4")) {
                                            Snackbar mainLayoutSnackBar = Snackbar.make(mainLayout, "" + act.getString(R.string.CodeIncorrectLabel), Snackbar.LENGTH_LONG);
                                            mainLayoutSnackBar.show();
                                        } else if (outResponse.equals("-5")) {
                                            Snackbar mainLayoutSnackBar = Snackbar.make(mainLayout, "" + act.getString(R.string.AlreadyActivated), Snackbar.LENGTH_LONG);
                                            mainLayoutSnackBar.show();
                                        }
                                    }
                                    // Runs after whichever branch matched, including an empty
                                    // reply or an unlisted code, so the layout is enabled again
                                    // after every reply.
                                    mloading.setVisibility(View.INVISIBLE);
                                    GlobalFunctions.EnableLayout(mainLayout);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // A network or HTTP failure shows no message and only restores
                                    // the layout.
                                    mloading.setVisibility(View.INVISIBLE);
                                    GlobalFunctions.EnableLayout(mainLayout);
                                }
                            });
                } else {
                    Snackbar mainLayoutSnackBar = Snackbar.make(mainLayout, "" + act.getString(R.string.FillAllFields), Snackbar.LENGTH_LONG);
                    mainLayoutSnackBar.show();
                }
                break;
            case R.id.tv_btnResendCode:
                // No field check happens here. The request uses the current countryId and the
                // mobile stored in the session.
                mloading.setVisibility(View.VISIBLE);
                GlobalFunctions.DisableLayout(mainLayout);
                Log.d("countryId", countryId);
                ClassicAPICall.getCallingAPIInterface().resendSMS(
                        countryId, mSessionManager.getUserMobile(), new Callback<Response>() {
                            @Override
                            public void success(Response s, Response response) {
                                // Reads and cleans the body the same way as activate: lines
                                // joined, then quotes and newlines stripped.
                                TypedInput body = response.getBody();
                                BufferedReader reader = null;
                                String outResponse = "";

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
                                    Log.e("outResponse not null ", "" + outResponse);
                                    // A positive reply is stored as the new user code and
                                    // confirmed with a dialog, but the session is not marked as
                                    // logged in here.
                                    if (GlobalFunctions.getReplyCode(outResponse) > 0) {
                                        mSessionManager.setUserCode(outResponse);

                                        new AlertDialog.Builder(act)
                                                .setMessage(act.getString(R.string.ResendActivationCode))
                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setIcon(R.drawable.icon_512)
                                                .show();
                                    } else if (outResponse.equals("-1")) {
                                        Snackbar mainLayoutSnackBar = Snackbar.make(mainLayout, "" + act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG);
                                        mainLayoutSnackBar.show();
                                    } else if (outResponse.equals("-2")) {
                                        Snackbar mainLayoutSnackBar = Snackbar.make(mainLayout, "" + act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG);
                                        mainLayoutSnackBar.show();
                                    } else if (outResponse.equals("-3")) {
                                        Snackbar mainLayoutSnackBar = Snackbar.make(mainLayout, "" + act.getString(R.string.AlreadyActivated), Snackbar.LENGTH_LONG);
                                        mainLayoutSnackBar.show();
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
                break;
            case R.id.tv_btnChangeMobile:
                Bundle bundle = new Bundle();
                bundle.putString("type", "register");
                ContentActivity.openRegisterFragment(bundle);
                break;
        }
    }

    public void getCountries() {
        // The layout stays disabled until the country call returns, so no button responds before
        // then.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().getCountries(new Callback<ArrayList<GetCountries>>() {

            @Override
            public void success(ArrayList<GetCountries> getCountries, Response response) {
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                // A null or empty list leaves the previous list, the country label and the mobile
                // field unchanged.
                if (getCountries != null && getCountries.size() > 0) {
                    Log.d("getCountries size", "" + getCountries.size());
                    // The fetched countries replace whatever the list already holds.
                    getCountriesArrayList.clear();
                    getCountriesArrayList.addAll(getCountries);
                    // The argument values appear only after a non-empty list arrives, while
                    // countryId itself was already set in onCreate.
                    tv_country.setText(countryCode);
                    et_mobile.setText(mobile);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // After a failed first fetch the list stays empty, so the country dialog does not
                // open.
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }
}
