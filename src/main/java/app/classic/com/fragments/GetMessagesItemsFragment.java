/*
 * Shows a paged list of message items for the signed-in user in a RecyclerView, fetched as
 * GetProducts arrays from a URL made of a string resource plus userId, pageIndex and appLang
 * parameters. onStart resets paging to page 0 and calls GetItems, which builds a new list and
 * adapter. A scroll listener then calls GetMoreItems as the user nears the bottom, adding each
 * further page to that same list until an empty page sets endOfREsults. Most state is static
 * (activity, session managers, views, list, adapter, paging counters and the loading_flag gate),
 * so the static DeleteMessageForProduct can use it and reload page 0 after a delete. onCreateView
 * must run before any request, since every request path touches mloading or mainLayout.
 */
package app.classic.com.fragments;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.Toast;

import app.classic.com.AppController;
import app.classic.com.R;
import app.classic.com.adapters.GetMessagesItemsAdapter;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.classes.SpacesItemDecoration;
import app.classic.com.model.GetProducts;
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

/**
 * Because the fields below are static, a second instance shares and overwrites the views, list,
 * adapter and paging state of the first.
 */
public class GetMessagesItemsFragment extends Fragment implements View.OnClickListener {
    String type;
    String url, urlLoadMore;
    static FragmentActivity act;
    static LanguageSeassionManager mLangSessionManager;
    static SessionManager mSessionManager;
    /**
     * Holds only the most recent request; each first-page or further-page load replaces it.
     */
    private static GsonRequest<GetProducts[]> getItems;

    static RecyclerView recyclerView;

    static GetMessagesItemsFragment fragment;

    private static GetMessagesItemsAdapter myAdapter;
    /**
     * Stays null until the first GetItems response arrives, because that response creates the
     * list; GetMoreItems then appends to this same object.
     */
    private static ArrayList<GetProducts> getItemsArrayList;

    protected static final String TAG = GetMessagesItemsFragment.class.getSimpleName();
    private LinearLayoutManager mLayoutManager;
    /**
     * Zero-based page sent as pageIndex: reset to 0 by onStart and after a delete, raised before
     * each further load, and lowered again when that load fails.
     */
    static int page_index = 0;
    static ProgressBar mloading;
    static RelativeLayout mainLayout;
    /**
     * Snapshot taken on each scroll event and used only to decide whether the next page is needed.
     */
    static int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Once true, scrolling asks for no more pages until onStart or a successful delete sets it
     * back to false.
     */
    static boolean endOfREsults = false;
    /**
     * Gate that allows at most one further-page request at a time: it is cleared when a request is
     * sent and set again when that request gets a response or an error.
     */
    private static boolean loading_flag = true;


    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public GetMessagesItemsFragment() {
    }

