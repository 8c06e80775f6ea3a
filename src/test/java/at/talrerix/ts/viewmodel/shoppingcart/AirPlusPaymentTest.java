/*
 * Drives a business customer from the cart to the billing information screen, then checks that
 * screen's form rules and a declined payment. The test registers a customer and sets that
 * customer's group to B2B on the backend before signing in. It adds a ticket, opens the cart and
 * picks the second business unit from the cart's spinner. Paying opens the billing screen. There
 * the pay button stays disabled with only the cost centre filled, a two-character project number
 * shows its minimum-size error, and cost centre plus reason enable it. After pay, the test waits
 * for both the error composition and the error dialog, and expects the billing screen to stay
 * open.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.backend.PaymentMethods;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.shoppingcart.ShoppingCartAirPlusBillingInformationActivity;
import at.talrerix.ts.views.widget.EditText;
import at.talrerix.ts.wording.Wording;
import java.text.MessageFormat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A B2B customer pays with the business unit's AirPlus card; the billing information is checked, the payment declined. */
@RunWith(RobolectricTestRunner.class)
public class AirPlusPaymentTest {
    private AppRun app;

    @After
    public void stop() {
        // The null check covers a failure inside PageRun.start, before the field is assigned.
        if (app != null) app.stop();
    }

    @Test
    public void billingInformationIsCheckedAndDeclined() throws Exception {
        app = PageRun.start();
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        SignIn.register(app, "b2b@example.com");
        // The group is set on the backend between registering and signing in; the login then uses
        // the account that already has the B2B group.
        PaymentMethods.setCustomerGroup(app.backend, "b2b@example.com", PersonProfile.CustomerGroupType.B2B);
        SignIn.login(app, "b2b@example.com");
        CartRun.addTicket(app);
        app.backend.setLatency(1500); // the cart is shown before its answer
        ShoppingCartFragment f = CartRun.open(app, main);
        // The latency is reset straight after the cart opens, so the later waits are not slowed by
        // it.
        app.backend.setLatency(0);
        RecyclerView list = f.getView().findViewById(R.id.shopping_cart_list);
        // RecyclerView only creates rows near the visible area, and the unit spinner sits near the
        // end of the list. Each poll therefore scrolls to the last item before it looks for the
        // spinner.
        app.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Find.type(list, Spinner.class) != null && Find.type(list, Spinner.class).isShown();
        }, 60_000);
        AppRun.tap(list, Find.type(list, Spinner.class)); // the business units' list opens
        app.idle();
        // Robolectric records the popup window the spinner opened, and the unit's text is searched
        // in that window's content view.
        View units = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.tap(units, Find.text(units, "Zentrale")); // the head office, whose methods include its AirPlus card
        app.clock();
        app.clock();
        // Position 1: the head office is expected as the second entry of the unit list.
        assertEquals(1, Find.type(list, Spinner.class).getSelectedItemPosition());
        // The fill step is empty because nothing is typed in the cart; the form is on the billing
        // screen that follows.
        PageRun.pay(app, f, ExpandableMethodData.AIRPLUS.model, () -> { });

        ShoppingCartAirPlusBillingInformationActivity a = app.waitFor(ShoppingCartAirPlusBillingInformationActivity.class, 60_000);
        ViewGroup fields = a.findViewById(R.id.api_dbi_fields_air_plus_container);
        View pay = a.findViewById(R.id.air_plus_billing_information_footer_conversion_button);
        // The form's fields arrive after the activity starts, so the test waits until the
        // container holds its first child.
        app.until(() -> fields.getChildCount() > 0, 60_000);
        ViewGroup form = (ViewGroup) fields.getChildAt(0); // cost centre *, project number (*), reason (*)
        ((EditText) form.getChildAt(0)).setText("4711");
        app.idle();
        // With the cost centre "4711" alone the button stays off.
        assertFalse(pay.isEnabled()); // a project number or a reason is still missing
        // a too-short project number, then on to the reason: the reason for the red line shows under it at once
        EditText pnr = (EditText) form.getChildAt(1), reason = (EditText) form.getChildAt(2);
        // The tap goes to the inner edit text so that it takes focus the way a finger would;
        // append then types "12" into it.
        AppRun.tap(a.getWindow().getDecorView(), pnr.mEditText);
        pnr.mEditText.append("12");
        // Scrolls the reason field into view so the following tap lands on it.
        reason.requestRectangleOnScreen(new Rect(0, 0, reason.getWidth(), reason.getHeight()), true);
        app.idle();
        // Moving focus to the reason takes it off the project number, and that focus change is
        // what shows the project number's error.
        AppRun.tap(a.getWindow().getDecorView(), reason.mEditText);
        app.idle();
        assertTrue(pnr.mDescriptionView.isShown());
        // The expected text is the wording template filled with the field's hint and the minimum
        // 4. "12" has only 2 characters, so it fails this check.
        assertEquals(MessageFormat.format(Wording.getString("#general.dlg.generalField.error.minSize.text"), pnr.getHint(), 4), pnr.mDescriptionView.getText().toString());
        pnr.setText(""); // left out again: the reason is given instead
        ((EditText) form.getChildAt(2)).setText("Kundentermin");
        app.idle();
        // Cost centre plus reason, with the project number empty, are enough to enable pay.
        assertTrue(pay.isEnabled());
        pay.performClick();
        // declined: the server's message in the cart's error bubble, and the billing screen's error dialog over the form
        app.until(() -> NavigationManager.getActiveComposition() == Composition.ERROR && ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && Find.text(d.getWindow().getDecorView(), Wording.getString("#general.error.text")) != null), 60_000);
        // The billing activity is not finishing, so the customer can correct the data and pay
        // again.
        assertFalse(a.isFinishing()); // the customer stays on the billing information and may pay again
    }
}
