/*
 * Pays a cart by school card with payments set to succeed and waits for the confirmation screen.
 * It then opens the cancel screen for the paid ticket, which must name the school card, its holder
 * and the e-mail address.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.view.View;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.cancel.CancelActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A ticket paid by school card, its cancel screen. */
@RunWith(RobolectricTestRunner.class)
public class SchoolCardRefundTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void schoolCardPaidCancelShowsRefund() throws Exception {
        app = AppRun.start(0);
        // Set before paying, so the same school card flow that SchoolCardPaymentTest sees declined
        // goes through here.
        app.backend.setPaymentsPaid(true);
        // The id comes from the cart's first ticket, the one the cancel screen is opened for
        // below.
        String id = CardPaymentTest.pay(app, PersonProfile.CustomerGroupType.SC,
                () -> ((SchulcardPaymentPresentationModel) ExpandableMethodData.SCHOOL_CARD.model).isCardNumberInvalid())
                .mShoppingCartPresentationModel.mTickets.get(0).getShoppingCartOrderItem().getId();
        app.until(() -> NavigationManager.getActiveComposition() == Composition.POSTCHECKOUT, 60_000);
        // the paid ticket's cancel screen says where the refund goes
        app.current.startActivity(CancelActivity.newIntent(app.current, id));
        View screen = app.waitFor(CancelActivity.class, 60_000).getWindow().getDecorView();
        app.until(() -> Find.text(screen, "School card Schoolcard name sc@example.com") != null, 60_000);
    }
}
