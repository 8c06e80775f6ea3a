/*
 * Base class for recycler view data items: each subclass names its ItemViewType, every item
 * carries a dismissed flag, and onStart and onStop calls are passed on to an optional attached
 * listener.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.LifecycleForwardingListener;

public abstract class RecyclerViewData implements LifecycleForwardingListener {

    public boolean isDismissed;

    /**
     * Target for forwarded onStart and onStop calls; while it is null those calls do nothing.
     */
    public LifecycleForwardingListener lifecycleForwardingListener;

    public abstract ItemViewType getType();



    public boolean isDismissed() {
        return isDismissed;
    }

    public void setDismissed(final boolean dismissed) {
        this.isDismissed = dismissed;
    }



    @Override
    public String toString() {
        return "RecyclerViewData{" +
                "isDismissed=" + isDismissed +
                    "type= " + getType() +
                "}";
    }

    public void setLifecycleForwardingListener(final LifecycleForwardingListener lifecycleForwardingListener) {
        this.lifecycleForwardingListener = lifecycleForwardingListener;
    }

    /**
     * Forwards only when a listener is attached; onStart below follows the same rule.
     */
    @Override
    public void onStop() {

        if (this.lifecycleForwardingListener != null) {
            this.lifecycleForwardingListener.onStop();
        }

    }

    @Override
    public void onStart() {
        
        if (this.lifecycleForwardingListener != null) {
            this.lifecycleForwardingListener.onStart();
        }

    }
}
