/*
 * Sets up the image loader once per process in onCreate and keeps the Application in a static
 * field, so getInstance returns null until onCreate has run. The Volley queue is built lazily on
 * first use and lasts as long as the process. Requests carry a tag, so a screen can cancel only
 * its own requests when its view goes away.
 */
package app.classic.com;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps the single Volley queue the message screens use and sets up the
 * universal image loader that ContentActivity reads.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Runs before any screen exists, so ImageLoader is configured before ContentActivity reads
        // it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built with the application context, so the queue holds no activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Queues the request under the given tag, or under TAG when the tag is empty.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Cancels the queued requests of one tag. Nothing is created when no request was queued yet.
     */
    public void cancelAllPendingRequest(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
