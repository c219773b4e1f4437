/*
 * Base for the Robolectric tests. Before each test it starts a Backend seeded from a text file and
 * sets the JVM's HTTP and HTTPS proxy properties to its port, so the app's requests reach it;
 * after each test it stops the Backend and restores the routing. A test must call launch or
 * launchHome first, because every later helper reads the shown fragment through the controller
 * they store. waitFor polls a condition while draining the main looper, and the screen, Snackbar,
 * list and dialog helpers build on it. serverAnswers moves the HTTP proxy port to a second server
 * with a fixed reply, recording each request, until backendAnswers moves it back.
 */
package app.classic.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.classic.com.classes.SessionManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

/**
 * Starts the backend stand-in on a free loopback port for each test, points the JVM's HTTP proxy
 * at it, and launches ContentActivity as the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new instance is made in every startBackend; tests read and change its tables through
     * rows(...).
     */
    protected Backend backend;
    /**
     * Null until a launch; set again whenever a test builds an activity itself, and every view
     * helper reads the current screen through it.
     */
    protected ActivityController<ContentActivity> controller;
    /**
     * Kept so backendAnswers can restore the proxy port after serverAnswers has moved it.
     */
    int backendPort;
    /**
     * Non-null only while serverAnswers is in force; backendAnswers tests it to know whether a
     * server has to be stopped.
     */
    HttpServer other;
    /** The requests that the other server answered. */
    final List<String> otherRequests = new CopyOnWriteArrayList<>();

    /**
     * The port that start(0) returns is used both as the proxy port and as backendPort.
     */
    @Before
    public void startBackend() throws Exception {
        // The path is relative to the working directory the tests run in.
        backend = new Backend(Paths.get("stubs/backend/seed.txt"));
        int port = backendPort = backend.start(0);
        // These are JVM-wide properties, so connections opened by the test code itself, such as
        // InfoTest.fetch, go to the backend as well.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // HTTPS too (the update check's store page), so nothing leaves this machine.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /**
     * backendAnswers runs after the stop so that a server left running by serverAnswers is stopped
     * too and the port properties point at this test's backend; the host properties stay set.
     */
    @After
    public void stopBackend() {
        backend.stop();
        backendAnswers();
    }

    /** Points the app's requests at a server that answers each with the given status and body. */
    protected void serverAnswers(int status, String body) throws Exception {
        // Port 0 picks any free port; a backlog of 0 uses the system default.
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path. Each request URI is recorded before the reply is
        // sent, so a test can poll otherRequests for a request that has already reached this
        // server.
        other.createContext("/", exchange -> {
            otherRequests.add(exchange.getRequestURI().toString());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // An empty body gives a length of 0, which HttpServer sends with chunked encoding; the
            // client still receives the status and an empty body.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        // Only the HTTP port moves. HTTPS requests keep going to the backend.
        System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
    }

    /** Points the app's requests at the backend stand-in again. */
    protected void backendAnswers() {
        // This works whether or not serverAnswers ran, so stopBackend can always call it.
        if (other != null) {
            other.stop(0);
            other = null;
        }
        System.setProperty("http.proxyPort", String.valueOf(backendPort));
    }

    protected ContentActivity launch() {
        // setup() runs create, start and resume. Without extras the activity starts as it does
        // from the launcher, which the tests show opening ChangeLanguageFragment.
        controller = Robolectric.buildActivity(ContentActivity.class).setup();
        return controller.get();
    }

    protected ContentActivity launchHome() {
        // fragType 1 starts the activity on HomeFragment; LanguageTest shows that 0 opens the menu
        // instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("com.classic.fragType", 1);
        controller = Robolectric.buildActivity(ContentActivity.class, intent).setup();
        return controller.get();
    }

    /** Puts a seeded, activated user in the session, as activation or login leaves it. */
    protected void loggedInAs(String userId, String mobile) {
        // The session is written through the application context. Tests call this before
        // launching, so the activity reads a logged-in user from its start.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.LoginSeassion();
        session.setUserCode(userId);
        session.setUserMobile(mobile);
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 000 ms from the first call.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idle() runs the tasks posted to the main thread, including the handling of network
            // replies posted back from background threads, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The timeout is only checked after a failed check of the condition, so a condition
            // that turns true at the last moment still passes. The sleep gives background threads
            // time to work.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected Fragment shown() {
        // The fragment in content_frame is the current screen. This returns null while none is
        // attached.
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected <T extends Fragment> T waitForScreen(final Class<T> type) throws Exception {
        // Requiring a view means onCreateView has run, which the view helpers need. The type check
        // runs first, so a null fragment is never dereferenced.
        waitFor(() -> type.isInstance(shown()) && shown().getView() != null);
        return type.cast(shown());
    }

    /** The text of the Snackbar shown last, or "" when none shows. */
    protected String snackbar() {
        shadowOf(Looper.getMainLooper()).idle();
        // The Snackbar's text view is looked up in the activity window's decor view by the design
        // library's id.
        View text = controller.get().getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        // Returning "" when no Snackbar shows lets waitForSnackbar compare plain strings without
        // null checks.
        return text == null ? "" : ((TextView) text).getText().toString();
    }

    protected void waitForSnackbar(final int stringId) throws Exception {
        // The expected text is resolved from the resource in the activity's current language.
        waitFor(() -> snackbar().equals(controller.get().getString(stringId)));
    }

    protected String text(int id) {
        // text, type and click all look up ids in the shown fragment's view. A missing id ends in
        // a NullPointerException, and a view that is not a TextView ends in a ClassCastException.
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    protected void type(int id, String text) {
        ((TextView) shown().getView().findViewById(id)).setText(text);
    }

    protected void click(int id) {
        shown().getView().findViewById(id).performClick();
    }

    protected RecyclerView list() {
        return (RecyclerView) shown().getView().findViewById(R.id.my_recycler_view);
    }

    protected int rows() {
        // The count is 0 while no adapter is set, so waits can poll rows() before the first reply
        // arrives.
        return list().getAdapter() == null ? 0 : list().getAdapter().getItemCount();
    }

    protected void scrollToEnd() {
        // After the jump to the last row, a real 10-pixel scroll follows, and the paging in the
        // tests reacts to it.
        list().scrollToPosition(rows() - 1);
        list().scrollBy(0, 10);
    }

    /** Runs the main looper for half a second, for replies that should not change anything. */
    protected void settle() throws Exception {
        // 20 rounds of 25 ms, plus the time spent idling, make about half a second. Unlike
        // waitFor, this asserts nothing.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The first view of the given type under root, depth first, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // The root itself is tested first, so find may return the root.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row until the countries have arrived and its dialog shows; returns the dialog's list. */
    ListView openCountryDialog(View row) throws Exception {
        // The tap is repeated inside the condition because the first taps can come before the
        // countries arrive. Each pass taps once more until the latest dialog is showing.
        waitFor(() -> {
            row.performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // The dialog's first ListView, in depth-first order, is its list of countries.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
    }

    /** The texts of the shown views under root, joined by newlines. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        // A view that is not visible hides its whole subtree, because this returns before the
        // children are read. For example, a GONE layout holding three labels adds "".
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty texts are skipped, so the result has no blank lines.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
