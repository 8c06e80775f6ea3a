/*
 * Callback contract notified when a single screen element changes.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

public interface ScreenElement {
    void onScreenElementChanged();
}
