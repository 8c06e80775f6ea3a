/*
 * Checks the cart's card row for a business card customer (card number and PIN), then a declined
 * payment. pay registers and signs in a customer of the given group and opens the cart with a
 * ticket. It types the card number key by key, then tries a short PIN and a four-digit one,
 * asserting the caller's invalid check after each. payDeclined adds the wait for the decline
 * dialog and returns the selected row's model. The BooleanSupplier lets each caller read
 * invalidity from its own model.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.backend.PaymentMethods;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.views.shoppingcart.CardPinView;
import at.talrerix.ts.views.shoppingcart.PaymentCardView;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A business card customer's cart checks card number and PIN; the payment is declined (stand-in unpaid). */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void businessCardIsCheckedAndDeclined() throws Exception {
        app = AppRun.start(0);
        BusinessPaymentPresentationModel bc = (BusinessPaymentPresentationModel) payDeclined(app, PersonProfile.CustomerGroupType.BC,
                () -> ((BusinessPaymentPresentationModel) ExpandableMethodData.BUSINESS.model).isCardNumberInvalid());
        // After the good PIN and the decline, the business row's model no longer reports the card
        // number as invalid.
        assertFalse(bc.isCardNumberInvalid());
    }

    /** As pay, then waits for the decline's dialog. Returns the row's model. */
    static PaymentMethodPresentationModel payDeclined(AppRun app, PersonProfile.CustomerGroupType group, BooleanSupplier invalid) throws Exception {
        ShoppingCartFragment f = pay(app, group, invalid);
        // Any dialog that is showing counts as the decline.
        app.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 60_000);
        // The cart fragment must still be visible: a decline leaves the customer in the cart.
        assertTrue(f.isVisible());
        // The model comes from the cart presentation model's selected payment method, so it is the
        // row that was actually paid with.
        return f.mShoppingCartPresentationModel.mSelectedPaymentMethod.model;
    }

    /**
     * Signs in a customer of the group, opens the cart with a ticket and fills the card row its only method shows: a PIN
     * too short (invalid), then a good one; pays. Returns the cart.
     */
    static ShoppingCartFragment pay(AppRun app, PersonProfile.CustomerGroupType group, BooleanSupplier invalid) throws Exception {
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        String email = group.name().toLowerCase() + "@example.com";
        SignIn.register(app, email);
        PaymentMethods.setCustomerGroup(app.backend, email, group);
        SignIn.login(app, email);
        CartRun.addTicket(app);
        ShoppingCartFragment f = CartRun.open(app, main);
        RecyclerView list = f.getView().findViewById(R.id.shopping_cart_list);
        // The wait is on the PIN view because that view's parent is the row holding both the card
        // number and the PIN.
        app.until(() -> Find.type(list, CardPinView.class) != null && Find.type(list, CardPinView.class).isShown(), 60_000);
        View row = (View) Find.type(list, CardPinView.class).getParent();
        PaymentCardView number = Find.type(row, PaymentCardView.class);
        // The field is cleared, then filled one character at a time, so per-keystroke handling
        // runs as it would with typing.
        number.setText("");
        for (char c : "6014809012345678".toCharArray()) number.append(String.valueOf(c));
        EditText pin = Find.type(row, CardPinView.class);
        // "12" has 2 characters, fewer than 4, so the check must report invalid; "1234" must not.
        for (String p : new String[] {"12", "1234"}) {
            pin.setText(p);
            // Taking focus and dropping it at once runs the focus-loss handling before the flag is
            // read.
            pin.requestFocus();
            pin.clearFocus();
            app.idle();
            assertEquals(p.length() < 4, invalid.getAsBoolean());
        }
        // The pay button is pressed as it stands; this method does not wait for any cart state
        // first.
        f.getView().findViewById(R.id.shopping_cart_conversion_button).performClick();
        return f;
    }
}
