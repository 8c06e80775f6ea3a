/*
 * A BroadcastReceiver that, on every broadcast it receives, asks NetworkUtils whether an internet
 * connection exists. It then calls either networkAvailable or networkUnavailable on each
 * registered listener. Listeners live in a copy-on-write set, so they can be added or removed from
 * other threads, or from inside a callback, while onReceive iterates over a snapshot.
 */
package at.talrerix.ts.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells its listeners whether a network is available on each connectivity broadcast.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    /**
     * Because this is a set, registering the same listener twice still calls it only once per
     * broadcast.
     */
    public final Set<NetworkStateReceiverListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * @return true when the listener was not registered yet
     */
    public boolean addListener(NetworkStateReceiverListener listener) {
        return listeners.add(listener);
    }

    /**
     * @return true when the listener was registered
     */
    public boolean removeListener(NetworkStateReceiverListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The connection state is read once per broadcast, so all listeners get the same answer
        // even if connectivity changes during the loop.
        boolean available = NetworkUtils.isInternetConnection();
        for (NetworkStateReceiverListener listener : listeners) {
            if (available) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }
}
