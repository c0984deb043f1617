/*
 * Tests the home grid and the drawer in English and Hindi. TOPICS gives the order of both the
 * tiles and the drawer items, and resource names are built from it: "mainmenu_" or "mainmenu_hi_"
 * plus the topic for labels and titles, and "folder_" plus the topic for a page's folder. Each
 * topic, opened from a tile or from the drawer, must show the glass screen or the right page URL,
 * title and home button. Other tests cover the grid's column count, the top bar's scroll to top,
 * the menu's home item and back navigation.
 */
package in.nic.cwc.knowyourwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTestCase {

    /** The topics in the order of the home tiles and the drawer items. */
    static final String[] TOPICS = {"science", "facts", "quality", "virtualwater", "glass",
            "irrigation", "cwr", "availability", "assets", "flood", "drought", "cc", "diy", "rwh",
            "faq", "quiz", "governance", "iwrm", "pricing", "environment", "nexus", "contribute",
            "indiawris", "publications", "aboutcwc", "aboutus", "whatsnew", "casestudy"};

    String string(String name) {
        // Looks a string up by resource name at run time. getIdentifier gives 0 for an unknown
        // name, and getString(0) throws, so a missing resource fails the test.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    GridLayout grid() {
        return activity.findViewById(R.id.gridLayoutMain);
    }

    String tileText(int i) {
        // Each tile is a group whose first child is its label.
        return ((TextView) ((ViewGroup) grid().getChildAt(i)).getChildAt(0)).getText().toString();
    }

    /** The title and link (the glass screen for glass) that opening topic i in the language gives. */
    void assertTopicOpened(int i, String lang) {
        // Glass is a native screen rather than a page, so only its visibility is checked.
        if (TOPICS[i].equals("glass")) {
            assertTrue(activity.mGlassView.isVisible());
        } else {
            assertTrue(activity.mWebView.isVisible());
            // For English, lang is empty, so "quality" expects serverAddress + folder_quality's
            // value + "/index.htm". For Hindi, the language code is appended before "/index.htm".
            assertEquals(MainActivity.serverAddress + string("folder_" + TOPICS[i]) + lang + "/index.htm",
                    shadowOf(activity.mWebView.content).getLastLoadedUrl());
        }
        // An empty lang selects the English title resource, and any other value selects the "hi_"
        // one.
        assertEquals(string("mainmenu_" + (lang.isEmpty() ? "" : "hi_") + TOPICS[i]), activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.fab.getVisibility());
    }

    @Test
    public void englishShowsEnglishHome() {
        chooseLanguage(R.id.btnEnglish);
        assertEquals("Know Your Water", activity.getTitle().toString());
        // One tile per entry in TOPICS.
        assertEquals(28, grid().getChildCount());
        for (int i = 0; i < TOPICS.length; i++) {
            assertEquals(string("mainmenu_" + TOPICS[i]), tileText(i));
        }
    }

    @Test
    public void hindiShowsHindiHomeAndDrawer() {
        chooseLanguage(R.id.btnHindi);
        assertEquals(string("app_name_hindi"), activity.getTitle().toString());
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < TOPICS.length; i++) {
            assertEquals(string("mainmenu_hi_" + TOPICS[i]), tileText(i));
            assertEquals(string("mainmenu_hi_" + TOPICS[i]), drawer.getItem(i).getTitle().toString());
        }
    }

    @Test
    public void everyTileOpensItsTopicInBothLanguages() {
        for (int button : new int[]{R.id.btnEnglish, R.id.btnHindi}) {
            // Each language starts from a freshly launched activity.
            chooseLanguage(button);
            for (int i = 0; i < TOPICS.length; i++) {
                grid().getChildAt(i).performClick();
                idle();
                assertTopicOpened(i, activity.lang);
                // Back returns to home, where the home button is hidden again.
                activity.onBackPressed();
                idle();
                assertEquals(View.GONE, activity.fab.getVisibility());
            }
        }
    }

    @Test
    public void everyDrawerItemOpensItsTopicAndClosesDrawer() {
        for (int button : new int[]{R.id.btnEnglish, R.id.btnHindi}) {
            chooseLanguage(button);
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
            for (int i = 0; i < TOPICS.length; i++) {
                // Opened without animation so the drawer is fully open at once. Choosing an item
                // then closes it with animation, which settle steps through.
                drawer.openDrawer(GravityCompat.START, false);
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                settle(drawer);
                assertTopicOpened(i, activity.lang);
                assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            }
        }
    }

    @Test
    public void columnsFitTheWidth() {
        // A 160 dp width fits one column; the 720 dp landscape width below gives four.
        RuntimeEnvironment.setQualifiers("w160dp-h720dp-port");
        chooseLanguage(R.id.btnEnglish);
        assertEquals(1, grid().getColumnCount());

        RuntimeEnvironment.setQualifiers("w720dp-h160dp-land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        idle();
        assertEquals(4, grid().getColumnCount());
    }

    @Test
    public void topBarScrollsGridToTop() {
        chooseLanguage(R.id.btnEnglish);
        ScrollView scroll = activity.findViewById(R.id.scrollViewMain);
        // Scrolls away from the top so that the tap below has something to undo.
        scroll.scrollTo(0, 400);
        assertEquals(400, scroll.getScrollY());
        activity.findViewById(R.id.txtTop).performClick();
        idle();
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void menuHomeLeavesSplashUnderHome() {
        chooseLanguage(R.id.btnEnglish);
        activity.SendFragmentDesc("faq");
        idle();
        // Home is chosen from a topic page, and back afterwards reaches the splash, so home
        // replaced the page rather than stacking on it.
        shadowOf(activity).clickMenuItem(R.id.action_home);
        idle();
        assertTrue(activity.myHomeFragment.isVisible());
        assertEquals(View.GONE, activity.fab.getVisibility());
        activity.onBackPressed();
        idle();
        assertTrue(activity.mySplashFragment.isVisible());
    }

    @Test
    public void menuHomeOverHomeGivesWorkingTiles() {
        chooseLanguage(R.id.btnEnglish);
        // Home is chosen while already on home; the new home's tiles must still open their topics.
        shadowOf(activity).clickMenuItem(R.id.action_home);
        idle();
        assertEquals(string("mainmenu_science"), tileText(0));
        grid().getChildAt(0).performClick();
        idle();
        assertTopicOpened(0, "");
    }

    @Test
    public void firstSplashStillChoosesLanguageAfterBackTwice() {
        chooseLanguage(R.id.btnEnglish);
        // After two backs from home, the first splash's language buttons must still be bound:
        // Hindi still opens a Hindi home.
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        activity.findViewById(R.id.btnHindi).performClick();
        idle();
        assertTrue(activity.myHomeFragment.isVisible());
        assertEquals(string("mainmenu_hi_science"), tileText(0));
    }
}
