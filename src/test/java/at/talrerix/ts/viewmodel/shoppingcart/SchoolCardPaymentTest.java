/*
 * Runs CardPaymentTest's declined payment for a school card customer, with the school card model's
 * card number check as the validity probe. It then checks that the cart screen shows the school
 * card row's name.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.api.core.model.PersonProfile;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A school card customer's cart checks card number and PIN; the payment is declined (stand-in unpaid). */
@RunWith(RobolectricTestRunner.class)
public class SchoolCardPaymentTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void schoolCardIsCheckedAndDeclined() throws Exception {
        app = AppRun.start(0);
        // The returned model must be a school card model, the same type the probe casts
        // ExpandableMethodData.SCHOOL_CARD.model to.
        assertTrue(CardPaymentTest.payDeclined(app, PersonProfile.CustomerGroupType.SC,
                () -> ((SchulcardPaymentPresentationModel) ExpandableMethodData.SCHOOL_CARD.model).isCardNumberInvalid())
                instanceof SchulcardPaymentPresentationModel);
        // the cart's school card row is titled without an unfilled placeholder
        View cart = app.current.getWindow().getDecorView();
        assertNotNull(Find.text(cart, "Schoolcard name"));
        Find.noKeys(cart);
    }
}
