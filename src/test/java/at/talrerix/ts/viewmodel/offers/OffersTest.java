/*
 * Starts the app and opens a connection's offers through OffersRun. It checks the selected offer
 * against the connection's list price and the selection's connection id. It also checks the total
 * that OffersDataBus publishes once an offer is selected. Then it waits for the offers header
 * composition and checks the header and the contrast of its price label. A second test compares
 * the offer headline with its wording key without starting the app.
 */
package at.talrerix.ts.viewmodel.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.fragment.TravelActionsTest;
import at.talrerix.ts.model.ConnectionUiData;
import at.talrerix.ts.rxbus.OffersDataBus;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.viewmodel.postcheckout.TicketRun;
import at.talrerix.ts.wording.Wording;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Tapping a connection shows its offers, priced for the passengers as the list priced the connection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // header texts measured as a device draws them
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OffersTest {
    private AppRun app;

    @After
    public void stop() {
        // null when start threw before the assignment.
        if (app != null) app.stop();
    }

    @Test
    public void connectionShowsOffersWithTheListPrice() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        OffersPresentationModel m = OffersRun.open(app, main);
        // findSelectedOffer picks one of the loaded offers; the test expects it to be O1.
        Offers.Offer best = OffersPresentationModel.findSelectedOffer(m.offers);
        assertEquals("O1", best.getId());
        // The tolerance of 0.001 absorbs double rounding between the list's price and the offer's
        // total.
        assertEquals(ConnectionUiData.getPrice(m.connection), best.getPrice().getTotal(), 0.001);
        assertEquals(m.connection.getId(), m.selection.getConnectionId());
        // The bus's selection is filled asynchronously, so the test waits for it before reading
        // totalPrice.
        app.until(() -> OffersDataBus.getInstance().getOffersdata().selectedOffer != null, 60_000);
        Double total = OffersDataBus.getInstance().getOffersdata().totalPrice;
        // totalPrice is a boxed Double and may be null, hence the null check before the
        // subtraction.
        assertTrue(String.valueOf(total), total != null && Math.abs(total - best.getPrice().getTotal()) < 0.001);
        // the header's price button shows in the header's row, over the "+"
        app.until(() -> HeaderManager.getInstance().getActualComposition() == R.array.header_composition_offers, 60_000);
        // Reuses the header layout check from TravelActionsTest, now on the offers composition.
        TravelActionsTest.header(app, main);
        // its label on the red button reads
        assertTrue(TicketRun.contrast(Find.type(main.findViewById(R.id.header_overlay_container).findViewWithTag("price"), TextView.class)) >= 4.5);
    }

    @Test
    public void offerHeadlineReadsAsItsWording() {
        // Only the wording lookup is needed here, no running app.
        assertEquals(Wording.getString("#offer.headline"), new TextWithIconPresentationModel().getOfferHeadlineText());
    }
}
