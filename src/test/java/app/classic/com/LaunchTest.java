/*
 * Opens the launcher menu again and again and taps one marker of its ring each time with
 * synthesized touches at computed points. Each tap should open the screen that belongs to that
 * kind of marker. Every round builds a fresh activity and tears it down before the next.
 */
package app.classic.com;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.support.v4.app.Fragment;

import app.classic.com.fragments.ChangeLanguageFragment;
import app.classic.com.fragments.ContactUsFragment;
import app.classic.com.fragments.HomeFragment;
import app.classic.com.fragments.MainCategoryFragment;
import app.classic.com.fragments.OffersFragment;
import app.classic.com.fragments.RegisterFragment;

import com.zenritix.circularview.CircularView;

import org.junit.Test;

/** The launcher start opens the main menu, whose markers open their screens. */
public class LaunchTest extends AppTestBase {

    /** Taps marker i of the ring, placed as CircularView places them: clockwise from the top. */
    static void tapMarker(CircularView ring, int i, int radius) {
        // Ten markers are spaced 36 degrees apart, starting at the top (-π/2). For example, i = 2
        // gives -π/2 + 0.4π = -0.1π, which is 18 degrees before three o'clock.
        double angle = -Math.PI / 2 + 2 * Math.PI * i / 10;
        float x = ring.getWidth() / 2f + (float) (radius * Math.cos(angle));
        // Screen y grows downward, so adding sin moves down and the markers run clockwise.
        float y = ring.getHeight() / 2f + (float) (radius * Math.sin(angle));
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time make a tap; metaState is 0.
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void launcherStartShowsTheMenuAndEachKindOfMarkerOpensItsScreen() throws Exception {
        Class<?>[] screens = {RegisterFragment.class, MainCategoryFragment.class, HomeFragment.class,
                ContactUsFragment.class, OffersFragment.class};
        // Only even markers are tapped, and screens[i % 5] maps them: 0→0, 6→1, 2→2, 8→3, 4→4.
        for (int i : new int[]{0, 6, 2, 8, 4}) {
            launch();
            ChangeLanguageFragment menu = waitForScreen(ChangeLanguageFragment.class);
            assertEquals(View.GONE, ContentActivity.topBarView.getVisibility());
            // The tap lands at i*2+85 pixels from the centre: 85 for marker 0, up to 101 for
            // marker 8.
            tapMarker((CircularView) menu.getView().findViewById(R.id.circular_view), i, i * 2 + 85);
            waitForScreen(screens[i % 5].asSubclass(Fragment.class));
            // The finished activity is torn down so the next round starts from a fresh launch.
            controller.pause().stop().destroy();
        }
    }
}
