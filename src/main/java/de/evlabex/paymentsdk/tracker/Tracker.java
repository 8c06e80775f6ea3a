/*
 * Single callback that TrackerProvider invokes for each exception it reports.
 */
package de.evlabex.paymentsdk.tracker;

/**
 * Optional hook of the merchant app that receives exceptions the SDK caught.
 */
public interface Tracker {

    void trackException(Exception exception);
}
