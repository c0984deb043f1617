/*
 * Tests the glass screen, which fetches a city list from the server and uses the location fix to
 * find the nearest city. Each test grants or withholds the location permission, launches, points
 * serverAddress at a server, and opens "glass" through SendFragmentDesc. It then runs the queued
 * fetch, pushes fixes through the shadow LocationManager, and advances the main-looper clock so
 * that timers fire. The tests check the status line, the cities button, the city rows and the
 * loaded URLs. They also cover a bad body, a 404, no network, location switched off, and fixes or
 * replies that arrive after the screen has been left.
 */
package in.nic.cwc.knowyourwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class GlassTest extends AppTestCase {

    /**
     * Shadow of the app's LocationManager, used to switch providers on or off and to deliver
     * fixes.
     */
    ShadowLocationManager location() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
    }

    /** Launches with the location permission granted and opens the glass screen. */
    void openGlass(String serverAddress) {
        // Granted before the screen opens, so it takes the location path instead of asking for the
        // permission, as it does in the first test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        // Set after launch and before the glass screen is opened, so the screen's requests use
        // this address.
        MainActivity.serverAddress = serverAddress;
        activity.SendFragmentDesc("glass");
        idle();
    }

    static void waitSeconds(int seconds) {
        // Advances the main looper's clock and runs every message due in that span, so a 30-second
        // timeout fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    String status() {
        return ((TextView) activity.findViewById(R.id.txtGlassGPSStatus)).getText().toString();
    }

    String citiesButton() {
        return ((Button) activity.findViewById(R.id.btnShowAllCities)).getText().toString();
    }

    LinearLayout cityList() {
        return activity.findViewById(R.id.linearGlassCityList);
    }

    String row(int i) {
        return ((TextView) cityList().getChildAt(i)).getText().toString();
    }

    static Location at(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void withoutPermissionItIsAskedFor() {
        launch();
        activity.SendFragmentDesc("glass");
        idle();
        // Request code 2 is the one the glass screen is expected to use for the fine-location
        // request.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(status().startsWith("Location (GPS) Permissions not given."));
    }

    @Test
    public void fixAndCityListFindNearestCity() {
        openGlass("http://localhost:8765/");
        runBackground();
        // The expected row reads "(Approx. 120kms)".
        location().simulateLocation(at(18.5204, 73.8567)); // Pune, about 120 km from Mumbai
        waitSeconds(1);

        assertEquals("Nearest City Mumbai", status());
        assertEquals("http://localhost:8765/glass/mumbai.htm",
                shadowOf((WebView) activity.findViewById(R.id.webNearestCity)).getLastLoadedUrl());
        // Five city rows plus the nearest-city row inserted at index 0, against five rows before
        // any fix.
        assertEquals(6, cityList().getChildCount());
        assertEquals("Nearest city Mumbai\n(Approx. 120kms)\nTap to get details.", row(0));
        assertTrue(row(1).startsWith("City of New Delhi\n(Approx. 11"));
        assertEquals(View.GONE, cityList().getVisibility());

        assertEquals("Source for All Cities", citiesButton());
        activity.findViewById(R.id.btnShowAllCities).performClick();
        assertEquals(View.VISIBLE, cityList().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webNearestCity).getVisibility());

        // Because the nearest row shifts every city down by one, index 3 is Kolkata here but
        // Chennai when there is no fix.
        cityList().getChildAt(3).performClick();
        idle();
        assertEquals("http://localhost:8765/glass/kolkata.htm", shadowOf(activity.mWebView.content).getLastLoadedUrl());
    }

    @Test
    public void noFixIn30SecondsLeavesTheListAlone() {
        openGlass("http://localhost:8765/");
        runBackground();
        assertEquals("Source for All Cities", citiesButton());
        assertEquals(5, cityList().getChildCount());
        assertTrue(row(0).startsWith("City of New Delhi"));
        // Thirty-one seconds passes the 30-second limit for a fix.
        waitSeconds(31);
        assertTrue(status().startsWith("Could not obtain location..."));
    }

    @Test
    public void failuresAreShown() {
        // The body is served with status 200 but is not city data, so parsing fails rather than
        // the request.
        bodies.put("/broken/glass/citydetails.txt", "Service unavailable");
        openGlass(testServer + "broken/");
        runBackground();
        assertEquals("Cannot Process data. Please try later.", citiesButton());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error processing cities data."));

        // There is no entry under "missing/", so the server answers 404.
        openGlass(testServer + "missing/");
        runBackground();
        assertEquals("Server Error 404", citiesButton());

        openGlass("http://localhost:8765/");
        // Cut after opening, so tapping fetch reports no network at once and no background run is
        // needed.
        goOffline();
        activity.findViewById(R.id.btnGlassFetchLocation).performClick();
        assertEquals("No Network", citiesButton());
    }

    @Test
    public void locationOffShowsMessageAndSettingsDialog() {
        // With both providers off, the screen shows the switched-off message and opens the
        // settings dialog.
        location().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        openGlass("http://localhost:8765/");
        assertEquals("Location (GPS) is Switched-off. Please enable Location.", status());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void glassOverGlassBindsItsOwnButtons() {
        openGlass("http://localhost:8765/");
        // Opening glass a second time puts a new screen on top, whose fetch is still queued; the
        // tap below must reach that new screen's button.
        activity.SendFragmentDesc("glass");
        idle();
        assertEquals("Getting City Details...", citiesButton());
        goOffline();
        activity.findViewById(R.id.btnGlassFetchLocation).performClick();
        assertEquals("No Network", citiesButton());
    }

    @Test
    public void fixAfterLeavingForACityPageDoesNotCrash() {
        openGlass("http://localhost:8765/");
        runBackground();
        // Without a fix, child 3 is Chennai. The later fix must not replace the city page that is
        // now showing.
        cityList().getChildAt(3).performClick();
        idle();
        location().simulateLocation(at(18.5204, 73.8567));
        waitSeconds(1);
        assertEquals("http://localhost:8765/glass/chennai.htm", shadowOf(activity.mWebView.content).getLastLoadedUrl());
        assertTrue(activity.mWebView.isVisible());
    }

    @Test
    public void fixAfterBackToHomeDoesNotCrash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        chooseLanguage(R.id.btnEnglish);
        activity.SendFragmentDesc("glass");
        idle();
        runBackground();
        // Kept so its views can still be checked after the screen has left.
        MyGlassFragment glass = activity.mGlassView;
        activity.onBackPressed();
        idle();
        location().simulateLocation(at(18.5204, 73.8567));
        waitSeconds(1);
        assertTrue(activity.myHomeFragment.isVisible());
        // The left screen keeps its waiting text and loads no page, so the fix is not applied to
        // it.
        assertEquals("Getting Location... Please wait...", glass.txtGlassGPSStatus.getText().toString());
        assertNull(shadowOf(glass.webNearestCity).getLastLoadedUrl());
    }

    @Test
    public void leavingBeforeAFailedListArrivesDoesNotCrash() {
        // Back is pressed while the 404 reply is still queued. Delivering the reply afterwards
        // must leave the splash showing.
        openGlass(testServer + "missing/");
        activity.onBackPressed();
        idle();
        runBackground();
        assertTrue(activity.mySplashFragment.isVisible());
    }
}
