/*
 * Tests the launch-time config check, which fetches scripts/config.txt and compares its
 * lastUpdated with the date stored on the device. The check raises the static
 * MainActivity.clearCachePending only when the two dates differ. The next page screen then clears
 * the WebView cache, stores the server's date in tableConfig and lowers the flag, so a relaunch
 * finds the dates equal.
 */
package in.nic.cwc.knowyourwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import org.junit.Test;

public class ServerConfigTest extends AppTestCase {

    /** Launches, points the config check at the given folder of the test server and runs it. */
    void checkConfig(String folder) {
        launch();
        MainActivity.serverAddress = testServer + folder;
        runBackground();
    }

    @Test
    public void checkRaisesFlagOnlyForAnotherDate() {
        bodies.put("/newer/scripts/config.txt", "{\"lastUpdated\": \"05/11/2026\"}");
        // A freshly launched app compares equal to "00/00/0000", since this body leaves the flag
        // down.
        bodies.put("/same/scripts/config.txt", "{\"lastUpdated\": \"00/00/0000\"}");
        bodies.put("/broken/scripts/config.txt", "<html>not json</html>");
        bodies.put("/nodate/scripts/config.txt", "{\"updated\": \"05/11/2026\"}");
        // A 404, a body that is not JSON, and JSON without lastUpdated each leave the flag down.
        for (String folder : new String[]{"same/", "missing/", "broken/", "nodate/"}) {
            checkConfig(folder);
            assertFalse(folder, MainActivity.clearCachePending);
        }
        checkConfig("newer/");
        assertTrue(MainActivity.clearCachePending);
    }

    @Test
    public void nextPageScreenStoresServerDateAndLowersFlag() {
        // Uses the default server address, whose config is expected to carry a date, 01/12/2026,
        // that differs from the device's.
        launch();
        runBackground();
        assertTrue(MainActivity.clearCachePending);

        activity.SendFragmentDesc("facts");
        idle();
        assertTrue(shadowOf(activity.mWebView.content).wasClearCacheCalled());
        assertFalse(MainActivity.clearCachePending);
        Cursor rows = activity.myDatabase.rawQuery("SELECT lastUpdated FROM tableConfig", null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("01/12/2026", rows.getString(0));
        rows.close();

        // The relaunch reads the stored date, so the same server date now leaves the flag down.
        launch();
        assertEquals("01/12/2026", activity.lastUpdatedDevice);
        runBackground();
        assertFalse(MainActivity.clearCachePending);
    }
}
