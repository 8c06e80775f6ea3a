package at.talrerix.ts.passenger.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import at.talrerix.ts.views.widget.EditText;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1.20: adding to the cart with a passenger without a name asks for it; once given, the offer goes into the cart. */
@RunWith(RobolectricTestRunner.class)
public class PassengerValidationTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void missingNameIsAskedForBeforeTheCart() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        OffersRun.open(app, main);
        OffersRun.addToCart(app, main);
        PassengerValidationActivity v = app.waitFor(PassengerValidationActivity.class, 60_000);
        app.until(() -> v.findViewById(R.id.passenger_first_name) != null, 60_000);
        HumanPassenger p = (HumanPassenger) v.fragment.getPassengers().iterator().next();
        assertTrue(p.isNameRequired());
        // confirming with the name still empty keeps the screen open
        v.findViewById(R.id.top_buttons_base_ok_button).performClick();
        app.idle();
        assertFalse(v.isFinishing());
        ((EditText) v.findViewById(R.id.passenger_first_name)).setText("Lena");
        ((EditText) v.findViewById(R.id.passenger_last_name)).setText("Huber");
        v.findViewById(R.id.top_buttons_base_ok_button).performClick();
        app.until(v::isFinishing, 60_000);
        ConnectionsRun.returnTo(app, main, v);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
        OffersRun.assertCartHeader(app, main);
    }
}
