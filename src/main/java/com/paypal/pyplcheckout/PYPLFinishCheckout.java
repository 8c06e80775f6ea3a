/*
 * Receives the checkout return URI and copies its query parameters into queryParams. It hands the
 * result either to the JavaScript session's web view through window.popupBridge.end or, when no
 * such session exists, to the delegate's completeCheckout. It then closes the checkout experience
 * and finishes itself. It also sets the custom-tab-opened flag, so PYPLCheckoutReceiver's next
 * onResume treats it as the tab closing.
 */
package com.paypal.pyplcheckout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class PYPLFinishCheckout extends Activity {

    public HashMap<String, String> queryParams = new HashMap<>();
    public PYPLCheckoutEnvironment _environment = PYPLCheckoutEnvironment.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();// getting the intent object
        String intentData = intent.getDataString();
        Uri uri = Uri.parse(intentData);// parsing the uri

        Set<String> queryParameterNames = uri.getQueryParameterNames();

        _environment.setkPYPLCustomTabOpened(true);
        // Retrieve the Query String parameters
        for (String queryParam : queryParameterNames) {
            // For a repeated name, getQueryParameter returns the first value, so later values are
            // lost; e.g. "?a=1&a=2" stores a=1.
            queryParams.put(queryParam, uri.getQueryParameter(queryParam));
        }

        if (PYPLCheckoutEnvironment.getInstance().getkPYPLCheckoutJSSession()) {
            final WebView webView = _environment.getkPYPLWebView();
            // Posting defers the script to the web view's message queue, so it runs after onCreate
            // returns rather than inside it.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote turns the URI into a quoted, escaped string literal, so
                    // quotes or backslashes in it stay inside the argument.
                    String javaScript = "(function() {" +
                            "window.popupBridge.end(" + JSONObject.quote(uri.toString()) + ");" +
                            "})()";

                    webView.evaluateJavascript(javaScript, null);
                }
            });
        } else if(PYPLCheckoutEnvironment.getInstance().getkCheckoutDelegate() != null) {
            PYPLCheckoutEnvironment.getInstance().getkCheckoutDelegate().completeCheckout(queryParams);
        }

        // Runs in both branches: the delegate is called synchronously, while the posted script may
        // run after this activity has finished.
        PYPLCheckout.getInstance().closeExp();
        this.finish();
    }
}
