/*
 * Static helpers shared by the screens: screen size, switching a whole view tree on or off while a
 * request runs, URL encoding, and reading a Retrofit reply as a status. getReplyText and
 * getReplyCode work as a pair: the body is read once into text, which the screens then parse to a
 * number and also compare as text.
 */
package app.classic.com.classes;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit.client.Response;

public class GlobalFunctions {

    /**
     * Width and height of the screen in pixels, in that order.
     */
    public static int[] getScreenWidthAndHeight(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the default display through the activity's window manager.
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Disables the layout and every view inside it while a request runs.
     */
    public static void DisableLayout(ViewGroup layout) {
        setEnabled(layout, false);
    }

    public static void EnableLayout(ViewGroup layout) {
        setEnabled(layout, true);
    }

    /**
     * Recurses depth-first over the view and all its descendants. A null view is ignored, so a
     * layout that never inflated does nothing.
     */
    private static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Encodes a value typed by the user so it can stand in a query string.
     */
    public static String EncodeParameter(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so in practice the raw value is
            // not returned.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Reads a status reply line by line and strips its quotes and newlines, as the screens read
     * them, e.g. "\"5\"\n" gives "5".
     */
    public static String getReplyText(Response response) {
        StringBuilder out = new StringBuilder();
        try {
            // readLine drops line endings, so lines are joined with nothing between them. A read
            // error is printed, and whatever was read so far is returned, which may be "".
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return out.toString().replace("\"", "").replace("\n", "");
    }

    /**
     * A status reply as a number. A reply that is not an integer, e.g. empty after a failed read,
     * counts as -1, failed.
     */
    public static int getReplyCode(String reply) {
        try {
            // parseInt accepts a leading minus, so "-2" gives -2, while "" or "ok" give -1. The
            // screens treat any value above zero as success.
            return Integer.parseInt(reply);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
