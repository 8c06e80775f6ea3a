/*
 * Buys a ticket, takes the cart's return-ticket button, confirms the date picker and picks the
 * first return connection, then adds its offer to the cart. The connections screen must start at
 * Schwaz and carry the outward ticket's order item id, and the cart must end with two tickets.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import static org.junit.Assert.assertEquals;

import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.datetimepicker.DateTimePickerActivity;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The return journey: the cart offers the trip back; its connections run the other way and its ticket joins the cart. */
@RunWith(RobolectricTestRunner.class)
public class ReturnJourneyTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void returnTicketGoesTheOtherWay() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        String id = CartRun.addTicket(app);
        ShoppingCartFragment f = CartRun.open(app, main);
        // The button is found by its visible text, so the lookup follows this string resource
        // rather than a view id.
        String back = main.getString(R.string.layouts14_buy_return_ticket);
        app.until(() -> Find.text(f.getView(), back) != null, 60_000);
        Find.text(f.getView(), back).performClick();
        // A one-element array, so the lambda below, which can't assign a local, can hand back the
        // fragment it finds.
        ConnectionsFragment[] c = new ConnectionsFragment[1];
        DateTimePickerActivity picker = app.waitFor(DateTimePickerActivity.class, 60_000);
        picker.findViewById(R.id.top_buttons_base_ok_button).performClick();
        ConnectionsRun.returnTo(app, main, picker);
        // The fragment is looked up again on every poll until the connections composition has been
        // added under its name and its model is loaded.
        app.until(() -> (c[0] = (ConnectionsFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.CONNECTIONS.name())) != null
                && ConnectionsRun.loaded(c[0].model, 1), 60_000);
        assertEquals("Schwaz", c[0].model.connectionParameter.getFrom().name);
        // Links the return journey to the outward ticket added above.
        assertEquals(id, c[0].model.outwardOrderItemIdForReturnJourney);
        ConnectionsRun.tap(app, main, c[0], 0);
        OffersRun.loaded(app, main);
        OffersRun.addToCart(app, main);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
        ShoppingCartPresentationModel m = CartRun.open(app, main).mShoppingCartPresentationModel;
        app.until(() -> m.mTickets.size() == 2, 60_000);
    }
}
