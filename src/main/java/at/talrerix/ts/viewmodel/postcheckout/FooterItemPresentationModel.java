/*
 * Handles the two footer buttons. One clears the shared shopping cart and goes home, and the other
 * starts ticket acquisition from the stored fragment.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.fragment.HomeFragment;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.ticketacquisition.TicketAcquisitionActivity;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class FooterItemPresentationModel extends BaseViewModel {
    public Fragment fragment;

    public FooterItemPresentationModel(Fragment fragment) {
        this.fragment = fragment;
    }

    public void onGoHomeClicked() {
        // The cart is cleared first, so it is already null when navigation to home starts. The
        // bundle records this class as the caller.
        SharedDataBus.getInstance().setShoppingCart(null);
        NavigationBus.getInstance().navigate(Composition.HOME, HomeFragment.buildCallerBundle(FooterItemPresentationModel.class.getName()), true);
    }

    public void onGetTicketsClicked() {
        TicketAcquisitionActivity.Companion.startActivityWithResult(fragment, 0, new Bundle());
    }
}
