/*
 * Holds the mutable state of a checkout session in one lazily created instance shared by the SDK:
 * selected environment, contexts, token, URL, flags, delegate and WebView. Components read and
 * write it through get/set pairs without synchronization. Host and logger URL are derived from
 * kPYPLEnvironment, falling back to LIVE or production when it is null. resetEnvironmentVariables
 * clears only per-checkout values and leaves environment, contexts, delegate, browser-only flag,
 * saved orientation and WebView in place.
 */
package com.paypal.pyplcheckout;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/***
 * Environment singleton class for the PYPL Checkout SDK
 */
public class PYPLCheckoutEnvironment {
    /**
     * Null until setkPYPLEnvironment is called; getkPYPLStageHost then uses LIVE and getLoggerUrl
     * the production endpoint.
     */
    public Environment kPYPLEnvironment;
    public static PYPLCheckoutEnvironment single_instance = null;
    public Context kPYPLContext;
    /**
     * The context given to startCheckoutWithECToken; PYPLCheckout casts it to Activity when
     * browser-only mode is off.
     */
    public Context kPYPLUserContext;
    /**
     * The host activity's requested orientation, saved before the portrait lock and restored by
     * closeExp; it is 0 until first set.
     */
    public int kUserOrientation;
    public String kUrl;
    /**
     * Starts null and has no setter in this class; PYPLCheckoutLogger logs it as
     * "kPYPLMerchantId".
     */
    public String clientId;
    public String[] kPYPLQueryStringParameters;
    public String kPYPLUrlScheme;
    public String kPYPLCheckoutToken;
    public boolean kPYPLCustomTabOpened;
    public Activity kPYPLActivity;
    public boolean kPYPLReturnFromPayPal;
    public boolean kPYPLActivityPaused;


    /**
     * Boxed, but set to false in the constructor so unboxing by callers such as PYPLCheckout only
     * fails if null is passed to a setter.
     */
    public Boolean kPYPLCheckoutJSSession;
    public Boolean kPYPLWebBrowserOnly;
    /**
     * Starts as a default PYPLCheckoutDelegate; after clearCheckoutDelegate it is null, so
     * getkCheckoutDelegate callers must then handle null.
     */
    public PYPLCheckoutDelegate kCheckoutDelegate;
    public WebView kPYPLWebView;

    /***
     * Sets defaults for the Checkout Environment
     */
    public PYPLCheckoutEnvironment() {
        kPYPLEnvironment = null;
        kPYPLWebBrowserOnly = false;
        kPYPLUrlScheme = null;
        kPYPLCheckoutToken = null;
        // An empty array rather than null, so callers can iterate it before any parameters are
        // set.
        kPYPLQueryStringParameters = new String[]{};
        kCheckoutDelegate = new PYPLCheckoutDelegate();
        kPYPLContext = null;
        kPYPLUserContext = null;
        kUrl = null;
        kPYPLCustomTabOpened = false;
        kPYPLActivity = null;
        clientId = null;
        kPYPLCheckoutJSSession = false;
        kPYPLWebView = null;
        kPYPLActivityPaused = false;
        kPYPLReturnFromPayPal = false;
    }

    /***
     * This returns and creates a new checkout environment class and allows
     * our different components to get the same environment details.
     * @return a singleton instance of the PYPLCheckout Environment.
     */
    public static PYPLCheckoutEnvironment getInstance() {
        if (single_instance == null) {
            single_instance = new PYPLCheckoutEnvironment();
        }
        return single_instance;
    }

    public boolean getkPYPLReturnFromPayPal() {
        return kPYPLReturnFromPayPal;
    }

    public void setkPYPLReturnFromPayPal(boolean state) {
        this.kPYPLReturnFromPayPal = state;
    }

    public void setkPYPLActivity(Activity kPYPLActivity) {
        this.kPYPLActivity = kPYPLActivity;
    }

    public Activity getkPYPLActivity() {
        return this.kPYPLActivity;
    }

    public boolean iskPYPLCustomTabOpened() {
        return this.kPYPLCustomTabOpened;
    }

    public void setkPYPLCustomTabOpened(boolean state) {
        this.kPYPLCustomTabOpened = state;
    }

