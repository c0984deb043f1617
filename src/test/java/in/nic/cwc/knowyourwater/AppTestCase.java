/*
 * Base for Robolectric tests of MainActivity. Before each test it lowers the static cache flag,
 * sends every AsyncTask's work into a list instead of running it, and starts one local HTTP server
 * that serves the bodies map by request path. Helpers launch the activity, tap a splash language
 * button, drain the queued work and then the main looper, step a drawer's slide frame by frame,
 * and cut the network. Tests can therefore change MainActivity.serverAddress after launch and
 * before runBackground.
 */
package in.nic.cwc.knowyourwater;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs MainActivity in Robolectric. Background tasks wait in a queue until runBackground(), so a
 * test can point MainActivity.serverAddress elsewhere first; files served from the test are in
 * {@link #bodies} under {@link #testServer}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBackActivity.class)
public abstract class AppTestCase {
    /**
     * Keyed by request path, for example "/broken/glass/citydetails.txt". It is static and never
     * cleared, so entries stay for every later test in the same JVM.
     */
    static final Map<String, String> bodies = new HashMap<>();
    static String testServer;

    /**
     * Queued background work, run first in, first out by runBackground.
     */
    final List<Runnable> background = new ArrayList<>();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUpApp() throws IOException {
        // The flag is static and would otherwise carry over from the previous test.
        MainActivity.clearCachePending = false;
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        if (testServer == null) {
            // Port 0 lets the system pick a free port, which is read back on the last line of this
            // block.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", exchange -> {
                String body = bodies.get(exchange.getRequestURI().getPath());
                byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                // A missing path gets 404 with length -1, meaning no body. A known path gets 200
                // with the exact UTF-8 byte count.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            testServer = "http://localhost:" + server.getAddress().getPort() + "/";
        }
    }

    MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the work the launch posted to the main thread, such as fragment transactions.
        idle();
        return activity;
    }

    /** Launches and taps the splash's language button, which opens home. */
    void chooseLanguage(int button) {
        launch();
        activity.findViewById(button).performClick();
        idle();
    }

    void runBackground() {
        // A task may queue further tasks while it runs, so the loop continues until the list stays
        // empty. Taking index 0 keeps submission order.
        while (!background.isEmpty()) {
            background.remove(0).run();
        }
        // Delivers the results the tasks posted back to the main thread.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric never draws, so a drawer's slide is stepped here as each frame's draw would. */
    static void settle(DrawerLayout drawer) {
        // Sixty frames of 16 ms advance the clock by 960 ms, enough for the drawer's slide to
        // finish.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    static void goOffline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network info, ConnectivityManager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
