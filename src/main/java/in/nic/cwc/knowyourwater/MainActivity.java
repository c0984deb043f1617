/*
 * Runs the app's single screen: a toolbar, a navigation drawer, a floating button and one content
 * container that is swapped between splash, home, web-page and glass fragments. On start it reads
 * a stored last-updated marker from a local SQLite table, creating the table and a seed row if
 * needed. It then shows the splash fragment and starts a background task that fetches a JSON
 * config from the server and raises a static flag when the server's marker differs from the
 * device's. Drawer items and link keys sent back by the home fragment both resolve to the same
 * page URLs: serverAddress, then a folder string resource, then the lang suffix, then
 * "/index.htm". onCreate must run before any Show_ method, because those methods use
 * mFragmentManager and fab, which it sets.
 */
package in.nic.cwc.knowyourwater;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        MyHomeFragment.CommunicateToMainActivity,
        MyGlassFragment.CommunicateToMainActivityGlass {

    /**
     * Cursor used only in onCreate to read the stored marker; it is closed on both branches there
     * before anything else runs.
     */
    Cursor resultSet;
    /**
     * Scratch string reused for each SQL statement: the SELECT and possible INSERT in onCreate,
     * and the UPDATE in updateConfigTable.
     */
    String sqlQuery;
    /**
     * Connection opened in onCreate and closed in onDestroy; updateConfigTable writes through it,
     * so it must only be called between those two points.
     */
    SQLiteDatabase myDatabase;
    /**
     * Set in onCreate and fetched again in the navigation handler and in Show_HomeFragment; every
     * Show_ method commits its transactions through this field.
     */
    FragmentManager mFragmentManager;
    /**
     * Argument bundle for the web fragment most recently created by Show_WebFragment; a new bundle
     * replaces it on each call.
     */
    Bundle data;
    FloatingActionButton fab;

    /**
     * Holds only the latest web fragment; onBackPressed, onPrepareOptionsMenu and backToModuleHome
     * read it, and it stays null until the first page is opened.
     */
    MyWebFragment mWebView; //Fragment for displaying individual items.
    /**
     * Replaced with a new instance on each Show_HomeFragment call; the back handler and the menu
     * check its visibility to decide whether fab and the module-home action should be hidden.
     */
    MyHomeFragment myHomeFragment; //Fragment for HomeScreen
    /**
     * Replaced on each Show_GlassFragment call; onPrepareOptionsMenu hides the module-home action
     * while it is visible.
     */
    MyGlassFragment mGlassView;
    /**
     * First created in onCreate as the base content and created again in Show_HomeFragment, where
     * it sits on the back stack beneath the home fragment.
     */
    MySplashFragment mySplashFragment;

    /**
     * Used in two places: as the column name in the config table and as the key read from the
     * server's JSON, so renaming it changes both.
     */
    String lastUpdated = "lastUpdated";
    /**
     * Name of the private SQLite database opened in onCreate.
     */
    String dbName = "serverConfig";
    /**
     * Table that holds the single marker row.
     */
    String tableConfig = "tableConfig";
    /**
     * Marker stored on the device; onCreate replaces this default with the table's value, or
     * writes the same default into a new row when the table is empty.
     */
    String lastUpdatedDevice = "00/00/0000";
    /**
     * Filled by the background task from the server JSON and written into the table by
     * updateConfigTable; it keeps its default if the fetch or the parse fails.
     */
    String lastUpdatedServer = "00/00/0000";
    /**
     * Static, so the background task and other classes can read it; it is set from a string
     * resource in onCreate and is the prefix of every page URL built here and of the config URL.
     */
    public static String serverAddress;
    /**
     * Set to true by the background task when the device and server markers differ, and reset to
     * false by updateConfigTable.
     */
    public static boolean clearCachePending=false;
    /**
     * Appended to each folder name before "/index.htm", and compared with "_hindi" to choose
     * between the two sets of titles.
     */
    public String lang = "";  //"_hindi" denotes hindi suffix
    /**
     * Captured at construction and used only by the toast helpers.
     */
    Context context = this;


    /**
     * Builds the UI, loads or seeds the stored marker, shows the splash fragment without a
     * back-stack entry, and then starts the server config check. The fab and drawer are wired
     * before the splash transaction, so fab already exists when it is hidden afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must be set before the background task starts, because the task builds the config URL
        // from it.
        serverAddress = getResources().getString(R.string.serverAddress2);

        // The table holds one text column; IF NOT EXISTS leaves an existing table and its row
        // unchanged on later launches.
        myDatabase = openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        myDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + tableConfig + "(" + lastUpdated + " text);");
        sqlQuery = "SELECT " + lastUpdated + " FROM " + tableConfig;
        log(sqlQuery);

        // moveToFirst returns false on an empty cursor, so getCount is what picks the branch; only
        // column 0 of the first row is ever read.
        resultSet = myDatabase.rawQuery(sqlQuery, null);
        resultSet.moveToFirst();
        if (resultSet.getCount() != 0) {
            // Replaces the default with the stored marker, which is later compared with the
            // server's value.
            lastUpdatedDevice = resultSet.getString(0);
            log("lastUpdatedDevice = " + lastUpdatedDevice);
            resultSet.close();
        } else {
            resultSet.close();
            // Seeds exactly one row so that the later UPDATE, which has no WHERE clause, has a row
            // to change; the in-memory default below matches the seeded value.
            sqlQuery = "INSERT INTO " + tableConfig + " (" + lastUpdated + ") VALUES('00/00/0000');";
            log(sqlQuery);
            myDatabase.execSQL(sqlQuery);
            lastUpdatedDevice = "00/00/0000";
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button always goes back to the home screen, which also clears the fragment
        // back stack.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_HomeFragment();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation icon; syncState sets the icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // This activity handles drawer taps itself in onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);


        mFragmentManager = getFragmentManager();
        mySplashFragment = new MySplashFragment();
        // No addToBackStack here, so the splash is the base content that remains after
        // Show_HomeFragment pops the whole stack.
        mFragmentManager.beginTransaction()
                .replace(R.id.content_fragment, mySplashFragment)
                .commit();

        // Hidden on the splash and home screens and shown only when a web or glass fragment is
        // opened.
        fab.setVisibility(View.GONE);

        // Runs asynchronously; nothing in onCreate waits for it, and its only outputs are
        // lastUpdatedServer and clearCachePending.
        new getServerConfig().execute();

    }

    @Override
    protected void onDestroy() {
        // Each onCreate opens its own connection, so it is closed with this activity
        myDatabase.close();
        super.onDestroy();
    }

    /**
     * Handles back presses in a fixed order: close an open drawer, else step back in the visible
     * web fragment's page history, else let the superclass pop the fragment back stack. After a
     * pop, fab is hidden if home or splash is now visible. Example: with page A then B loaded in
     * the web fragment, the first back press returns to A and the second leaves the fragment.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // A null mWebView means no page has been opened yet, so the press goes straight to the
            // superclass.
            if (!(mWebView == null)) {
                if (mWebView.isVisible()) {
                    // Navigates back within the fragment's content while it has history; the
                    // fragment transaction is only popped once there is none left.
                    if (mWebView.content.canGoBack()) {
                        mWebView.content.goBack();
                    } else {
                        // The page history is used up, so the superclass handles the press and the
                        // fragment underneath is shown.
                        super.onBackPressed();
                        // fab is otherwise still showing after leaving a page; hiding it on home
                        // or splash keeps the rule that fab only appears over web or glass
                        // content.
                        if (myHomeFragment != null) {
                            if (myHomeFragment.isVisible()) {
                                fab.setVisibility(View.GONE);
                            }
                        }
                        if (mySplashFragment != null) {
                            if (mySplashFragment.isVisible()) {
                                fab.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // A web fragment exists but is not on screen (for example, the glass or home
                    // fragment is shown), so its history is ignored.
                    super.onBackPressed();
                    if (myHomeFragment != null) {
                        if (myHomeFragment.isVisible()) {
                            fab.setVisibility(View.GONE);
                        }
                    }
                    if (mySplashFragment != null) {
                        if (mySplashFragment.isVisible()) {
                            fab.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Same handling as above for the case where no web page has been opened in this
                // activity.
                super.onBackPressed();
                if (myHomeFragment != null) {
                    if (myHomeFragment.isVisible()) {
                        fab.setVisibility(View.GONE);
                    }
                }
                if (mySplashFragment != null) {
                    if (mySplashFragment.isVisible()) {
                        fab.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Shows the module-home action only over a visible web fragment and hides it over the glass,
     * home or splash fragments. The checks run in sequence, so a later match overrides an earlier
     * one; if no tracked fragment is visible, the item keeps whatever visibility it had before.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(!(mWebView==null)){
            if(mWebView.isVisible()){
                menu.findItem(R.id.action_module_home).setVisible(true);
            }
        }
        if(!(mGlassView==null)){
            if(mGlassView.isVisible()) {
                menu.findItem(R.id.action_module_home).setVisible(false);
            }
        }
        if(!(myHomeFragment==null)){
            if(myHomeFragment.isVisible()) {
                menu.findItem(R.id.action_module_home).setVisible(false);
            }
        }
        if(!(mySplashFragment==null)){
            if(mySplashFragment.isVisible()) {
                menu.findItem(R.id.action_module_home).setVisible(false);
            }
        }

        return true;
    }

    /**
     * Dispatches the action-bar items: share, home, module home and delete cache each return true;
     * all other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

       // Builds a plain-text share message with a fixed blurb and a store link, then opens the
       // system chooser so the user picks the target app.
       if (id == R.id.action_share) {

            String shareBody = "";

            shareBody = shareBody + "Get all information about India's Water Resource at one place... Install CWC's Official Android App...";
            shareBody = shareBody + "\n\n"+"https://play.google.com/store/apps/details?id=in.nic.cwc.knowyourwater";

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "CWC Android App");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "CWC Android App"));

            return true;
        }

        // Same effect as tapping the floating button.
        if (id == R.id.action_home) {
            Show_HomeFragment();
            return true;
        }

        // Rewinds the current web fragment to the first page in its history without leaving the
        // fragment.
        if (id == R.id.action_module_home) {
            backToModuleHome();
            return true;
        }

        // Only opens a confirmation dialog; nothing is cleared until the user presses OK there.
        if(id==R.id.action_delete_cache){
            dialogClearCache();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each drawer item to a page and sets a matching title, then closes the drawer. Example:
     * when lang is "_hindi", the science item opens serverAddress + the folder_science string +
     * "_hindi/index.htm" and uses the Hindi science title. Ids not listed in the switch open
     * nothing, but the drawer still closes.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Fetched again before the switch; Show_WebFragment and Show_GlassFragment commit through
        // this field.
        mFragmentManager = getFragmentManager();

        // Every case follows the same pattern except glass, which opens a native fragment instead
        // of a URL; the title is chosen by comparing lang with "_hindi".
        switch (id) {
            case R.id.nav_science:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_science) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_science));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_science));
                }
                break;
            case R.id.nav_facts:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_facts) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_facts));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_facts));
                }
                break;
            case R.id.nav_quality:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_quality) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_quality));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_quality));
                }
                break;
            case R.id.nav_virtualwater:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_virtualwater) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_virtualwater));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_virtualwater));
                }
                break;
            // The glass item loads no URL; the glass fragment reports links back through
            // SendFragmentDescGlass.
            case R.id.nav_glass:
                Show_GlassFragment();
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_glass));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_glass));
                }
                break;
            case R.id.nav_irrigation:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_irrigation) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_irrigation));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_irrigation));
                }
                break;
            case R.id.nav_cwr:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_cwr) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_cwr));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_cwr));
                }
                break;
            case R.id.nav_availability:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_availability) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_availability));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_availability));
                }
                break;
            case R.id.nav_assets:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_assets) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_assets));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_assets));
                }
                break;
            case R.id.nav_flood:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_flood) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_flood));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_flood));
                }
                break;
            case R.id.nav_drought:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_drought) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_drought));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_drought));
                }
                break;
            case R.id.nav_cc:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_cc) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_cc));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_cc));
                }
                break;
            case R.id.nav_diy:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_diy) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_diy));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_diy));
                }
                break;
            case R.id.nav_rwh:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_rwh) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_rwh));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_rwh));
                }
                break;
            case R.id.nav_faq:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_faq) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_faq));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_faq));
                }
                break;
            case R.id.nav_quiz:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_quiz) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_quiz));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_quiz));
                }
                break;
            case R.id.nav_governance:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_governance) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_governance));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_governance));
                }
                break;
            case R.id.nav_iwrm:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_iwrm) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_iwrm));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_iwrm));
                }
                break;
            case R.id.nav_pricing:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_pricing) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_pricing));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_pricing));
                }
                break;
            case R.id.nav_environment:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_environment) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_environment));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_environment));
                }
                break;
            case R.id.nav_nexus:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_nexus) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_nexus));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_nexus));
                }
                break;
            case R.id.nav_contribute:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_contribute) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_contribute));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_contribute));
                }
                break;
            case R.id.nav_indiawris:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_indiawris) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_indiawris));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_indiawris));
                }
                break;
            case R.id.nav_publications:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_publications) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_publications));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_publications));
                }
                break;
            case R.id.nav_aboutcwc:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_aboutcwc) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_aboutcwc));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_aboutcwc));
                }
                break;
            case R.id.nav_aboutus:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_aboutus) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_aboutus));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_aboutus));
                }
                break;
            case R.id.nav_whatsnew:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_whatsnew) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_whatsnew));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_whatsnew));
                }
                break;
            case R.id.nav_casestudy:
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_casestudy) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_casestudy));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_casestudy));
                }
                break;
        }

        // Runs after every case, matched or not; returning true tells NavigationView to mark the
        // tapped item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Callback from the home fragment with a key string instead of a menu id; each key maps to the
     * same folder and title as the matching drawer item. The key "wris" opens the indiawris
     * folder, and a key not listed here does nothing. Unlike the drawer handler, this method does
     * not close the drawer.
     */
    @Override
    public void SendFragmentDesc(String link) {
        switch (link) {
            case "waterscience":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_science) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_science));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_science));
                }
                break;
            case "facts":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_facts) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_facts));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_facts));
                }
                break;
            case "quality":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_quality) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_quality));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_quality));
                }
                break;
            case "virtualwater":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_virtualwater) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_virtualwater));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_virtualwater));
                }
                break;
            // As in the drawer handler, this key opens the glass fragment rather than a web page.
            case "glass":
                Show_GlassFragment();
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_glass));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_glass));
                }
                break;
            case "irrigation":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_irrigation) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_irrigation));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_irrigation));
                }
                break;
            case "cwr":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_cwr) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_cwr));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_cwr));
                }
                break;
            case "availability":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_availability) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_availability));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_availability));
                }
                break;
            case "assets":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_assets) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_assets));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_assets));
                }
                break;
            case "flood":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_flood) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_flood));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_flood));
                }
                break;
            case "drought":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_drought) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_drought));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_drought));
                }
                break;
            case "cc":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_cc) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_cc));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_cc));
                }
                break;
            case "diy":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_diy) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_diy));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_diy));
                }
                break;
            case "rwh":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_rwh) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_rwh));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_rwh));
                }
                break;
            case "faq":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_faq) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_faq));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_faq));
                }
                break;
            case "quiz":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_quiz) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_quiz));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_quiz));
                }
                break;
            case "governance":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_governance) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_governance));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_governance));
                }
                break;
            case "iwrm":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_iwrm) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_iwrm));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_iwrm));
                }
                break;
            case "pricing":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_pricing) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_pricing));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_pricing));
                }
                break;
            case "environment":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_environment) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_environment));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_environment));
                }
                break;
            case "nexus":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_nexus) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_nexus));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_nexus));
                }
                break;
            case "contribute":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_contribute) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_contribute));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_contribute));
                }
                break;
            // The key name differs from the folder name; both drawer and home screen end up at the
            // folder_indiawris page.
            case "wris":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_indiawris) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_indiawris));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_indiawris));
                }
                break;
            case "publications":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_publications) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_publications));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_publications));
                }
                break;
            case "aboutcwc":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_aboutcwc) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_aboutcwc));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_aboutcwc));
                }
                break;
            case "aboutus":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_aboutus) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_aboutus));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_aboutus));
                }
                break;
            case "whatsnew":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_whatsnew) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_whatsnew));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_whatsnew));
                }
                break;
            case "casestudy":
                Show_WebFragment("", serverAddress+getResources().getString(R.string.folder_casestudy) + lang + "/index.htm");
                if(lang.equals("_hindi")){
                    setTitle(""+getResources().getString(R.string.mainmenu_hi_casestudy));
                }
                else{
                    setTitle(""+getResources().getString(R.string.mainmenu_casestudy));
                }
                break;
        }
    }

    /**
     * Callback from the glass fragment; unlike the other page paths, the link is used as the full
     * URL as given, with no serverAddress prefix, lang suffix or title change.
     */
    @Override
    public void SendFragmentDescGlass(String link) {
        Log.i("Glass to Main:", "Glass link received: " + link);

            // The empty pageTitle is passed on unchanged in the fragment's arguments.
            Show_WebFragment("", ""+link);
    }

    // The method decides what should happen when the configuration is changed.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns to the home screen. It first relabels every drawer item in the current language,
     * then pops the whole back stack, pushes the splash fragment and pushes the home fragment on
     * top of it. As a result, back from home shows the splash, and back from the splash reaches
     * the base splash added in onCreate.
     */
    public void Show_HomeFragment() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();

        // Drawer labels are only refreshed here, so a change to lang appears in the drawer after
        // the next return to home; both branches set the same 28 items.
        if(lang.equals("_hindi")){
            menu.findItem(R.id.nav_science).setTitle(getResources().getString(R.string.mainmenu_hi_science));
            menu.findItem(R.id.nav_facts).setTitle(getResources().getString(R.string.mainmenu_hi_facts));
            menu.findItem(R.id.nav_quality).setTitle(getResources().getString(R.string.mainmenu_hi_quality));
            menu.findItem(R.id.nav_virtualwater).setTitle(getResources().getString(R.string.mainmenu_hi_virtualwater));
            menu.findItem(R.id.nav_glass).setTitle(getResources().getString(R.string.mainmenu_hi_glass));
            menu.findItem(R.id.nav_irrigation).setTitle(getResources().getString(R.string.mainmenu_hi_irrigation));
            menu.findItem(R.id.nav_cwr).setTitle(getResources().getString(R.string.mainmenu_hi_cwr));
            menu.findItem(R.id.nav_availability).setTitle(getResources().getString(R.string.mainmenu_hi_availability));
            menu.findItem(R.id.nav_assets).setTitle(getResources().getString(R.string.mainmenu_hi_assets));
            menu.findItem(R.id.nav_flood).setTitle(getResources().getString(R.string.mainmenu_hi_flood));
            menu.findItem(R.id.nav_drought).setTitle(getResources().getString(R.string.mainmenu_hi_drought));
            menu.findItem(R.id.nav_cc).setTitle(getResources().getString(R.string.mainmenu_hi_cc));
            menu.findItem(R.id.nav_diy).setTitle(getResources().getString(R.string.mainmenu_hi_diy));
            menu.findItem(R.id.nav_rwh).setTitle(getResources().getString(R.string.mainmenu_hi_rwh));
            menu.findItem(R.id.nav_faq).setTitle(getResources().getString(R.string.mainmenu_hi_faq));
            menu.findItem(R.id.nav_quiz).setTitle(getResources().getString(R.string.mainmenu_hi_quiz));
            menu.findItem(R.id.nav_governance).setTitle(getResources().getString(R.string.mainmenu_hi_governance));
            menu.findItem(R.id.nav_iwrm).setTitle(getResources().getString(R.string.mainmenu_hi_iwrm));
            menu.findItem(R.id.nav_pricing).setTitle(getResources().getString(R.string.mainmenu_hi_pricing));
            menu.findItem(R.id.nav_environment).setTitle(getResources().getString(R.string.mainmenu_hi_environment));
            menu.findItem(R.id.nav_nexus).setTitle(getResources().getString(R.string.mainmenu_hi_nexus));
            menu.findItem(R.id.nav_contribute).setTitle(getResources().getString(R.string.mainmenu_hi_contribute));
            menu.findItem(R.id.nav_indiawris).setTitle(getResources().getString(R.string.mainmenu_hi_indiawris));
            menu.findItem(R.id.nav_publications).setTitle(getResources().getString(R.string.mainmenu_hi_publications));
            menu.findItem(R.id.nav_aboutcwc).setTitle(getResources().getString(R.string.mainmenu_hi_aboutcwc));
            menu.findItem(R.id.nav_aboutus).setTitle(getResources().getString(R.string.mainmenu_hi_aboutus));
            menu.findItem(R.id.nav_whatsnew).setTitle(getResources().getString(R.string.mainmenu_hi_whatsnew));
            menu.findItem(R.id.nav_casestudy).setTitle(getResources().getString(R.string.mainmenu_hi_casestudy));

        }
        else{
            menu.findItem(R.id.nav_science).setTitle(getResources().getString(R.string.mainmenu_science));
            menu.findItem(R.id.nav_facts).setTitle(getResources().getString(R.string.mainmenu_facts));
            menu.findItem(R.id.nav_quality).setTitle(getResources().getString(R.string.mainmenu_quality));
            menu.findItem(R.id.nav_virtualwater).setTitle(getResources().getString(R.string.mainmenu_virtualwater));
            menu.findItem(R.id.nav_glass).setTitle(getResources().getString(R.string.mainmenu_glass));
            menu.findItem(R.id.nav_irrigation).setTitle(getResources().getString(R.string.mainmenu_irrigation));
            menu.findItem(R.id.nav_cwr).setTitle(getResources().getString(R.string.mainmenu_cwr));
            menu.findItem(R.id.nav_availability).setTitle(getResources().getString(R.string.mainmenu_availability));
            menu.findItem(R.id.nav_assets).setTitle(getResources().getString(R.string.mainmenu_assets));
            menu.findItem(R.id.nav_flood).setTitle(getResources().getString(R.string.mainmenu_flood));
            menu.findItem(R.id.nav_drought).setTitle(getResources().getString(R.string.mainmenu_drought));
            menu.findItem(R.id.nav_cc).setTitle(getResources().getString(R.string.mainmenu_cc));
            menu.findItem(R.id.nav_diy).setTitle(getResources().getString(R.string.mainmenu_diy));
            menu.findItem(R.id.nav_rwh).setTitle(getResources().getString(R.string.mainmenu_rwh));
            menu.findItem(R.id.nav_faq).setTitle(getResources().getString(R.string.mainmenu_faq));
            menu.findItem(R.id.nav_quiz).setTitle(getResources().getString(R.string.mainmenu_quiz));
            menu.findItem(R.id.nav_governance).setTitle(getResources().getString(R.string.mainmenu_governance));
            menu.findItem(R.id.nav_iwrm).setTitle(getResources().getString(R.string.mainmenu_iwrm));
            menu.findItem(R.id.nav_pricing).setTitle(getResources().getString(R.string.mainmenu_pricing));
            menu.findItem(R.id.nav_environment).setTitle(getResources().getString(R.string.mainmenu_environment));
            menu.findItem(R.id.nav_nexus).setTitle(getResources().getString(R.string.mainmenu_nexus));
            menu.findItem(R.id.nav_contribute).setTitle(getResources().getString(R.string.mainmenu_contribute));
            menu.findItem(R.id.nav_indiawris).setTitle(getResources().getString(R.string.mainmenu_indiawris));
            menu.findItem(R.id.nav_publications).setTitle(getResources().getString(R.string.mainmenu_publications));
            menu.findItem(R.id.nav_aboutcwc).setTitle(getResources().getString(R.string.mainmenu_aboutcwc));
            menu.findItem(R.id.nav_aboutus).setTitle(getResources().getString(R.string.mainmenu_aboutus));
            menu.findItem(R.id.nav_whatsnew).setTitle(getResources().getString(R.string.mainmenu_whatsnew));
            menu.findItem(R.id.nav_casestudy).setTitle(getResources().getString(R.string.mainmenu_casestudy));
        }

        // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry, leaving the base content
        // from onCreate, which was never added to the stack; the immediate form finishes before
        // the new transactions are queued.
        mFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        mFragmentManager = getFragmentManager();
        // A new splash instance replaces the field, so later visibility checks refer to this one
        // and not to the base splash from onCreate.
        mySplashFragment = new MySplashFragment();
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        mTransaction.replace(R.id.content_fragment, mySplashFragment);
        mTransaction.addToBackStack(null);
        mTransaction.commit();

        mFragmentManager = getFragmentManager();
        // Committed after the splash transaction, so the home fragment ends up on top and is what
        // the user sees.
        myHomeFragment = new MyHomeFragment();
        FragmentTransaction myTransaction = mFragmentManager.beginTransaction();
        myTransaction.replace(R.id.content_fragment, myHomeFragment);
        myTransaction.addToBackStack(null);
        myTransaction.commit();

        // Home shows no fab, since the fab's only action is to reach home.
        fab.setVisibility(View.GONE);
    }

    /**
     * Opens a new web fragment for each call, passing the title and link as arguments under the
     * keys "pageTitle" and "webviewLink". It replaces whatever is in the container and adds a
     * back-stack entry, so the back key returns to the previous content. mWebView always points to
     * the fragment created by the latest call.
     */
    public void Show_WebFragment(String pageTitle, String webviewLink) {
        mWebView = new MyWebFragment();
        data = new Bundle();

        data.putString("pageTitle", pageTitle);
        data.putString("webviewLink", webviewLink);

        mWebView.setArguments(data);
        Log.i("Log:", "Intent pageTitle sent :" + pageTitle);
        Log.i("Log:", "Intent webviewLink sent :" + webviewLink);

        FragmentTransaction webViewTransaction = mFragmentManager.beginTransaction();
        webViewTransaction.replace(R.id.content_fragment, mWebView);
        webViewTransaction.addToBackStack(null);
        webViewTransaction.commit();
        // fab is shown so the user can jump home from any page.
        fab.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a new glass fragment with the same back-stack and fab handling as a web page; it takes
     * no arguments.
     */
    public void Show_GlassFragment(){
        mGlassView = new MyGlassFragment();
        FragmentTransaction glassTransaction = mFragmentManager.beginTransaction();
        glassTransaction.replace(R.id.content_fragment, mGlassView);
        glassTransaction.addToBackStack(null);
        glassTransaction.commit();
        fab.setVisibility(View.VISIBLE);
    }

    /**
     * Steps the current web fragment back through its page history until canGoBack reports false
     * or the fragment stops being visible; it never pops the fragment itself.
     */
    public void backToModuleHome() {

        // With no web fragment opened yet there is no history to rewind, so nothing happens.
        if(mWebView==null){
        } else {
            while (mWebView.isVisible()) {

                if (mWebView.content.canGoBack()) {
                    mWebView.content.goBack();
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Asks for confirmation before clearing. OK opens a web fragment whose link is the literal
     * string "clearCache" rather than a URL, with a result title; Cancel only dismisses the
     * dialog.
     */
    public void dialogClearCache() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Show_WebFragment("Cache Clear Result","clearCache");
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        // The dialog text and buttons are hard-coded strings, not resources, so they do not follow
        // the lang setting.
        alert.setIcon(R.drawable.ic_error_outline_black_24dp);
        alert.setTitle("Delete Cache");
        alert.setMessage("Cache is automatically cleared when content is updated on our server. " +
                "Are you sure you want to clear cache?\n" +
                "This will free some memory on device, and will cause all pages to reload from server...");

        // show returns at once; the user's choice is handled later by the two listeners above.
        alert.show();
    }


    /**
     * Resets the pending flag and stores the server's marker on the device so the next launch
     * compares against it. The UPDATE has no WHERE clause and changes every row; onCreate seeds
     * only one. It must run while myDatabase is open, that is, before onDestroy.
     */
    public void updateConfigTable() {
        clearCachePending = false;

        // The server-supplied date is bound as an argument, not spliced into the SQL
        sqlQuery = "UPDATE " + tableConfig + " SET " + lastUpdated + " = ?;";
        log(sqlQuery);
        myDatabase.execSQL(sqlQuery, new Object[]{lastUpdatedServer});
        log("DB updated, Cache cleared");
    }


    /**
     * Background fetch of the server config. doInBackground runs off the main thread and writes
     * lastUpdatedServer and clearCachePending directly into the activity's fields; the pre- and
     * post-execute hooks only call the superclass, so nothing on the UI thread reacts when the
     * task finishes.
     */
    private class getServerConfig extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String serverURL = serverAddress + "scripts/config.txt";
            // The null check below covers a missing response; in that case neither field is
            // changed.
            String jsonStr = sh.makeServiceCall(serverURL);

            log("Response from url: " + jsonStr);
            if (jsonStr != null) {
                log("Received JSON, decoding file");
                try {

                    // Both the constructor and getString throw JSONException, on malformed text or
                    // on a missing key respectively, and both cases end in the catch block.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    lastUpdatedServer = jsonObj.getString(lastUpdated);

                    // A plain string equality test, so any difference in format counts as an
                    // update, not only a later date.
                    if (!(lastUpdatedDevice.equals(lastUpdatedServer))) {
                        log("lastUpdatedServer + " + lastUpdatedServer);
                        log("Pages on server updated, cache delete pending");
                        clearCachePending = true;
                    } else {
                        log("Cache delete NOT REQUIRED");
                    }

                } catch (final JSONException e) {
                    log("Json parsing error in Server Config: " + e.getMessage());
                }

            } else {
                log("Couldn't get json from server.");
            }
            // Void result; the outcome is passed only through the two fields above.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Static so the inner task and other classes can call it without an instance; every message is
     * logged at error level under one fixed tag.
     */
    public static void log(String msg) {
        Log.e("Tag",msg);
    }

    /**
     * Short toast shown through the captured context; it must be called on the UI thread.
     */
    private void msg(String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as msg, but with the long toast duration.
     */
    private void msgLong(String msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

}
