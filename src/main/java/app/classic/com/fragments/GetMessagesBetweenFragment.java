/*
 * Shows the message thread between the signed-in user and one other user about one product, and
 * lets the user send new messages and delete the ones they may remove. onCreate reads the other
 * user's id and the product id from the arguments, onCreateView inflates the layout and wires the
 * views, and onStart fetches the thread through a Volley GsonRequest each time the fragment
 * starts. Sending appends the message the server returns to the shown list, while deleting goes
 * through a Retrofit call and, on a positive reply code, refetches the whole thread. Every request
 * shows the spinner and disables mainLayout until its callback hides the spinner and re-enables
 * the layout.
 */
package app.classic.com.fragments;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.classic.com.AppController;
import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.adapters.GetMessagesBetweenAdapter;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.model.GetReceiverMessages;
import app.classic.com.networking.ClassicAPICall;
import app.classic.com.restfull.GsonRequest;
import app.classic.com.restfull.RequestParameters;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

public class GetMessagesBetweenFragment extends Fragment implements View.OnClickListener {
    RelativeLayout mainLayout;
    /**
     * Holds whichever Volley request was built last, either the thread load or a send; each new
     * request overwrites it.
     */
    private GsonRequest<GetReceiverMessages[]> getGetReceiverMessages;
    protected final static String TAG = GetMessagesBetweenFragment.class.getSimpleName();
    /**
     * Static, so each newInstance call overwrites it and all instances see only the most recently
     * created fragment.
     */
    static GetMessagesBetweenFragment fragment;
    FragmentActivity act;
    /**
     * Static and reassigned in every onCreate, so all instances use the manager from the latest
     * onCreate; its user code is sent as senderId on load and send, and is matched in the
     * long-click check.
     */
    static SessionManager mSessionManager;
    /**
     * Messages currently shown; the adapter is built from this list, so ListView positions index
     * straight into it, which the long-click handler relies on.
     */
    private ArrayList<GetReceiverMessages> getReceiverMessagesArrayList = new ArrayList<>();
    int search_item_type;
    EditText ed_msg;
    TextView tv_send;
    ListView listView;
    /**
     * Product the thread is about, sent as productId; stays an empty string unless the arguments
     * carry itemId.
     */
    String itemId = "";
    /**
     * The other party in the thread: it is sent as receiverId, while the signed-in user's code
     * goes out as senderId.
     */
    String senderId = "";
    private GetMessagesBetweenAdapter messagesBetweenAdapter;
    LanguageSeassionManager mLangSessionManager;
    ProgressBar mloading;
    public GetMessagesBetweenFragment() {
        // Required empty public constructor
    }

    /**
     * act is stored on the instance rather than in the arguments, so it is lost if the system
     * recreates the fragment; onCreate then takes it from getActivity() instead.
     */
    public static GetMessagesBetweenFragment newInstance(FragmentActivity act) {
        fragment = new GetMessagesBetweenFragment();
        fragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity replaces a missing act or one kept from an earlier activity, e.g.
        // before a rotation.
        if (act != getActivity())
            act = getActivity();
        try {
            mLangSessionManager = new LanguageSeassionManager(act);
            mSessionManager = new SessionManager(act);
            // Both ids come only from the arguments, so a caller must pass senderId and itemId
            // through setArguments, or requests go out with empty values.
            if (getArguments() != null) {
                senderId = getArguments().getString("senderId");
                itemId = getArguments().getString("itemId");
            }
        } catch (Exception ex) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews catches its own exceptions, so only a failure while inflating reaches the
        // catch below, and in that case null is returned and no view is shown.
        RelativeLayout result;
        try {
            // **** mainLayout contains whole layout of this fragment ****//
            mainLayout = (RelativeLayout) inflater.inflate(
                    R.layout.message_details_fragment, null);
            initViews(mainLayout);
            result = mainLayout;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }


    void initViews(RelativeLayout mainLayout) {
        try {
            ed_msg=(EditText)mainLayout.findViewById(R.id.ed_msg);
            tv_send=(TextView)mainLayout.findViewById(R.id.tv_send);
            listView=(ListView)mainLayout.findViewById(R.id.lv);
            mloading=(ProgressBar)mainLayout.findViewById(R.id.loading);
            // Both views take the typeface held in the static ContentActivity.tf field.
            tv_send.setTypeface(ContentActivity.tf);
            ed_msg.setTypeface(ContentActivity.tf);
            // The fragment is the click listener itself; onClick dispatches on the view id and
            // handles tv_send only.
            tv_send.setOnClickListener(this);
        }
        catch (Exception ex){
            Log.e(TAG + "  initViews >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        // The net effect is that the top bar is shown while the bottom bar and the share icon are
        // hidden for this screen.
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.bottomBarView.setVisibility(View.VISIBLE);
        ContentActivity.bottomBarView.setVisibility(View.GONE);
        ContentActivity.img_topMenu_share.setVisibility(View.GONE);
        // Runs on every start, so returning to the fragment reloads the thread from the server.
        GetMessagesBetween();
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Deleting is offered only when the signed-in user sent the message or owns the
                // product; codes are compared without regard to case.
                if(getReceiverMessagesArrayList.get(position).getSenderId().equalsIgnoreCase(mSessionManager.getUserCode())
                        ||getReceiverMessagesArrayList.get(position).getProductUserId().equalsIgnoreCase(mSessionManager.getUserCode())) {
                    new AlertDialog.Builder(act)
                            .setTitle(act.getString(R.string.Confirm))
                            .setMessage(act.getString(R.string.DeleteMessageLabel))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DeleteMessage(dialog, getReceiverMessagesArrayList.get(position).getId());
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(R.drawable.icon_512).show();
                }
                // Returns true even when no dialog is shown, so the long press is always consumed.
                return true;
            }
        });
    }


