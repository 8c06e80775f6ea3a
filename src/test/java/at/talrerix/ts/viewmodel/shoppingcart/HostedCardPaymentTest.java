/*
 * Pays by card on the provider's hosted page, reached through the web step. The card provider is
 * set to "six" before the cart is opened. A number differing in its last digit is answered on the
 * same page. The accepted number follows the refresh chain back and is declined into the cart.
 * Once payments are marked paid, the same flow reaches the post-checkout screen, where the card is
 * saved as a payment favourite; the account's favourites are then read from the backend.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.CardsRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.backend.PaymentPages;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card on the provider's hosted page; a wrong number stays on the page; declined back to the cart, then paid and saved as favourite. */
@RunWith(RobolectricTestRunner.class)
public class HostedCardPaymentTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void cardOnTheHostedPageIsDeclinedThenPaid() throws Exception {
        app = PageRun.start();
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        SignIn.as(app, "six@example.com");
        PaymentPages.setCardProvider("six");
        CartRun.addTicket(app);
        ShoppingCartFragment f = CartRun.open(app, main);
        PageRun.pay(app, f, ExpandableMethodData.CREDIT_CARD_SIX.model, () -> { });
        WebView web = PageRun.webStep(app, main);
        String page = PageRun.get(shadowOf(web).getLastLoadedUrl());
        // This number differs from the accepted one only in its last digit.
        assertTrue(PageRun.submit(page, "number=4111111111111112", "expiry=12/39", "cvc=123").contains("Kartennummer ungültig"));
        String on = PageRun.get(PageRun.next(PageRun.submit(page, "number=4111111111111111", "expiry=12/39", "cvc=123"), null));
        PageRun.open(app, web, PageRun.next(on, null));
        assertNotNull(PageRun.declinedInCart(app, main));
        app.backend.setPaymentsPaid(true);
        // Fetched again by tag after the decline rather than reusing the earlier reference.
        f = (ShoppingCartFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.SHOPPING_CART.name());
        PageRun.pay(app, f, ExpandableMethodData.CREDIT_CARD_SIX.model, () -> { });
        web = PageRun.webStep(app, main);
        // The hosted page is loaded fresh from the web view's new URL, because each payment opens
        // its own page.
        on = PageRun.get(PageRun.next(PageRun.submit(PageRun.get(shadowOf(web).getLastLoadedUrl()), "number=4111111111111111", "expiry=12/39", "cvc=123"), null));
        PageRun.open(app, web, PageRun.next(on, null));
        app.until(() -> main.getSupportFragmentManager().findFragmentByTag(Composition.POSTCHECKOUT.name()) != null, 60_000);
        // the card paid is offered as a payment favourite; saved, the account keeps it
        CardsRun.await(app, main, "#postcheckout.favorite.save.okButton");
        // The save button disappears once the favourite is saved, which is taken as the save being
        // done.
        app.until(() -> Find.text(main.getWindow().getDecorView(), Wording.getString("#postcheckout.favorite.save.okButton")) == null, 60_000);
        Find.noKeys(main.getWindow().getDecorView());
        // "1111" is the ending of the accepted card number, so the stored favourite is the card
        // paid.
        assertEquals("1111", SignIn.call(app, FacadeRestClientProvider.getInstance().getOrdersFacade().getPaymentFavorites()).paymentFavorites.get(0).lastDigits);
    }
}
