/*
 * Backs the off-canvas menu: activation raises activateItems and subscribes to the navigation bus,
 * whose user-change and refresh events make the bound menuItemList be read again. Deactivation
 * lowers the flag and drops that subscription. onToggleDrawer posts a drawer-toggle event to the
 * same bus.
 */
package at.talrerix.ts.viewmodel.offcanvas;

import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.model.MenuItem;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.PresentationModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

@PresentationModel
public class NoListMenuPresentationModel  extends BaseCompositionModel {


    public List<MenuItem> menuItemList = new ArrayList<>();
    /**
     * Replaced on each onActivate and null before the first, which is why onDeactivate checks it.
     */
    public CompositeSubscription subscriptions;

    public boolean activateItems = false;

    public List<MenuItem> getMenuItemList() {
        return menuItemList;
    }

    public boolean isActivateItems() {
        return activateItems;
    }

    @Override
    public void onActivate(boolean isActivated) {
        activateItems = true;
        changeSupport.firePropertyChange("activateItems");
        subscriptions = new CompositeSubscription();
        // Events are handled on the Android main thread, so change notices reach views there;
        // errors go to RxUtils.stdErrorHandler.
        subscriptions.add(NavigationBus.getInstance()
                .toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NavigationEvent>() {
                    @Override
                    public void call(NavigationEvent event) {
                        // Other event types, such as the TOGGLE_DRAWER that onToggleDrawer sends,
                        // match no case and are ignored.
                        switch (event.getEventType()) {
                            case USER_CHANGED:
                                changeSupport.firePropertyChange("menuItemList");
                                break;
                            case REFRESH_MENU_ITEMS:
                                // the list itself is kept; only the binding is notified again
                                menuItemList = menuItemList;
                                changeSupport.firePropertyChange("menuItemList");
                                break;
                        }
                    }
                }, RxUtils.stdErrorHandler));
    }

    public void onToggleDrawer() {
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
    }

    @Override
    public void onDeactivate() {
        activateItems = false;
        if (subscriptions != null) {
            // Unsubscribes the bus listener so menu events stop firing notices while inactive.
            subscriptions.clear();
        }
        changeSupport.firePropertyChange("activateItems");
    }
}
