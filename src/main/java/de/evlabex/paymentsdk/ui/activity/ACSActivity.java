/*
 * Loads the 3-D Secure data: URL into the web view inherited from WebViewActivity and turns the
 * notification it reports into a JSON string. The result goes back under TAG_ACS_RESULT_DATA, as
 * the activity result when started for one and otherwise as the E_EVLABEX_WEBVIEW_RESPONSE
 * broadcast.
 */
package de.evlabex.paymentsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the card issuer's 3-D Secure page and returns the gateway's notification of the result.
 */
public class ACSActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Kept in the field so that reload can load the same page again.
        url = getIntent().getStringExtra(URL);
        webView.loadUrl(url);
    }

    @Override
    public void reload() {
        webView.loadUrl(url);
    }

    /**
     * The result arrives as the transaction JSON from the page script or as the notification URL,
     * whose query parameters are passed on as the same flat JSON.
     */
    @Override
    public void handleNotifyUrl(String notification) {
        // Pending handler callbacks are removed before the result is sent, so none of them runs
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        finished = true;
        String result = notification;
        // A notification such as ...?a=1&b=2 becomes {"a":"1","b":"2"}; a repeated name keeps only
        // its first value.
        if (!notification.trim().startsWith("{")) {
            Uri uri = Uri.parse(notification);
            JSONObject json = new JSONObject();
            try {
                for (String name : uri.getQueryParameterNames()) {
                    json.put(name, uri.getQueryParameter(name));
                }
            } catch (JSONException e) {
                // names are never null
            }
            result = json.toString();
        }
        Intent resultIntent = new Intent().putExtra("TAG_ACS_RESULT_DATA", result);
        // Without a calling activity nobody would receive setResult, so the result is broadcast
        // instead.
        if (getCallingActivity() == null) {
            resultIntent.setAction("E_EVLABEX_WEBVIEW_RESPONSE");
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        } else {
            setResult(Activity.RESULT_OK, resultIntent);
        }
        finish();
    }
}
