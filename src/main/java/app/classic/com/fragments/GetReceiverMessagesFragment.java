/*
 * Lists one product's conversations by fetching all of the user's received messages and filtering
 * them on the device by product id. Everything is static: onCreate and onCreateView fill the
 * fields, and onStart calls GetReceiverMessages. DeleteMessageForProduct needs no instance and
 * reloads through that same method. Each load builds a fresh list and a fresh
 * GetReceiverMessagesAdapter for the RecyclerView. Both network calls show the spinner and disable
 * the layout until a callback runs.
 */
package app.classic.com.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.adapters.GetReceiverMessagesAdapter;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.SessionManager;
import app.classic.com.classes.SpacesItemDecoration;
import app.classic.com.model.GetReceiverMessages;
import app.classic.com.networking.ClassicAPICall;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The conversations about one product ("itemId"), one row each; a row opens the chat and a long
 * press deletes the conversation. State is static so the adapter's static delete reaches it.
 */
public class GetReceiverMessagesFragment extends Fragment {
    protected static final String TAG = GetReceiverMessagesFragment.class.getSimpleName();
    static FragmentActivity act;
    static GetReceiverMessagesFragment fragment;
    static RelativeLayout mainLayout;
    static RecyclerView recyclerView;
    static ProgressBar mloading;
    static SessionManager mSessionManager;
    /**
     * Static, so the value from the last onCreate applies to every later load, including loads
     * started by a delete.
     */
    static String itemId = "";
    /**
     * Replaced, not cleared, on each load; each adapter keeps the list it was built with.
     */
    static ArrayList<GetReceiverMessages> getReceiverMessagesArrayList = new ArrayList<>();

    public static GetReceiverMessagesFragment newInstance(FragmentActivity act) {
        fragment = new GetReceiverMessagesFragment();
        GetReceiverMessagesFragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (act != getActivity()) {
            act = getActivity();
        }
        // Supplies the user code that the load request is keyed on.
        mSessionManager = new SessionManager(act);
        if (getArguments() != null) {
            itemId = getArguments().getString("itemId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.item_messages, null);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            recyclerView = (RecyclerView) mainLayout.findViewById(R.id.my_recycler_view);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            // Each onCreateView inflates a new RecyclerView, so the 20-unit spacing is added once
            // per view and does not pile up.
            recyclerView.addItemDecoration(new SpacesItemDecoration(20));
            recyclerView.setLayoutManager(new LinearLayoutManager(act));
            ContentActivity.setTextFonts(mainLayout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.bottomBarView.setVisibility(View.VISIBLE);
        ContentActivity.img_topMenu_share.setVisibility(View.GONE);
        // Loading in onStart refreshes the list every time the screen becomes visible again, not
        // only on first display.
        GetReceiverMessages();
    }

    /**
     * Loads the user's conversations and keeps those about itemId.
     */
    static void GetReceiverMessages() {
        // Reads the static views, so initViews must have run first; this holds from onStart and
        // from a delete issued on this screen.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().getReceiverMessages(mSessionManager.getUserCode(), new Callback<ArrayList<GetReceiverMessages>>() {
            @Override
            public void success(ArrayList<GetReceiverMessages> messages, Response response) {
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                // A null reply leaves the new list empty, and an empty adapter is still installed.
                getReceiverMessagesArrayList = new ArrayList<>();
                if (messages != null) {
                    for (GetReceiverMessages message : messages) {
                        // The comparison is called on itemId, so a message with a null product id
                        // never matches. With itemId "5" and messages for products 5, 7 and 5, two
                        // rows are shown.
                        if (itemId.equals(message.getProductId())) {
                            getReceiverMessagesArrayList.add(message);
                        }
                    }
                }
                // The whole adapter is swapped rather than notified, which drops any scroll
                // position.
                recyclerView.setAdapter(new GetReceiverMessagesAdapter(act, getReceiverMessagesArrayList));
            }

            @Override
            public void failure(RetrofitError error) {
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

    /**
     * Deletes the conversation between userId and the product's owner; a positive reply reloads
     * the list.
     */
    public static void DeleteMessageForProduct(final DialogInterface dialog, String productId, String userId, String productUserId) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().DeleteMessageForProduct(productId, userId, productUserId, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                String outResponse = GlobalFunctions.getReplyText(response);
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                // On a positive reply the list is reloaded, which shows the spinner again until
                // that load finishes.
                if (GlobalFunctions.getReplyCode(outResponse) > 0) {
                    GetReceiverMessages();
                } else if (outResponse.equals("-1")) {
                    Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                } else if (outResponse.equals("-2")) {
                    Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();
                }
                // The dialog is closed after any successful HTTP reply, including "-1" and "-2",
                // but stays open after a failure.
                dialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }
}
