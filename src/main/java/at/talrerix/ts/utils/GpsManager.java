/*
 * Obtains one coarse location fix and reports it through onLocationCoordinatesReceived. It calls
 * onLocationDeactivated when the network provider is off, permission is missing, no last known
 * location exists, a provider is disabled, or the inherited timeout fires. fetchCoordinates first
 * returns a fixed location if one is selected in shared preferences. Otherwise it reports the last
 * known location and still requests fresh updates from the best enabled low-power provider.
 * onLocationChanged unregisters after the first update and reports it only if nothing was sent
 * yet. So a subclass may receive onLocationDeactivated and later one set of coordinates.
 */
package at.talrerix.ts.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import at.talrerix.ts.listeners.TimeoutableLocationListener;

import rx.functions.Action1;

public abstract class GpsManager extends TimeoutableLocationListener {
    public static final String TAG = GpsManager.class.getSimpleName();

    /**
     * Set only in the constructor, and always to false, so each fetchCoordinates call leads to at
     * most one report from onLocationChanged.
     */
    public final boolean keepTracking;

    public final long timeOutMS;
    /**
     * Reset to false by each permitted fetch, and set once coordinates have been reported.
     */
    public boolean locationSent;
    /**
     * When true, onTimeout does nothing; fetchCoordinates sets it on each path where it has
     * already reported coordinates or a deactivation.
     */
    public boolean ignoreTimeout;

    public LocationManager locationManager;
    /**
     * Read once at construction, so later changes to the preference do not affect this instance.
     */
    public final GpsLocations hardLocation;


    public GpsManager(long timeOutMS) {

        this.timeOutMS = timeOutMS;
        this.keepTracking = false;
        this.hardLocation = GpsLocations.getByString(SharedPreferenceUtility.getSelectedGpsLocation());
    }

