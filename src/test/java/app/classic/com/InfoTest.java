/*
 * Checks the information screens and the side menu. These cover contact-form validation and
 * sending, and the about and terms pages loaded in the current language and shown again after the
 * activity is recreated. They also cover the side menu's open and close, country choice, social
 * link, activation and update rows. Outcomes are read from Snackbar texts, the backend's recorded
 * mails, the WebView's last loaded URL and the session.
 */
package app.classic.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.fragments.AboutUsFragment;
import app.classic.com.fragments.ContactUsFragment;
import app.classic.com.fragments.HomeFragment;
import app.classic.com.fragments.MainCategoryFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Contact us, about and terms, and the side menu. */
public class InfoTest extends AppTestBase {

    @Test
    public void contactUsRefusesEmptyOrBadFieldsAndSendsAGoodMessage() throws Exception {
        launchHome();
        waitForScreen(HomeFragment.class);
        ContentActivity.mimg_contact.performClick();
        waitForScreen(ContactUsFragment.class);
        // A send with every field empty gets FillAllFields.
        click(R.id.tv_send);
        waitForSnackbar(R.string.FillAllFields);
        // The other fields are filled here, so only the email rule can fail and the expected
        // message is InvalidEmail.
        type(R.id.et_email, "someone.example.com");
        type(R.id.et_title, "Hello");
        type(R.id.et_message, "A question");
        click(R.id.tv_send);
        waitForSnackbar(R.string.InvalidEmail);
        type(R.id.et_email, "someone@example.com");
        click(R.id.tv_send);
        // The backend records the message as "Contact from <email>: <title>: <message>".
        waitFor(() -> backend.mails().contains("Contact from someone@example.com: Hello: A question"));
        // A sent message clears the message field.
        waitFor(() -> text(R.id.et_message).isEmpty());
    }

    /**
     * The "\A" delimiter matches only at the start of the input, so next() returns the whole body
     * as one token. The request goes through the JVM proxy set in AppTestBase, so the backend
     * answers it. An empty body makes next() throw NoSuchElementException.
     */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    @Test
    public void aboutAndTermsLoadThePageOfTheLanguage() throws Exception {
        launchHome();
        waitForScreen(HomeFragment.class);
        ContentActivity.tv_AboutApp.performClick();
        waitForScreen(AboutUsFragment.class);
        // The shadow WebView keeps the last URL it was asked to load. The language appears as the
        // lang query parameter.
        String url = shadowOf((WebView) shown().getView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("?lang=en"));
        assertTrue(fetch(url).contains("About Classic"));

        // The language is changed in the session only, without a restart. The next page load
        // already uses "ar".
        new LanguageSeassionManager(controller.get()).setLang("ar");
        ContentActivity.tv_TermsConditionsLabel.performClick();
        waitForScreen(AboutUsFragment.class);
        url = shadowOf((WebView) shown().getView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("?lang=ar"));
        assertTrue(fetch(url).contains("الشروط والأحكام"));

        // Rebuilt by the system after a rotation, the page shows again when the user goes back.
        ContentActivity.img_cats.performClick();
        waitForScreen(MainCategoryFragment.class);
        // recreate destroys and rebuilds the activity as a rotation would. Back then returns to
        // the AboutUsFragment restored from the saved state, still carrying "ar".
        controller.recreate();
        controller.get().onBackPressed();
        waitForScreen(AboutUsFragment.class);
        url = shadowOf((WebView) shown().getView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("?lang=ar"));
    }

    @Test
    public void sideMenuOpensClosesAndServesItsRows() throws Exception {
        launchHome();
        waitForScreen(HomeFragment.class);
        View menu = controller.get().findViewById(R.id.view_menu);
        // The menu shows at once, so its visibility is asserted without waiting; the overlay below
        // appears later and is waited for.
        ContentActivity.mimg_topMenuNav.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("Version 1.0", ContentActivity.tv_app_version.getText().toString());
        waitFor(() -> controller.get().findViewById(R.id.content_frameAbove).getVisibility() == View.VISIBLE);
        // Tapping the overlay closes the menu and sets the overlay to GONE.
        controller.get().findViewById(R.id.content_frameAbove).performClick();
        waitFor(() -> controller.get().findViewById(R.id.content_frameAbove).getVisibility() == View.GONE);

        // openCountryDialog keeps tapping until the countries have arrived and the dialog shows.
        ListView countries = openCountryDialog(ContentActivity.tv_country);
        // Row 0 is "All countries", then the server's countries.
        countries.performItemClick(countries.getAdapter().getView(2, null, countries), 2, 2);
        // Row 2 is the second server country. The chosen id is stored in the session, read here
        // through the application context.
        assertEquals("2", new SessionManager(RuntimeEnvironment.getApplication()).getDefaultCountryID());

        // The link comes from the settings, which arrive after the start.
        final Intent[] social = new Intent[1];
        // The one-element array lets the lambda hand the started intent out. Each pass taps and
        // takes the next started activity, until one exists.
        waitFor(() -> {
            ContentActivity.tv_Instagram.performClick();
            return (social[0] = shadowOf(controller.get()).getNextStartedActivity()) != null;
        });
        assertEquals("http://social.example/instagram", social[0].getDataString());

        // With no user in the session, the activation row only shows a dialog asking to register
        // first.
        ContentActivity.tv_ActivateApp.performClick();
        assertEquals(controller.get().getString(R.string.RegisterFirstLabel),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // The update check goes through the HTTPS proxy to the backend, whose reply leads to the
        // up-to-date Snackbar.
        ContentActivity.tv_update_app.performClick();
        waitForSnackbar(R.string.UpToDateLabel);
    }
}
