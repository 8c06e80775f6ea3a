// Stand-in for SyrNative's SyrEventHandler (syr.js.org.syrnative, not served by any registry): passes
// events to the Syr JS runtime; none runs here, so an event is only logged.
package syr.js.org.syrnative;

import android.util.Log;

import org.json.JSONObject;

public class SyrEventHandler {

    private static SyrEventHandler instance;

    public static synchronized SyrEventHandler getInstance() {
        if (instance == null) {
            instance = new SyrEventHandler();
        }
        return instance;
    }

    public void sendEvent(JSONObject event) {
        Log.i("SyrEventHandler", "event " + event);
    }
}