    @SuppressWarnings("MissingPermission")
    public void fetchCoordinates(Context context) {

        // requestLocationUpdates needs a Looper on the calling thread, so a background caller gets
        // one prepared; if the thread already has a Looper, prepare throws and the failure is only
        // logged.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            try {
                Looper.prepare();
            } catch (RuntimeException e) {
                L.debug(TAG, "fetchCoordinates", "Calling Looper.prepare failed...");
            }
        }
        /**
         * hard location for quick dev
         */
        if (hardLocation != null) {
            // Coordinates are passed longitude first, the same order used for real fixes below.
            onLocationCoordinatesReceived(hardLocation.longitude, hardLocation.latitude);
            return;
        }

        // The timeout starts before any provider check; each early return below also sets
        // ignoreTimeout, so the timeout cannot report a second deactivation.
        startTimeoutListener(timeOutMS);

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider's state is checked here; the provider for fresh updates is
        // chosen later by getProviderName.
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!networkEnabled) {
            onLocationDeactivated();
            ignoreTimeout = true;
            return;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            // get the last known location first - it might be available!
            android.location.Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            locationSent = false;

            if (lastKnownLocation != null) {
                // hooray - we got it without requesting location updates!
                // cancel the timeout!
                ignoreTimeout = true;
                removeLocationListener();
                locationSent = true;
                onLocationCoordinatesReceived(lastKnownLocation.getLongitude(), lastKnownLocation.getLatitude());
            } else {
                // we don't have a saved location - trigger onLocationDeactivated!
                L.debug(TAG, "fetchCoordinates", "location is null, calling onLocationDeactivated");
                ignoreTimeout = true;
                onLocationDeactivated();
            }

            // nevertheless, get a new location from the network
            String bestProvider = getProviderName();
            // getBestProvider returns null when no enabled provider fits, and then only the report
            // made above stands.
            if (bestProvider != null) {
                // change 0 to higher value to only get updates if there is a difference of x meters
                locationManager.requestLocationUpdates(bestProvider, 500, 0, this);
            }


        } else {
            L.debug(TAG, "fetchCoordinates", "User denied permission to location. calling onLocationDeactivated");
            ignoreTimeout = true;
            onLocationDeactivated();
        }
    }

    @Override
    public void onTimeout() {
        if (!ignoreTimeout) {
            RxUtils.onMainThread(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    onLocationDeactivated();
                }
            });
        }


    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // Unregistering on the first update stops further fixes, so keepTracking cannot produce a
        // stream here.
        removeLocationListener();
        // Example: if the last known location was reported, locationSent is true and this fresh
        // fix is dropped; if there was none, the deactivation was sent and this first fix is still
        // reported.
        if (keepTracking || !locationSent) {
            locationSent = true;
            onLocationCoordinatesReceived(location.getLongitude(), location.getLatitude());
        }
    }

    @Override
    public void onProviderDisabled(String s) {
        // Called even after coordinates were reported, so the subclass can receive a deactivation
        // late.
        onLocationDeactivated();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

        String status = "";
        // Unmatched status codes leave status empty in the log line.
        switch (i) {
            case LocationProvider.AVAILABLE:
                status = "available";
                break;
            case LocationProvider.OUT_OF_SERVICE:
                status = "out of services";
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                status = "temporarily unavailable";
                break;
        }

        L.debug(GpsManager.class.getSimpleName(), "status changed: " + s + " status: " + status);
    }

    @Override
    public void onProviderEnabled(String s) {
        L.debug(GpsManager.class.getSimpleName(), "provider enabled: " + s);
    }

    public void removeLocationListener() {
        // null until fetchCoordinates gets past the fixed-location shortcut, in which case there
        // is nothing to remove.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public final String getProviderName() {

        Criteria criteria = new Criteria();
        // use low power
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);

        // enabledOnly true limits the choice to providers that are currently enabled; the criteria
        // ask for low power, coarse accuracy and speed, with no altitude, bearing or cost.
        return locationManager.getBestProvider(criteria, true);
    }

    public abstract void onLocationCoordinatesReceived(double longitude, double latitude);

    public abstract void onLocationDeactivated();

    public enum GpsLocations {

        WIEN_WBH("Wien Westbahnhof", 16.33743400000003, 48.196733),
        WIEN_MEIDLING("Wien Meidling", 16.333087999999975, 48.174449),
        WIEN_HBH("Wien Hauptbahnhof", 16.373736000000008, 48.186895),
        GRAZ("Graz", 15.439503999999943, 47.070714),
        LINZ("Linz", 14.285830000000033, 48.30694),
        INNSBRUCK("Innsbruck", 11.404102400000056, 47.2692124),
        BREGENZ("Bregenz", 9.742309999999975, 47.50075),
        BRATISLAVA("Bratislava", 17.107137299999977, 48.1458923),
        MUENCHEN("Muenchen", 11.581980599999952, 48.1351253),
        BERLIN("Berlin", 13.404953999999975, 52.52000659999999);

        public final String name;
        public final double longitude;
        public final double latitude;

        GpsLocations(String name, double longitude, double latitude) {
            this.name = name;
            this.longitude = longitude;
            this.latitude = latitude;
        }

        /**
         * Matches the display name, not the enum constant name; a null, empty or unknown name
         * returns null, so fetchCoordinates uses real location data.
         */
        public static GpsLocations getByString(String name) {
            if (Utils.isNullOrEmpty(name)) {
                return null;
            }
            for (GpsLocations location : GpsLocations.values()) {
                if (location.getName().equals(name)) {
                    return location;
                }
            }
            return null;
        }

        public static String[] getLocationNames() {
            String[] result = new String[values().length];
            // Names come in values() order, so index i of the result corresponds to values()[i].
            for (int i = 0; i < GpsLocations.values().length; i++) {
                result[i] = values()[i].getName();
            }
            return result;
        }

        public String getName() {

            return name;
        }

    }
}
