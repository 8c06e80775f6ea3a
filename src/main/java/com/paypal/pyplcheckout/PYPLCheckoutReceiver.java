/*
 * Opens the checkout URL from the shared PYPLCheckoutEnvironment in a Chrome custom tab, then
 * works out when the user has come back from it. onPause sets the paused flag. The next onResume
 * counts as the browser closing only if a tab was also flagged as opened. In browser-only mode it
 * closes the experience and reports a cancel unless a PayPal return was flagged; otherwise it
 * sends a BrowserClosed event through SyrEventHandler.
 */
package com.paypal.pyplcheckout;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import syr.js.org.syrnative.SyrEventHandler;

public class PYPLCheckoutReceiver extends Activity {

    public ChromeCustomTab chromeCustomTab;

    public PYPLCheckoutEnvironment _environment = PYPLCheckoutEnvironment.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Always show the ChromeCustomTabs
        chromeCustomTab = new ChromeCustomTab(PYPLCheckoutReceiver.this, _environment.getkUrl());

        // Stored on the environment so other components reach this same tab instance.
        _environment.setChromeCustomTab(chromeCustomTab);
        chromeCustomTab.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        getIntent();

        // The paused flag alone is also set by ordinary backgrounding, so the opened flag (set
        // true by PYPLFinishCheckout and PYPLInitiateCheckout) is needed too before this counts as
        // a close.
        if (_environment.iskPYPLCustomTabOpened() && _environment.getkPYPLActivityPaused()) {
            if (_environment.getkPYPLWebBrowserOnly()) {
                PYPLCheckout.getInstance().closeExp();

                // Customer manually closed the ChromeCustomTabs window without completing a payment...
                if (!_environment.getkPYPLReturnFromPayPal() && _environment.getkCheckoutDelegate() != null) {
                    _environment.getkCheckoutDelegate().checkoutCanceled();
                }
            } else {
                try {
                    JSONObject event = new JSONObject();
                    event.put("type", "event");
                    event.put("name", "BrowserClosed");
                    SyrEventHandler.getInstance().sendEvent(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Clearing both flags makes the close handling run once per tab session.
            _environment.setkPYPLActivityPaused(false);
            _environment.setkPYPLCustomTabOpened(false);

            chromeCustomTab.unbindCustomTabsService();

        }
        // Reset on every resume so a return flagged by PYPLInitiateCheckout.onNewIntent cannot
        // suppress the cancel in a later session.
        _environment.setkPYPLReturnFromPayPal(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        _environment.setkPYPLActivityPaused(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The resume path unbinds only when a close was detected, so this also unbinds when the
        // activity ends another way.
        chromeCustomTab.unbindCustomTabsService();
    }

}
