/*
 * Drives the account screens through the real activity against AppTestBase's backend. Each step
 * types into fields by id, clicks, then waits for the next fragment, a snackbar, or a change in
 * backend rows, texts or mails. The tests rely on the seeded data: users 1 and 2 with their
 * mobiles and emails, row order in "users", and "+965" shown first on the form screens. Tests that
 * start logged in call loggedInAs before launchHome.
 */
package app.classic.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import app.classic.com.classes.SessionManager;
import app.classic.com.fragments.ActivateAccountFragment;
import app.classic.com.fragments.ChangeMobileFragment;
import app.classic.com.fragments.ForgotPasswordFragment;
import app.classic.com.fragments.HomeFragment;
import app.classic.com.fragments.LoginFragment;
import app.classic.com.fragments.MainCategoryFragment;
import app.classic.com.fragments.RegisterFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Register, activate, login, forgot password, change mobile, edit profile, logout. */
public class AccountTest extends AppTestBase {

    SessionManager session() {
        // Builds a new SessionManager on the application context for each check, to read what the
        // app stored.
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Reaches the register screen through the home add button while logged out. It waits for the
     * default code, which shows the country reply was handled.
     */
    void openRegister() throws Exception {
        launchHome();
        waitForScreen(HomeFragment.class);
        ContentActivity.img_add.performClick();
        waitForScreen(RegisterFragment.class);
        waitFor(() -> text(R.id.tv_country).equals("+965"));
    }

    /**
     * Once the screen's country reply is in, opens its country dialog, checks that each country
     * shows once (three and Cancel), and picks the given row. Returns the country shown before.
     */
    String pickCountryAfterReload(int row) throws Exception {
        // Waiting for the spinner to hide means the reload has finished, so the count below sees
        // the reloaded list.
        waitFor(() -> shown().getView().findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        // Read before the dialog opens, so the return value is what was shown before the pick.
        String shownCountry = text(R.id.tv_country);
        ListView countries = openCountryDialog(shown().getView().findViewById(R.id.tv_country));
        assertEquals(4, countries.getAdapter().getCount());
        countries.performItemClick(null, row, row);
        return shownCountry;
    }

    @Test
    public void newUserRegistersAndActivatesWithTheTextedCode() throws Exception {
        openRegister();
        type(R.id.et_mobile, "60000001");
        type(R.id.et_password, "my-secret");
        click(R.id.tv_register);
        waitForScreen(ActivateAccountFragment.class);
        // The new user is the third row, after the two seeded users.
        assertEquals("my-secret", backend.rows("users").get(2).get("Password"));
        // The code is the digits of the last text sent to this number.
        String code = backend.lastSms("60000001").replaceAll("\\D", "");
        // The screen fills the number in once its countries arrive.
        waitFor(() -> text(R.id.et_mobile).equals("60000001"));

        // Types a code that surely differs from the texted one: "4321" if the code is "1234", else
        // "1234".
        type(R.id.et_code, code.equals("1234") ? "4321" : "1234");
        click(R.id.tv_btnactivate);
        waitForSnackbar(R.string.CodeIncorrectLabel);

        // A reply that is no number leaves the screen usable.
        serverAnswers(200, "<html>Server error</html>");
        click(R.id.tv_btnactivate);
        waitFor(() -> shown().getView().findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        backendAnswers();

        click(R.id.tv_btnResendCode);
        // Register showed the first "code sent" dialog; the resend shows the second.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        // The resend texts a new code, so its digits are read again rather than reusing the first
        // code.
        String resent = backend.lastSms("60000001").replaceAll("\\D", "");
        type(R.id.et_code, resent);
        click(R.id.tv_btnactivate);
        waitFor(() -> session().isLoggedin());
        // Third row, so the user code is "3".
        assertEquals("3", session().getUserCode());
        // Activation closes, and so does the register form behind it once logged in.
        waitForScreen(HomeFragment.class);
    }

    @Test
    public void registerRepliesEachCode() throws Exception {
        openRegister();
        // Back from login the countries load again, once each.
        click(R.id.tv_login_message);
        waitForScreen(LoginFragment.class);
        controller.get().onBackPressed();
        waitForScreen(RegisterFragment.class);
        pickCountryAfterReload(3);
        click(R.id.tv_register);
        // Nothing typed yet, so the form reports missing fields.
        waitForSnackbar(R.string.FillAllFields);
        type(R.id.et_mobile, "60000002");
        // This email already belongs to a seeded user.
        type(R.id.et_email, "seller@example.com");
        click(R.id.tv_register);
        waitForSnackbar(R.string.EmailExistsLabel);
        // Clears the email so the next attempt differs only by mobile.
        type(R.id.et_email, "");
        type(R.id.et_mobile, "50000001");
        click(R.id.tv_register);
        waitForScreen(ActivateAccountFragment.class);
        // Registering the stored number 50000001 gives user 1 and opens activation.
        assertEquals("1", session().getUserCode());
        type(R.id.et_code, "1111");
        click(R.id.tv_btnactivate);
        // For this user the expected reply is AlreadyActivated, not a wrong-code message.
        waitForSnackbar(R.string.AlreadyActivated);
        click(R.id.tv_btnChangeMobile);
        waitForScreen(RegisterFragment.class);
        controller.get().onBackPressed();
        waitForScreen(ActivateAccountFragment.class);
        pickCountryAfterReload(3);
    }

    @Test
    public void loggedOutUserGetsANewPasswordAndLogsInFromTheSideMenu() throws Exception {
        launchHome();
        waitForScreen(HomeFragment.class);
        ContentActivity.mimg_topMenuNav.performClick();
        // Logged out, the side menu shows its login row.
        assertEquals(View.VISIBLE, ContentActivity.linear_login.getVisibility());
        ContentActivity.linear_login.performClick();
        waitForScreen(LoginFragment.class);
        waitFor(() -> text(R.id.tv_country).equals("+965"));
        click(R.id.tv_forgot_password);
        waitForScreen(ForgotPasswordFragment.class);
        waitFor(() -> text(R.id.tv_country).equals("+965"));
        // A picked country stays when the screen is left and shown again.
        pickCountryAfterReload(1);
        ContentActivity.img_cats.performClick();
        waitForScreen(MainCategoryFragment.class);
        controller.get().onBackPressed();
        waitForScreen(ForgotPasswordFragment.class);
        // After leaving for categories and coming back, the row-1 pick "+966" is still shown
        // before row 0 is picked.
        assertEquals("+966", pickCountryAfterReload(0));
        type(R.id.et_mobile, "50000002");
        click(R.id.tv_send);
        waitForScreen(LoginFragment.class);
        // The new password is whatever follows the fixed prefix in the last text to this number.
        String password = backend.lastSms("50000002").replace("Your new password is ", "");

        waitFor(() -> text(R.id.tv_country).equals("+965"));
        type(R.id.et_mobile, "50000002");
        type(R.id.et_password, "wrong");
        click(R.id.tv_login);
        waitForSnackbar(R.string.LoginFailedLabel);
        type(R.id.et_password, password);
        click(R.id.tv_login);
        waitFor(() -> session().isLoggedin());
        // This mobile belongs to seeded user 2.
        assertEquals("2", session().getUserCode());
        ContentActivity.mimg_topMenuNav.performClick();
        assertEquals(controller.get().getString(R.string.LogoutLabel), ContentActivity.tv_logout.getText().toString());

        // Saving the profile keeps the texted password.
        ContentActivity.tv_my_account.performClick();
        waitForScreen(RegisterFragment.class);
        waitFor(() -> text(R.id.et_email).equals("buyer@example.com"));
        click(R.id.tv_register);
        waitForScreen(HomeFragment.class);
        // Row 1 is user 2, and its stored password must still equal the texted one after the save.
        assertEquals(password, backend.rows("users").get(1).get("Password"));
    }

    @Test
    public void editProfileSavesAndItsMobileRowAsksForAChange() throws Exception {
        loggedInAs("2", "50000002");
        launchHome();
        waitForScreen(HomeFragment.class);
        ContentActivity.tv_my_account.performClick();
        waitForScreen(RegisterFragment.class);
        waitFor(() -> text(R.id.et_email).equals("buyer@example.com"));
        type(R.id.et_email, "not an email");
        click(R.id.tv_register);
        waitForSnackbar(R.string.InvalidEmail);
        type(R.id.et_email, "seller@example.com");
        click(R.id.tv_register);
        waitForSnackbar(R.string.EmailExistsLabel);
        type(R.id.et_email, "new@example.com");
        click(R.id.tv_register);
        // Waits on the backend row itself so the check does not depend on when the screen changes.
        waitFor(() -> "new@example.com".equals(backend.rows("users").get(1).get("Email")));
        waitForScreen(HomeFragment.class);

        ContentActivity.tv_my_account.performClick();
        waitForScreen(RegisterFragment.class);
        // The mobile row opens change mobile rather than editing the number in place.
        click(R.id.linear_mobile);
        waitForScreen(ChangeMobileFragment.class);
        waitFor(() -> text(R.id.tv_country).equals("+965"));
        type(R.id.et_mobile, "50000001");
        click(R.id.tv_send);
        // 50000001 is user 1's number, so it is refused.
        waitForSnackbar(R.string.PhoneExists);
        type(R.id.et_mobile, "50000009");
        click(R.id.tv_send);
        // The mail names the old and new mobile and the country id 1.
        waitFor(() -> backend.mails().contains("Change mobile 50000002 to 50000009 in country 1"));
    }

    @Test
    public void logoutAsksFirstAndLeavesTheLoggedOutMenu() throws Exception {
        loggedInAs("2", "50000002");
        launchHome();
        waitForScreen(HomeFragment.class);
        ContentActivity.mimg_topMenuNav.performClick();
        assertEquals(View.VISIBLE, ContentActivity.linear_fav.getVisibility());
        assertEquals(View.GONE, ContentActivity.linear_login.getVisibility());
        assertEquals(controller.get().getString(R.string.LogoutLabel), ContentActivity.tv_logout.getText().toString());
        ContentActivity.tv_logout.performClick();
        // The logout click only opens the confirm dialog; the session is still live until the
        // positive button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !session().isLoggedin());
        assertEquals(View.GONE, ContentActivity.linear_fav.getVisibility());
        assertEquals(controller.get().getString(R.string.LoginLabel), ContentActivity.tv_logout.getText().toString());
        // The dialog closes once logout is done, and a LoggedOut snackbar follows.
        assertFalse(confirm.isShowing());
        assertTrue(snackbar().equals(controller.get().getString(R.string.LoggedOut)));
    }
}
