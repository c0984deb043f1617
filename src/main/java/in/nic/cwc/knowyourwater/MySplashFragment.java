/*
 * Shows a start screen with two parts. The first is a WebView that loads a page from a server
 * address held in string resources when a network connection is active, or shows an offline notice
 * otherwise. The second is a pair of buttons that set the host MainActivity's language suffix and
 * then ask it to show the home menu. MyWebViewClient routes links tapped in the page: addresses
 * off the server and server files that are not pages or images go to outside apps, while server
 * HTML and image files stay in the WebView.
 */
package in.nic.cwc.knowyourwater;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

public class MySplashFragment extends Fragment {

    private WebView splash;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_my_splash, container, false);

        splash = (WebView)rootView.findViewById(R.id.webViewSplash);
        splash.getSettings().setDomStorageEnabled(true);
        splash.getSettings().setLoadsImagesAutomatically(true);
        splash.getSettings().setBuiltInZoomControls(true);
        splash.getSettings().setDisplayZoomControls(false);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it has expired, so a page loaded once
        // can show again without fetching it.
        splash.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        splash.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        MyWebViewClient webViewClient = new MyWebViewClient();
        splash.setWebViewClient(webViewClient);
        String ipaddress=getResources().getString(R.string.serverAddress2);
        String splashScreen=getResources().getString(R.string.splashScreen);
        if (isOnline()) {
            // The two resource strings are joined as they are, with no separator added, so any
            // slash between them must be part of one of the strings.
            splash.loadUrl(ipaddress + splashScreen);
        }
        else
        {
            // The notice is loaded as an HTML document into the same WebView, so it appears where
            // the page would have been.
            splash.loadData("Oops... you are offline. Please enable WiFi or Mobile Data to download data from server.","text/html","utf-8");
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Button btnEnglish=(Button)getView().findViewById(R.id.btnEnglish);
        // Sets the language before showing the home menu, because MyHomeFragment reads lang in its
        // onCreateView. Any value other than "_hindi" gives the English menu.
        btnEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).lang="";
                ((MainActivity)getActivity()).Show_HomeFragment();
            }
        });

        Button btnHindi=(Button)getView().findViewById(R.id.btnHindi);
        btnHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).lang="_hindi";
                ((MainActivity)getActivity()).Show_HomeFragment();
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL is consumed, so the WebView loads nothing for it.
            if (url == null) return true;
            // Any address that does not start with MainActivity.serverAddress is handed to an
            // outside app through ACTION_VIEW.
            if (!url.startsWith(MainActivity.serverAddress)) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Lowercased so that ".JPG" and ".jpg" match alike.
            String urls=url.toLowerCase();
            boolean isImage = urls.endsWith(".jpg")||urls.endsWith(".jpeg") || urls.endsWith(".png") || urls.endsWith(".gif") || urls.endsWith(".tif");

            // Only HTML pages and the listed image types on the server stay inside the WebView.
            // Other server files, such as documents, are sent to an external viewer, if one is
            // installed.
            boolean opensInWebView = urls.endsWith(".htm")||urls.endsWith(".html") || urls.endsWith(".jpg")||urls.endsWith(".jpeg") || urls.endsWith(".png") || urls.endsWith(".gif") || urls.endsWith(".tif");
            // Returning true tells the WebView that the app has handled the URL itself, here by
            // loading it in the same view.
            if (opensInWebView) { view.loadUrl(url); return true; }
            else
            {
                // A server file such as a .pdf opens in an outside viewer. If no installed app can
                // handle it, a toast is shown instead of the activity start failing.
                try { view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); }
                catch (ActivityNotFoundException e) { Toast.makeText(view.getContext(), "No app found to open this file", Toast.LENGTH_LONG).show(); }
                return true;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Only checks that some network is connected, not that the server can be reached.
     */
    private Boolean isOnline() {
        ConnectivityManager cm =  (ConnectivityManager)getActivity(). getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
}
