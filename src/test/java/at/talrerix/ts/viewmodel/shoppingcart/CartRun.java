/*
 * Shared cart steps for the payment tests: putting a ticket into the current session's cart on the
 * backend, opening the cart screen through the navigation bus, and undoing a finished booking from
 * the post-checkout screen. open and undo poll with app.until and store what they find in
 * one-element arrays, because lambdas can only capture effectively final locals. undo must be
 * called while the app is heading to or on the post-checkout composition, and returns the text the
 * cart then shows.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.backend.Cart;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.wording.Wording;

/** Test helper for the cart tests: a ticket in the visitor's cart (as adding from the offers leaves it), then the header's cart icon. */
public final class CartRun {
    public static String addTicket(AppRun app) {
        // The ticket goes to the current API session's user id. Calling this after sign-in
        // therefore fills that account's cart; before sign-in it fills the visitor's. The
        // passenger list is JSON with one adult.
        return Cart.addTicket(app.backend, ApiSessionStorageManager.getApiSession().getUserId(), "Innsbruck Hbf", "Schwaz",
                "[{\"type\":\"ADULT\",\"firstName\":\"Anna\",\"lastName\":\"Berg\"}]");
    }

    /** Sends what the header's cart icon sends and waits for the cart with its items. */
    public static ShoppingCartFragment open(AppRun app, MainActivity main) throws InterruptedException {
        // The same navigation event the header's cart icon sends.
        NavigationBus.getInstance().send(new NavigationEvent(Composition.SHOPPING_CART));
        ShoppingCartFragment[] f = new ShoppingCartFragment[1];
        // The fragment is found by the composition's name as its tag. Waiting for both the
        // response and the tickets ensures the rows are built from loaded data rather than an
        // empty cart.
        app.until(() -> (f[0] = (ShoppingCartFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.SHOPPING_CART.name())) != null
                && f[0].mShoppingCartPresentationModel.shoppingCartResponse != null && f[0].mShoppingCartPresentationModel.mTickets != null, 60_000);
        app.idle();
        return f[0];
    }

    /** On the booking confirmation: taps the undo bubble's button, waits for the cart back with its undo message; returns the message as shown. */
    public static String undo(AppRun app, MainActivity main) throws InterruptedException {
        // The wait fails after 60 seconds if the booking never reaches the post-checkout screen.
        app.until(() -> NavigationManager.getActiveComposition() == Composition.POSTCHECKOUT, 60_000);
        String header = Wording.convertString("#postcheckout.undo.header"), title = Wording.convertString("#payment.infobubbles.cart.undo.success.header");
        View[] v = new View[1];
        app.until(() -> {
            RecyclerView list = main.findViewById(R.id.postcheckout_list);
            // The undo bubble sits at the end of the list, so each poll scrolls there to get it
            // bound before the header text is searched.
            if (list != null && list.getAdapter() != null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return (v[0] = Find.text(main.getWindow().getDecorView(), header)) != null;
        }, 60_000);
        while (v[0].findViewById(R.id.info_bubble_button_one) == null) v[0] = (View) v[0].getParent();
        v[0].findViewById(R.id.info_bubble_button_one).performClick();
        // Waits until the cart's success title is shown, not just present.
        app.until(() -> (v[0] = Find.text(main.getWindow().getDecorView(), title)) != null && v[0].isShown(), 60_000);
        // The message is read as the second child of the title's parent, the line under the title.
        return String.valueOf(((TextView) ((ViewGroup) v[0].getParent()).getChildAt(1)).getText());
    }
}
