/*
 * Pays by bank transfer through the web step and expects a decline back in the cart. The bank list
 * must be visible before a bank is picked at spinner position 2. The bank's page is then fetched
 * directly: it is submitted first without credentials to see the PIN prompt, then with them. Two
 * refreshes are followed, and the last address is handed to the web view's client.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Spinner;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EPS with a bank from the init's list; the bank's page wants the login, the transfer is declined back to the cart. */
@RunWith(RobolectricTestRunner.class)
public class EpsPaymentTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void bankTransferIsDeclined() throws Exception {
        app = PageRun.start();
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        CartRun.addTicket(app);
        ShoppingCartFragment f = CartRun.open(app, main);
        EpsEvlabexPaymentPresentationModel eps = (EpsEvlabexPaymentPresentationModel) ExpandableMethodData.EPS_WC.model;
        PageRun.pay(app, f, eps, () -> {
            try {
                // Both are needed: the model's flag that the bank list is shown, and the spinner
                // actually present in the cart's view.
                app.until(() -> eps.isBankListVisibility() && Find.type(f.getView(), Spinner.class) != null, 60_000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Index 2 is the third bank in the list the init returned.
            Find.type(f.getView(), Spinner.class).setSelection(2);
            app.idle();
        });
        WebView web = PageRun.webStep(app, main);
        String page = PageRun.get(shadowOf(web).getLastLoadedUrl());
        assertTrue(page.contains("Erste Bank"));
        // Empty user and PIN values bring the PIN prompt back instead of moving on.
        assertTrue(PageRun.submit(page, "user=", "pin=").contains("PIN eingeben"));
        // The submitted page's refresh is fetched, and that page's own refresh is the address
        // handed to the web view below.
        String on = PageRun.get(PageRun.next(PageRun.submit(page, "user=12345678", "pin=4711"), null));
        PageRun.open(app, web, PageRun.next(on, null));
        // A non-null error from the cart's bundle is the sign that the decline arrived.
        assertNotNull(PageRun.declinedInCart(app, main));
    }
}
