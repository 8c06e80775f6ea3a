/*
 * Two-outcome callback: success carries no value, error carries the failure.
 */
package at.talrerix.ts.rxbus;

/**
 * Result callback of a call made through a bus helper, e.g. ShoppingCartBus.makeShoppingCartCall.
 */
public interface CallFinishedListener {
    void success();

    void error(Throwable throwable);
}
