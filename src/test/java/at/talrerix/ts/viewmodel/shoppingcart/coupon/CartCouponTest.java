/*
 * Issues a 2 euro coupon on the backend, adds a ticket and opens the cart, then opens the coupon
 * row and types codes into its field. An unknown code must bring the invalid-code message, and the
 * issued code a new cart response with that coupon. The helper shown scrolls a row into view on
 * each poll of the waits.
 */
package at.talrerix.ts.viewmodel.shoppingcart.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.backend.Cards;
import at.talrerix.ts.coupons.CouponCodeEditView;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.viewmodel.shoppingcart.CartRun;
import at.talrerix.ts.viewmodel.postcheckout.TicketRun;
import at.talrerix.ts.viewmodel.shoppingcart.ShoppingCartPresentationModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A coupon code in the cart: an unknown code is refused, a 2 euro coupon takes 2 euro off the total. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // row colours drawn as a device does
public class CartCouponTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void unknownCodeRefusedThenCouponLowersTheTotal() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        Cards.issueCoupon(app.backend, "1234567890123456", 2f);
        CartRun.addTicket(app);
        ShoppingCartFragment f = CartRun.open(app, main);
        ShoppingCartPresentationModel m = f.mShoppingCartPresentationModel;
        ShoppingCartResponse before = m.shoppingCartResponse;
        RecyclerView list = f.getView().findViewById(R.id.shopping_cart_list);
        // Rows only get views once scrolled near, so each poll scrolls first; shown always returns
        // true, and only the text check decides.
        app.until(() -> shown(list, m, m.mPaymentSummaryView) && Find.text(list, main.getString(R.string.layouts14_add_coupon)) != null, 60_000);
        Find.text(list, main.getString(R.string.layouts14_add_coupon)).performClick();
        app.until(() -> shown(list, m, m.mAddCouponView) && Find.type(list, CouponCodeEditView.class) != null, 60_000);
        EditText code = Find.type(Find.type(list, CouponCodeEditView.class), EditText.class);
        // No button is pressed: the waits react to the typed text alone.
        code.setText("9999888877776666");
        app.until(() -> Find.text(list, "Der Gutscheincode ist ungültig.") != null, 60_000);
        code.setText("1234567890123456");
        app.until(() -> m.shoppingCartResponse != before && m.shoppingCartResponse.getCoupons().size() == 1, 60_000);
        // The coupon comes off the total and the old total becomes the subtotal: a cart of 5.00
        // turns into total 3.00, subtotal 5.00.
        assertEquals(before.getPrice().getTotal() - 2, m.shoppingCartResponse.getPrice().getTotal(), 0.001);
        assertEquals(before.getPrice().getTotal(), m.shoppingCartResponse.getPrice().getSubTotal(), 0.001);
        // The used code is shown split into groups of four digits.
        app.until(() -> Find.text(list, "1234 5678 9012 3456") != null, 60_000);
        assertTrue(TicketRun.contrast((TextView) Find.text(list, "1234 5678 9012 3456")) >= 4.5); // the used coupon's code on its row
    }

    /** Scrolls the cart to the row, as a person scrolls down to it. */
    private static boolean shown(RecyclerView list, ShoppingCartPresentationModel m, Object row) {
        // The list position is the row's index in getDisplayedItems plus one; a row not displayed
        // gives -1 and so scrolls to position 0.
        list.scrollToPosition(m.getDisplayedItems().indexOf(row) + 1);
        return true;
    }
}
