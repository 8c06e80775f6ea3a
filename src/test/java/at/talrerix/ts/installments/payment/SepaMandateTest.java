/*
 * Signs in, opens the shop through the navigation bus, picks the first shop item and then its
 * entry with entrypoint id 3, loads the offers and adds them to the cart, which opens the SEPA
 * validation activity. The form is filled in: the prefilled holder name is checked, an address is
 * typed, IBAN and BIC are entered through type, and the authorization is ticked. A first submit
 * with a BIC that does not match the IBAN must keep the activity open and show the mismatch
 * wording on both fields. A matching BIC then finishes it, and the cart on the server and on
 * screen holds the one annual ticket.
 */
package at.talrerix.ts.installments.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.fragment.ShopFragment;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import at.talrerix.ts.views.widget.EditText;
import at.talrerix.ts.views.widget.SepaBankingEditView;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The annual ticket is paid in installments, so adding it asks for a SEPA mandate; with it the ticket goes into the cart. */
@RunWith(RobolectricTestRunner.class)
public class SepaMandateTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void annualTicketAsksForTheMandate() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        SignIn.as(app, "sepa@example.org");
        NavigationBus.getInstance().navigate(Composition.SHOP, new Bundle());
        // A one-element array lets the lambda hand the fragment out.
        ShopFragment[] f = new ShopFragment[1];
        // Both the fragment and its shop response must exist before an item can be chosen.
        app.until(() -> (f[0] = (ShopFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.SHOP.name())) != null
                && f[0].response != null, 60_000);
        f[0].onShopItemClick(f[0].response.getItems().get(0), 2);
        app.idle();
        // get throws if no entry has entrypoint id 3, which ends the test there.
        f[0].onShopItemClick(f[0].selectedShopItem.getItems().stream().filter(i -> "3".equals(i.getEntrypointId())).findFirst().get(), 2);
        OffersRun.loaded(app, main);
        OffersRun.addToCart(app, main);

        InstallmentPaymentSepaPaymentValidationActivity a = app.waitFor(InstallmentPaymentSepaPaymentValidationActivity.class, 60_000);
        InstallmentPaymentSepaActivityFragment[] s = new InstallmentPaymentSepaActivityFragment[1];
        app.until(() -> (s[0] = (InstallmentPaymentSepaActivityFragment) a.getSupportFragmentManager()
                .findFragmentByTag(InstallmentPaymentSepaActivityFragment.TAG)) != null && s[0].sepaBankingEditView != null, 60_000);
        // The holder's last name is already filled in before anything is typed.
        assertEquals("Berger", s[0].sepaPaymentAccountHolderLastNameEditText.getText().toString());
        s[0].sepaAddressEditView.getStreetView().setText("Museumstraße 1");
        s[0].sepaAddressEditView.getZipView().setText("6020");
        s[0].sepaAddressEditView.getCityView().setText("Innsbruck");
        SepaBankingEditView bank = s[0].sepaBankingEditView;
        // The IBAN is typed key by key through type, so each append fires the field's text
        // watchers once per character, as a keyboard would.
        type(app, a, bank.ibanEditText, "AT61 1904 3002 3457 3201");
        type(app, a, bank.bicEditText, "DEUTDEFF");
        s[0].sepaAuthorizeCheckbox.performClick();
        a.findViewById(R.id.top_buttons_base_ok_button).performClick();
        app.idle();
        // The activity staying open shows the submit was rejected.
        assertFalse(a.isFinishing()); // a BIC of another country than the IBAN's
        for (EditText field : new EditText[]{bank.ibanEditText, bank.bicEditText}) {
            assertEquals(View.VISIBLE, field.mDescriptionView.getVisibility());
            // The same wording appears in each field's description view.
            assertEquals(Wording.getString("#installmentPayment.error.missingSEPA.bankAccount.mismatchIBANBIC"), field.mDescriptionView.getText().toString());
        }
        // type clears the field first, so the new BIC replaces the rejected one.
        type(app, a, bank.bicEditText, "BKAUATWW");
        a.findViewById(R.id.top_buttons_base_ok_button).performClick();
        // The activity finishing shows the mandate was accepted.
        app.until(a::isFinishing, 60_000);
        ConnectionsRun.returnTo(app, main, a);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
        // The count comes from the server's cart, not from the screen.
        assertEquals(1, SignIn.call(app, FacadeRestClientProvider.getInstance().getOrdersFacade().getShoppingCartItemCount()).count);
        // its row names the annual ticket and its validity
        View cart = main.getWindow().getDecorView();
        app.until(() -> Find.text(cart, "Jahreskarte Tirol") != null && Find.text(cart, "Gültigkeit 1 Jahr") != null, 60_000);
    }

    /** Scrolls the field into sight, taps it and types the text anew key by key. */
    private static void type(AppRun app, Activity a, EditText field, String text) {
        // With immediate set to true, the parents scroll at once so the whole field is on screen
        // and the tap lands on it.
        field.requestRectangleOnScreen(new Rect(0, 0, field.getWidth(), field.getHeight()), true);
        AppRun.tap(a.getWindow().getDecorView(), field.mEditText);
        app.idle();
        field.mEditText.setText("");
        for (char c : text.toCharArray()) field.mEditText.append(String.valueOf(c));
        app.idle();
    }
}
