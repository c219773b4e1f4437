/*
 * Runs a password-reset screen where the user picks a country and enters a mobile number. On
 * start, getCountries fetches the country list from the API into getCountriesArrayList and sets
 * countryId and the tv_country label. Tapping tv_country opens a dialog built from that same list,
 * and its rows map back to the list by index. Tapping tv_send posts countryId and the number,
 * reads the raw reply and maps its code to a Snackbar message. The static act, the views found in
 * initViews and the shared list tie these paths together, so onCreate and onCreateView must run
 * before onStart triggers the fetch.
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

import static app.classic.com.ContentActivity.img_topMenu_share;
import static app.classic.com.ContentActivity.setTextFonts;
import static app.classic.com.ContentActivity.tf;
import static app.classic.com.classes.GlobalFunctions.DisableLayout;
import static app.classic.com.classes.GlobalFunctions.EnableLayout;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; newInstance sets it and onCreate may overwrite
     * it.
     */
    static FragmentActivity act;
    static ForgotPasswordFragment fragment;
    protected static final String TAG = ForgotPasswordFragment.class.getSimpleName();
    TextView tv_country;
    /**
     * Keeps the activity in a static field. onCreate replaces it with getActivity() when this is
     * null or another activity.
     */
    public static ForgotPasswordFragment newInstance(FragmentActivity act) {
        fragment = new ForgotPasswordFragment();
        ForgotPasswordFragment.act = act;
        return fragment;
    }
    int[] XY;
    SessionManager mSessionManager;
    LanguageSeassionManager languageSeassionManager;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated, the stored activity can be an old one, so it is
        // replaced with the one this fragment is now attached to.
        if (act != getActivity()) {
            act = getActivity();
        }
        // If any helper throws, the exception is only logged and the remaining fields stay null.
        try {
            XY = GlobalFunctions.getScreenWidthAndHeight(act);
            mSessionManager = new SessionManager(act);
            languageSeassionManager = new LanguageSeassionManager(act);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>" + "LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }
    RelativeLayout mainLayout;
    TextView tv_send;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // The inflated root is cast to RelativeLayout; if the cast or inflation throws, the
            // error is logged and null is returned as the view.
            mainLayout = (RelativeLayout) inflater.inflate(
                    R.layout.forgot_password, null);
            initViews(mainLayout);

        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>" + "LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }
    ProgressBar mloading;
    EditText et_mobile;


    void initViews(RelativeLayout mainLayout) {
        // Guards against a null layout from a failed inflation, in which case no views or
        // listeners are set up.
        if (mainLayout != null) {
            tv_send=(TextView) mainLayout.findViewById(R.id.tv_send);
            mloading=(ProgressBar) mainLayout.findViewById(R.id.loading);
            et_mobile=(EditText)mainLayout.findViewById(R.id.et_mobile);
            tv_send.setOnClickListener(this);
            tv_country=(TextView)mainLayout.findViewById(R.id.tv_country);
            tv_country.setOnClickListener(this);
            // After the shared font helper runs, tf is also set directly on the three views this
            // screen uses.
            setTextFonts(mainLayout);
            et_mobile.setTypeface(tf);
            tv_send.setTypeface(tf);
            tv_country.setTypeface(tf);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the activity's shared top-menu share icon while this screen is showing.
        img_topMenu_share.setVisibility(View.GONE);
        // Runs on every start, so returning to the screen reloads the country list.
        getCountries();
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
        // Cancels any requests registered with AppController under this fragment's TAG once the
        // view is gone.
        AppController.getInstance().cancelAllPendingRequest(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_country:
                // While the list is empty, because it has not loaded yet or the load failed,
                // tapping the country field does nothing.
                if (getCountriesArrayList.size()>0){
                    LayoutInflater li = (LayoutInflater) act
                            .getSystemService(act.LAYOUT_INFLATER_SERVICE);
                    View promptsView = li.inflate(R.layout.country_dialog, null);
                    ListView lv=(ListView)promptsView.findViewById(R.id.lv);
                    TextView tv_title=(TextView)promptsView.findViewById(R.id.tv_title);
                    tv_title.setText(act.getString(R.string.SelectCountry));
                    tv_title.setTypeface(tf);
                    // Row positions 0 to n-1 match getCountriesArrayList indexes, and the cancel
                    // label is appended at position n. For example, with 3 countries, rows 0 to 2
                    // are countries and row 3 is cancel.
                    final ArrayList<String> arrayList = new ArrayList<>();
                    for(GetCountries model:getCountriesArrayList){
                        // Only the language value "en" selects English titles; any other value
                        // selects Arabic titles.
                        if (languageSeassionManager.getLang().equals("en")){
                            arrayList.add(model.getTitleEN());
                        }else{
                            arrayList.add(model.getTitleAR());
                        }
                    }
                    arrayList.add(act.getString(R.string.CancelLabel));
                    CountryAlertAdapter alertAdapter = new CountryAlertAdapter(act, arrayList);
                    lv.setAdapter(alertAdapter);
                    // Sizes the list to the total height of its rows so it lays out fully inside
                    // the dialog.
                    FixControl.setListViewHeightBasedOnChildren(lv);
                    final MaterialDialog alert = new MaterialDialog(act).setContentView(promptsView);
                    alert.show();

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            alert.dismiss();
                            String item = arrayList.get(position);
                            // The last entry is the cancel label and has no matching country
                            if (!item.equalsIgnoreCase(act.getString(R.string.CancelLabel))) {
                                // Relies on the row position still matching the list index, so the
                                // list must not be reordered between opening the dialog and the
                                // tap.
                                countryId=getCountriesArrayList.get(position).getId();
                                // The field shows the country code, not its title, while countryId
                                // holds the id that is sent.
                                tv_country.setText(getCountriesArrayList.get(position).getCode());
                            }

                        }
                    });
                }

                break;
            case R.id.tv_send:
                // Only checks that the number is non-empty; countryId is sent as it stands, which
                // is "" if no country has been loaded or picked.
                if (et_mobile.getText().toString().length()>0){
                    mloading.setVisibility(View.VISIBLE);
                    // Blocks further taps while the request is in flight; both callbacks re-enable
                    // the layout.
                    DisableLayout(mainLayout);
                    Log.d("countryId",countryId);
                    // Requests a raw Response so the plain-text reply code can be read from the
                    // body by hand.
                    ClassicAPICall.getCallingAPIInterface().forgetPassword(countryId, et_mobile.getText().toString(), new Callback<Response>() {
                        @Override
                        public void success(Response restResponse, Response response) {
                            // Positive result: request sent; -1 failed, -2 missing data, -3 user not found
                            TypedInput in = response.getBody();
                            String outResponse="";

                            try {
                                // Joins every line with the platform separator. A body "-3" in
                                // quotes becomes "\"-3\"\n" here, and then "-3" after the quotes
                                // and newlines are stripped below.
                                BufferedReader reader = new BufferedReader(new InputStreamReader(in.in()));
                                StringBuilder out = new StringBuilder();
                                String newLine = System.getProperty("line.separator");
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    out.append(line);
                                    out.append(newLine);
                                }
                                outResponse = out.toString();
                                Log.d("outResponse" , ""+ outResponse);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (outResponse != null) {
                                outResponse = outResponse.replace("\"", "").replace("\n", "");
                                Log.e("outResponse not null ", outResponse);
                                // On a positive code the screen pops itself off the back stack
                                // before the success Snackbar is shown on its layout. A code that
                                // matches none of these branches shows no message.
                                if (GlobalFunctions.getReplyCode(outResponse) > 0) {
                                    getFragmentManager().popBackStack();
                                    Snackbar.make(mainLayout,act.getString(R.string.ForgotRequest),Snackbar.LENGTH_LONG).show();
                                } else if (outResponse.equals("-1")) {
                                    Snackbar.make(mainLayout,act.getString(R.string.OperationFailed),Snackbar.LENGTH_LONG).show();
                                } else if (outResponse.equals("-2")) {
                                    Snackbar.make(mainLayout,act.getString(R.string.DataMissing),Snackbar.LENGTH_LONG).show();
                                } else if (outResponse.equals("-3")) {
                                    Snackbar.make(mainLayout,act.getString(R.string.UserNotExistsLabel),Snackbar.LENGTH_LONG).show();
                                }
                            }

                            // Runs whatever the reply was, including after a read exception that
                            // left outResponse empty.
                            mloading.setVisibility(View.INVISIBLE);
                            EnableLayout(mainLayout);

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network or HTTP failure only restores the form, with no message to
                            // the user.
                            mloading.setVisibility(View.INVISIBLE);
                            EnableLayout(mainLayout);
                        }
                    });
                }else{
                    Snackbar.make(mainLayout,act.getString(R.string.FillAllFields),Snackbar.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_register:
                Bundle bundle=new Bundle();
                bundle.putString("type","register");
                ContentActivity.openRegisterFragment(bundle);



                break;
            default:

                break;
        }
    }
    /**
     * Empty until the countries load or the user picks one; it survives onStart reloads, which
     * lets getCountries keep an earlier choice.
     */
    String countryId="";

    /**
     * Filled only by getCountries and read by the picker; its indexes must line up with the dialog
     * rows.
     */
    ArrayList<GetCountries> getCountriesArrayList = new ArrayList<>();

    public void getCountries() {
        // Uses mloading, mainLayout and tv_country, which initViews sets, so it must not be called
        // before the view exists.
        mloading.setVisibility(View.VISIBLE);
        DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().getCountries(new Callback<ArrayList<GetCountries>>() {
            @Override
            public void success(ArrayList<GetCountries> getCountries, Response response) {
                mloading.setVisibility(View.INVISIBLE);
                EnableLayout(mainLayout);


                // A null or empty reply leaves the previous list and selection unchanged.
                if (getCountries != null && getCountries.size() > 0) {
                    Log.d("getCountries size",""+getCountries.size());
                    // Clearing first makes each reload replace the list rather than append to it,
                    // which keeps indexes aligned with dialog rows.
                    getCountriesArrayList.clear();
                    getCountriesArrayList.addAll(getCountries);
                    // Keeps a country picked before the screen was left, else selects the first
                    // returned country as the default, so a send works without opening the picker.
                    int selected = CountryAlertAdapter.indexOf(getCountriesArrayList, countryId);
                    countryId=getCountriesArrayList.get(selected).getId();
                    tv_country.setText(getCountriesArrayList.get(selected).getCode());

                }


            }


            @Override
            public void failure(RetrofitError error) {
                // On failure the old list, if any, stays in use for the picker.
                mloading.setVisibility(View.INVISIBLE);
                EnableLayout(mainLayout);
            }

        });
    }
}
