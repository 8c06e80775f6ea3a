/*
 * Keeps one process-wide list of traffic entries and shows it in a recycler list that follows
 * additions, changes, moves and removals. updateTrafficItem merges incoming data into the shared
 * static list. Each initialised model subscribes an observer that mirrors list events into its
 * displayed items, and onFlush removes that observer.
 */
package at.talrerix.ts.viewmodel.devsettings;

import androidx.recyclerview.widget.RecyclerView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.TrafficMonitorData;
import at.talrerix.ts.core.BaseListPresentationModel;
import at.talrerix.ts.displayables.TrafficItem;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.ObservableList;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.viewmodel.displayables.TrafficItemPresentationModel;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;
import at.talrerix.ts.views.recyclerview.animators.LandingAnimator;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public final class TrafficMonitorPresentationModel extends BaseListPresentationModel {
    public static final String TAG = "TrafficMonitorPresentationModel";
    /**
     * Static, so it is shared by every instance and by updateTrafficItem and outlives any single
     * screen.
     */
    public static final ObservableList<TrafficItem> sTraffic = new ObservableList<>();
    public ObservableList.ListObserver<TrafficItem> observer;

    /**
     * An entry whose data equals the incoming data gets the new data; otherwise a new TrafficItem
     * is added. Any exception is swallowed, so a failed update is silently dropped.
     */
    public static void updateTrafficItem(final TrafficMonitorData data) {
        try {
            // search existing entry and update
            for (final TrafficItem ti : sTraffic) {
                if (ti != null && ti.getData().equals(data)) {
                    ti.setData(data);
                    return;
                }
            }

            // not existing yet, create
            final TrafficItem item = new TrafficItem(data);
            sTraffic.add(item);

        } catch (Exception e) { // NOSONAR
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(TrafficItem.class, TrafficItemPresentationModel.class, R.layout.displayable_traffic_item));

        // Clears the screen before subscribing, so the display starts from what the observer
        // delivers.
        clearScreen();

        sTraffic.subscribeObserver(observer = new ObservableList.ListObserver<TrafficItem>() {
            @Override
            public void notifyItemAdded(final TrafficItem item, final int index) {
                // Inserted at position 0 whatever the index, so the newest entry shows at the top.
                RxUtils.onMainThread(n -> mDisplayedItems.add(0, item));
            }

            @Override
            public void notifyItemDeleted(final TrafficItem item, final int index) {
                // Removal and move run on the calling thread, unlike add and change.
                mDisplayedItems.remove(item);
            }

            @Override
            public void notifyItemChanged(final TrafficItem item, final int index) {
                L.info(TAG, "TrafficItem changed");
                RxUtils.onMainThread(n -> {
                    mDisplayedItems.changed(item);
                    item.refresh();
                });
            }

            @Override
            public void notifyItemMoved(final TrafficItem item, final int fromIndex, final int toIndex) {
                mDisplayedItems.move(item, toIndex);
            }
        }, true);
    }

    @Override
    public RecyclerView.ItemAnimator getItemAnimator() {
        return new LandingAnimator();
    }

    @Override
    public void onFlush() {
        super.onFlush();
        // Unsubscribing stops the static list from holding and notifying this model once it is
        // flushed.
        sTraffic.unsubscribeObserver(observer);
    }

    public void onClearClicked() {
        // Clears the shared list for every model; a screen updates only through its observer's
        // callbacks.
        sTraffic.clear();
    }
}
