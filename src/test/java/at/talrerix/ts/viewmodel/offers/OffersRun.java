/*
 * Helps the offer and cart tests reach the offers screen and add an offer to the cart. open reuses
 * the connections helper to tap the first connection, then loaded polls until the offers fragment,
 * its selection and the offers bus all hold the chosen offer. addToCart waits for one of the
 * priced header layouts and for the press interval to pass, then clicks the price button. The
 * static press time is shared by every call in the same process. assertCartHeader checks
 * afterwards that the cart's own header is shown and the price button is hidden.
 */
package at.talrerix.ts.viewmodel.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.fragment.OffersFragment;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.rxbus.OffersDataBus;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;

/** Test helper for the offer and cart tests: taps the first connection of the list and waits for its offers. */
public final class OffersRun {
    /** When this helper last pressed the header's price button (real clock): the button takes no press within 2000 ms of the last it took. */
    private static long pressed;

    /**
     * Needs the connections screen's default search to succeed, since the first row is tapped.
     */
    public static OffersPresentationModel open(AppRun app, MainActivity main) throws InterruptedException {
        ConnectionsFragment c = ConnectionsRun.open(app, main);
        ConnectionsRun.tap(app, main, c, 0);
        return loaded(app, main);
    }

    /** The offers screen with its offers loaded, one of them selected and its price handed to the header. */
    public static OffersPresentationModel loaded(AppRun app, MainActivity main) throws InterruptedException {
        OffersFragment[] f = new OffersFragment[1];
        // All four must hold together: the fragment found by tag, loaded offers, a selection with
        // an offer id and a selected offer on the offers bus.
        app.until(() -> (f[0] = (OffersFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.OFFERS.name())) != null
                && f[0].offersPresentationModel.offers != null && f[0].offersPresentationModel.selection.getOfferId() != null
                && OffersDataBus.getInstance().getOffersdata().selectedOffer != null, 60_000);
        // A final idle lets work posted after the selection run before the model is returned.
        app.idle();
        return f[0].offersPresentationModel;
    }

    /** Taps the header's price button once the offers' priced header (of a connection, a route or a ticket without connection) shows and 2 s have passed since its last press, as a person adds the offer to the cart. */
    public static void addToCart(AppRun app, MainActivity main) throws InterruptedException {
        // Any of the three priced header compositions counts, matching a connection, a route or a
        // ticket without a connection.
        app.until(() -> HeaderManager.getInstance().getActualComposition() == R.array.header_composition_offers
                || HeaderManager.getInstance().getActualComposition() == R.array.header_composition_offers_route_with_price
                || HeaderManager.getInstance().getActualComposition() == R.array.header_composition_connectionless_with_price_date_only, 60_000);
        // The field starts at 0, so the first call passes at once. A later call waits until more
        // than 2000 ms of real time have passed since the last press.
        app.until(() -> System.currentTimeMillis() - pressed > 2000, 60_000);
        app.idle();
        ViewGroup button = (ViewGroup) main.getWindow().getDecorView().findViewWithTag("price");
        ((ViewGroup) button.getChildAt(0)).getChildAt(1).performClick();
        // The time is taken after the click, so the next interval counts from the press itself.
        pressed = System.currentTimeMillis();
    }

    /** Back from the screen the price button opened, the cart keeps its own header, without the offers' price button (3 s on). */
    public static void assertCartHeader(AppRun app, MainActivity main) {
        // 30 clock steps let the app move on before the header is checked.
        for (int i = 0; i < 30; i++) app.clock();
        assertEquals(R.array.header_composition_shopping_cart, HeaderManager.getInstance().getActualComposition());
        // The price view is still in the hierarchy but must not be shown.
        assertFalse(main.getWindow().getDecorView().findViewWithTag("price").isShown());
    }
}
