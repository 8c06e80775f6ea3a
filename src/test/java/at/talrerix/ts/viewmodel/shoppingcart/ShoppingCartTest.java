/*
 * Opens the cart with one ticket, checks its ticket, total and bottom bar, deletes the ticket and
 * waits for the cart to close. Then, signed in as a customer who paid before, it reopens a cart
 * over a slow backend and checks the prefilled e-mail, the payment prompt and the invoice box.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.views.TsImageView;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cart from the header's icon shows the ticket with its price and the total in its bottom bar; deleting the last one goes home.
 * Over a slow network the cart's list (with its payment form) shows before the cart's answer arrives, and its invoice box once it has.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void showsTheTicketAndDeletesIt() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        String id = CartRun.addTicket(app);
        // The latency holds only while the cart opens and is set back to zero at once, so only the
        // cart's own load is slow.
        app.backend.setLatency(1000);
        ShoppingCartFragment f = CartRun.open(app, main);
        app.backend.setLatency(0);
        ShoppingCartPresentationModel m = f.mShoppingCartPresentationModel;
        assertEquals(id, m.mTickets.get(0).getShoppingCartOrderItem().getId());
        // With one ticket in the cart, that ticket's total and the cart's total must agree within
        // 0.001.
        assertEquals(m.shoppingCartResponse.getOrderItems().get(0).getPrice().getTotal(), m.shoppingCartResponse.getPrice().getTotal(), 0.001);
        // The total label is taken as the first child of the conversion button's parent.
        TextView bar = (TextView) ((ViewGroup) f.getView().findViewById(R.id.shopping_cart_conversion_button).getParent()).getChildAt(0);
        // Locale.GERMAN gives a decimal comma: a total of 12.5 must read "€ 12,50".
        assertEquals(String.format(Locale.GERMAN, "€ %.2f", m.shoppingCartResponse.getPrice().getTotal()), bar.getText().toString());
        RecyclerView list = f.getView().findViewById(R.id.shopping_cart_list);
        // Waits for the rows to bind; the first TsImageView in the list is the one clicked below
        // to delete the ticket.
        app.until(() -> Find.type(list, TsImageView.class) != null, 60_000);
        // a valid item: neither struck through nor marked invalid
        assertEquals(0, ((TextView) Find.text(list, "Innsbruck Hbf")).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertFalse(Find.text(list, "Connection not valid").isShown());
        Find.type(list, TsImageView.class).performClick();
        app.until(() -> m.shoppingCartResponse.getOrderItems().isEmpty(), 60_000);
        app.until(() -> !f.isVisible(), 60_000);

        // a customer who paid before: the e-mail is filled in while the cart's answer is still on its way
        SignIn.as(app, "paid@example.com");
        CartRun.addTicket(app);
        app.backend.setLatency(1500);
        ShoppingCartFragment g = CartRun.open(app, main);
        app.backend.setLatency(0);
        assertEquals("paid@example.com", g.mShoppingCartPresentationModel.getEmail());
        assertTrue(Find.text(g.getView(), InfoFooterData.PICK_PAYMENT_METHOD.getTitle()).isShown());
        RecyclerView cart = g.getView().findViewById(R.id.shopping_cart_list);
        app.until(() -> {
            // RecyclerView binds only rows near the visible range, so each poll scrolls to the
            // last item until the invoice row has a view.
            cart.scrollToPosition(cart.getAdapter().getItemCount() - 1);
            return cart.findViewById(R.id.chkInvoice) != null;
        }, 60_000);
        assertTrue(cart.findViewById(R.id.chkInvoice).isShown()); // the cart allows invoices
    }
}
