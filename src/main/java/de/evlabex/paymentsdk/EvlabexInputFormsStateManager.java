/*
 * Listens for E_FORM_INPUT_STATE_CHANGED local broadcasts and forwards each successful result to
 * the listener. The receiver is built in the constructor but registered with LocalBroadcastManager
 * only in startReceivingEvents, so events arrive only between start and stop. Calling stop without
 * a matching start is tolerated: the IllegalArgumentException raised by unregistering is passed to
 * the tracker instead of being thrown.
 */
package de.evlabex.paymentsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.evlabex.paymentsdk.tracker.TrackerProvider;

public class EvlabexInputFormsStateManager {

    public static final String TAG_RESULT_CODE = "TAG_RESULT_CODE";
    public static final String TAG_RESULT = "TAG_RESULT";
    public static final String E_FORM_INPUT_STATE_CHANGED = "E_FORM_INPUT_STATE_CHANGED";

    /**
     * Values expected in the TAG_RESULT_CODE extra; only RESULT_OK leads to a listener call.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_ERROR = 0;

    public BroadcastReceiver receiver;
    public Context context;
    public EvlabexInputFormsStateChangedListener listener;

    public EvlabexInputFormsStateManager(final Context context, final EvlabexInputFormsStateChangedListener listener) {
        this.context = context;
        this.listener = listener;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleStateIntent(intent);
            }
        };
    }

    public void startReceivingEvents() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(E_FORM_INPUT_STATE_CHANGED);

        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void stopReceivingEvents() {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (IllegalArgumentException iae) {
            TrackerProvider.trackException(iae);
        }
    }

    private void handleStateIntent(Intent intent) {
        // A missing code defaults to RESULT_ERROR, so such intents are ignored.
        int resultCode = intent.getIntExtra(TAG_RESULT_CODE, RESULT_ERROR);
        if (resultCode == RESULT_OK) {
            // respond to the event
            int result = intent.getIntExtra(TAG_RESULT, -1);

            // A missing TAG_RESULT extra reaches the listener as -1.
            listener.onStateChanged(result);
        }
    }

}
