/*
 * Drives the running app through buying a one-week card on a route, asking for its renewal by
 * booking code, and checking the offers screen, the cart and the bought renewal's validity. The
 * renewal's selection arrives as a fragment argument, the offers through the OffersDataBus
 * singleton, and the user id through ApiSessionStorageManager. Each step waits on the screen the
 * previous one navigated to, so the order of steps cannot change.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.backend.Tickets;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.model.SelectionParcelable;
import at.talrerix.ts.rxbus.OffersDataBus;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import at.talrerix.ts.viewmodel.shoppingcart.CartRun;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Renewing a card in its last 30 days opens the offers for the next card on its route, naming the card it follows; the renewal, bought, is valid from where that card ends. */
@RunWith(RobolectricTestRunner.class)
public class CardRenewalTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void renewsTheCard() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        String id = TicketRun.route(app, main, "Wochenkarte", "1 Woche");
        OrderItem item = TicketRun.item(app, id);
        String code = item.getCardItems().get(0).getTicketBookingCode();
        // The first card item's booking code names the card being renewed; the same code must come
        // back below as the selection's predecessor code.
        TicketDevicePresentationModel.sendCardRenewal(code, item.getPassengers());
        // A one-element array lets the polling lambda store the fragment it finds, since a local
        // captured by a lambda must be effectively final.
        Fragment[] f = new Fragment[1];
        app.until(() -> (f[0] = main.getSupportFragmentManager().findFragmentByTag(Composition.OFFERS.name())) != null, 60_000);
        SelectionParcelable s = f[0].getArguments().getParcelable("KEY_SELECTION");
        assertEquals(code, s.getSelection().ticketBookingCodeOfPredecessorCard);
        // the next cards of the renewed card's route show, its kind chosen
        assertEquals(2, OffersRun.loaded(app, main).offers.offers.size());
        assertEquals("Wochenkarte", OffersDataBus.getInstance().getOffersdata().selectedOffer.title.getValue());
        // offered and, in the cart and paid, valid from the day after the renewed card's week (from today) ends
        DateTime from = DateTime.now().plusDays(7);
        app.until(() -> Find.text(main.getWindow().getDecorView(), "Monatskarte im Abo") != null && Find.text(main.getWindow().getDecorView(),
                "Gültig ab " + from.toString("dd.MM.yyyy") + " auf der Strecke Innsbruck Hbf - Wörgl Hbf") != null, 60_000);
        OffersRun.addToCart(app, main);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
        // The renewal's order item id is read from the cart before paying, because it is needed
        // afterwards to load and open the paid ticket.
        String next = CartRun.open(app, main).mShoppingCartPresentationModel.mTickets.get(0).getShoppingCartOrderItem().getId();
        Tickets.pay(app.backend, ApiSessionStorageManager.getApiSession().getUserId());
        TicketRun.open(TicketRun.item(app, next));
        // The ticket screen shows the first and last day on two lines; a week from the 8th ends on
        // the 8th plus six days, the 14th.
        String valid = from.toString("dd.MM.yyyy") + "\n" + from.plusDays(6).toString("dd.MM.yyyy");
        app.until(() -> Find.text(main.getWindow().getDecorView(), valid) != null, 60_000);
    }
}
