/*
 * Switches the language twice and checks each switch after a restart. The first switch comes from
 * the launcher menu's language button, which animates and then finishes and restarts the activity.
 * The second comes from the side menu's language row. After each switch the test builds the next
 * activity from the started intent, then checks the stored language, application resources and
 * labels.
 */
package app.classic.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.fragments.ChangeLanguageFragment;
import app.classic.com.fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The menu's language button and the side menu's language row switch the language. */
public class LanguageTest extends AppTestBase {

    @Test
    public void menuButtonAndSideMenuRowSwitchLanguage() throws Exception {
        launch();
        ChangeLanguageFragment menu = waitForScreen(ChangeLanguageFragment.class);
        menu.getView().findViewById(R.id.img_lang).performClick();
        // The rotation is advanced by hand. A transformation at now starts it, and a second one
        // past its duration ends it, which leads to the activity finishing.
        Animation rotation = menu.getView().findViewById(R.id.circular_view).getAnimation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        rotation.getTransformation(now, new Transformation());
        rotation.getTransformation(now + rotation.getDuration() + 1, new Transformation());
        waitFor(() -> controller.get().isFinishing());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        // The restart intent carries fragType 0, which reopens the menu.
        assertEquals(0, next.getIntExtra("com.classic.fragType", -1));
        assertEquals("ar", new LanguageSeassionManager(controller.get()).getLang());

        // The next activity is built from the started intent, as the system would do.
        controller = Robolectric.buildActivity(ContentActivity.class, next).setup();
        waitForScreen(ChangeLanguageFragment.class);
        // The application's resources now give the Arabic text, so the change reached more than
        // this activity.
        assertEquals("كل الدول", RuntimeEnvironment.getApplication().getString(R.string.AllCountries));
        // The language button now offers the other language.
        assertEquals("English", ContentActivity.mtv_lang.getText().toString());
        ContentActivity.mimg_topMenuNav.performClick();
        assertEquals("تسجيل الدخول", loginRow());

        // The side menu's row restarts with fragType 1, so the activity opens on Home.
        ContentActivity.mtv_lang.performClick();
        next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("com.classic.fragType", -1));
        controller = Robolectric.buildActivity(ContentActivity.class, next).setup();
        waitForScreen(HomeFragment.class);
        assertEquals("en", new LanguageSeassionManager(controller.get()).getLang());
        assertEquals("All countries", RuntimeEnvironment.getApplication().getString(R.string.AllCountries));
        ContentActivity.mimg_topMenuNav.performClick();
        assertEquals("Login", loginRow());
    }

    String loginRow() {
        // linear_login is a static field of ContentActivity, so the label is read from the
        // instance the current activity set.
        return ((TextView) ContentActivity.linear_login.findViewById(R.id.tv_login)).getText().toString();
    }
}
