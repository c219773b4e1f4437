package app.classic.com.pushnotification;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    public static final String SENDER_Number = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "Android GCM";

    public static final String DISPLAY_MESSAGE_ACTION =
            "com.pushnotification.DISPLAY_MESSAGE";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // Receivers must register for DISPLAY_MESSAGE_ACTION and read the text from the "message"
        // extra; the broadcast carries nothing else.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