    /**
     * Loads the full thread for this product between the two users and replaces the shown list
     * with it; DeleteMessage calls it again to refresh after a successful delete.
     */
    private void GetMessagesBetween() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        RequestParameters parameters = new RequestParameters();
        parameters.setParams("receiverId", senderId);
        parameters.setParams("senderId", mSessionManager.getUserCode());
        parameters.setParams("productId", itemId);
        // Falls back to "en" when the stored language is null or an empty string.
        parameters.setParams("appLang", mLangSessionManager.getLang() != null && !mLangSessionManager.getLang().equals("") ? mLangSessionManager.getLang() : "en");
        Log.d("GetMessagesBetween", act.getString(R.string.GetMessagesBetween) + parameters.getParams());
        // The query built by RequestParameters is appended to the endpoint taken from the string
        // resource, so every value travels in the URL.
        getGetReceiverMessages = new GsonRequest<>(act.getString(R.string.GetMessagesBetween) + parameters.getParams(), GetReceiverMessages[].class,
                null, null,
                new Response.Listener<GetReceiverMessages[]>() {
                    @Override
                    public void onResponse(GetReceiverMessages[] response) {
                        // Process the JSON
                        getReceiverMessagesArrayList = new ArrayList<>();
                        getReceiverMessagesArrayList.clear();
                        if (response != null) {
                            Log.e("response", "not null");
                            getReceiverMessagesArrayList.addAll(Arrays.asList(response));
                            if (getReceiverMessagesArrayList != null) {
                                Log.e("settingArrayList", "not null");
                                // A new adapter is created on each load rather than notifying the
                                // old one, so the list view always shows the current contents of
                                // the list.
                                messagesBetweenAdapter = new GetMessagesBetweenAdapter(act, getReceiverMessagesArrayList);
                                listView.setAdapter(messagesBetweenAdapter);
                            } else {
                                Log.e("settingArrayList", "null");
                            }
                        } else {
                            Log.e("response", "null");
                        }
                        mloading.setVisibility(View.INVISIBLE);
                        GlobalFunctions.EnableLayout(mainLayout);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mloading.setVisibility(View.INVISIBLE);
                        GlobalFunctions.EnableLayout(mainLayout);
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        // Only 404, 500 and 200 get a toast; any other status code just re-enables
                        // the screen with no message.
                        if (error.networkResponse != null) {
                            switch (error.networkResponse.statusCode) {
                                case 404:
                                    Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                                    break;
                                case 500:
                                    Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                                    break;
                                case 200:
                                    Toast.makeText(act, error.getMessage(), Toast.LENGTH_LONG).show();

                                    break;
                            }
                        } else {
                            // With no network response at all, for example after the timeouts
                            // below run out, the user is told to check the connection.
                            Toast.makeText(act, "Check Network Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                });

// Adding request to request queue
        getGetReceiverMessages.setShouldCache(false);
        // With caching off, every load goes to the server. Volley's retry policy starts with a 10
        // s timeout and allows 2 retries; since the default backoff multiplier is 1, the timeout
        // doubles each time, so the attempts wait 10 s, 20 s and then 40 s.
        getGetReceiverMessages.setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared TAG lets the queue cancel all of this fragment's requests together.
        getGetReceiverMessages.setTag(TAG);
        getGetReceiverMessages.setPriority(Request.Priority.IMMEDIATE);
        AppController.getInstance().addToRequestQueue(getGetReceiverMessages, TAG);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                // Only an empty box is skipped; text made only of spaces still counts and is sent.
                if (ed_msg.getText().toString().length() > 0) {
                    mloading.setVisibility(View.VISIBLE);
                    GlobalFunctions.DisableLayout(mainLayout);
                    RequestParameters parameters = new RequestParameters();
                    parameters.setParams("productId", itemId);
                    parameters.setParams("receiverId", senderId);
                    // The text is encoded with GlobalFunctions.EncodeParameter before it is placed
                    // in the URL query.
                    parameters.setParams("message", GlobalFunctions.EncodeParameter(ed_msg.getText().toString()));
                    parameters.setParams("senderId", mSessionManager.getUserCode());
                    parameters.setParams("appLang", mLangSessionManager.getLang() != null && !mLangSessionManager.getLang().equals("") ? mLangSessionManager.getLang() : "en");
                    Log.d("SendMessage", act.getString(R.string.SendMessage) + parameters.getParams());
                    getGetReceiverMessages = new GsonRequest<>(act.getString(R.string.SendMessage) + parameters.getParams(), GetReceiverMessages[].class,
                            null, null,
                            new Response.Listener<GetReceiverMessages[]>() {
                                @Override
                                public void onResponse(GetReceiverMessages[] response) {
                                    // Process the JSON
                                    if (response != null) {
                                        Log.e("response", "not null");
                                        // The input is cleared only when the server answers with a
                                        // non-null body, so the typed text stays in the box after
                                        // an error.
                                        ed_msg.setText("");
                                        // Only the first returned message is appended to the
                                        // existing list; the thread is not reloaded after a send.
                                        getReceiverMessagesArrayList.add(Arrays.asList(response).get(0));
                                        if (getReceiverMessagesArrayList != null) {
                                            Log.e("settingArrayList", "not null");
                                            messagesBetweenAdapter = new GetMessagesBetweenAdapter(act, getReceiverMessagesArrayList);
                                            listView.setAdapter(messagesBetweenAdapter);
                                        } else {
                                            Log.e("settingArrayList", "null");
                                        }
                                    } else {
                                        Log.e("response", "null");
                                    }
                                    mloading.setVisibility(View.INVISIBLE);
                                    GlobalFunctions.EnableLayout(mainLayout);

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    mloading.setVisibility(View.INVISIBLE);
                                    GlobalFunctions.EnableLayout(mainLayout);
                                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                                    if (error.networkResponse != null) {
                                        switch (error.networkResponse.statusCode) {
                                            case 404:
                                                Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                                                break;
                                            case 500:
                                                Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                                                break;
                                            case 200:
                                                Toast.makeText(act, error.getMessage(), Toast.LENGTH_LONG).show();

                                                break;
                                        }
                                    } else {
                                        Toast.makeText(act, "Check Network Connection", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                    // Adding request to request queue
                    getGetReceiverMessages.setShouldCache(false);
                    getGetReceiverMessages.setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    getGetReceiverMessages.setTag(TAG);
                    getGetReceiverMessages.setPriority(Request.Priority.IMMEDIATE);
                    AppController.getInstance().addToRequestQueue(getGetReceiverMessages, TAG);
                }
                break;
        }
    }


    /**
     * Sends the delete through Retrofit and reads the raw reply body as text; dialog is passed in
     * so it can be dismissed once the reply has been handled.
     */
    public void DeleteMessage(final DialogInterface dialog,String messageID) {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().DeleteMessage(messageID, new Callback<retrofit.client.Response>() {
            @Override
            public void success(retrofit.client.Response s, retrofit.client.Response response) {
                BufferedReader reader;
                // The body is read line by line and each line is joined with the system line
                // separator, so a one-line reply still ends with a newline.
                TypedInput body = response.getBody();
                StringBuilder out = new StringBuilder();
                String outResponse = "";
                try {
                    reader = new BufferedReader(new InputStreamReader(body.in()));
                    String line;
                    String newLine = System.getProperty("line.separator");
                    while ((line = reader.readLine()) != null) {
                        out.append(line);
                        out.append(newLine);
                    }
                    reader.close();
                    outResponse = out.toString();

                    Log.d("outResponse", "" + outResponse);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if(outResponse!=null){
                    // Removes double quotes and newline characters, so a body such as "-1"
                    // followed by a newline becomes -1 before it is compared.
                    outResponse = outResponse.replace("\"", "").replace("\n", "");
                    Log.e("outResponse not null ",outResponse);
                    // When GlobalFunctions.getReplyCode gives a value above zero, the delete
                    // counts as successful and the whole thread is fetched again.
                    if ((GlobalFunctions.getReplyCode(outResponse)) > 0) {
                        GetMessagesBetween();
                    } else if (outResponse.equals("-1")) {

                        // A reply of -1 shows the operation-failed snackbar; any other
                        // non-positive reply besides -1 and -2 shows nothing.
                        Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_SHORT).show();

                    } else if (outResponse.equals("-2")) {

                        // A reply of -2 shows the data-missing snackbar.
                        Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_SHORT).show();
                    }
                }
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                // The confirmation dialog closes whatever the reply was.
                dialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // On a Retrofit failure the spinner is hidden and the layout re-enabled, but no
                // message is shown and the dialog is not dismissed here.
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

}
