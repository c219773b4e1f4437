/*
 * Checks the contact form's email, title and message on the device, then posts them through the
 * shared API interface. newInstance keeps the activity and the instance in static fields, and
 * onCreate swaps that activity for the one the fragment is actually attached to. onCreateView
 * inflates the form and makes this fragment the send button's listener; onStart then marks the
 * contact tab as selected in ContentActivity's shared bars. While a request runs, the spinner
 * shows and the layout is disabled, and both callbacks undo that.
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

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.classes.FixControl;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.networking.ClassicAPICall;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Contact tab: sends an email, a title and a message to the service's contact address.
 */
public class ContactUsFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = ContactUsFragment.class.getSimpleName();
    /**
     * Shared by every instance; every getString call in onClick and its callback reads it.
     */
    static FragmentActivity act;
    static ContactUsFragment fragment;
    RelativeLayout mainLayout;
    EditText et_email, et_title, et_message;
    TextView tv_send;
    ProgressBar mloading;

    public static ContactUsFragment newInstance(FragmentActivity act) {
        fragment = new ContactUsFragment();
        ContactUsFragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system skips newInstance, so the static field may still hold
        // an earlier activity or null; getActivity is the one attached now.
        if (act != getActivity()) {
            act = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The cast needs contact_us to have a RelativeLayout root; any exception from
            // inflating or from initViews lands in the catch below.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.contact_us, null);
            initViews(mainLayout);
        } catch (Exception e) {
            // The error is logged, not rethrown, so the method returns whatever mainLayout holds,
            // which is null if the first inflate failed.
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        // With no layout the lookups are skipped and the view fields stay unset.
        if (mainLayout != null) {
            et_email = (EditText) mainLayout.findViewById(R.id.et_email);
            et_title = (EditText) mainLayout.findViewById(R.id.et_title);
            et_message = (EditText) mainLayout.findViewById(R.id.et_message);
            tv_send = (TextView) mainLayout.findViewById(R.id.tv_send);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            tv_send.setOnClickListener(this);
            ContentActivity.setTextFonts(mainLayout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so it resets the shared bars that
        // other screens change; only the contact tab gets its selected icon.
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.mimg_topMenuNav.setVisibility(View.VISIBLE);
        ContentActivity.mimg_home.setImageResource(R.drawable.tab_01_home);
        ContentActivity.img_cats.setImageResource(R.drawable.tab_02_cats);
        ContentActivity.img_add.setImageResource(R.drawable.tab_03_add);
        ContentActivity.img_offers.setImageResource(R.drawable.tab_04_offers);
        ContentActivity.mimg_contact.setImageResource(R.drawable.tab_05_contact_selected);
        ContentActivity.bottomBarView.setVisibility(View.VISIBLE);
        ContentActivity.img_topMenu_share.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on tv_send, so this guard just ignores any other view.
        if (v.getId() != R.id.tv_send) {
            return;
        }
        // Trimming makes whitespace-only input count as empty: "  " becomes "" and shows
        // FillAllFields.
        String email = et_email.getText().toString().trim();
        String title = et_title.getText().toString().trim();
        String message = et_message.getText().toString().trim();
        if (email.length() == 0 || title.length() == 0 || message.length() == 0) {
            Snackbar.make(mainLayout, act.getString(R.string.FillAllFields), Snackbar.LENGTH_LONG).show();
            return;
        }
        // The format check runs after the emptiness check, so an empty email reports FillAllFields
        // rather than InvalidEmail.
        if (!FixControl.isValidEmaillId(email)) {
            Snackbar.make(mainLayout, act.getString(R.string.InvalidEmail), Snackbar.LENGTH_LONG).show();
            return;
        }
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().contactUs(email, title, message, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                String outResponse = GlobalFunctions.getReplyText(response);
                Log.d("outResponse", outResponse);
                // A positive reply code means the message was sent, so the form is cleared. "-1"
                // and "-2" get their own messages. Any other non-positive reply shows nothing, but
                // the loading state is still reset below.
                if (GlobalFunctions.getReplyCode(outResponse) > 0) {
                    et_email.setText("");
                    et_title.setText("");
                    et_message.setText("");
                    Snackbar.make(mainLayout, act.getString(R.string.MessageSent), Snackbar.LENGTH_LONG).show();
                } else if (outResponse.equals("-1")) {
                    Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                } else if (outResponse.equals("-2")) {
                    Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();
                }
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or HTTP failure only resets the loading state; no message is shown.
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }
}
