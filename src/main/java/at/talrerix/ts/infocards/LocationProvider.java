package at.talrerix.ts.infocards;

import android.util.Pair;

import at.talrerix.ts.core.App;
import at.talrerix.ts.utils.GpsManager;
import at.talrerix.ts.utils.L;

/**
 * Keeps the most recent location and notifies the listeners of the infocard database
 * as soon as a new position is received.
 */
public final class LocationProvider {

    public static final String TAG = "LocationProvider";

    public static void notifyListeners() {
        InfocardDatabaseManager.notifyListeners(InfocardEvent.forCompletelyNewList(TAG));
    }

    /**
     * Guards lastKnownLocation, which is written from the GPS callback and read from other
     * threads.
     */
    public static final Object LOCK = new Object();
    public static Pair<Double, Double> lastKnownLocation;

    /**
     * @return The most recent location, {@link GpsManager} has delivered. If no location has been
     * received since the app's startup, the value is <b>null</b>.
     */
    public static Pair<Double, Double> getLastKnownLocation() {
        synchronized (LOCK) {
            return lastKnownLocation;
        }
    }

    public static boolean hasBeenStarted = false;

    /**
     * Starts listening for location changes. Does nothing if listening has already been started.
     *
     * After a new position has been received, it is stored and all
     * {@link InfocardEventListener} are notified, that new data are available.
     */
    public static void startListeningToLocationChanges() {
        // This flag is not synchronized, so concurrent first calls could each start a GpsManager.
        if (hasBeenStarted) {
            return;
        }

        // Requests updates about every 5 seconds.
        long locationInformationUpdateFrequencyInMillis = 5000;

        new GpsManager(locationInformationUpdateFrequencyInMillis) {

            @Override
            public void onLocationCoordinatesReceived(double latitude, double longitude) {
                L.debug(TAG, "onLocationCoordinatesReceived");

                synchronized (LOCK) {
                    // The pair is stored as (longitude, latitude), the reverse of the callback's
                    // parameter order; readers must use first as longitude.
                    lastKnownLocation = Pair.create(longitude, latitude);
                }

                // A new position can change the sorting or filtering of the whole list, so a
                // complete-list event is sent instead of a single-card one.
                notifyListeners();
            }

            @Override
            public void onLocationDeactivated() {
                L.debug(TAG, "onLocationDeactivated");
            }

        }.fetchCoordinates(App.getContext());

        hasBeenStarted = true;
    }
}
