/*
 * Tests the topic page screen: its title, offline content, how link taps are routed, the progress
 * bar, the cache-clearing dialog, the module-home item, the order of back steps and the home
 * button. openQuality chooses English and taps the Quality tile. Because Robolectric's WebView
 * keeps no history, visit fills it so that back steps can be counted.
 */
package in.nic.cwc.knowyourwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PageTest extends AppTestCase {

    /** Chooses English and opens the Water Quality page. */
    WebView openQuality() {
        chooseLanguage(R.id.btnEnglish);
        activity.findViewById(R.id.linearQuality).performClick();
        idle();
        return activity.mWebView.content;
    }

    /** Robolectric's WebView keeps no history of its own: these are the pages it went through. */
    static void visit(WebView page, String... paths) {
        for (String path : paths) {
            // Pushed in order, so the last path is the current page. Three paths leave two steps
            // back.
            shadowOf(page).pushEntryToHistory(MainActivity.serverAddress + path);
        }
    }

    TextView pageTitle() {
        return activity.findViewById(R.id.txtWebViewTitle);
    }

    @Test
    public void topicPageHidesEmptyTitle() {
        openQuality();
        // A page opened from a tile has an empty title, so the title bar stays hidden, unlike the
        // cache result page below.
        assertEquals(View.GONE, pageTitle().getVisibility());
    }

    @Test
    public void offlinePageShowsOfflineMessage() {
        launch();
        // Cut before the page opens, so no URL is loaded and an offline message is loaded as data
        // instead.
        goOffline();
        activity.SendFragmentDesc("flood");
        idle();
        assertNull(shadowOf(activity.mWebView.content).getLastLoadedUrl());
        assertTrue(shadowOf(activity.mWebView.content).getLastLoadData().data.contains("you are offline"));
    }

    @Test
    public void pageLinksStayOnServerOrOpenElsewhere() {
        WebView page = openQuality();
        WebViewClient client = shadowOf(page).getWebViewClient();
        String server = MainActivity.serverAddress;

        // A link to another host is handed to an outside app with the URL as its data, and the
        // WebView does not load it.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://example.org/rivers.htm"));
        assertEquals("https://example.org/rivers.htm", shadowOf(activity).getNextStartedActivity().getDataString());

        // Pages and images on the content server, including an upper-case ".PNG", load inside the
        // WebView and start no activity.
        for (String inside : new String[]{server + "quality/page2.htm", server + "quality/chart.PNG"}) {
            assertTrue(client.shouldOverrideUrlLoading(page, inside));
            assertEquals(inside, shadowOf(page).getLastLoadedUrl());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        // A PDF on the server opens in a viewer app, and the WebView stays on the previous page,
        // chart.PNG.
        assertTrue(client.shouldOverrideUrlLoading(page, server + "quality/report.pdf"));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(server + "quality/report.pdf", viewer.getDataString());
        assertEquals(server + "quality/chart.PNG", shadowOf(page).getLastLoadedUrl());

        // With activity checking on, startActivity throws ActivityNotFoundException when no app
        // matches, and the screen answers with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, server + "quality/report.pdf"));
        assertEquals("No app found to open this file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressBarShowsWhilePageLoads() {
        WebView page = openQuality();
        View progress = activity.findViewById(R.id.progressBar1);
        assertEquals(View.GONE, progress.getVisibility());
        // Calling the client's callbacks directly stands in for a real load starting and
        // finishing.
        shadowOf(page).getWebViewClient().onPageStarted(page, MainActivity.serverAddress, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, MainActivity.serverAddress);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void deleteCacheOkShowsResultAndCancelKeepsScreen() {
        openQuality();
        MyWebFragment quality = activity.mWebView;

        // First pass: Cancel closes the dialog and leaves the Quality page showing.
        shadowOf(activity).clickMenuItem(R.id.action_delete_cache);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(quality.isVisible());

        // Second pass: OK clears the WebView's cache and shows a result page whose title bar is
        // visible with its own title.
        shadowOf(activity).clickMenuItem(R.id.action_delete_cache);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, pageTitle().getVisibility());
        assertEquals("Cache Clear Result", pageTitle().getText().toString());
        assertTrue(shadowOf(activity.mWebView.content).wasClearCacheCalled());
        assertTrue(shadowOf(activity.mWebView.content).getLastLoadData().data.contains("Cache Clear Success..."));
    }

    @Test
    public void moduleHomeShowsOnlyOnPageAndStepsBackToFirstPage() {
        launch();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Rebuilding the menu and idling lets the current screen decide the item's visibility; on
        // the splash, module home is hidden.
        activity.invalidateOptionsMenu();
        idle();
        assertFalse(menu.findItem(R.id.action_module_home).isVisible());

        WebView page = openQuality();
        menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        activity.invalidateOptionsMenu();
        idle();
        assertTrue(menu.findItem(R.id.action_module_home).isVisible());

        // With three history entries, module home goes back twice to reach index.htm, and stays on
        // the page screen.
        visit(page, "quality/index.htm", "quality/page2.htm", "quality/page3.htm");
        shadowOf(activity).clickMenuItem(R.id.action_module_home);
        assertFalse(page.canGoBack());
        assertEquals(2, shadowOf(page).getGoBackInvocations());
        assertTrue(activity.mWebView.isVisible());
    }

    @Test
    public void backClosesDrawerThenStepsPageThenLeavesScreen() {
        WebView page = openQuality();
        visit(page, "quality/index.htm", "quality/page2.htm");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        // The first back only closes the open drawer and leaves the page history alone.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(page.canGoBack());

        // The second back steps from page2 to index inside the WebView.
        activity.onBackPressed();
        assertFalse(page.canGoBack());
        assertTrue(activity.mWebView.isVisible());

        // With no history left, the third back leaves the page for home, which hides the home
        // button.
        activity.onBackPressed();
        idle();
        assertTrue(activity.myHomeFragment.isVisible());
        assertEquals(View.GONE, activity.fab.getVisibility());
    }

    @Test
    public void homeButtonOpensHome() {
        openQuality();
        assertEquals(View.VISIBLE, activity.fab.getVisibility());
        activity.fab.performClick();
        idle();
        assertTrue(activity.myHomeFragment.isVisible());
        assertEquals(View.GONE, activity.fab.getVisibility());
    }
}
