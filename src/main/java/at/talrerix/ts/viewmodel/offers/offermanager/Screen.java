/*
 * Callback contract notified when a screen changes.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

public interface Screen {
    void onScreenChanged();
}
