/*
 * Starts ACSActivity for a 3-D Secure page. The URL, loading message, timeout, environment,
 * payment type and v2 flag are passed as intent extras, which are the activity's only input from
 * here. The boolean result tells the caller whether the page was opened at all.
 */
package de.evlabex.paymentsdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import de.evlabex.paymentsdk.ui.activity.ACSActivity;
import de.evlabex.paymentsdk.ui.activity.WebViewActivity;

/**
 * Opens the card issuer's 3-D Secure page; its result comes back as the E_EVLABEX_WEBVIEW_RESPONSE
 * broadcast.
 */
public class ThreeDSecureProcessHandler {

    /**
     * Returns false without opening the page when the payment has no v2 signature on a device below
     * Lollipop, where the page can only be run with one.
     */
    public boolean startACSActivity(Context context, int loadingMessage, int timeout, String url, String environment,
                                    String paymentType, boolean apiV2) {
        if (!apiV2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Intent intent = new Intent(context, ACSActivity.class)
                .putExtra(WebViewActivity.URL, url)
                .putExtra("LOADING_MESSAGE", loadingMessage)
                .putExtra("TIMEOUT", timeout)
                .putExtra(WebViewActivity.ENVIRONMENT, environment)
                .putExtra("PAYMENT_TYPE", paymentType)
                .putExtra(WebViewActivity.API_V2, apiV2);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
