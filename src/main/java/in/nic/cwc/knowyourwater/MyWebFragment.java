/*
 * Shows one web page in a WebView, with an optional title above it. onCreateView reads a title and
 * a link from the fragment arguments and then does one of three things: clears the cache, loads
 * the link when a network is connected, or shows an offline message. onActivityCreated takes the
 * progress bar from the host activity and clears the cache if MainActivity has flagged it pending.
 * The inner client shows that bar while a page loads and hides it when loading ends. It keeps
 * server pages and images inside the WebView and hands every other link to other apps.
 */
package in.nic.cwc.knowyourwater;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class MyWebFragment extends Fragment {
	public WebView content;
	public TextView txtWebViewTitle ;
	/**
	 * Belongs to the host activity's layout and is set only in onActivityCreated, yet the client's
	 * page callbacks use it.
	 */
	ProgressBar progressBar;
	public MyWebFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_web, container,
				false);

		txtWebViewTitle = (TextView)rootView.findViewById(R.id.txtWebViewTitle);
		content = (WebView) rootView.findViewById(R.id.contentWebView);
		content.getSettings().setDomStorageEnabled(true);
		content.getSettings().setLoadsImagesAutomatically(true);
		
        content.getSettings().setBuiltInZoomControls(true);
        content.getSettings().setDisplayZoomControls(false);

        // A cached copy is served even when stale, and the network is used only on a cache miss,
        // so clearing the cache is what forces pages to reload.
        content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        content.setWebViewClient(new MyWebViewClient());
        
		// Both arguments must be present, because a null title or link would make the equals
		// checks below throw.
		String pageTitle = getArguments().getString("pageTitle");
		String webviewLink = getArguments().getString("webviewLink");
		MainActivity.log("Intent pageTitle received :pageTitle");
		// An empty title hides the header so the page gets the space.
		if(pageTitle.equals(""))
		{
			MainActivity.log("Hiding textview");
			txtWebViewTitle.setVisibility(View.GONE);
		}
		else
		{
			MainActivity.log("Showing textview");
			txtWebViewTitle.setVisibility(View.VISIBLE);
			txtWebViewTitle.setText(pageTitle);
		}
		
		
        // "clearCache" is a reserved link value: no page is loaded, only the cache is cleared and
        // a status message is shown.
        if(webviewLink.equals("clearCache"))
        {

    		try	{
    			content.clearCache(true);
    			content.loadData("<html><body><b>Cache Clear Success...</b><br>All pages will be reloaded again from server.</body></html>","text/html","utf-8");
    		} catch(Exception e)
    		{
    			e.printStackTrace();
    			
    			
    			content.loadData("<html><body>Could not clear cache...<br>Sorry for inconvenience</body></html>","text/html", "utf-8");
    		}
    		
        }
		else 
		{	
    		// Only real links are checked, and when offline the message replaces even a page that
    		// may be cached.
    		if(isOnline())
    		{
    			MainActivity.log("Intent webview Link received :"+webviewLink);
    			

    			content.loadUrl(webviewLink);
    		}
    		else
    		{
    			content.loadData("Oops... you are offline. Please enable WiFi or Mobile Data to download data from server.","text/html","utf-8");
    		}
		}
		

		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.progressBar1);

		// The cast below requires the host to be MainActivity, which is told to update its config
		// table once the cache is cleared.
		if(MainActivity.clearCachePending)
		{
    		try	{
    			content.clearCache(true);
    			((MainActivity)getActivity()).updateConfigTable();
    		} catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
		}

	}

    /**
     * Returns true only for an active network that reports itself connected. With no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    private Boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
        	return true;
        }
        return false;
    }
    
   private void msg(String message)
    {
   	Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
   	toast.show();
   }

   private void msgLong(String message)
   {
 	Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
   	toast.show();
   }

   private class MyWebViewClient extends WebViewClient {
	   
		     @Override
		     public void onPageStarted(WebView view, String url, Bitmap favicon) {
		         super.onPageStarted(view, url, favicon);
		         
		         progressBar.setVisibility(View.VISIBLE);
		     }
		        
		     @Override
		     public boolean shouldOverrideUrlLoading(WebView view, String url) {
		         
		         // Consuming a null URL means nothing is loaded.
		         if (url == null  ) return true;
	        	 
		         //forcefully open link in external application
		         if(!url.startsWith(MainActivity.serverAddress))
		         {
		             view.getContext().startActivity(
		          		   new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		        	 return true; 
		         }
		         
		         
		         boolean urlIsGalleryImage = false;
		         
		         // Lowercasing lets "Photo.JPG" match ".jpg".
		         String url2 = url.toLowerCase();
		         if(url2.endsWith(".jpg") || url2.endsWith(".jpeg") || url2.endsWith(".png")|| url2.endsWith(".gif")|| url2.endsWith(".tif") )
		        	 urlIsGalleryImage = true;
				 
				     
		         // Server links are kept in the WebView only for these extensions. A server link
		         // ending ".pdf" goes to the else branch and is handed to another app.
		         if(url2.endsWith(".htm") || url2.endsWith(".html") ||   url2.endsWith(".jpg") || url2.endsWith(".jpeg")|| url2.endsWith(".png")
		        		 || url2.endsWith(".gif")|| url2.endsWith(".tif")   )
		         {} //open inside webview - do nothing
		         else
		         {
		        	 //Let android handle extension; with no app for it, say so instead of crashing
			         try {
			             view.getContext().startActivity(
			        		   new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			         } catch (ActivityNotFoundException e) {
			             msgLong("No app found to open this file");
			         }
			        	 return true;
		         }
		         
		         
	        	 // The page is loaded here by hand and true is returned, so the progress bar is
	        	 // shown before loading starts.
	        	 progressBar.setVisibility(View.VISIBLE);
		     	 view.loadUrl(url);
		     	 return true;
		     }
		     
		     @Override
		     public void onPageFinished(WebView view, String url) {
		         super.onPageFinished(view, url);
		         // Hidden when any load ends, including a redirect or a failed load.
		         progressBar.setVisibility(View.GONE);
		     }
		 }

}
