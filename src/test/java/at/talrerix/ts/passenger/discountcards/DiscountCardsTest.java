/*
 * Signs in without a birth date, opens the discount cards from the menu and works through
 * DiscountCardsActivity: a card chosen and deleted, a Vorteilscard number refused and then
 * accepted, and the info bubble's merge offer followed into MergeIntoCustomerAccountActivity and
 * its birth date step. After the merge it checks the reloaded card list and the holder data on
 * VcMobileActivity. It then calls DiscountCardManager.migrate directly on a profile stored in
 * shared preferences. The helpers walk the view tree for the delete icon and type the birth date
 * key by key through the focused field.
 */
package at.talrerix.ts.passenger.discountcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.CardsRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.DiscountCardWithAztec;
import at.talrerix.ts.discountcards.db.DiscountCardManager;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import at.talrerix.ts.vcMobile.VcMobileActivity;
import at.talrerix.ts.views.shoppingcart.PaymentCardView;
import at.talrerix.ts.wording.Wording;
import java.util.Collections;
import java.util.List;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My discount cards from the menu: choose and delete a card, pick a Vorteilscard, a wrong then a right number, merge it into the
 * account, which asks for the birth date the account lacks (refusing an empty and a future one, with the reason); then the migration of
 * cards stored by older versions.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountCardsTest {
    /**
     * The number accepted by the field, later asserted as the merged card's number.
     */
    private static final String NUMBER = "6014801234567891";
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void picksValidatesAndMergesCard() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        CardsRun.signIn(app, "card@example.com", null); // no birth date yet: the merge asks for it

        CardsRun.await(app, main, "#offcanvas.myDiscounts.title");
        DiscountCardsActivity cards = app.waitFor(DiscountCardsActivity.class, 60_000);
        View screen = cards.getWindow().getDecorView();
        CardsRun.await(app, cards, "Schülerausweis"); // chosen, then deleted again
        // Waits until a delete view with a click listener exists before clicking it.
        app.until(() -> deleteIcon(screen) != null, 60_000);
        deleteIcon(screen).performClick();
        app.until(() -> cards.mFragment.getSelectedCards().isEmpty(), 60_000);
        CardsRun.await(app, cards, "Vorteilscard Classic");
        app.until(() -> Find.type(screen, PaymentCardView.class) != null, 60_000);
        PaymentCardView number = Find.type(screen, PaymentCardView.class);
        // Ten digits appended one at a time, so each goes through the field's input handling, and
        // the resulting number is refused.
        for (char c : "1234567890".toCharArray()) number.append(String.valueOf(c)); // typed after the field's "6014 80"
        TextView error = cards.findViewById(R.id.discount_header_selected_error_holder);
        app.until(() -> "Die Kartennummer ist ungültig.".contentEquals(error.getText()) && error.isShown(), 60_000);
        number.setText(NUMBER);
        // The valid number brings up the info bubble with the merge offer.
        app.until(() -> cards.getSupportFragmentManager().findFragmentByTag("infobubble") != null, 60_000);
        app.idle();
        Find.noKeys(screen);
        ((InfoBubbleFragment) cards.getSupportFragmentManager().findFragmentByTag("infobubble")).mButtonOneView.performClick();
        // The first button's click leaves the merge intent among the activities the application
        // started, and the test reads its action from there.
        Intent merge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DiscountCardsActivity.ACTION_START_MERGE, merge.getAction());
        cards.onNewIntent(merge); // singleTop: the PendingIntent reaches the open screen
        MergeIntoCustomerAccountActivity mergeScreen = app.waitFor(MergeIntoCustomerAccountActivity.class, 60_000);
        View mergeView = mergeScreen.getWindow().getDecorView();
        // The first OK on the merge screen leads to the birth date step, which shows once
        // editTextDay is visible.
        AppRun.tap(mergeView, mergeScreen.findViewById(R.id.top_buttons_base_ok_button));
        app.until(() -> app.clock() && mergeScreen.findViewById(R.id.editTextDay) != null && mergeScreen.findViewById(R.id.editTextDay).isShown(), 60_000);
        // an empty, then a future birth date is refused with the reason
        String invalid = Wording.getString("#travelers.editTraveler.birthdate.error.invalidDate");
        // OK with no date typed must show the invalid-date reason.
        AppRun.tap(mergeView, mergeScreen.findViewById(R.id.top_buttons_base_ok_button));
        app.idle();
        assertTrue(Find.text(mergeScreen.findViewById(R.id.birthday), invalid).isShown());
        // A date one day ahead must also keep the screen open.
        typeBirthDate(mergeScreen, DateTime.now().plusDays(1).toString("ddMMyyyy"));
        AppRun.tap(mergeView, mergeScreen.findViewById(R.id.top_buttons_base_ok_button));
        app.idle();
        assertFalse(mergeScreen.isFinishing());
        assertTrue(Find.text(mergeScreen.findViewById(R.id.birthday), invalid).isShown());
        // A date in the past is accepted, and the screen finishes.
        typeBirthDate(mergeScreen, "17051990");
        AppRun.tap(mergeView, mergeScreen.findViewById(R.id.top_buttons_base_ok_button));
        app.until(mergeScreen::isFinishing, 60_000);
        CardsRun.result(cards, mergeScreen);
        // the list reloaded from the account shows the merged card in place of the row with the number field
        app.until(() -> Find.type(screen, PaymentCardView.class) == null, 60_000);
        // The first selected card is now the merged one: it keeps the typed number and isFromKkms
        // is true.
        DiscountCard kkms = cards.mFragment.getSelectedCards().get(0);
        assertEquals(NUMBER, kkms.getCardNumber());
        assertEquals(true, kkms.isFromKkms());
        // on the phone the card names its holder and birth date, as given at the merge
        CardsRun.tap(cards, "Vorteilscard Classic");
        VcMobileActivity phone = app.waitFor(VcMobileActivity.class, 60_000);
        TextView born = phone.findViewById(R.id.birthday);
        app.until(() -> born.getText().length() > 0, 60_000);
        // The birth date typed as 17051990 is shown as day, month name and year.
        assertEquals("17. May 1990", born.getText().toString());
        assertEquals("Eva Moser", ((TextView) phone.findViewById(R.id.vc_owner_name)).getText().toString());

        // migration of the cards an older version kept in the stored profile: once, images carried over
        SharedPreferenceUtility.addBoolean("SHARED_PREFS_KEY_DC_MIGRATED", false);
        SharedPreferenceUtility.addString("PersonProfile", "{\"discountCardList\":[{\"card\":{\"cardId\":1,\"name\":\"Alt\","
                + "\"isFromKkms\":true,\"kkmsCardId\":4711},\"aztecImageBase64\":\"QUJD\"}]}");
        // Moves the profile's discountCardList into the card store, keeping each card's
        // aztecImageBase64.
        DiscountCardManager.migrate();
        List<DiscountCardWithAztec> stored = DiscountCardManager.getDiscountCardListWithAztec();
        assertEquals(1, stored.size());
        assertEquals("QUJD", stored.get(0).aztecImageBase64);
        DiscountCardManager.setDiscountCardList(Collections.emptyList());
        // A second migrate on the emptied store leaves it empty, because the first run has marked
        // the migration as done and the old profile is not read again.
        DiscountCardManager.migrate();
        assertEquals(0, DiscountCardManager.getDiscountCardList().size());
        // a KKMS card kept without its image counts as not downloaded, so the next session fetches the image
        DiscountCardManager.setDiscountCardList(Collections.singletonList(stored.get(0).getCard()));
        assertFalse(DiscountCardManager.isAztecCodeDownloadedForCard(4711));
    }

    /** Empties the day field and types the date key by key from there, each key replacing what the focused field has selected, as the keyboard does. */
    private void typeBirthDate(Activity a, String ddMMyyyy) {
        View screen = a.getWindow().getDecorView();
        AppRun.tap(screen, a.findViewById(R.id.editTextDay));
        app.idle();
        ((android.widget.EditText) screen.findFocus()).setText("");
        for (char c : ddMMyyyy.toCharArray()) {
            // Focus is read again for every key because typing can hand it to the next field. Each
            // key replaces the current selection, so with nothing selected and the cursor at 1 the
            // key is inserted at 1.
            android.widget.EditText f = (android.widget.EditText) screen.findFocus();
            int from = Math.min(f.getSelectionStart(), f.getSelectionEnd());
            f.getText().replace(from, Math.max(f.getSelectionStart(), f.getSelectionEnd()), String.valueOf(c));
            // The cursor moves past the typed key only while focus has stayed in this field, and
            // Math.min keeps it within the text.
            if (f == screen.findFocus()) f.setSelection(Math.min(from + 1, f.length()));
        }
        app.idle();
    }

    /** The delete icon a chosen card shows. */
    private static View deleteIcon(View v) {
        // A delete view without a click listener is passed over, and the search goes on into the
        // rest of the tree.
        if (v.getId() == R.id.discount_item_delete && v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View d = deleteIcon(((ViewGroup) v).getChildAt(i));
            if (d != null) return d;
        }
        return null;
    }
}
