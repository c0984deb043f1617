package in.nic.cwc.knowyourwater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: launches the manifest's launcher activity in Robolectric, lets it settle and
 * prints what the screen shows. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Taken from the manifest, so this follows whichever activity is marked as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume before anything is printed.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The config check runs in the background; give it a few seconds to answer.
        for (int wait = 0; wait < 50 && !MainActivity.clearCachePending; wait++) {
            Thread.sleep(100);
        }
        // Runs what the background result posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("=== " + launcher.getSimpleName() + " started");
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Screen: " + activity.getFragmentManager().findFragmentById(R.id.content_fragment).getClass().getSimpleName());
        WebView splash = activity.findViewById(R.id.webViewSplash);
        // Robolectric does not render pages, so the last requested URL is what the splash shows.
        System.out.println("Splash page: " + shadowOf(splash).getLastLoadedUrl());
        for (int id : new int[]{R.id.btnEnglish, R.id.btnHindi}) {
            Button button = activity.findViewById(id);
            System.out.println("Button: " + button.getText() + (button.isShown() ? " (shown)" : " (hidden)"));
        }
        System.out.println("Home button: " + (activity.findViewById(R.id.fab).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }
}
