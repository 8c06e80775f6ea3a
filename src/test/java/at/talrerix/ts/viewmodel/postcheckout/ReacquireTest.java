/*
 * Buys two tickets of one order and gets one ticket-machine code for both. From the ticket screen
 * it collects one ticket on the phone, checking that its item loses the code. It then collects
 * that ticket at a ticket machine again, checking that the confirmation shows both the earlier
 * code and the new one. A second test writes two DEVICE_TICKET rows for one ticket into the
 * database and checks that only the later one is returned. The helper shown lists the text views
 * showing a given text, in tree order.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.DepCode;
import at.talrerix.ts.api.core.model.DeviceTicket;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.db.Database;
import at.talrerix.ts.model.DeviceTicketDbManager;
import at.talrerix.ts.ticketacquisition.TicketAcquisitionActivity;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.viewmodel.shoppingcart.CartRun;
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A ticket collected as a ticket-machine code is got in another form from its ticket screen, here on the phone. */
@RunWith(RobolectricTestRunner.class)
public class ReacquireTest {
    private AppRun app;

    @After
    public void stop() {
        // null when start threw before the assignment.
        if (app != null) app.stop();
    }

    @Test
    public void depCodeTicketIsCollectedOnThePhoneInstead() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        // other is added to the cart first; both ids go into one code request below.
        String other = CartRun.addTicket(app), id = TicketRun.buy(app); // two tickets of one order, both at a ticket machine (one code)
        DepCode[] code = new DepCode[1];
        // code[0] is set by the subscription's callback, and the wait below polls for it.
        FacadeRestClientProvider.getInstance().getOrdersFacade().createDepCode(null, other, id).subscribe(d -> code[0] = d);
        app.until(() -> code[0] != null, 60_000);
        // The item is read after the code exists, so the ticket screen opens on a ticket collected
        // at a machine.
        TicketRun.open(TicketRun.item(app, id));

        // the line above the button shows the same wording: the button is the second view showing it
        List<View> v = new ArrayList<>();
        String label = Wording.convertString("#postcheckout.deviceticket.button.getdifferentformat");
        // The wait is for exactly two matches; index 1 is the button, and its parent takes the
        // click.
        app.until(() -> shown(main.getWindow().getDecorView(), label, v).size() == 2, 60_000);
        ((View) v.get(1).getParent()).performClick();
        // Passes 0 here where the first collection in PostPaymentTest passes 2 for its two errors.
        TicketAcquisitionActivity acq = TicketRun.onPhone(app, id, 0);
        ConnectionsRun.returnTo(app, main, acq);

        // The ticket screen's view model is read from the fragment tagged with its composition
        // name.
        TicketInfoPresentationModel t = (TicketInfoPresentationModel) ((BaseViewModelFragment)
                main.getSupportFragmentManager().findFragmentByTag(Composition.TICKET.name())).viewModel;
        // Both must hold: the item is MOBILE, and a device ticket header is displayed.
        app.until(() -> t.orderItem != null && t.orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.MOBILE
                && t.getDisplayedItems().stream().anyMatch(d -> d instanceof TicketInfoPresentationModel.DeviceTicketHeader), 60_000);
        // The item is read again from the server; once the ticket is on the phone, its
        // ticket-machine code is gone.
        assertNull(TicketRun.item(app, id).getAcquisitionInfo().getDepCode());

        // from the phone back to a ticket machine: a new code; the order's confirmation shows the other ticket's code and this one
        app.until(() -> shown(main.getWindow().getDecorView(), label, v).size() == 2, 60_000);
        ((View) v.get(1).getParent()).performClick();
        // Chooses the ticket-machine method in the acquisition flow.
        TicketAcquisitionActivity machine = TicketRun.choose(app, ExpandableMethodData.DEP_CODE);
        // Taps the price text, then waits for the activity to finish before returning to the main
        // activity.
        AppRun.tap(machine.getWindow().getDecorView(), machine.findViewById(R.id.shopping_cart_info_price_text));
        app.until(machine::isFinishing, 60_000);
        ConnectionsRun.returnTo(app, main, machine);
        // The item is fetched after the return so that its acquisition info holds the new code.
        OrderItem item = TicketRun.item(app, id);
        TicketRun.confirmation(app, main, item.getOrderId());
        // The confirmation must show the first code, still held by the other ticket, and this
        // ticket's new code.
        app.until(() -> TicketRun.shows(main.getWindow().getDecorView(), code[0].code) && TicketRun.shows(main.getWindow().getDecorView(), item.getAcquisitionInfo().getDepCode()), 60_000);
    }

    @Test
    public void twoStoredRowsOfOneTicketLeaveTheNewest() {
        // Two rows for the same order and ticket that differ only in generatedAt, the second one
        // an hour later.
        for (String at : new String[] {"2024-03-01T10:00:00.000", "2024-03-01T11:00:00.000"}) {
            Database.execute("INSERT INTO DEVICE_TICKET (acquisitionCount, generatedAt, orderId, ticketId) VALUES (?, ?, ?, ?)", Arrays.asList("1", at, "P-twice", "T-twice"));
        }
        // existTicketWithId finds the ticket even though it has duplicate rows.
        assertTrue(DeviceTicketDbManager.existTicketWithId("T-twice"));
        List<DeviceTicket> kept = DeviceTicketDbManager.getDeviceTickets("P-twice");
        assertEquals(1, kept.size());
        // The row kept is the one with the later generatedAt.
        assertEquals("2024-03-01T11:00:00.000", kept.get(0).getGeneratedAt());
    }

    /**
     * Searches depth-first in child order, so matches appear in tree order and the caller can rely
     * on index 1 being the second view.
     */
    private static List<View> shown(View root, String text, List<View> found) {
        // Only the top view equals its root view, so the list is cleared once per search and
        // matches from earlier polls do not pile up.
        if (root == root.getRootView()) found.clear();
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) found.add(root);
        // The loop condition checks for ViewGroup each time, so a leaf view runs no iterations.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) shown(((ViewGroup) root).getChildAt(i), text, found);
        return found;
    }
}
