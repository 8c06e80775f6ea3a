/*
 * Pays the cart with PayPal from start to finish. The SDK's browser tab is fetched from
 * app.backend, and its approve link is sent back into the SDK's activity. The page of the app's
 * PayPal dialog is then loaded, and the test waits for the declined capture to close the dialog
 * and reload the cart.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import com.paypal.pyplcheckout.PYPLCheckoutEnvironment;
import com.paypal.pyplcheckout.PYPLCheckoutReceiver;
import com.paypal.pyplcheckout.PYPLInitiateCheckout;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** PayPal's checkout in the browser, approved, back through ticketshop-ivb://paypalxo; the capture is declined and the cart reloads. */
@RunWith(RobolectricTestRunner.class)
public class PaypalPaymentTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void approvedCheckoutIsDeclined() throws Exception {
        app = PageRun.start();
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        CartRun.addTicket(app);
        ShoppingCartFragment f = CartRun.open(app, main);
        ShoppingCartPresentationModel m = f.mShoppingCartPresentationModel;
        PageRun.pay(app, f, ExpandableMethodData.PAYPAL.model, () -> { });
        // Compared by reference below: the wait ends once a reload has put another response object
        // in the field.
        Object shown = m.shoppingCartResponse;
        app.waitFor(PYPLCheckoutReceiver.class, 60_000);
        // the browser tab: PayPal's checkout at the stand-in; the person approves and is sent back to the app
        Uri tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        // Keeps only the tab's last path segment and query and puts them after app.backend's URL,
        // so the page always comes from that backend, whatever host the tab names.
        String page = PageRun.get(app.backend.url() + tab.getLastPathSegment() + "?" + tab.getEncodedQuery());
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(PageRun.next(page, "approve")));
        ((PYPLInitiateCheckout) PYPLCheckoutEnvironment.getInstance().getkPYPLActivity()).onNewIntent(back);
        // Runs the work the redirect queued, so the dialog and its WebView exist before they are
        // looked up.
        app.idle();
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_paypal_webview);
        PageRun.open(app, web, shadowOf(web).getLastLoadedUrl());
        // the second pay call is declined: the dialog closes, PayPal is deselected and the cart reloads
        app.until(() -> !ShadowDialog.getLatestDialog().isShowing() && m.shoppingCartResponse != shown, 60_000);
        // PAYMENT_DATA_VALID missing from the conditions is how the deselected PayPal shows in the
        // model.
        assertFalse(m.mPaymentConditionsFulfilled.contains(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID));
    }
}
