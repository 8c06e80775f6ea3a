/*
 * Robolectric flow test. It opens the connection search to Vienna through ConnectionsRun, taps a
 * connection, waits for the offers and adds one to the cart, which opens the address input screen.
 * It fills in postal code and city and waits for the server check. Then it presses OK three times:
 * with the names empty, with the street empty, and with the form complete. The screen must stay
 * open after the first two presses, and the shopping cart composition must become active after the
 * last.
 */
package at.talrerix.ts.addressInput;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import at.ivb.tickets.R;
import at.talrerix.ts.Find;
import at.talrerix.ts.wording.Wording;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import at.talrerix.ts.views.widget.EditText;
import at.talrerix.ts.views.widget.ZipCodeEditView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A ticket to Vienna is sent by post, so adding it asks for the address; an empty street keeps the screen open. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void postedTicketAsksForTheAddress() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        ConnectionsRun.tap(app, main, ConnectionsRun.open(app, main, 8101014, "Wien Hbf", 8,
                "[{\"id\":1,\"type\":\"ADULT\",\"firstName\":\"Anna\",\"lastName\":\"Berg\"}]", 1), 0);
        OffersRun.loaded(app, main);
        OffersRun.addToCart(app, main);
        AddressInputActivity a = app.waitFor(AddressInputActivity.class, 60_000);
        // Waits for the form to be present before any field is typed into.
        app.until(() -> a.findViewById(R.id.edit_address_street) != null, 60_000);
        ((EditText) a.findViewById(R.id.edit_address_zip)).setText("6020");
        ((EditText) a.findViewById(R.id.edit_address_city)).setText("Innsbruck");
        // the postal code is checked with the server, the OK button waits for the answer
        app.until(() -> ((ZipCodeEditView) a.findViewById(R.id.edit_address_zip)).getZipCodeValidity() == ZipCodeEditView.ZipCodeValidity.VALID_ZIPCODE
                && a.findViewById(R.id.top_buttons_base_ok_button).isEnabled(), 60_000);
        // empty names are refused with the reason
        AppRun.tap(a.getWindow().getDecorView(), a.findViewById(R.id.top_buttons_base_ok_button));
        app.idle();
        assertFalse(a.isFinishing());
        // The text is searched only inside the first-name field's view, so the mandatory message
        // must belong to that field. isShown also requires it to be visible.
        assertTrue(Find.text(a.findViewById(R.id.address_input_first_name), Wording.getString("#general.error.field.mandatory.text")).isShown());
        ((EditText) a.findViewById(R.id.address_input_first_name)).setText("Anna");
        ((EditText) a.findViewById(R.id.address_input_last_name)).setText("Berg");
        a.findViewById(R.id.top_buttons_base_ok_button).performClick();
        app.idle();
        assertFalse(a.isFinishing());
        // Once the names are filled in, the next missing field reported is the street, so only the
        // street's message is checked here.
        assertNotNull(Find.text(a.findViewById(R.id.edit_address_street), Wording.getString("#general.error.field.mandatory.text")));
        ((EditText) a.findViewById(R.id.edit_address_street)).setText("Museumstraße 1");
        a.findViewById(R.id.top_buttons_base_ok_button).performClick();
        // The activity finishing is the sign that the complete address was accepted.
        app.until(a::isFinishing, 60_000);
        // Control goes back from the address screen to the main activity before the active
        // composition is awaited.
        ConnectionsRun.returnTo(app, main, a);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
        OffersRun.assertCartHeader(app, main);
    }
}
