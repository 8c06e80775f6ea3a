package at.talrerix.ts.api.core;

/**
 * An interface for checking the network availability.
 */
public interface NetworkAvailabilityChecker {
    /**
     * @return if the device is connected to any network
     */
    boolean isNetworkAvailable();
}
