/*
 * Tracks the device's location and keeps the most recent fix for callers to read as latitude and
 * longitude. The constructor registers this object for updates from each enabled provider, GPS and
 * then network, and seeds the fix from that provider's last known location. Later fixes arrive
 * through onLocationChanged and overwrite it. When canGetLocation is false, a caller can use
 * showSettingsAlert to offer the system location settings.
 */
package in.nic.cwc.knowyourwater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * Keeps the latest location from the GPS and network providers. Created only once the location
 * permission has been granted.
 */
public class GPSTracker implements LocationListener {

    /**
     * Used both to build the dialog and to start the settings screen from it.
     */
    private final Context mContext;
    private final LocationManager locationManager;
    /**
     * Null until a provider supplies a fix; written by the constructor and by onLocationChanged.
     */
    private Location location;

    /**
     * Lint's permission check is silenced; the requests below need the location permission, which
     * the class comment says is granted before construction.
     */
    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Providers are visited in order, so when both have a last known fix the network one is
        // kept, since it is assigned second.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // Asks for updates at most once every 1000 ms, with a minimum distance of 0 m, so
                // movement alone never filters out a fix.
                locationManager.requestLocationUpdates(provider, 1000, 0, this);
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    location = last;
                }
            }
        }
    }

    /** True while the GPS or the network location provider is on. */
    public boolean canGetLocation() {
        // Queries the providers on each call, so the answer follows the current setting rather
        // than the state at construction.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** The latest fix's latitude, 0 until there is one. */
    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    /** The latest fix's longitude, 0 until there is one. */
    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /** Offers the phone's location settings. */
    public void showSettingsAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle("Location is off");
        alert.setMessage("Location is not enabled. Do you want to go to the settings menu?");
        alert.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Replaces the kept fix whatever its provider or accuracy, so the newest report from
        // either provider wins.
        this.location = location;
    }

    /**
     * Required by the interface and left empty; provider state is read directly in canGetLocation
     * instead.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
