/*
 * Starts the checkout. onCreate records this activity as context and activity in the shared
 * environment and clears the paused flag. In browser-only mode it also launches
 * PYPLCheckoutReceiver to show the custom tab. When the return URI arrives as a new intent, it
 * flags a PayPal return, copies the query parameters and passes them to the web view's popupBridge
 * or to the delegate. Back presses send a backPressed event and move the task to the background
 * instead of closing.
 */
package com.paypal.pyplcheckout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import syr.js.org.syrnative.SyrEventHandler;

public class PYPLInitiateCheckout extends Activity {

    public PYPLCheckoutEnvironment _environment = PYPLCheckoutEnvironment.getInstance();

    public HashMap<String, String> queryParams = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty layout gives this activity a blank window behind the tab.
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);

        _environment.setkPYPLContext(this);
        _environment.setkPYPLActivity(this);
        // Cleared so a paused flag left from an earlier session does not make the receiver's next
        // resume look like a closed tab.
        _environment.setkPYPLActivityPaused(false);

        if(_environment.getkPYPLWebBrowserOnly()){
            Intent intent = new Intent(this, PYPLCheckoutReceiver.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a receiver is already in the task, the activities
            // above it are closed instead of a second receiver being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {

        // Set first so that PYPLCheckoutReceiver.onResume, which runs as the tab goes away, does
        // not report the flow as canceled.
        _environment.setkPYPLReturnFromPayPal(true);

        String intentData = intent.getDataString();
        Uri uri = Uri.parse(intentData);

        Set<String> queryParameterNames = uri.getQueryParameterNames();
        // Finishes the activity stored in onCreate, normally this instance; finish is called on
        // this again at the end.
        _environment.getkPYPLActivity().finish();

        _environment.setkPYPLCustomTabOpened(true);

        // Retrieve the Query String parameters
        for (String queryParam : queryParameterNames) {
            // As with any Uri, a repeated parameter name keeps only its first value.
            queryParams.put(queryParam, uri.getQueryParameter(queryParam));
        }

        if (PYPLCheckoutEnvironment.getInstance().getkPYPLCheckoutJSSession()) {
            final WebView webView = _environment.getkPYPLWebView();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String javaScript = "(function() {" +
                            "window.popupBridge.end(" + JSONObject.quote(uri.toString()) + ");" +
                            "})()";

                    webView.evaluateJavascript(javaScript, null);
                }
            });
        } else if(PYPLCheckoutEnvironment.getInstance().getkCheckoutDelegate() != null) {
            PYPLCheckoutEnvironment.getInstance().getkCheckoutDelegate().completeCheckout(queryParams);
        }

        PYPLCheckout.getInstance().closeExp();
        this.finish();
    }

    @Override
    public void onBackPressed() {
        try {
            JSONObject event = new JSONObject();
            event.put("type", "event");
            event.put("name", "backPressed");
            event.put("body", "Back Button Pressed");
             SyrEventHandler.getInstance().sendEvent(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With false, the task goes to the background only when this activity is its root;
        // otherwise the call does nothing and the activity stays.
        moveTaskToBack(false);
    }

}