    /**
     * Stores the activity in the static act, which onCreate replaces with getActivity() when they
     * differ.
     */
    public static GetMessagesItemsFragment newInstance(FragmentActivity act) {
        // The static fragment field always refers to the most recently created instance.
        fragment = new GetMessagesItemsFragment();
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
            // GetItems, GetMoreItems and DeleteMessageForProduct read the user code and the
            // language from these two managers.
            mLangSessionManager = new LanguageSeassionManager(act);
            mSessionManager = new SessionManager(act);

            if (getArguments() != null) {
                type = this.getArguments().getString("type");
            }
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // Kept in a static field so the static request callbacks can disable and enable it;
            // with a null root, the layout parameters of the inflated root are not applied.
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.item_messages, null);
            initViews(mainLayout);
            return mainLayout;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    void initViews(RelativeLayout mainLayout) {
        try {
            recyclerView = (RecyclerView) mainLayout.findViewById(R.id.my_recycler_view);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);

            mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            final int spacingInPixels = 20;
            // Adds a 20-pixel gap through the decoration; because each view creation inflates a
            // new RecyclerView, decorations do not pile up on one instance.
            recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
            recyclerView.setLayoutManager(mLayoutManager);

        } catch (Exception e) {
            Log.e(TAG + "  initViews >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // These two are reset before GetItems because it sends page_index as pageIndex, so every
        // start reloads from page 0.
        page_index = 0;
        endOfREsults = false;
        GetItems();
        Log.e("GetItems", "GetItems--");
        // The listener of an earlier start goes first.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (!endOfREsults) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading_flag) {
                        // Loads when the last visible row is within two of the end, e.g. 5 visible
                        // + first visible 13 + 2 = 20 >= 20 total rows triggers a load.
                        if ((visibleItemCount + pastVisiblesItems + 2) >= totalItemCount) {
                            if (getItemsArrayList.size() != 0) {
                            }
                            // Cleared before the request so that later scroll events, which fire
                            // many times, cannot send the same page twice while it is in flight.
                            loading_flag = false;
                            // Raised before GetMoreItems because that method reads page_index to
                            // build its URL.
                            page_index++;
                            GetMoreItems();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    private static void GetItems() {
        // The spinner stays visible and the layout disabled until the response or the error
        // listener undoes both.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);

        // Falls back to "en" when the stored language is null or empty.
        String appLangValue = mLangSessionManager.getLang() != null && !(mLangSessionManager.getLang()).equals("") ? mLangSessionManager.getLang() : "en";

        RequestParameters params = new RequestParameters();
        params.setParams("userId", mSessionManager.getUserCode());
        params.setParams("pageIndex", "" + page_index);
        params.setParams("appLang", appLangValue);

        Log.d("GetMessagesItems", act.getString(R.string.GetMessagesItems) + params.getParams());

        // The URL is the resource string with params.getParams() appended, and the reply is parsed
        // into a GetProducts array.
        getItems = new GsonRequest<GetProducts[]>(act.getString(R.string.GetMessagesItems) + params.getParams(), GetProducts[].class,
                null, null,
                new Response.Listener<GetProducts[]>() {
                    @Override
                    public void onResponse(GetProducts[] response) {
                        // A new list for each first-page response drops the rows of any earlier
                        // load; GetMoreItems later appends to this list.
                        getItemsArrayList = new ArrayList<GetProducts>();
                        getItemsArrayList.clear();
                        if (response != null && response.length != 0) {
                            Log.e("response", "not null");
                            getItemsArrayList.addAll(Arrays.asList(response));
                            if (getItemsArrayList != null) {
                                ArrayList<String> imgURLs = new ArrayList<String>();

                                int cellWidth, cellHeight;

                                // The cell size is taken from the ad_photo_small bitmap's pixel
                                // size and passed to the adapter as height first, then width.
                                cellWidth = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.ad_photo_small)).getBitmap().getWidth();
                                cellHeight = ((BitmapDrawable) act.getResources().getDrawable(R.drawable.ad_photo_small)).getBitmap().getHeight();

                                Log.e("settingArrayList", "not null");

                                myAdapter = new GetMessagesItemsAdapter(act, getItemsArrayList, cellHeight, cellWidth, "Search Item");
                                recyclerView.setAdapter(myAdapter);

                            } else {
                                Log.e("settingArrayList", "null");
                            }

                        } else {
                            Log.e("response", "null");
                            // An empty first page shows no rows, not those of an earlier load.
                            myAdapter = new GetMessagesItemsAdapter(act, getItemsArrayList, 0, 0, "Search Item");
                            recyclerView.setAdapter(myAdapter);
                        }

                        if (myAdapter != null) {
                            myAdapter.notifyDataSetChanged();
                        }
                        mloading.setVisibility(View.INVISIBLE);
                        GlobalFunctions.EnableLayout(mainLayout);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Both error paths restore the spinner and the layout before any message is shown.
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);

                VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                if (volleyError.networkResponse != null) {

                    // Only 404 and 500 get fixed texts; a 200 that still reaches the error
                    // listener shows the error's own message, and other codes show nothing.
                    switch (volleyError.networkResponse.statusCode) {
                        case 404:
                            Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                            break;
                        case 200:
                            Toast.makeText(act, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                            break;
                        case 500:
                            Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                } else {
                    // With no network response at all, for example after every retry has timed
                    // out, a connection hint is shown.
                    Toast.makeText(act, "Check Network Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Adding request to volley request queue
        getItems.setShouldCache(false);
        // Up to 3 attempts: Volley grows the timeout by the multiplier each retry, so with the
        // default multiplier of 1 the waits are 10, 20 and 40 seconds.
        getItems.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getItems.setTag(TAG);
        getItems.setPriority(Request.Priority.IMMEDIATE);
        AppController.getInstance().addToRequestQueue(getItems, TAG);
    }

    /**
     * Unlike GetItems, this shows no spinner and leaves the layout enabled, so the user can keep
     * scrolling while the next page loads.
     */
    private void GetMoreItems() {
        String appLangValue = mLangSessionManager.getLang() != null && !(mLangSessionManager.getLang()).equals("") ? mLangSessionManager.getLang() : "en";

        RequestParameters params = new RequestParameters();
        params.setParams("userId", mSessionManager.getUserCode());
        params.setParams("pageIndex", "" + page_index);
        params.setParams("appLang", appLangValue);

        Log.d("GetMessagesItems", act.getString(R.string.GetMessagesItems) + params.getParams());

        getItems = new GsonRequest<GetProducts[]>(act.getString(R.string.GetMessagesItems) + params.getParams(), GetProducts[].class,
                null, null,
                new Response.Listener<GetProducts[]>() {
                    @Override
                    public void onResponse(GetProducts[] response) {
                        // The gate reopens on every response, empty or not; an empty page is then
                        // stopped by endOfREsults instead.
                        loading_flag = true;
                        if (response != null && response.length != 0) {
                            Log.e("response", "not null");
                            // Relies on GetItems having already created the list; the new rows go
                            // after those already shown.
                            getItemsArrayList.addAll(Arrays.asList(response));
                            if (getItemsArrayList != null) {
                                Log.e("settingArrayList", "not null");

                                // The adapter shows the same grown list, which now holds every
                                // page loaded so far, and the list keeps its scroll position.
                                myAdapter.notifyDataSetChanged();

                            } else {
                                Log.e("settingArrayList", "null");
                            }

                        } else {
                            Log.e("response", "null");
                            // An empty or null page is taken as the end of the data, which ends
                            // paging.
                            endOfREsults = true;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                // The same page is asked again on the next scroll.
                page_index--;
                loading_flag = true;

                VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                if (volleyError.networkResponse != null) {

                    switch (volleyError.networkResponse.statusCode) {
                        case 404:
                            Toast.makeText(act, "Sorry, Not Found", Toast.LENGTH_SHORT).show();
                            break;
                        case 200:
                            Toast.makeText(act, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                            break;
                        case 500:
                            Toast.makeText(act, "Sorry, Internal Server Error", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(act, "Check Network Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Adding request to volley request queue
        getItems.setShouldCache(false);
        getItems.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getItems.setTag(TAG);
        getItems.setPriority(Request.Priority.IMMEDIATE);
        AppController.getInstance().addToRequestQueue(getItems, TAG);
    }

    /**
     * Sends the product id, the current user's code and the product's user id through the Retrofit
     * interface; the spinner stays visible and the layout disabled until success or failure.
     */
    public static void DeleteMessageForProduct(final DialogInterface dialog, String productId, String productUserId) {

        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().DeleteMessageForProduct(productId, mSessionManager.getUserCode(), productUserId, new Callback<retrofit.client.Response>() {
            @Override
            public void success(retrofit.client.Response s, retrofit.client.Response response) {
                // The body is read line by line, with the system line separator appended after
                // each line, into one string.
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
                    reader.close();
                    outResponse = out.toString();
                    Log.d("outResponse", "" + outResponse);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // outResponse is never null here: it stays empty when reading the body throws.
                if (outResponse != null) {
                    // Removing quotes and newlines turns a body such as "5" followed by a newline
                    // into 5, which the reply-code check below can read.
                    outResponse = outResponse.replace("\"", "").replace("\n", "");
                    Log.e("outResponse not null ", outResponse);

                    // A positive value means success; -1 and -2 show their own messages, and 0 or a
                    // non-numeric body shows nothing.
                    if (GlobalFunctions.getReplyCode(outResponse) > 0) {
                        // The list starts again from its first page.
                        page_index = 0;
                        endOfREsults = false;
                        // GetItems shows its own spinner and replaces the adapter with the
                        // reloaded first page.
                        GetItems();
                    } else if (outResponse.equals("-1")) {

                        Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();

                    } else if (outResponse.equals("-2")) {

                        Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();

                    }
                }

                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                // The dialog is closed only on this success path, after the spinner is hidden and
                // the layout restored.
                dialog.dismiss();

            }

            @Override
            public void failure(final RetrofitError error) {
                // A failed call hides the spinner and re-enables the layout but shows no message
                // and leaves the dialog open.
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }

}
