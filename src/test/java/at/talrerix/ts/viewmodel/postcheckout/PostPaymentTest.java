/*
 * Drives a bought order to its booking confirmation and checks that the first order block is not
 * yet collected. It then collects the ticket on the phone through TicketAcquisitionActivity,
 * follows the flow back to the confirmation and on to the ticket screen. Along the way it checks
 * text contrast on the ticket's row, that a device ticket with an Aztec code is stored, and that
 * no signature-invalid dialog is shown. The second test drives ExpandableMethodPresentationModel
 * directly with ShoppingCartBus events, to show it reacts to them only between activate and
 * deactivate.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.model.DeviceTicketDbManager;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.ticketacquisition.TicketAcquisitionActivity;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData;
import at.talrerix.ts.wording.Wording;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The booking confirmation of a paid order offers its ticket; collected on the phone, the ticket screen shows the device ticket. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // images decoded as a device does
public class PostPaymentTest {
    private AppRun app;

    @After
    public void stop() {
        // null when start threw before the assignment.
        if (app != null) app.stop();
    }

    @Test
    public void confirmationOffersTicketAndMobileTicketIsCollected() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        // confirmation returns the order item's id, which is compared below with the first item of
        // the first block.
        String part = TicketRun.confirmation(app, main);
        PostPaymentPresentationModel m = (PostPaymentPresentationModel) ((BaseViewModelFragment)
                main.getSupportFragmentManager().findFragmentByTag(Composition.POSTCHECKOUT.name())).viewModel;
        // The overview loads asynchronously; reading it before this wait could yield null.
        app.until(() -> m.retrieveOrderOverview() != null, 60_000);
        PostPaymentOverview.OrderBlock block = m.retrieveOrderOverview().getOrderBlocks().get(0);
        // NONE means the item is not yet collected, which is why the acquire button is expected
        // next.
        assertEquals(AcquisitionInfo.AcquisitionType.NONE, block.getAcquisitionInfo().getType());
        assertEquals(part, block.getOrderItems().get(0).getId());

        View[] button = new View[1];
        // The label is resolved from the same wording key the button shows.
        String label = Wording.convertString("#ticket.order.acquire.button");
        // button[0] receives the text view; its parent takes the click below.
        app.until(() -> (button[0] = Find.text(main.getWindow().getDecorView(), label)) != null, 60_000);
        Find.noKeys(main.getWindow().getDecorView());
        View list = main.getSupportFragmentManager().findFragmentByTag(Composition.POSTCHECKOUT.name()).getView();
        // A contrast of at least 4.5 is required for each text.
        assertTrue(TicketRun.contrast((TextView) Find.text(list, "Innsbruck Hbf > Schwaz")) >= 4.5); // row of a ticket not collected: white text on its card
        assertTrue(TicketRun.contrast((TextView) Find.text(list, Wording.getString("#travelers.summary.me"))) >= 4.5); // and "me" on it
        ((View) button[0].getParent()).performClick();
        // collected under maintenance first: an error each for the device ticket and the stored ticket's check
        TicketAcquisitionActivity acq = TicketRun.onPhone(app, part, 2);
        // A non-empty Aztec code shows that the stored device ticket carries its code.
        assertTrue(DeviceTicketDbManager.getDeviceTickets(part).get(0).getAztecCode().length() > 0);
        // back on the confirmation, the collected ticket's note names this phone
        ConnectionsRun.returnTo(app, main, acq);
        // The decor is captured once and reused for the lookups below, all on the same window.
        View decor = main.getWindow().getDecorView();
        // app.clock() runs first in each poll, and the note text must then be found.
        app.until(() -> app.clock() && Find.text(decor, "Note text This") != null, 60_000);
        Find.noKeys(decor);

        // Finds the ticket's title text; the loop below walks up to its first ancestor with a
        // click listener, since the text itself takes no clicks.
        app.until(() -> (button[0] = Find.text(main.getWindow().getDecorView(), "Innsbruck Hbf > Schwaz")) != null, 60_000);
        while (!button[0].hasOnClickListeners()) button[0] = (View) button[0].getParent();
        // The click on that row must switch the active composition to TICKET.
        button[0].performClick();
        app.until(() -> NavigationManager.getActiveComposition() == Composition.TICKET, 60_000);
        TicketInfoPresentationModel t = (TicketInfoPresentationModel) ((BaseViewModelFragment)
                main.getSupportFragmentManager().findFragmentByTag(Composition.TICKET.name())).viewModel;
        // Both conditions must hold: the item is collected as MOBILE, and the displayed items
        // include a device ticket header.
        app.until(() -> t.orderItem != null && t.orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.MOBILE
                && t.getDisplayedItems().stream().anyMatch(d -> d instanceof TicketInfoPresentationModel.DeviceTicketHeader), 60_000);
        // The ticket page image must exist and hold a drawable, decoded under the native graphics
        // mode.
        app.until(() -> main.findViewById(R.id.ticket_page) != null && ((ImageView) main.findViewById(R.id.ticket_page)).getDrawable() != null, 60_000);
        assertNotNull(Find.text(decor, "Note text This"));
        Find.noKeys(decor);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog(); // the stand-in signs the device ticket: no "Signature invalid"
        // The check passes if there is no dialog, if the dialog is hidden, or if a shown dialog
        // lacks the signature-invalid wording.
        assertTrue(d == null || !d.isShowing() || Find.text(d.getWindow().getDecorView(), Wording.getString("#ticket.order.mobile.device.signatureInvalid")) == null);
    }

    /** A collection method's row collapses on the cart bus's deselect while it is shown, and no longer listens once its list lets it go. */
    @Test
    public void methodRowListensOnlyWhileShown() {
        // A row for the PDF method with a null second argument; no screen is involved.
        ExpandableMethodPresentationModel row = new ExpandableMethodPresentationModel(ExpandableMethodData.PDF, null);
        // After activate, the click expands the row, and a METHOD_DESELECTED event collapses it
        // even though the event names MOBILE.
        row.activate(true);
        row.onMethodClicked();
        ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_DESELECTED, ExpandableMethodData.MOBILE));
        assertFalse(row.isExpanded());
        // After deactivate the click still expands the row, but the same event no longer collapses
        // it.
        row.deactivate();
        row.onMethodClicked();
        ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_DESELECTED, ExpandableMethodData.MOBILE));
        assertTrue(row.isExpanded());
    }
}
