/*
 * Drives the header's home button. A click builds a bundle with the current composition and the
 * combination-ticket flag and asks NavigationBus to go home, unless shopping cart editing is on.
 * While active, the model listens on SharedDataBus and re-fires homeButtonBackground when editing
 * starts or stops, so the view re-reads the tinted or plain icon. onActivate creates the
 * subscription and onDeactivate releases it.
 */
package at.talrerix.ts.viewmodel.header;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import at.ivb.tickets.R;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedData;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.RxUtils;

import org.robobinding.annotation.PresentationModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

@PresentationModel
public class HeaderHomePresentationModel extends HeaderElementPresentationModel {

    /**
     * Set from incoming bundles in onBundleChanged and passed back out in onHome.
     */
    public boolean isCombinationTicketMode;
    public CompositeSubscription subscription;

    public void onHome() {
        // Clicks are ignored while editing, matching the greyed icon that getHomeButtonBackground
        // shows in that state.
        if (SharedDataBus.getInstance().isShoppingCartEditingEnabled())
            return;
        int composition = HeaderManager.getInstance().getActualComposition();
        Bundle b = new Bundle();
        b.putInt("lastComposition", composition);
        b.putBoolean("fromHomeHeaderClick", true);
        b.putBoolean("KEY_IS_COMBINATION_TICKET_MODE", isCombinationTicketMode);
        NavigationBus.getInstance().navigateHome(b);
    }

    public Drawable getHomeButtonBackground() {
        Drawable iconDrawable = DeprecationUtil.getDrawable(R.drawable.ic_btn_home);
        if (SharedDataBus.getInstance().isShoppingCartEditingEnabled() && iconDrawable != null) {
            // mutate() is called before tinting so the colour filter stays on this drawable
            // instance and does not spread to other drawables built from the same resource.
            iconDrawable.mutate().setColorFilter(DeprecationUtil.getColor(R.color.disabled_home_button_icon), PorterDuff.Mode.SRC_IN);
        }
        return iconDrawable;
    }

    @Override
    public void onBundleChanged(Object bundleChanged) {
        super.onBundleChanged(bundleChanged);
        // A non-Bundle argument throws ClassCastException. A null one leaves the previous flag
        // value in place.
        Bundle b = (Bundle) bundleChanged;
        if (b != null)
            isCombinationTicketMode = b.getBoolean("KEY_IS_COMBINATION_TICKET_MODE");
    }

    @Override
    public void onActivate(boolean initialActivation) {
        super.onActivate(initialActivation);
        // A new composite is created on each activation, replacing the reference to any earlier
        // one.
        subscription = new CompositeSubscription();
        subscription.add(SharedDataBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<SharedData>() {
                            @Override
                            public void call(SharedData o) {
                                // Because || short-circuits, when the STARTED check returns true
                                // the STOPPED check is not made for that event.
                                if (SharedDataBus.getInstance().checkIfChangedAndReset(
                                                SharedDataBus.SharedDataObserver.HEADER_HOME,
                                                SharedDataBus.DataChangeType.SHOPPING_CART_EDITING_STARTED) ||
                                        SharedDataBus.getInstance().checkIfChangedAndReset(
                                                SharedDataBus.SharedDataObserver.HEADER_HOME,
                                                SharedDataBus.DataChangeType.SHOPPING_CART_EDITING_STOPPED)) {
                                    getPresentationModelChangeSupport().firePropertyChange("homeButtonBackground");
                                }
                            }
                        },
                        RxUtils.stdErrorHandler
                )
        );
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // Guards against deactivation before any activation, when no subscription exists yet.
        if (subscription != null)
            subscription.unsubscribe();
    }
}
