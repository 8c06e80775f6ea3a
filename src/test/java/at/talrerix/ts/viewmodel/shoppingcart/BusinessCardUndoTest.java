/*
 * Pays with a business card while the backend reports every payment as paid, then undoes the
 * booking from the confirmation screen. Sign-in, cart and card entry come from
 * CardPaymentTest.pay, which is given a check on the business row model's card-number flag.
 * CartRun.undo presses the undo button and returns the cart's message, which is compared as a
 * whole.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import static org.junit.Assert.assertEquals;

import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.PersonProfile;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A business card payment, undone at once. */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardUndoTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void businessCardPaidIsUndone() throws Exception {
        app = AppRun.start(0);
        // Set before paying, so the payment succeeds and the app reaches the confirmation instead
        // of a decline.
        app.backend.setPaymentsPaid(true);
        CardPaymentTest.pay(app, PersonProfile.CustomerGroupType.BC, () -> ((BusinessPaymentPresentationModel) ExpandableMethodData.BUSINESS.model).isCardNumberInvalid());
        // undone at once: the ticket is back in the cart, the message names the card paid
        assertEquals("Content business card \u20ac 5,00 Businesscard name **** 5678 bc@example.com", CartRun.undo(app, (MainActivity) app.current));
    }
}
