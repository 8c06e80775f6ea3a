/*
 * Fluent builder that collects a context, an environment name, a request timeout and an optional
 * tracker and passes them unchanged to a new DefaultEvlabexClient. Each build call creates a
 * separate client from the current values.
 */
package de.evlabex.paymentsdk;

import android.content.Context;

import de.evlabex.paymentsdk.tracker.Tracker;

public final class EvlabexClientBuilder {

    public Context context;
    public String environment;
    /**
     * Stays 0 unless setRequestTimeout is called and is passed through as given.
     */
    public int requestTimeout = 0;
    /**
     * Null unless setTracker is called.
     */
    public Tracker tracker;

    public EvlabexClientBuilder(Context context, String environment) {
        this.context = context;
        this.environment = environment;
    }

    public static EvlabexClientBuilder newInstance(Context context, String environment) {
        return new EvlabexClientBuilder(context, environment);
    }

    public EvlabexClientBuilder setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
        return this;
    }

    /**
     * Sets tracker to enable it for communication.
     * @param tracker an instance of tracker object
     * @return the evlabex client builder object
     */
    public EvlabexClientBuilder setTracker(Tracker tracker) {
        this.tracker = tracker;
        return this;
    }

    /**
     * Builds the evlabex client object.
     *
     * @return the evlabex client object
     * @throws EvlabexException
     */
    public EvlabexClient build() throws EvlabexException {
        // No argument is checked here; the values go straight to the client constructor.
        return new DefaultEvlabexClient(context, environment, requestTimeout, tracker);
    }
}
