/*
 * Runs a credit-card checkout twice against the test backend through the payment SDK's card form.
 * On the first pass the web step returns with a 3dsError query and the app shows an error screen;
 * the test backs out of it, marks payments as paid, waits for a reloaded cart and pays again. The
 * second pass must reach post-checkout with an order id equal to the return URL's last path
 * segment. Both passes go through webStep, which types the card inside PageRun.pay's callback and
 * then follows the web view's page. A separate test builds the card form directly.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import de.evlabex.paymentsdk.api.ElasticApiFactory;
import de.evlabex.paymentsdk.ui.widgets.cardform.singleline.CardFormComponent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card entered in the SDK's form is registered, the 3-D Secure web step declines it, then, paid, orders. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardEvlabexPaymentTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void webStepDeclinesThenPays() throws Exception {
        app = PageRun.start();
        ElasticApiFactory.BASE_URLS.put("test", app.backend.url().replaceAll("/$", ""));
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        CartRun.addTicket(app);
        ShoppingCartFragment f = CartRun.open(app, main);
        String back = webStep(f, main);
        // Payments are not yet marked paid here, so the return URL of the web step must carry
        // 3dsError=true.
        assertEquals("true", Uri.parse(back).getQueryParameter("3dsError"));
        app.until(() -> NavigationManager.getActiveComposition() == Composition.ERROR, 60_000);
        // Each pass goes back one step and idles so it takes effect before the check, repeating
        // until no error composition is active.
        while (NavigationManager.getActiveComposition() == Composition.ERROR) {
            NavigationBus.getInstance().navigateBack();
            app.idle();
        }
        app.backend.setPaymentsPaid(true);
        // A one-element array lets the lambda keep the fragment it found; paying again waits until
        // the cart fragment has a view and loaded tickets.
        ShoppingCartFragment[] cart = new ShoppingCartFragment[1];
        app.until(() -> (cart[0] = (ShoppingCartFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.SHOPPING_CART.name())) != null
                && cart[0].getView() != null && cart[0].mShoppingCartPresentationModel.mTickets != null, 60_000);
        back = webStep(cart[0], main);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.POSTCHECKOUT, 60_000);
        // After a paid web step, the order id the app shares must equal the last path segment of
        // the URL the web step returned to.
        assertEquals(Uri.parse(back).getLastPathSegment(), SharedDataBus.getInstance().getSharedData().order.getOrderId());
    }

    /** The SDK's card form built as a layout inflates it, without arguments, takes a card number. */
    @Test
    public void cardFormBuiltAsFromLayout() {
        // A null attribute set builds the form as layout inflation would with no attributes given.
        CardFormComponent form = new CardFormComponent(RuntimeEnvironment.getApplication(), null);
        form.getCardForm().getCardNumberView().setText("4012001037141112");
        assertNotNull(form.getState().getCardType());
    }

    /** Types the card into the SDK's form, pays, and follows the web step's page in the web view; returns where it went. */
    private String webStep(ShoppingCartFragment f, MainActivity main) throws Exception {
        // The callback runs inside the pay flow and first waits until the SDK's card number field
        // exists.
        PageRun.pay(app, f, ExpandableMethodData.CREDIT_CARD_WC.model, () -> {
            try {
                app.until(() -> main.findViewById(R.id.paymentsdk_cc_form_cc) != null, 60_000);
            } catch (InterruptedException e) {
                // The lambda cannot throw the checked InterruptedException, so it fails the test
                // as an AssertionError.
                throw new AssertionError(e);
            }
            ((EditText) main.findViewById(R.id.paymentsdk_cc_form_cc)).setText("4012001037141112");
            ((EditText) main.findViewById(R.id.paymentsdk_cc_form_mm)).setText("12");
            // Idling lets the form process the month before the next step looks at the window.
            app.idle();
            Find.noKeys(main.getWindow().getDecorView());
            ((EditText) main.findViewById(R.id.paymentsdk_cc_form_yy)).setText("39");
            ((EditText) main.findViewById(R.id.paymentsdk_cc_form_sec_code)).setText("123");
            app.idle();
        });
        WebView v = PageRun.webStep(app, main);
        // The URL derived from fetching the web view's last loaded page is loaded into the web
        // view and handed back for the caller's checks.
        String to = PageRun.next(PageRun.get(org.robolectric.Shadows.shadowOf(v).getLastLoadedUrl()), null);
        PageRun.open(app, v, to);
        return to;
    }
}
