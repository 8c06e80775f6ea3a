package at.talrerix.ts.views.recyclerview.v2.item.viewholder;

/**
 * the app must forward START/STOP events (e.g. onStart) to the recyclerview
 */
public interface LifecycleForwardingListener {

    /**
     * avoid memory leaks (e.g. stop listener).
     * this must be called during onStop() in activities & fragments
     */
    void onStop();

    /**
     * call in onStart
     */
    void onStart();
}
