package at.talrerix.ts.passenger.discountcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.CardsRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.DiscountCardWithAztec;
import at.talrerix.ts.backend.Cards;
import at.talrerix.ts.discountcards.db.DiscountCardManager;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import at.talrerix.ts.vcMobile.VcMobileActivity;
import at.talrerix.ts.vcMobileNew.VcMobileNativeTsActivity;
import at.talrerix.ts.views.shoppingcart.PaymentCardView;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 1.64 and 1.65: my discount cards from the menu: pick a Vorteilscard, a wrong then a right number, merge it into
 * the account; show it on the phone (Aztec code) and a card bought in the shop (native card); then the migration of
 * cards stored by older versions.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountCardsTest {
    private static final String EMAIL = "card@example.com", NUMBER = "6014801234567891";
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void picksValidatesMergesAndShowsCards() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        CardsRun.signIn(app, EMAIL);
        Cards.sellDiscountCard(app.backend, EMAIL, 3, "OP-77");

        CardsRun.await(app, main, "#offcanvas.myDiscounts.title");
        DiscountCardsActivity cards = app.waitFor(DiscountCardsActivity.class, 60_000);
        CardsRun.await(app, cards, "Vorteilscard Classic");
        app.until(() -> Find.type(cards.getWindow().getDecorView(), PaymentCardView.class) != null, 60_000);
        PaymentCardView number = Find.type(cards.getWindow().getDecorView(), PaymentCardView.class);
        number.setText("6014801234567890");
        android.view.View error = cards.findViewById(R.id.discount_header_selected_error_holder);
        app.until(() -> error.getVisibility() == android.view.View.VISIBLE, 60_000);
        number.setText(NUMBER);
        app.until(() -> cards.getSupportFragmentManager().findFragmentByTag("infobubble") != null, 60_000);
        app.idle();
        InfoBubbleFragment bubble = (InfoBubbleFragment) cards.getSupportFragmentManager().findFragmentByTag("infobubble");
        bubble.mButtonOneView.performClick();
        Intent merge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DiscountCardsActivity.ACTION_START_MERGE, merge.getAction());
        cards.onNewIntent(merge); // singleTop: the PendingIntent reaches the open screen
        MergeIntoCustomerAccountActivity mergeScreen = app.waitFor(MergeIntoCustomerAccountActivity.class, 60_000);
        mergeScreen.findViewById(R.id.top_buttons_base_ok_button).performClick();
        app.until(mergeScreen::isFinishing, 60_000);
        CardsRun.result(cards, mergeScreen);
        app.until(() -> cards.mFragment.getSelectedCards().stream().anyMatch(DiscountCard::isFromKkms), 60_000);
        DiscountCard kkms = cards.mFragment.getSelectedCards().stream().filter(DiscountCard::isFromKkms).findFirst().get();
        assertEquals(NUMBER, kkms.getCardNumber());

        CardsRun.await(app, cards, "Vorteilscard Classic");
        VcMobileActivity phone = app.waitFor(VcMobileActivity.class, 60_000);
        ImageView aztec = phone.findViewById(R.id.imgAztec);
        app.until(() -> aztec.getDrawable() != null, 60_000);
        assertTrue(DiscountCardManager.isAztecCodeDownloadedForCard(kkms.getKkmsCardId()));

        CardsRun.tap(cards, "Klimaticket Tirol");
        VcMobileNativeTsActivity nativeCard = app.waitFor(VcMobileNativeTsActivity.class, 60_000);
        ImageView image = nativeCard.findViewById(R.id.img_user_data);
        app.until(() -> image.getDrawable() != null, 60_000);

        // migration of the cards an older version kept in the stored profile: once, images carried over
        SharedPreferenceUtility.addBoolean("SHARED_PREFS_KEY_DC_MIGRATED", false);
        SharedPreferenceUtility.addString("PersonProfile", "{\"discountCardList\":[{\"card\":{\"cardId\":1,\"name\":\"Alt\","
                + "\"isFromKkms\":true,\"kkmsCardId\":4711},\"aztecImageBase64\":\"QUJD\"}]}");
        DiscountCardManager.migrate();
        List<DiscountCardWithAztec> stored = DiscountCardManager.getDiscountCardListWithAztec();
        assertEquals(1, stored.size());
        assertEquals("QUJD", stored.get(0).aztecImageBase64);
        DiscountCardManager.setDiscountCardList(java.util.Collections.emptyList());
        SharedPreferenceUtility.addString("PersonProfile", "{\"discountCardList\":[{\"card\":{\"isFromKkms\":true,\"kkmsCardId\":1}}]}");
        DiscountCardManager.migrate();
        assertEquals(0, DiscountCardManager.getDiscountCardList().size());
    }
}
