/*
 * Sends one batch built by BeaverLogger.immediateFlush to a logging endpoint on an AsyncTask
 * background thread and returns the response body as a string. The batch object carries "url",
 * "urlParameters" (sent as the POST body) and "headers" (each copied onto the connection).
 * IOException or JSONException is logged and gives a null result. The connection is disconnected
 * on both paths.
 */
package com.paypal.pyplcheckout;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPHandler extends AsyncTask<JSONObject, Void, String> {

    @Override
    public String doInBackground(JSONObject... batches) {

        // Only the first argument is sent; any further batches passed to execute are ignored.
        JSONObject batch = batches[0];
        URL url;
        HttpURLConnection connection = null;
        try {
            url = new URL(batch.getString("url"));
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("POST");
            // The length is taken from the same "urlParameters" string that is written as the body
            // below, so header and body come from one value.
            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(batch.getString("urlParameters").getBytes().length));
            connection.setRequestProperty("Accept-Language", "en-us");

            // See if headers are available first
            if (batch.has("headers")) {
                // These are set after Content-Length and Accept-Language, so a batch header with
                // either name replaces that default, since setRequestProperty overwrites an
                // existing key.
                JSONObject headers = batch.getJSONObject("headers");
                Iterator<String> keys = headers.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = headers.getString(key);
                    connection.setRequestProperty(key, value);
                }
            }

            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream is called, or the POST body cannot be
            // written.
            connection.setDoOutput(true);

            //Send request
            DataOutputStream wr = new DataOutputStream (
                    connection.getOutputStream());
            wr.writeBytes(batch.getString("urlParameters"));
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            // readLine strips line terminators, so lines are rejoined with '\r'; a body "a\nb"
            // comes back as "a\rb\r".
            while((line = rd.readLine()) != null) {
                response.append(line);
                response.append('\r');
            }
            rd.close();
            Log.i("HttpHandler", response.toString());
            return response.toString();

        } catch (IOException | JSONException e) {
            // immediateFlush does not keep the task, so a null result is not seen by the logger
            // and the cleared events are not resent.
            Log.d("NXO-HTTPHandler", e.getMessage());
            return null;

        } finally {

            // connection is still null if reading "url" or parsing it failed before
            // openConnection.
            if (connection != null) {
                connection.disconnect();
            }
        }

    }
}
