package at.talrerix.ts.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.rxbus.SnackBarBus;

/**
 * Utility class for network related.
 */
public final class NetworkUtils {
    public static final String TAG = "NetworkUtils";

    /**
     * Gives the type of the connection
     *
     * @return 1 for wifi, 2 for mobile, 3 for none or any other type
     */
    public static int getConnectivityStatus() {
        ConnectivityManager cm = (ConnectivityManager) AppManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Any network type other than wifi or mobile, such as ethernet or VPN, is reported as 3
        // just like no network.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        }
        return 3;
    }

    public static int getConnectivityStatusAndSendEvent() {
        final int status = getConnectivityStatus();
        // Every call posts an online or offline event, even if the status has not changed.
        SnackBarBus.SnackBarEventType snackBarType = (status == 1 || status == 2)
                ? SnackBarBus.SnackBarEventType.INTERNET_ONLINE
                : SnackBarBus.SnackBarEventType.INTERNET_OFFLINE;

        SnackBarBus.send(snackBarType);
        L.debug(TAG, "initConnectivityBroadcast", "INTERNET - " + snackBarType.name());
        return status;
    }

    /**
     * Checks if any internet connection is active
     *
     * @return <code>true</code> if a internet connection is existing, otherwise <code>false</code>
     */
    public static boolean isInternetConnection() {
        // Types other than wifi and mobile also return 3, so they count as having no internet.
        return getConnectivityStatus() != 3; // 3 = NONE
    }
}
