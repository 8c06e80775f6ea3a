/*
 * Pays the cart by invoice twice. The first time the backend declines; the test checks the decline
 * message appears once, with no connection error, and that the invoice no longer counts as valid
 * payment data. Going back to the cart and marking payments paid, the second attempt reaches the
 * post-checkout screen with an order id. The undo step then returns the cart message naming the
 * e-mail typed in pay. pay selects the invoice row, waits until the model counts the payment data
 * as valid, types the address and presses the pay button.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.wording.Wording;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying the cart by invoice is declined (the server's report), then, paid, goes to the post-checkout. */
@RunWith(RobolectricTestRunner.class)
public class InvoicePaymentTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void declinedThenPaid() throws Exception {
        app = PageRun.start();
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        CartRun.addTicket(app);
        ShoppingCartFragment f = CartRun.open(app, main);
        pay(f);
        View root = main.getWindow().getDecorView();
        // The decline text comes from the backend as it stands, so it is matched literally, not
        // through the wording.
        app.until(() -> Find.text(root, "Die Zahlung wurde abgelehnt. Bitte wählen Sie eine andere Zahlungsart.") != null, 60_000);
        // Ten clock steps give any delayed second message time to appear before the absence check.
        for (int i = 0; i < 10; i++) app.clock();
        assertNull(Find.text(root, Wording.getString("#general.error.noInternetConnection.text"))); // the decline only, once
        // the declined invoice is deselected: its payment must be started again
        assertFalse(f.mShoppingCartPresentationModel.mPaymentConditionsFulfilled.contains(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID));
        // Going back leaves the error composition; the wait confirms the cart is active again.
        NavigationBus.getInstance().navigateBack();
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);

        app.backend.setPaymentsPaid(true);
        // The same fragment f is paid again; it is assumed to still be the cart shown.
        pay(f);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.POSTCHECKOUT, 60_000);
        assertNotNull(SharedDataBus.getInstance().getSharedData().order.getOrderId());
        // undone, the ticket is back in the cart and the message names the e-mail address given when paying
        assertEquals("Credit \u20ac 5,00 anna.berg@example.at", CartRun.undo(app, main));
    }

    /** Chooses the invoice (its payment starts), enters the e-mail address and presses the pay button. */
    private void pay(ShoppingCartFragment f) throws InterruptedException {
        ShoppingCartPresentationModel m = f.mShoppingCartPresentationModel;
        RecyclerView list = f.getView().findViewById(R.id.shopping_cart_list);
        app.until(() -> {
            // The scroll target is the invoice model's index in mDisplayedItems plus one. If the
            // model is missing, indexOf gives -1 and the list scrolls to 0.
            list.scrollToPosition(m.mDisplayedItems.indexOf(ExpandableMethodData.INVOICE.model) + 1);
            return Find.text(list, ExpandableMethodData.INVOICE.getTitle()) != null;
        }, 60_000);
        ((View) Find.text(list, ExpandableMethodData.INVOICE.getTitle()).getParent().getParent()).performClick();
        // Choosing the invoice starts its payment; the wait lasts until the model counts the
        // payment data as valid.
        app.until(() -> m.mPaymentConditionsFulfilled.contains(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID), 60_000);
        app.until(() -> {
            // The e-mail field is at the end of the list, so each poll scrolls to the last item.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.findViewById(R.id.shopping_cart_email) != null;
        }, 60_000);
        ((EditText) list.findViewById(R.id.shopping_cart_email)).setText("anna.berg@example.at");
        app.idle();
        f.getView().findViewById(R.id.shopping_cart_conversion_button).performClick();
    }
}
