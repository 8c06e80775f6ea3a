/*
 * Wraps the BeaverLogger singleton for checkout events. The constructor, run once through
 * getInstance, adds shared meta and headers (app name, JSON content type, no-cache and a
 * User-Agent from device and host app) and queues an "sdk_environment_strap" info event holding
 * environment values. info and error refresh the "token" meta from the environment and add the
 * "android_" prefix before handing events to BeaverLogger, which queues them and sends them on its
 * timer-driven flush.
 */
package com.paypal.pyplcheckout;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PYPLCheckoutLogger {
    public BeaverLogger logger = null;
    public static PYPLCheckoutLogger single_instace = null;
    public PYPLCheckoutEnvironment _environment = PYPLCheckoutEnvironment.getInstance();
    public static String LoggerPrefix = "android_";

    public PYPLCheckoutLogger() {
        // BeaverLogger takes its endpoint from getLoggerUrl only when first created, so
        // kPYPLEnvironment must already be SANDBOX here for sandbox logging.
        logger = BeaverLogger.getInstance();

        JSONObject logPayload = new JSONObject();

        // Add global tag for all requests
        logger.addMeta("app_name", "nativecheckout");
        // These go into BeaverLogger's shared maps and are sent with every later flush; adding an
        // existing key overwrites its value.
        logger.addHeader("x-app-name", "nativecheckout");

        // Connection Headers
        logger.addHeader("Content-type", "application/json");
        logger.addHeader("cache-control", "no-cache");

        // userAgentCheck adds to the logger it receives and returns that same object, so this
        // assignment keeps the instance.
        logger = userAgentCheck(logger);
        try {
            // A null value, such as a token not yet set, makes put remove the key, so that field
            // is left out of the payload.
            logPayload.put("kPYPLMerchantId", _environment.getClientId());
            logPayload.put("kPYPLCheckoutToken", _environment.getkPYPLCheckoutToken());
            logPayload.put("kPYPLUniversalLink", _environment.getkPYPLUrlScheme());
            logPayload.put("kPYPLCheckoutBundle", "Comming Soon!");
            logPayload.put("kPYPLCheckoutScriptPath", "Comming Soon");
            logPayload.put("kPYPLCheckoutJSSession", "Comming Soon");
            // info adds the prefix, so this is queued as "android_sdk_environment_strap".
            this.info("sdk_environment_strap", logPayload);
        } catch (JSONException e) {
            Log.i("PYPLCheckoutLogger", e.toString());
        }
    }

    /***
     * This gets the current application or activity context and appends use information to the log headers
     * @return updated BeaverLogger header
     */
    public final BeaverLogger userAgentCheck(BeaverLogger logger) {
        try {
            Context context = null;
            // kPYPLContext is preferred over the user context; with both null the placeholder app
            // and package names are used.
            if (_environment.getkPYPLContext() != null) {
                context = _environment.getkPYPLContext();
            } else {
                context = _environment.getkPYPLUserContext();
            }
            String appName = context != null ? context.getResources().getString(R.string.app_name) : "UndeterminedAndroidApp";
            String packageName = context != null ? context.getApplicationContext().getPackageName() : "UndeterminedAndroidPackage";
            // Spaces in the model become underscores and letters are lowercased; model "Ab Cd" on
            // API 30 gives "NativeCheckout/ab_cd/30 " followed by app name and package.
            logger.addHeader("User-Agent", "NativeCheckout/" + Build.MODEL.replaceAll(" ", "_").toLowerCase() + "/" + Build.VERSION.SDK_INT + " " + appName + "/" + packageName);
        } catch (Error error) {
            // Could not create a user agent string
        }
        return logger;
    }

    public static PYPLCheckoutLogger getInstance() {
        if (single_instace == null) {
            single_instace = new PYPLCheckoutLogger();
        }
        return single_instace;
    }

    public void info(String name, JSONObject payload) {
        // Meta is a single shared map copied at flush time, so every event in a batch is sent with
        // the token held when the batch is sent, not when each event was logged.
        logger.addMeta("token", _environment.getkPYPLCheckoutToken());
        // For example "return_to_merchant" is queued as "android_return_to_merchant".
        name = LoggerPrefix + name;
        logger.info(name, payload);
    }

    /**
     * Same path as info, but BeaverLogger records the event with level "error".
     */
    public void error(String name, JSONObject payload) {
        logger.addMeta("token", _environment.getkPYPLCheckoutToken());
        name = LoggerPrefix + name;
        logger.error(name, payload);
    }
}
