package in.nic.cwc.knowyourwater;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGlassFragment extends Fragment {
    TextView txtGlassGPSStatus;
    View linearGlassCityList;
    GPSTracker gps;
    double latitude, longitude;
    WebView webNearestCity;
    Button btnGlassFetchLocation, btnShowAllCities;
    ListView lv;
    CommunicateToMainActivityGlass mCommunicationListener = null;
    String mPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    Location loc1 = new Location("");
    Location loc2 = new Location("");
    int cityDistance[] = new int[500];
    String closestCityName, closestCityLink;
    int numCities;
    float tempDistance;
    String cityFullName[] = new String[500]; //Full City Name. eg. Mumbai.
    String cityHyperlink[] = new String[500]; //web link for the city.
    double cityLatitude[] = new double[500]; //latitude of city
    double cityLongitude[] = new double[500]; //longitude of city
    ArrayList<HashMap<String, String>> cityList;
    CountDownTimer counter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate so we can access all its components
        return inflater.inflate(R.layout.fragment_my_glass, container, false);
    }


    @SuppressLint("MissingPermission")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        txtGlassGPSStatus = getView().findViewById(R.id.txtGlassGPSStatus);
        linearGlassCityList = getView().findViewById(R.id.linearGlassCityList);
        btnGlassFetchLocation = getView().findViewById(R.id.btnGlassFetchLocation);
        btnShowAllCities = getView().findViewById(R.id.btnShowAllCities);
        webNearestCity = getView().findViewById(R.id.webNearestCity);

        cityFullName[0] = "-";//Init City Full Name for comparison

        //SET BUTTON CLICK
        btnGlassFetchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //CHECK NETWORK
                if (!isOnline()) {
                    btnShowAllCities.setText("No Network");
                    return;
                }
                //Network Connected. Get City List for comparison later
                new getCityList().execute();

                //CHECK FOR LOCATION PERMISSION, ASK IF NOT GIVEN. END
                if (ActivityCompat.checkSelfPermission(getActivity(), mPermission) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 2 is the only code this fragment uses for the location
                    // permission; the result is not handled here, so the user must tap again after
                    // granting.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{mPermission}, 2);
                    txtGlassGPSStatus.setText("Location (GPS) Permissions not given. Allow GPS Permissions and try again.");
                    return;
                }
                //Permissions granted. Get Location. But first clear TextView
                txtGlassGPSStatus.setText("");

                //GET LOCATION
                gps = new GPSTracker(getActivity());
                // check if GPS enabled
                if (gps.canGetLocation()) {
                    //GET LAT AND LONG FOR 30 seconds while city list is processed. Run every 1 seconds
                    //A retry replaces the earlier timer
                    if (counter != null) counter.cancel();
                    counter = new CountDownTimer(30000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            //Run as long as get location is true
                            if (!gps.canGetLocation()) this.cancel();
                            latitude = gps.getLatitude();
                            longitude = gps.getLongitude();

                            //Loop until location had been fetched (Wait for City List to be downloaded
                            Log.e("Log", "Trying to get location in Countdowntimer " + latitude + " "+ longitude);
                            // The "-" placeholder set in onActivityCreated doubles as the "city
                            // list loaded" flag, so this waits for both a fix and the parsed list;
                            // a reading of exactly 0 on either axis is treated as no fix.
                            if (latitude != 0 && longitude != 0 && !cityFullName[0].equals("-")) {
                                //Activity can be accessed only in UI thread
                                Log.e("Log", "Location Locked "+latitude+" "+longitude);
                                txtGlassGPSStatus.setText("Location Locked");
                                //Cancel further attempts to get location (Since prime target of obtaining location achieved)
                                this.cancel();

                                //Calculate and populate things once location is obtained
                                getClosestCity();
                            } else {
                                //Location Not yet found, OR city list not yet updated. Wait a second...
                                Log.e("Log", "Lat Long 0 or city list not updated");
                                txtGlassGPSStatus.setText("Getting Location... Please wait...");
                            }
                        }

                        @Override
                        public void onFinish() {
                            //This code is executed when 30 second time is up. That is Location could not be obtained even after trying for 30 sec.

                            //Check if location was obtained successfully once again, and only then display 'could not obtain' message
                            if (latitude == 0 || longitude == 0)
                                txtGlassGPSStatus.setText("Could not obtain location... Please tap RETRY button to try again. This may take a few minutes.");
                        }
                    };
                    counter.start();

                }

                //Else: Location not switched on
                else {
                    // can't get location as GPS not enabled
                    // GPS or Network is not enabled
                    txtGlassGPSStatus.setText("Location (GPS) is Switched-off. Please enable Location.");
                    gps.showSettingsAlert();
                }


            }
        });


        //Check permissions and run event on Create. If already there don't ask again.
        if (ActivityCompat.checkSelfPermission(getActivity(), mPermission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{mPermission}, 2);
            txtGlassGPSStatus.setText("Location (GPS) Permissions not given. Allow GPS Permissions and try again.");
        } else {
            btnGlassFetchLocation.performClick();
        }

    }

    private void getClosestCity() {
        // Start value is in kms, larger than any distance, so the nearest city is always picked.
        int leastDistance = Integer.MAX_VALUE; //Some Big number
        for (int k = 0; k < numCities; k++) {
            loc1.setLatitude(latitude);
            loc1.setLongitude(longitude);
            loc2.setLatitude(cityLatitude[k]);
            loc2.setLongitude(cityLongitude[k]);
            // distanceTo returns metres; the integer cast truncates, e.g. 12,850 m / 1000 = 12.85
            // becomes 12 km.
            cityDistance[k] = (int) (loc1.distanceTo(loc2) / 1000.0); //distance in meters / 1000 = distance in kms
            Log.i("Log:", cityFullName[k] + " " + cityDistance[k]);
            // Strict less-than keeps the first of several equally distant cities.
            if (cityDistance[k] < leastDistance) {
                leastDistance = cityDistance[k];
                closestCityName = cityFullName[k];
                closestCityLink = MainActivity.serverAddress + "glass/" + cityHyperlink[k];
            }
        }

        //SET GPS STATUS
        txtGlassGPSStatus.setText("Nearest City " + closestCityName);

        //PUT A RELOAD/CITY SELECTOR BUTTON IN THE PLACE OF 'RELOAD'
        btnShowAllCities.setText("Source for All Cities");

        //POPULATE LIST OF CITIES WITH THEIR DISTANCE TO SUPPLIED LAT-LONG
        populateCityList(leastDistance);

        //Hide the city list until the button is tapped
        linearGlassCityList.setVisibility(View.GONE);
        // Replaces any earlier listener on this button, so it only reveals the list after a
        // nearest city has been computed.
        btnShowAllCities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show City List
                linearGlassCityList.setVisibility(View.VISIBLE);
                //Hide Map Data
                webNearestCity.setVisibility(View.GONE);
            }
        });


        //LOAD URL IN WEBVIEWER
        webNearestCity.getSettings().setLoadsImagesAutomatically(true);
        webNearestCity.getSettings().setBuiltInZoomControls(true);
        webNearestCity.getSettings().setDisplayZoomControls(false);

        webNearestCity.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        Log.e("Log",closestCityLink);
        // Loads the nearest city's page inline; the list rows instead hand their links to the
        // activity.
        webNearestCity.loadUrl(closestCityLink);

    }


    private void populateCityList(int lowestDistance) {
        //---THE FOLLOWING CODE CLEARS THE EXISTING LIST AND SHOWS NEW LIST (Used in case reload is pressed---------------------
        if (((LinearLayout) linearGlassCityList).getChildCount() > 0)
            ((LinearLayout) linearGlassCityList).removeAllViews();

        //If the nearest city is not known, do not show NEAREST CITY alternative
        if (lowestDistance != 2000) {   //2000 is passed when the nearest city is not known.

            //-----DISPLAY ABOVE THE REST THE CLOSEST CITY----------
            TextView cityText = new TextView(linearGlassCityList.getContext());
            cityText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            cityText.setBackgroundColor(Color.parseColor("#804040"));
            cityText.setTextColor(Color.parseColor("white"));
            cityText.setText("Nearest city " + closestCityName + "\n(Approx. " + lowestDistance + "kms)" + "\nTap to get details.");
            cityText.setClickable(true);
            cityText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            cityText.setTypeface(null, Typeface.BOLD);         //Bold
            cityText.setLines(3);
            cityText.setGravity(Gravity.CENTER_VERTICAL);

            cityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Callback to Main Activity Click
                    mCommunicationListener.SendFragmentDescGlass(closestCityLink);
                }
            });
            ((LinearLayout) linearGlassCityList).addView(cityText);
        }
        //-----DISPLAY ABOVE THE REST THE CLOSEST CITY END----------

        //-----DISPLAY BELOW THE REST THE CITY LIST----------
        for (int k = 0; k < numCities; k++) {
            // Set the TextView
            TextView cityText = new TextView(linearGlassCityList.getContext());

            cityText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // IEEEremainder(k + 2, 2) is 0 for even k, so even rows are light grey and odd rows
            // dark grey.
            if (Math.IEEEremainder(k + 2, 2) == 0) {
                cityText.setBackgroundColor(Color.parseColor("lightgrey"));
                cityText.setTextColor(Color.parseColor("black"));
            } else {
                cityText.setBackgroundColor(Color.parseColor("darkgrey"));
                cityText.setTextColor(Color.parseColor("white"));
            }

            //DISPLAY TEXT
            cityText.setText("City of " + cityFullName[k] + "\n(Approx. " + cityDistance[k] + "kms)");
            cityText.setClickable(true);
            cityText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            cityText.setLines(3);
            cityText.setGravity(Gravity.CENTER_VERTICAL);
            //Each listener gets its own copy of the link for this row

            //============================TO PREVENT ONLY LAST ASSIGNMENT=====================================
            final String webviewLink = MainActivity.serverAddress + "glass/" + cityHyperlink[k];
            cityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Callback to Main Activity Click
                    mCommunicationListener.SendFragmentDescGlass(webviewLink);
                }
            });
            //====================================================
            ((LinearLayout) linearGlassCityList).addView(cityText);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //Stop trying for a location once the screen is left; coming back starts a new timer
        if (counter != null) counter.cancel();
    }

    interface CommunicateToMainActivityGlass {
        void SendFragmentDescGlass(String link);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the callback interface; attaching to any other activity
        // fails immediately instead of failing later on a row tap.
        if (activity instanceof CommunicateToMainActivityGlass) {
            mCommunicationListener = (CommunicateToMainActivityGlass) activity;
        } else {
            throw new ClassCastException();
        }
    }

    private class getCityList extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btnShowAllCities.setText("Getting City Details...");
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(MainActivity.serverAddress + "glass/citydetails.txt");
            Log.e("Log", "Got City list JSON from Server");
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray cities = jsonObj.getJSONArray("cities");
                    // numCities is set before the rows are filled; the arrays hold 500 entries, so
                    // a longer list throws out of the loop. If parsing fails midway, numCities
                    // still counts rows that were never filled.
                    numCities = cities.length();
                    // looping through all cities, last first
                    for (int i = cities.length() - 1; i >= 0; i--) {
                        JSONObject c = cities.getJSONObject(i);

                        // lat and long are read as strings and parsed; a non-numeric value throws
                        // NumberFormatException, which the JSONException handler below does not
                        // catch.
                        cityLatitude[i] = Double.parseDouble(c.getString("lat"));
                        cityLongitude[i] = Double.parseDouble(c.getString("long"));
                        cityHyperlink[i] = c.getString("link");
                        // Writing index 0 replaces the "-" placeholder, which is what lets the
                        // location timer proceed, so it is written after every other entry.
                        cityFullName[i] = c.getString("name");

                    }
                } catch (final JSONException e) {
                    Log.e("Log", "Json parsing error: " + e.getMessage());
                    // doInBackground runs off the UI thread, so view updates are posted back
                    // through the button, which holds its context even once the fragment is left.
                    btnShowAllCities.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(btnShowAllCities.getContext(),
                                    "Error processing cities data." + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                            //city list couldnt be put up. inform user
                            btnShowAllCities.setText("Cannot Process data. Please try later.");
                        }
                    });

                }

            } else {
                Log.e("Log", "Couldn't get json from server.");
                btnShowAllCities.post(new Runnable() {
                    @Override
                    public void run() {
                        //Show Server down, inform user
                        btnShowAllCities.setText("Server Error 404");
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            //CHECK IF FRAGMENT IS VISIBLE - IF YES, PERFORM UI CHANGES, ELSE IGNORE
            if (!isVisible()) {
                Log.e("Visibility:", "Fragment not visible so exit from onPostExecute");
                return;
            }
            //Fragment Visible. Run code

            Log.e("Visibility:","Fragment is visible");
            //Put up the city list only if it was fetched and the nearest city has not been found yet;
            //a failed fetch keeps its message on the button
            if (closestCityName == null && !cityFullName[0].equals("-")) {
                //PUT A RELOAD/CITY SELECTOR BUTTON IN THE PLACE OF 'RELOAD'
                btnShowAllCities.setText("Source for All Cities");
                //Put up City List unashamedly. Assuming location could not be found and finding nearest city is not possible.
                populateCityList(2000);
            }
        }
    }


    private Boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }


}
