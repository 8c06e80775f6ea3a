/*
 * Adds one ticket, opens the cart and taps the item's connection row, which must open the
 * connections screen with the item's id as the shared editing data. The third connection is then
 * chosen and its offer added, which returns to the cart. There the original item id must be gone
 * and the cart must still hold exactly one ticket, so the choice replaced the item rather than
 * adding a second.
 */
package at.talrerix.ts.shoppingcart.editing;

import static org.junit.Assert.assertEquals;

import android.view.View;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import at.talrerix.ts.viewmodel.shoppingcart.CartRun;
import at.talrerix.ts.viewmodel.shoppingcart.ShoppingCartPresentationModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tapping a cart item's connection opens the connections for editing; the new choice replaces the item. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartEditingTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void anotherConnectionReplacesTheItem() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        String id = CartRun.addTicket(app);
        ShoppingCartFragment f = CartRun.open(app, main);
        // The row is found by the departure station name of the first ticket's connection, and the
        // grandparent of that text view is the row that gets clicked.
        String from = f.mShoppingCartPresentationModel.mTickets.get(0).getShoppingCartOrderItem().getConnection().getFrom().getName();
        app.until(() -> Find.text(f.getView(), from) != null, 60_000);
        ((View) Find.text(f.getView(), from).getParent().getParent()).performClick();
        // One-element array so the lambda, which may only capture effectively final locals, can
        // hand the found fragment to the later steps.
        ConnectionsFragment[] c = new ConnectionsFragment[1];
        app.until(() -> (c[0] = (ConnectionsFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.CONNECTIONS.name())) != null
                && c[0].isVisible() && ConnectionsRun.loaded(c[0].model, 3), 60_000);
        assertEquals(id, SharedDataBus.getInstance().getShoppingCardEditingData().getId());
        ConnectionsRun.tap(app, main, c[0], 2);
        OffersRun.loaded(app, main);
        OffersRun.addToCart(app, main);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
        ShoppingCartPresentationModel m = CartRun.open(app, main).mShoppingCartPresentationModel;
        // Polls until the first ticket carries a new id; the count is checked only after this, so
        // a cart that has not changed yet cannot pass.
        app.until(() -> !id.equals(m.mTickets.get(0).getShoppingCartOrderItem().getId()), 60_000);
        assertEquals(1, m.mTickets.size());
    }
}
