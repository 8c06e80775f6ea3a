/*
 * Carries shopping-cart UI events, such as a removed ticket or a selected payment method, on a
 * singleton bus, and holds static helpers around the cart. retrieveShoppingCartItemCount fetches
 * the count from the orders facade, stores it in SharedDataBus, and brackets the request with
 * SHOPPING_CART_LOADING and SHOPPING_CART_LOADING_DONE notifications. resolveShoppingCartBadge
 * then swaps the home header composition based on that count. makeShoppingCartCall adds an item
 * and navigates to the cart, and isShoppingCartFull compares the stored count with the domain
 * limit. A static flag keeps one count request running at a time.
 */
package at.talrerix.ts.rxbus;

import android.os.Bundle;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartItemCount;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.viewmodel.shoppingcart.AbstractShoppingCartOrderItemDisplayable;
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class ShoppingCartBus extends GenericBus<ShoppingCartBus.ShoppingCartEvent> {


    public final static String TAG = "ShoppingCartBus";

    public static final ShoppingCartBus INSTANCE = new ShoppingCartBus();
    public static ShoppingCartBus getInstance() {
        return INSTANCE;
    }

    /**
     * Shortcut that posts the event on the singleton instance.
     */
    public static void send(ShoppingCartEvent event) {
        ShoppingCartBus.getInstance().sendEvent(event);
    }

    public enum ShoppingCartEventType {
        TICKET_REMOVED,
        METHOD_SELECTED,
        METHOD_DESELECTED,
        METHOD_COLLAPSE,
        PAYMENT_METHOD_VALIDATED,
        SHOW_ERROR
    }

    /**
     * Each constructor sets the type and one payload and leaves the other payload fields null, so
     * eventType alone tells which field holds data.
     */
    public static class ShoppingCartEvent {
        public final ShoppingCartEventType eventType;
        public ExpandableMethodData paymentMethod;
        public Bundle bundle;

        public ShoppingCartEvent(ShoppingCartEventType type, ExpandableMethodData method) {
            this.eventType = type;
            this.paymentMethod = method;
        }

        public ShoppingCartEvent(ShoppingCartEventType type, Bundle contentBundle) {
            this.eventType = type;
            this.bundle = contentBundle;
        }

        /**
         * Shows the payment method only when one is set; ticket and bundle never appear in the
         * text.
         */
        @Override
        public String toString() {
            return Utils.formatString("[%s ==> Type:<%s> %s]", TAG,
                    eventType.name(),
                    paymentMethod != null ? " Method:<"+paymentMethod.toString()+">" : "");
        }

        public AbstractShoppingCartOrderItemDisplayable ticket;

        public ShoppingCartEvent(ShoppingCartEventType type, AbstractShoppingCartOrderItemDisplayable ticket) {
            this.eventType = type;
            this.ticket = ticket;
        }
    }


    /**
     * Guards against overlapping count requests. It is set before the request starts and cleared
     * only in the success callback or in onFailed, so a call made while it is true returns at once
     * without any notification.
     */
    public static boolean isLoadingShoppingCartCount = false;

    public static void retrieveShoppingCartItemCount(final boolean refreshBadge) {
        if (isLoadingShoppingCartCount) {
            L.warn(TAG, "retrieveShoppingCartItemCount", "Already loading!");
            return;
        }
        isLoadingShoppingCartCount = true;

        // LOADING is sent before any exit path below, and both the success callback and onFailed
        // send the matching LOADING_DONE.
        SharedDataBus.getInstance().notifyChange(SharedDataBus.DataChangeType.SHOPPING_CART_LOADING);

        // show the badge immediately with the current count
        if (refreshBadge) {
            resolveShoppingCartBadge();
        }

        // Without network, the stored count is kept and onFailed ends the loading state
        // synchronously.
        if (!SystemUtils.isNetworkAvailable()) {
            L.error(TAG, "retrieveShoppingCartItemCount", "failed, no network available");
            onFailed(refreshBadge);
            return;
        }

        L.debug(TAG, "retrieveShoppingCartItemCount", "starting call");
        // Results are observed on the Android main thread, where the count is written and the
        // header updated.
        FacadeRestClientProvider.getInstance().getOrdersFacade().getShoppingCartItemCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ShoppingCartItemCount>() {
                            @Override
                            public void call(ShoppingCartItemCount shoppingCartItemCount) {
                                L.info(TAG, "retrieveShoppingCartItemCount", "Shopping cart item count (API): %d", shoppingCartItemCount.getCount());

                                // setShoppingCartItemCount broadcasts
                                // SHOPPING_CART_ITEM_COUNT_CHANGED_NOTIFICATION on its own, before
                                // the badge update and LOADING_DONE.
                                SharedDataBus.getInstance().setShoppingCartItemCount(shoppingCartItemCount.getCount());

                                if (refreshBadge) {
                                    resolveShoppingCartBadge();
                                }
                                SharedDataBus.getInstance().notifyChange(SharedDataBus.DataChangeType.SHOPPING_CART_LOADING_DONE);
                                // Cleared last, so a new request cannot start while this callback
                                // is still notifying.
                                isLoadingShoppingCartCount = false;
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // onFailed runs first, so the loading flag is cleared before the
                                // error is handled.
                                onFailed(refreshBadge);
                                ErrorManager.handleSilently(throwable);
                            }
                        });
    }

    /**
     * Shared failure path: it keeps the last stored count, refreshes the badge from that count if
     * asked, sends LOADING_DONE and releases the loading guard.
     */
    public static void onFailed(boolean refreshBadge) {
        L.error(TAG, "retrieveShoppingCartItemCount", "failed");
        if (refreshBadge) {
            resolveShoppingCartBadge();
        }
        SharedDataBus.getInstance().notifyChange(SharedDataBus.DataChangeType.SHOPPING_CART_LOADING_DONE);
        isLoadingShoppingCartCount = false;
    }

    /**
     * Only toggles between the two home header compositions and leaves any other composition
     * alone. Example: a count of 3 while header_composition_home is shown switches to the cart
     * variant, and a count of 0 while the cart variant is shown switches back. A count of
     * Integer.MAX_VALUE or a negative count changes nothing.
     */
    public static void resolveShoppingCartBadge() {
        L.info(TAG, "resolveShoppingCartBadge", "Resolving shoppingCart badge for item count: %d", SharedDataBus.getInstance().getSharedData().shoppingCartItemCount);

        if (SharedDataBus.getInstance().getSharedData().shoppingCartItemCount > 0
                && SharedDataBus.getInstance().getSharedData().shoppingCartItemCount != Integer.MAX_VALUE
                && HeaderManager.getInstance() != null
                && HeaderManager.getInstance().getActualComposition() == R.array.header_composition_home) {

            HeaderManager.getInstance().showComposition(R.array.header_composition_home_with_shopping_cart);
        } else if (SharedDataBus.getInstance().getSharedData().shoppingCartItemCount == 0
                && HeaderManager.getInstance() != null
                && HeaderManager.getInstance().getActualComposition() == R.array.header_composition_home_with_shopping_cart) {
            HeaderManager.getInstance().showComposition(R.array.header_composition_home);
        }
    }

    /**
     * Forwards to the single-argument overload, passing only refreshBadge.
     */
    public static void retrieveShoppingCartItemCount(boolean refreshBadge, boolean delay) {
        retrieveShoppingCartItemCount(refreshBadge);
    }

    /**
     * The add request runs on the io scheduler and its result comes back on the main thread. On
     * success the listener is told first, then navigation opens the cart with a reset back stack.
     * On error the blocking loading indicator is hidden before the listener gets the throwable.
     */
    public static void makeShoppingCartCall(final CallFinishedListener listener, ShoppingCartRequest shoppingCartRequest, boolean force) {
        FacadeRestClientProvider.getInstance().getOrdersFacade().addShoppingCartItem(shoppingCartRequest, force)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShoppingCartResponse>() {
                    @Override
                    public void call(ShoppingCartResponse shoppingCartResponse) {
                        listener.success();
                        NavigationBus.getInstance().send(new NavigationEvent(Composition.SHOPPING_CART, NavigationManager.ViewCompositionFlag.RESET_BACKSTACK));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        NavigationBus.getInstance().hideBlockingLoading();
                        listener.error(throwable);
                    }
                });
    }

    /**
     * A domain limit of 0 means no limit and is raised to Integer.MAX_VALUE. Example: limit 10
     * with count 10 returns true; limit 0 with count 500 returns false, though a stored count of
     * Integer.MAX_VALUE would still count as full.
     */
    public static boolean isShoppingCartFull() {

        int maxNumberOfShoppingCartItems = DomainDataManager.getInstance().getModel().getDomain().getMaxShoppingCartItems();
        if (maxNumberOfShoppingCartItems == 0) {
            maxNumberOfShoppingCartItems = Integer.MAX_VALUE;
        }
        if (SharedDataBus.getInstance().getSharedData().shoppingCartItemCount >= maxNumberOfShoppingCartItems) {
            L.info(TAG, "Shopping cart has reached the max-limit of entries: " + maxNumberOfShoppingCartItems);
            return true;
        } else {
            L.info(TAG, "", "Shopping cart is not full (%d of %d)", SharedDataBus.getInstance().getSharedData().shoppingCartItemCount, maxNumberOfShoppingCartItems);
        }
        return false;
    }

}
