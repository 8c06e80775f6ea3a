/*
 * Launches a URL in a Custom Tab from an activity and, when a browser offers the custom tabs
 * service, binds that service once to warm it up. The binding is held in connection, which show()
 * and unbindCustomTabsService() share, so the activity should call the latter once it is done.
 */
package com.paypal.pyplcheckout;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/**
 * Opens the checkout URL in a Chrome Custom Tab. While the tab is shown, the browser's custom tabs
 * service stays bound (and warmed up) until unbindCustomTabsService.
 */
public class ChromeCustomTab {

    public Activity activity;
    public String url;
    public CustomTabsServiceConnection connection;

    public ChromeCustomTab(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void show() {
        String browser = CustomTabsClient.getPackageName(activity, null);
        // A null package means no browser offers the service, and the tab still opens, just
        // without a binding. The null check on connection keeps repeated show() calls from binding
        // twice.
        if (browser != null && connection == null) {
            connection = new CustomTabsServiceConnection() {
                @Override
                public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                    client.warmup(0);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            if (!CustomTabsClient.bindCustomTabsService(activity, browser, connection)) {
                // Cleared on failure so unbindCustomTabsService() never unbinds a service that was
                // not bound.
                connection = null;
            }
        }
        new CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url));
        // the receiver treats its next resume as the customer's return from the tab
        PYPLCheckoutEnvironment.getInstance().setkPYPLCustomTabOpened(true);
    }

    public void unbindCustomTabsService() {
        if (connection != null) {
            activity.unbindService(connection);
            connection = null;
        }
    }
}
