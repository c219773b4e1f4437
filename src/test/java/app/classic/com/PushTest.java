package app.classic.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.classic.com.fragments.HomeFragment;
import app.classic.com.fragments.LoginFragment;
import app.classic.com.fragments.ProductDetailsFragment;
import app.classic.com.pushnotification.MyFcmListenerService;

import com.google.firebase.messaging.RemoteMessage;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's token reaches the backend; a push becomes a notification whose tap opens
 * the product; counters reset on start.
 */
public class PushTest extends AppTestBase {

    @Test
    public void theDevicesTokenReachesTheBackendAndLaterLogins() throws Exception {
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onNewToken("device-token-1");
        waitFor(() -> backend.rows("tokens").size() == 1);
        assertEquals("device-token-1", backend.rows("tokens").get(0).get("token"));
        assertEquals("0", backend.rows("tokens").get(0).get("userId"));

        launchHome();
        waitForScreen(HomeFragment.class);
        ContentActivity.linear_login.performClick();
        waitForScreen(LoginFragment.class);
        waitFor(() -> text(R.id.tv_country).equals("+965"));
        type(R.id.et_mobile, "50000002");
        type(R.id.et_password, "buyer-pass");
        click(R.id.tv_login);
        waitFor(() -> "device-token-1".equals(backend.rows("users").get(1).get("DeviceToken")));
    }

    @Test
    public void aProductPushOpensItsDetailsAndTheCountersReset() throws Exception {
        // The keys tell the values apart, in whatever order they come.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("message", "Phone 7 has a new price");
        data.put("title", "Classic");
        data.put("type", "product");
        data.put("id", "7");
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender", data));

        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Phone 7 has a new price", shadowOf(notification).getContentText().toString());
        SharedPreferences counter = app.getSharedPreferences("counter", 0);
        assertEquals(1, counter.getInt("noti_counter", 0));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        controller = Robolectric.buildActivity(ContentActivity.class, tap).setup();
        waitForScreen(ProductDetailsFragment.class);
        waitFor(() -> text(R.id.tv_title).equals("Phone 7"));
        assertEquals(0, counter.getInt("noti_counter", -1));
        assertEquals("0", counter.getString("cc", ""));

        // Back on Home, leaving the app and coming back does not open the product again.
        controller.get().onBackPressed();
        waitForScreen(HomeFragment.class);
        controller.pause().stop().restart().start().resume();
        settle();
        assertTrue(shown() instanceof HomeFragment);
    }
}
