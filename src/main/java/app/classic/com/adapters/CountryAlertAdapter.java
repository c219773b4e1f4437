/*
 * Lists country names for a pick-a-country dialog and supplies the static helpers that fetch the
 * countries and build that dialog. getCountries loads the list from the API into a list the caller
 * owns and reports the first country. showCountryDialog turns such a list into titles plus a
 * trailing Cancel entry and reports the country that is picked, and indexOf maps a stored country
 * id back to a position. Rows are colored by comparing their text with the default country name
 * kept in the session manager, which getView also fills with an all-countries entry when it is
 * empty.
 */
package app.classic.com.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.classes.FixControl;
import app.classic.com.classes.GlobalFunctions;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.model.GetCountries;
import app.classic.com.networking.ClassicAPICall;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CountryAlertAdapter extends BaseAdapter {
    protected static final String TAG = CountryAlertAdapter.class.getSimpleName();
    public static Typeface tf;
    public static String typeFace;
    private LayoutInflater inflater = null;
    FragmentActivity act;
    /**
     * Row texts, shown as given; when showCountryDialog builds them they are the country titles
     * followed by the Cancel label.
     */
    ArrayList<String> data = null;
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;

    public CountryAlertAdapter(FragmentActivity a, ArrayList<String> itemsData) {
        this.act = a;
        this.data = itemsData;
        this.languageSeassionManager = new LanguageSeassionManager(this.act);
        this.sessionManager = new SessionManager(this.act);
        this.inflater = (LayoutInflater) this.act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView text1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            if (convertView == null) {
                // Uses the platform's one-line list row and centers its text; the holder caches
                // that text view.
                convertView = this.inflater.inflate(android.R.layout.simple_list_item_1, null);
                holder = new ViewHolder();
                holder.text1 = (TextView) convertView.findViewById(android.R.id.text1);
                holder.text1.setGravity(Gravity.CENTER);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (getItem(position) != null) {
                holder.text1.setText(this.data.get(position));
                // Each bind makes sure a default country exists: a null or empty one is replaced
                // by id "0" with the All Countries label, before the color check below reads it.
                if (this.sessionManager.getDefaultCountry() == null || this.sessionManager.getDefaultCountry().isEmpty()) {
                    this.sessionManager.setDefaultCountryID("0");
                    this.sessionManager.setDefaultCountry(this.act.getString(R.string.AllCountries));
                }
                // Colors are checked in order: the Cancel label is bold red, the row whose text
                // matches the session's default country name (ignoring case) is gold, and any
                // other row is near-black.
                if (this.data.get(position).equalsIgnoreCase(this.act.getString(R.string.CancelLabel))) {
                    holder.text1.setTextColor(Color.RED);
                    holder.text1.setTypeface(ContentActivity.tf, Typeface.BOLD);
                } else if (this.data.get(position).equalsIgnoreCase(this.sessionManager.getDefaultCountry())) {
                    holder.text1.setTextColor(Color.parseColor("#CDA33D"));
                    holder.text1.setTypeface(ContentActivity.tf);
                } else {
                    holder.text1.setTextColor(Color.parseColor("#161616"));
                    holder.text1.setTypeface(ContentActivity.tf);
                }
            }
            return convertView;
        } catch (Exception ex) {
            Log.e(TAG + "  getView >> LineNumber: " + Thread.currentThread().getStackTrace()[2].getLineNumber(), ex.getMessage());
            return null;
        }
    }

    /**
     * Receives the chosen country together with the title shown for it, which is in English or
     * Arabic depending on the session language.
     */
    public interface OnCountrySelected {
        void onCountrySelected(GetCountries country, String title);
    }

    /**
     * Shows the country_dialog with the countries' titles in the session language and Cancel
     * last; picking a country hands it and its shown title to the listener.
     */
    public static void showCountryDialog(FragmentActivity act, final ArrayList<GetCountries> countries, final OnCountrySelected listener) {
        View dialogView = LayoutInflater.from(act).inflate(R.layout.country_dialog, null);
        ListView lv = (ListView) dialogView.findViewById(R.id.lv);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        tv_title.setText(act.getString(R.string.SelectCountry));
        tv_title.setTypeface(ContentActivity.tf);
        // Titles line up by index with countries, and Cancel is appended after them, so with 3
        // countries positions 0 to 2 are countries and 3 is Cancel.
        final ArrayList<String> titles = new ArrayList<>();
        // Only an exact, case-sensitive "en" picks English titles; any other stored language gives
        // Arabic.
        boolean english = new LanguageSeassionManager(act).getLang().equals("en");
        for (GetCountries country : countries) {
            titles.add(english ? country.getTitleEN() : country.getTitleAR());
        }
        titles.add(act.getString(R.string.CancelLabel));
        lv.setAdapter(new CountryAlertAdapter(act, titles));
        FixControl.setListViewHeightBasedOnChildren(lv);
        final MaterialDialog dialog = new MaterialDialog(act).setContentView(dialogView);
        dialog.show();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes on every click; only positions below the country count reach
                // the listener, so Cancel just closes it.
                dialog.dismiss();
                if (position < countries.size()) {
                    listener.onCountrySelected(countries.get(position), titles.get(position));
                }
            }
        });
    }

    /**
     * The position of the country with the given id, or 0, the first, when none has it.
     */
    public static int indexOf(ArrayList<GetCountries> countries, String countryId) {
        // Linear scan comparing ids while ignoring case: for ids "5" and "9", "9" gives 1 and "7"
        // gives 0. An empty list also gives 0, so a result of 0 does not by itself mean the first
        // country matched.
        for (int z = 0; z < countries.size(); z++) {
            if (countries.get(z).getId().equalsIgnoreCase(countryId)) {
                return z;
            }
        }
        return 0;
    }

    /**
     * Loads the countries into the given list, with the spinner shown and the layout disabled
     * meanwhile, and hands the first one to the listener as the preselected country.
     */
    public static void getCountries(final FragmentActivity act, final RelativeLayout mainLayout, final ProgressBar mloading,
                                    final ArrayList<GetCountries> countries, final OnCountrySelected listener) {
        // The spinner and the disabled layout stay until the callback runs, and both success and
        // failure undo them first.
        mloading.setVisibility(View.VISIBLE);
        GlobalFunctions.DisableLayout(mainLayout);
        ClassicAPICall.getCallingAPIInterface().getCountries(new Callback<ArrayList<GetCountries>>() {
            @Override
            public void success(ArrayList<GetCountries> getCountries, Response response) {
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
                // A null or empty reply leaves the caller's list alone and the listener is not
                // called. Otherwise the list is emptied and refilled in place, so anyone holding
                // the same list object sees the new countries.
                if (getCountries != null && getCountries.size() > 0) {
                    countries.clear();
                    countries.addAll(getCountries);
                    GetCountries first = countries.get(0);
                    boolean english = new LanguageSeassionManager(act).getLang().equals("en");
                    // The first country becomes the preselected one, titled by the same exact "en"
                    // rule as the dialog.
                    listener.onCountrySelected(first, english ? first.getTitleEN() : first.getTitleAR());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure only restores the UI: the list keeps its old contents and the listener
                // is not called.
                mloading.setVisibility(View.INVISIBLE);
                GlobalFunctions.EnableLayout(mainLayout);
            }
        });
    }
}
