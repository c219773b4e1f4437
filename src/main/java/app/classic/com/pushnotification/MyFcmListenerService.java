/*
 * Turns incoming Firebase data messages into tappable system notifications and registers refreshed
 * tokens with the backend. onMessageReceived copies the message's id and type into fields, then
 * sendNotification reads them to build the intent that opens ContentActivity. A private
 * preferences file named "counter" carries state between messages: "cc" is the next notification
 * id, and "noti_counter" is the launcher badge count. Both values are advanced after each
 * notification is posted.
 */
package app.classic.com.pushnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.networking.ClassicAPICall;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyFcmListenerService extends FirebaseMessagingService {

    private NotificationManager mNotificationManager;

    /**
     * Id and type hold the latest message's values. onMessageReceived must set them before it
     * calls sendNotification, which reads them into the tap intent's extras.
     */
    String Id = "";
    String type = "";

    /**
     * Keeps the device's token for register, login and logout, and hands it to the backend with
     * the session's user and default country ("0" where there is none).
     */
    @Override
    public void onNewToken(String token) {
        new LanguageSeassionManager(this).setRegId(token);
        SessionManager mSessionManager = new SessionManager(this);
        // The ANDROID_ID setting is sent as the device identifier. The token is stored locally
        // before the request, so it is kept whether or not the backend call succeeds; the
        // callbacks only log the outcome.
        ClassicAPICall.getCallingAPIInterface().insertToken(token, "android",
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                mSessionManager.getUserCode().equalsIgnoreCase("") ? "0" : mSessionManager.getUserCode(),
                mSessionManager.getDefaultCountryID().equalsIgnoreCase("") ? "0" : mSessionManager.getDefaultCountryID(),
                new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        Log.d("insertToken", "" + response.getStatus());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("insertToken", "" + error.getMessage());
                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("onMessageReceived1", "Notification Message Body: " + remoteMessage.getData());

        Log.d("onMessageReceived2", "From: " + remoteMessage.getFrom());
        Log.d("onMessageReceived3", "id: "+remoteMessage.getData().get("id"));
        Log.d("onMessageReceived3", "type: "+remoteMessage.getData().get("type"));
        // Values are taken by their keys: the id, the type and the message text.
        Id =  remoteMessage.getData().get("id");
        type = remoteMessage.getData().get("type");
        
        Log.d("onMessageReceived3", "message: "+remoteMessage.getData().get("message"));
        remoteMessage.getData();
        Log.d("onMessageReceived3", "From: " + remoteMessage.getData());
        Log.d("onMessageReceived", "Notification Message Body: " + remoteMessage.getData());
        Log.d("onMessageReceived", "Notification Message Body: " + remoteMessage.toString());

        sendNotification(remoteMessage.getData().get("message"));

    }

    private void sendNotification(String msg) {

        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        SharedPreferences prefs = getSharedPreferences("counter", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("cc", "0");
        // "cc" is stored as text and parsed here; on a fresh install it defaults to "0". It serves
        // as both the notification id and the PendingIntent request code. Each message therefore
        // gets a new id, for example 3 after three notifications, so earlier notifications stay
        // shown instead of being replaced.
        int notificationId = Integer.parseInt(restoredText);
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                notificationId,
                new Intent(this, ContentActivity.class).putExtra("id", Id).putExtra("type", type)

                ,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this)
                .setSmallIcon(R.drawable.icon_512)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setTicker(msg)
                .setAutoCancel(true)
                .setSound(RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(msg);
        mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        mBuilder.setContentIntent(contentIntent);
        getSharedPreferences("gpfshared", Context.MODE_PRIVATE);
        mNotificationManager.notify(
                notificationId,
                mBuilder.build());


        // The badge shows the stored count plus one, so a noti_counter of 4 gives a badge of 5.
        // ShortcutBadgeException is swallowed, so a launcher without badge support does not stop
        // the counters from being saved below.
        int notiCounter = prefs.getInt("noti_counter", 0);
        int  nCnt = notiCounter + 1;
        
        try {
            ShortcutBadger.setBadge(getApplicationContext(), nCnt);
        } catch (ShortcutBadgeException ex) {

        }



        // Both counters advance in one synchronous commit. "cc" goes from 3 to "4", and
        // noti_counter is re-read and incremented to the same value as nCnt, so the next message
        // continues from there.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cc", "" + (notificationId + 1));
        notiCounter = prefs.getInt("noti_counter", 0);
        editor.putInt("noti_counter", ++notiCounter);
        editor.commit();

    }

}
