/*
 * Lazily created singleton that builds the checkout web URL from settings in the shared
 * PYPLCheckoutEnvironment and forwards log events to PYPLCheckoutLogger. getHermesUrl keeps only
 * the scheme, host and last path segment of the given or default URL. It drops the URL's own query
 * and appends the redirect scheme, a native flag, the token and the extra configured parameters.
 */
package com.paypal.pyplcheckout;

import android.net.Uri;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PYPLUtils {

    public static PYPLUtils single_instance = null;
    public PYPLCheckoutEnvironment _environment = PYPLCheckoutEnvironment.getInstance();

    public PYPLUtils() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static PYPLUtils getInstance() {
        if (single_instance == null) {
            single_instance = new PYPLUtils();
        }
        return single_instance;
    }

    public Uri getHermesUrl(String urlString){

        HashMap<String, String> eventContext = new HashMap<String, String>();

        this.log("generating_hermes_url", eventContext);
        // A null argument falls back to the https checkoutnow page on the configured stage host.
        if(urlString == null){
            urlString = "https://"+this._environment.getkPYPLStageHost()+"/checkoutnow";
        }

        Uri uri = Uri.parse(urlString);

        String hermesUrlScheme = uri.getScheme();
        String hermesUrlHost = uri.getHost();
        String hermesQueryString = uri.getQuery();
        String hermesUrlPath = uri.getLastPathSegment();


        Uri.Builder uriBuilder = new Uri.Builder();

        uriBuilder.scheme(hermesUrlScheme)
                .authority(hermesUrlHost)
                .appendPath(hermesUrlPath);

        uriBuilder.encodedQuery("redirect_uri=" + _environment.getkPYPLUrlScheme() + "://paypalxo");

        uriBuilder.appendQueryParameter("native_xo","1");

        if (_environment.getkPYPLCheckoutToken() != null) {
            uriBuilder.appendQueryParameter("token", _environment.getkPYPLCheckoutToken());
        }

        if(_environment.getkPYPLQueryStringParameters() != null) {
            // Each entry must have the form "name=value" and is split on '='. A pair is added only
            // if its name appears nowhere in the URI built so far, so entries named token or
            // native_xo are skipped.
            for (int i = 0; i < _environment.getkPYPLQueryStringParameters().length; i++) {
                String[] queryParamPair = _environment.getkPYPLQueryStringParameters()[i].split("=");
                if (!uriBuilder.toString().contains(queryParamPair[0])){
                    uriBuilder.appendQueryParameter(queryParamPair[0], queryParamPair[1]);
                }
            }
        }

        return uriBuilder.build();
    }

    /**
     * Converts the context map with mapToJSON and sends it with the event name at info level.
     */
    public void log(String eventString, HashMap<String, String> eventContext){
        JSONObject eventContextToSend = mapToJSON(eventContext);
        PYPLCheckoutLogger.getInstance().info(eventString, eventContextToSend);
    }

    public final JSONObject mapToJSON(HashMap<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            try {
                jsonObject.put(key, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
