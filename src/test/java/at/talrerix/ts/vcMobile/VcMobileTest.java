/*
 * Registers an account, puts a merged discount card and a shop-sold card on it in the backend,
 * then logs in. From the off-canvas discounts each card is opened. For each, the test waits until
 * its activity's image view holds a drawable: the Aztec code for the first card, the user-data
 * image for the second.
 */
package at.talrerix.ts.vcMobile;

import android.widget.ImageView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.CardsRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.backend.Cards;
import at.talrerix.ts.passenger.discountcards.DiscountCardsActivity;
import at.talrerix.ts.vcMobileNew.VcMobileNativeTsActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cards of the account on the phone: a Vorteilscard with its Aztec code, a card bought in the shop. */
@RunWith(RobolectricTestRunner.class)
public class VcMobileTest {
    private static final String EMAIL = "phone@example.com";
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void showsBothKindsOfCard() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        SignIn.register(app, EMAIL);
        // Both cards are written to the backend after registering and before logging in, so they
        // already exist at login.
        Cards.mergeDiscountCard(app.backend, EMAIL, 1, "6014801234567891");
        Cards.sellDiscountCard(app.backend, EMAIL, 3, "OP-77");
        SignIn.login(app, EMAIL);

        CardsRun.await(app, main, "#offcanvas.myDiscounts.title");
        DiscountCardsActivity cards = app.waitFor(DiscountCardsActivity.class, 60_000);
        CardsRun.await(app, cards, "Vorteilscard Classic");
        VcMobileActivity phone = app.waitFor(VcMobileActivity.class, 60_000);
        ImageView aztec = phone.findViewById(R.id.imgAztec);
        app.until(() -> aztec.getDrawable() != null, 60_000);

        // Tapped on the discount card list activity, which still lists both cards after the first
        // one has been opened.
        CardsRun.tap(cards, "Klimaticket Tirol");
        VcMobileNativeTsActivity nativeCard = app.waitFor(VcMobileNativeTsActivity.class, 60_000);
        ImageView image = nativeCard.findViewById(R.id.img_user_data);
        app.until(() -> image.getDrawable() != null, 60_000);
    }
}
