/*
 * Default callbacks the environment installs as its checkout delegate. checkoutCanceled does
 * nothing. completeCheckout loads "return_uri" in the stored WebView, or, with no WebView, logs an
 * error event instead.
 */
package com.paypal.pyplcheckout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PYPLCheckoutDelegate {
    public void checkoutCanceled() {

    }

    public void completeCheckout(final HashMap<String, String> returnParams) {

        if (PYPLCheckoutEnvironment.getInstance().getkPYPLWebView() != null) {
            // post queues the load onto the WebView's thread, as WebView methods must run on the
            // UI thread.
            PYPLCheckoutEnvironment.getInstance().getkPYPLWebView().post(new Runnable() {
                @Override
                public void run() {
                    // A missing "return_uri" key makes get return null, which is passed to
                    // loadUrl.
                    PYPLCheckoutEnvironment.getInstance().getkPYPLWebView().loadUrl(returnParams.get("return_uri"));
                }
            });
        } else {
            JSONObject logPayload = new JSONObject();
            try {
                logPayload.put("Un_Implemented_Delegate", "completeCheckout");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // PYPLCheckoutLogger prefixes the name, so this is queued as
            // "android_PYPLCheckoutDelegate".
            PYPLCheckoutLogger.getInstance().error("PYPLCheckoutDelegate", logPayload);
        }
    }
}
