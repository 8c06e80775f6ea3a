package at.talrerix.ts.utils;

import androidx.annotation.NonNull;

import java.util.LinkedHashSet;

/**
 * Holds a set of registered listeners.
 * The listeners can be notified in a thread safe environment.
 * An exception thrown by a listener is logged and the remaining listeners are still notified.
 * The listener callback methods should be designed in a way, so they can return immediately.
 * Usage:
 * TestManager.getEventHandler().notifyListeners(new ListenerAction<CompanyListener>() {
 * public void doPerform(CompanyListener listener) {
 * listener.onSomeEventHappened(company);
 * }
 * });
 */
public final class ListenerCollection<Listener> {
    public static final String TAG = "ListenerCollection";

    public final Object lock = new Object();
    public final LinkedHashSet<Listener> listeners = new LinkedHashSet<>();

    /**
     * Creates a new instance of ListenerCollection
     */
    public static <Listener> ListenerCollection<Listener> newInstance() {
        return new ListenerCollection<>();
    }

    /**
     * Notifies all {@link #register(Object) registered} listeners with a custom action.
     *
     * @param action Custom action to execute.
     */
    public void notifyListeners(@NonNull ListenerAction<Listener> action) {
        if (action == null) {
            throw new IllegalArgumentException("action must not be null");
        }
        // Iterate over a copy, so listeners may register or unregister during the notification
        LinkedHashSet<Listener> dup;
        synchronized (lock) {
            // Only the snapshot is taken under the lock. Callbacks run outside it, so a listener
            // may register or unregister without deadlocking, and changes take effect on the next
            // notification.
            dup = new LinkedHashSet<>(listeners);
        }

        for (Listener listener : dup) {
            // Only an Exception is caught. An Error from a listener stops the remaining
            // notifications.
            try {
                action.perform(listener);
            } catch (Exception ex) {
                L.error(TAG, "Could not perform action " + action.getClass().getName() + " of listener " + listener.getClass().getName() + ": " + ex);
            }
        }
    }

    /**
     * Registers a listener for notifications.
     * The listeners are ordered in a LinkedHashSet.
     * Only one listener will be hold, so duplicate registrations will not be possible.
     * Known Risk registering a listener in a listener !!!
     *
     * @param registerListener Listeners to register.
     * @throws IllegalArgumentException in case of a Null-Listener attempted to be added
     */
    public void register(@NonNull Listener registerListener) {
        if (registerListener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        synchronized (lock) {
            // Being a set, a second registration of an equal listener is ignored, and notification
            // order follows the first registration.
            listeners.add(registerListener);
        }
    }

    /**
     * Removes the listener from the list of notification targets.
     * If the listener is already unregistered, no action is done.
     *
     * @param listener The listener to remove from the list.
     * @throws IllegalArgumentException in case of a Null-Listener attempted to be removed
     */
    public void unregister(@NonNull Listener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    /**
     * An action to be performed on each registered listener.
     * The ListenerAction class is generic and can therefore be used for specialized listeners.
     *
     * @param <Listener> Listener type to be called with the {@link ListenerAction#perform(Object)} method.
     */
    public static abstract class ListenerAction<Listener> {
        /**
         * Performs the action on the given listener.
         *
         * @param listener Listener on which the action should be performed.
         */
        public final void perform(Listener listener) {
            doPerform(listener);
        }

        /**
         * Overridden by the specific implementation to perform the listener implementation.
         *
         * @param listener Listener on which the method implementation in a generic class should be called.
         */
        public abstract void doPerform(Listener listener);
    }
}