    public String getkUrl() {
        return kUrl;
    }

    /**
     * While kUrl is null, startCheckoutWithECToken builds one; resetEnvironmentVariables sets it
     * back to null.
     */
    public void setkUrl(String url) {
        this.kUrl = url;
    }

    public void setkPYPLContext(Context context) {
        this.kPYPLContext = context;
    }

    public Context getkPYPLContext() {
        return kPYPLContext;
    }

    public void setkPYPLUserContext(Context context) {
        this.kPYPLUserContext = context;
    }

    public Context getkPYPLUserContext() {
        return kPYPLUserContext;
    }

    public PYPLCheckoutDelegate getkCheckoutDelegate() {
        return kCheckoutDelegate;
    }

    public void setkCheckoutDelegate(PYPLCheckoutDelegate delegate) {
        this.kCheckoutDelegate = delegate;
    }

    public void clearCheckoutDelegate() {
        kCheckoutDelegate = null;
    }

    public void setChromeCustomTab(ChromeCustomTab chromeCustomTab) {
    }

    public String[] getkPYPLQueryStringParameters() {
        return kPYPLQueryStringParameters;
    }

    public void setkPYPLQueryStringParameters(String[] query) {
        this.kPYPLQueryStringParameters = query;
    }

    public String getkPYPLStageHost() {

        if (this.kPYPLEnvironment != null) {
            return this.kPYPLEnvironment.getHost();
        }

        Environment defaultEnv = Environment.LIVE;
        return defaultEnv.getHost();
    }

    public Boolean getkPYPLWebBrowserOnly() {
        return kPYPLWebBrowserOnly;
    }

    public void setkUserOrientation(int userOrientation) {
        this.kUserOrientation = userOrientation;
    }

    public int getkUserOrientation() {
        return this.kUserOrientation;
    }

    public void setkPYPLWebBrowserOnly(Boolean webBrowserOnly) {
        this.kPYPLWebBrowserOnly = webBrowserOnly;
    }

    public String getkPYPLUrlScheme() {
        return kPYPLUrlScheme;
    }

    public void setkPYPLUrlScheme(String scheme) {
        this.kPYPLUrlScheme = scheme;
    }

    public String getkPYPLCheckoutToken() {
        return kPYPLCheckoutToken;
    }

    public void setkPYPLCheckoutToken(String token) {
        this.kPYPLCheckoutToken = token;
    }

    public String getClientId() {
        return clientId;
    }

    public Boolean getkPYPLCheckoutJSSession() {
        return kPYPLCheckoutJSSession;
    }

    public WebView getkPYPLWebView() {
        return kPYPLWebView;
    }

    public void setkPYPLEnvironment(Environment env) {
        this.kPYPLEnvironment = env;
    }

    /**
     * Gets the beaver logger XO endpoint
     * @return string endpoint of type string
     */
    public String getLoggerUrl() {
        // Only SANDBOX picks the sandbox endpoint; LIVE, STAGE and null all get the production
        // URL. BeaverLogger reads this once when it is first created.
        return this.kPYPLEnvironment == Environment.SANDBOX ? "https://www.sandbox.paypal.com/xoplatform/logger/api/log" : "https://www.paypal.com/xoplatform/logger/api/log";
    }

    /***
     * Indicates whether or not the current app activity is paused
     * @param state
     */
    public void setkPYPLActivityPaused(Boolean state) {
        // The field is a primitive boolean, so state must not be null or unboxing throws
        // NullPointerException.
        this.kPYPLActivityPaused = state;
    }

    /***
     * Gets the paused state of the current app activity
     * @return State of the current app activity
     */
    public Boolean getkPYPLActivityPaused() {
        return this.kPYPLActivityPaused;
    }

    /**
     * Called last in PYPLCheckout.closeExp; with kUrl and the token null again, the next
     * startCheckoutWithECToken needs a new token and builds a fresh URL.
     */
    public void resetEnvironmentVariables()  {
        kUrl = null;
        kPYPLCheckoutToken = null;
        kPYPLCheckoutJSSession = false;
        kPYPLCustomTabOpened = false;
        kPYPLActivityPaused = false;
        kPYPLActivity = null;
    }
}
