/*
 * Stateless static helpers: an email check, digit grouping for price text, and sizing a ListView
 * so that all of its rows show.
 */
package app.classic.com.classes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.regex.Pattern;

public class FixControl {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isValidEmaillId(String email) {
        // Null gives false, and surrounding spaces are trimmed before matching.
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Groups the whole part of a price in thousands, e.g. "1500000.5" gives "1,500,000.5". A value
     * that is not a number is returned as it is.
     */
    public static String addCommas(String price) {
        // Only an optional minus sign, digits and an optional fraction get through, so "1,000" or
        // "abc" come back unchanged.
        if (price == null || !price.matches("-?\\d+(\\.\\d+)?")) {
            return price;
        }
        int dot = price.indexOf('.');
        String whole = dot < 0 ? price : price.substring(0, dot);
        String rest = dot < 0 ? "" : price.substring(dot);
        StringBuilder out = new StringBuilder();
        int digits = 0;
        // Walks the whole part from its right end and puts a comma before every fourth, seventh
        // and later digit. The sign is not a digit, so "-100000" gives "-100,000" with no comma
        // after the minus.
        for (int i = whole.length() - 1; i >= 0; i--) {
            char c = whole.charAt(i);
            if (Character.isDigit(c) && digits > 0 && digits % 3 == 0) {
                out.append(',');
            }
            out.append(c);
            digits++;
        }
        // The builder holds the characters backwards, so it is reversed before the fraction is
        // added back unchanged.
        return out.reverse() + rest;
    }

    /**
     * Sizes a list that sits inside a dialog to the sum of its rows, so it shows every row.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built with no recycled view and measured with no limit, so it reports
            // its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Dividers are counted only between rows: three 50px rows with 2px dividers give 154.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
