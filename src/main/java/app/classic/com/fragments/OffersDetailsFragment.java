/*
 * Shows one offer, rebuilt with Gson from a JSON string in the arguments. onStart loads its main
 * photo and labels the favourite button from the offer's isFavorite field. The button is shown
 * only to a logged-in user who has a user code. A tap on the photo collects the offer's photo URLs
 * and opens them in the gallery. A tap on the button calls SetOfferFavorite and writes the
 * returned state back into both the offer and the label.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.SessionManager;
import app.classic.com.model.GetOffers;
import app.classic.com.model.OfferPhotos;
import app.classic.com.networking.ClassicAPICall;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One offer from the GetOffers JSON in the arguments: its photo (a tap opens the gallery) and,
 * for a logged-in user, a favourite toggle.
 */
public class OffersDetailsFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = OffersDetailsFragment.class.getSimpleName();
    static FragmentActivity act;
    static OffersDetailsFragment fragment;
    RelativeLayout mainLayout;
    ImageView img_offer;
    TextView tv_favourite;
    ProgressBar mloading;
    SessionManager mSessionManager;
    /**
     * Parsed once in onCreate; setFavorite updates its isFavorite so the label is still right when
     * onStart runs again.
     */
    GetOffers offer;

    public static OffersDetailsFragment newInstance(FragmentActivity act) {
        fragment = new OffersDetailsFragment();
        OffersDetailsFragment.act = act;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (act != getActivity()) {
            act = getActivity();
        }
        mSessionManager = new SessionManager(act);
        if (getArguments() != null) {
            offer = new Gson().fromJson(getArguments().getString("GetOffers"), GetOffers.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mainLayout = (RelativeLayout) inflater.inflate(R.layout.offers_details, null);
            initViews(mainLayout);
        } catch (Exception e) {
            Log.e(TAG + "  onCreate>>LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
        }
        return mainLayout;
    }

    void initViews(RelativeLayout mainLayout) {
        if (mainLayout != null) {
            img_offer = (ImageView) mainLayout.findViewById(R.id.img_offer);
            tv_favourite = (TextView) mainLayout.findViewById(R.id.tv_favourite);
            mloading = (ProgressBar) mainLayout.findViewById(R.id.loading);
            img_offer.setOnClickListener(this);
            tv_favourite.setOnClickListener(this);
            ContentActivity.setTextFonts(mainLayout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ContentActivity.topBarView.setVisibility(View.VISIBLE);
        ContentActivity.bottomBarView.setVisibility(View.VISIBLE);
        ContentActivity.img_topMenu_share.setVisibility(View.GONE);
        // With no photo, the layout's own image stays. fit() waits until img_offer is measured and
        // scales to its size, and centerInside keeps the whole image visible.
        if (offer.getPhoto() != null && offer.getPhoto().length() > 0) {
            Picasso.with(act).load(offer.getPhoto()).placeholder(R.drawable.offers_bg)
                    .error(R.drawable.offers_bg).fit().centerInside().into(img_offer);
        }
        // Both checks must pass, since the stored user code is what setFavorite sends.
        boolean loggedIn = mSessionManager.isLoggedin() && !mSessionManager.getUserCode().equals("");
        tv_favourite.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // Only the exact string "1" counts as a favourite; null, "0" or anything else shows the
        // add label. Calling equals on the literal avoids a null check.
        tv_favourite.setText("1".equals(offer.getIsFavorite()) ? R.string.RemoveFromFavouritesLabel : R.string.AddToFavouritesLabel);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_offer) {
            // The offer's photo list comes first; the main photo is used only when that list is
            // absent or empty. Three OfferPhotos give three pages, and an offer with none gives a
            // single page of the main photo.
            ArrayList<String> photos = new ArrayList<>();
            if (offer.getOfferPhotos() != null) {
                for (OfferPhotos photo : offer.getOfferPhotos()) {
                    photos.add(photo.getPhoto());
                }
            }
            if (photos.isEmpty() && offer.getPhoto() != null && offer.getPhoto().length() > 0) {
                photos.add(offer.getPhoto());
            }
            // The gallery opens only when there is something to show; no position is passed, so it
            // starts at the first photo.
            if (photos.size() > 0) {
                Bundle b = new Bundle();
                b.putStringArrayList("photos", photos);
                ContentActivity.openGalleryFragment(b);
            }
        } else if (v.getId() == R.id.tv_favourite) {
            setFavorite();
        }
    }

    /**
     * The reply is the new state: 1 favourite, 0 not.
     */
    void setFavorite() {
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().SetOfferFavorite(offer.getId(), mSessionManager.getUserCode(), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                String outResponse = GlobalFunctions.getReplyText(response);
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                // Unlike the other calls, this accepts a code of 0, because "0" is a valid reply
                // meaning not a favourite. A reply of "0" stores "0" and shows the add label.
                if (GlobalFunctions.getReplyCode(outResponse) >= 0) {
                    offer.setIsFavorite(outResponse);
                    tv_favourite.setText(outResponse.equals("1") ? R.string.RemoveFromFavouritesLabel : R.string.AddToFavouritesLabel);
                } else if (outResponse.equals("-1")) {
                    Snackbar.make(mainLayout, act.getString(R.string.OperationFailed), Snackbar.LENGTH_LONG).show();
                } else if (outResponse.equals("-2")) {
                    Snackbar.make(mainLayout, act.getString(R.string.DataMissing), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure leaves the offer's state and the label unchanged.
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }
}
