/*
 * Drives the shopping-cart header button from shared cart state. While active, it listens on
 * SharedDataBus and tracks a loading flag. After each relevant change it asks the binding to
 * re-read every property, so the counter text and visibility are recomputed on demand from the
 * bus's shared data. A click clears the snackbar flag and requests navigation to the cart
 * composition.
 */
package at.talrerix.ts.viewmodel.header;

import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedData;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.L;

import org.robobinding.annotation.PresentationModel;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Shopping Cart Header element
 * - shows number of shopping cart item count on the top of small counter
 */
@PresentationModel
public class HeaderShoppingCartPresentationModel extends HeaderElementPresentationModel {
    public static final String TAG = "HeaderShoppingCartPresentationModel";

    /**
     * Non-null only between onActivate and onDeactivate.
     */
    public Subscription mSubscription;
    /**
     * Starts as true, so the button stays hidden until a LOADING_DONE notification or an error
     * clears it.
     */
    public boolean isLoading = true;

    @Override
    public void onActivate(boolean reset) {
        super.onActivate(reset);

        // Each of the three checks below runs on every delivery, so one delivery can handle
        // several flags. If LOADING and LOADING_DONE are both flagged, LOADING_DONE is checked
        // last, so isLoading ends false.
        mSubscription = SharedDataBus.getInstance().subscribe(new Action1<SharedData>() {
            @Override
            public void call(SharedData data) {

                // intercept data changes
                if (SharedDataBus.getInstance().checkIfChangedAndReset(
                        SharedDataBus.SharedDataObserver.HEADER_SHOPPING_CART_ELEMENT, SharedDataBus.DataChangeType.SHOPPING_CART_ITEM_COUNT_CHANGED_NOTIFICATION)) {

                    L.info(TAG, "Received notification", "shoppingCartItemCount = %d", SharedDataBus.getInstance().getSharedData().shoppingCartItemCount);
                    // The count itself is not stored here; refreshing makes the getters re-read it
                    // from the shared data.
                    changeSupport.refreshPresentationModel();
                }
                if (SharedDataBus.getInstance().checkIfChangedAndReset(
                        SharedDataBus.SharedDataObserver.HEADER_SHOPPING_CART_ELEMENT, SharedDataBus.DataChangeType.SHOPPING_CART_LOADING)) {

                    L.info(TAG, "Received notification", "SHOPPING_CART_LOADING");
                    isLoading = true;
                    changeSupport.refreshPresentationModel();
                }
                if (SharedDataBus.getInstance().checkIfChangedAndReset(
                        SharedDataBus.SharedDataObserver.HEADER_SHOPPING_CART_ELEMENT, SharedDataBus.DataChangeType.SHOPPING_CART_LOADING_DONE)) {

                    L.info(TAG, "Received notification", "SHOPPING_CART_LOADING_DONE");
                    isLoading = false;
                    changeSupport.refreshPresentationModel();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                L.error(TAG, "epic fail", throwable);
                AppManager.getInstance().showToast("ShoppingCart loading failed: " + throwable.getMessage());
                // Clearing the flag after a failure lets visibility depend only on the current
                // count instead of staying hidden for good.
                isLoading = false;
                changeSupport.refreshPresentationModel();
            }
        }, true);
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // Refreshes before unsubscribing. The null check and reset make a second onDeactivate
        // leave the subscription alone.
        changeSupport.refreshPresentationModel();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    /**
     * Click Action handler
     */
    public void onActionClicked() {
        // turn off snackbar for RF cards
        SharedDataBus.getInstance().getSharedData().snackbarForRFCardsEnabled = false;

        // The snackbar flag is cleared first, so the cart screen reached by this event already
        // sees it off.
        NavigationBus.getInstance().send(new NavigationEvent(Composition.SHOPPING_CART));
    }

    /**
     * Getter on Items counter text
     */
    public String getItemsCounterText() {
        // Shows the raw count even while the button is hidden; a count of 5 gives "5".
        return Integer.toString(SharedDataBus.getInstance().getSharedData().shoppingCartItemCount);
    }

    /**
     * Getter for shoppingCartButton visibility attached with field shoppingCartItemCount in SharedData
     */
    public boolean isShoppingCartVisibility() {
        // With a count of 3 and isLoading true, the result is false. After LOADING_DONE it becomes
        // true. A count of 0 gives false whatever the loading state.
        boolean retVal = !isLoading && SharedDataBus.getInstance().getSharedData().shoppingCartItemCount > 0; // show when 'loading' is completed and 'shopping cart count' is non 0

        L.debug(TAG, "isShoppingCartVisibility", "value: %s", retVal);
        return retVal;
    }


    /**
     * Getter for indications that the loading of shopping cart data is in process
     */
    public boolean isLoading() {
        L.debug(TAG, "isLoading", "value: %s", isLoading);
        return isLoading;
    }
}
