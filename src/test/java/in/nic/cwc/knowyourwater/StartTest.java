/*
 * Robolectric tests that launch the app's MainActivity and check what the user first sees: the
 * splash web view, the language buttons, the hidden floating button and the config table. Further
 * tests cover starting offline and the share menu item. The helpers launch, goOffline,
 * runBackground and the activity field come from AppTestCase.
 */
package in.nic.cwc.knowyourwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestCase {

    @Test
    public void startShowsSplashAndSeedsConfigOnce() {
        launch();
        WebView splash = activity.findViewById(R.id.webViewSplash);
        assertEquals("http://localhost:8765/splash/index.htm", shadowOf(splash).getLastLoadedUrl());
        assertEquals("English", ((Button) activity.findViewById(R.id.btnEnglish)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnHindi).getVisibility());
        assertEquals(View.GONE, activity.fab.getVisibility());
        // storedDates joins every lastUpdated row with commas, so "00/00/0000" means exactly one
        // seeded config row; a second seeding would give "00/00/0000,00/00/0000".
        assertEquals("00/00/0000", storedDates());

        // With checkActivities on, starting an activity that no app can handle throws, so the PDF
        // link's viewer intent fails and the toast below appears.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(splash).getWebViewClient().shouldOverrideUrlLoading(splash, MainActivity.serverAddress + "splash/leaflet.pdf"));
        assertEquals("No app found to open this file", ShadowToast.getTextOfLatestToast());

        runBackground();
        assertTrue(MainActivity.clearCachePending);

        launch();
        // Launching again must leave that single row as it was, not add another.
        assertEquals("00/00/0000", storedDates());
    }

    @Test
    public void offlineStartShowsOfflineMessage() {
        goOffline();
        launch();
        WebView splash = activity.findViewById(R.id.webViewSplash);
        assertNull(shadowOf(splash).getLastLoadedUrl());
        // Offline, no URL is loaded; the message is given to the splash view as inline data
        // instead.
        assertTrue(shadowOf(splash).getLastLoadData().data.startsWith("Oops... you are offline."));
    }

    @Test
    public void shareOpensChooserWithShareText() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Get all information about India's Water Resource"));
    }

    String storedDates() {
        Cursor rows = activity.myDatabase.rawQuery("SELECT lastUpdated FROM tableConfig", null);
        StringBuilder dates = new StringBuilder();
        while (rows.moveToNext()) {
            // A comma goes only before rows after the first; an empty table yields "".
            dates.append(dates.length() == 0 ? "" : ",").append(rows.getString(0));
        }
        rows.close();
        return dates.toString();
    }
}
