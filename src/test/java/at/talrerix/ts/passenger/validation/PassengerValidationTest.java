/*
 * Runs the cart flow while passenger details are still missing. After a child of 8 is added to the
 * offer's travellers, adding to the cart opens the validation screen, which must refuse an empty
 * last name and a future birth date and show the reason beside the field. Once the names and a
 * valid birth year are typed, OK closes the screen and navigation switches to the shopping cart.
 * The helpers work on the live view tree: shown skips hidden subtrees so only visible fields are
 * found, and type enters text key by key through the focused field.
 */
package at.talrerix.ts.passenger.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.CardsRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.selection.PassengerSelectionActivity;
import at.talrerix.ts.passenger.widget.EditAgeView;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import at.talrerix.ts.wording.Wording;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding to the cart with passengers without names and a child without a birth date asks for them, saying why
 * it refuses a field; once given, the offer goes into the cart.
 */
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
        addChild(main);
        OffersRun.addToCart(app, main);
        PassengerValidationActivity v = app.waitFor(PassengerValidationActivity.class, 60_000);
        View decor = v.getWindow().getDecorView();
        // Polls until a visible first-name field appears, so the fields typed into below exist.
        app.until(() -> app.clock() && shown(decor, R.id.passenger_first_name) != null, 60_000);
        // The first passenger is the adult, and the test requires a name for it before going on.
        HumanPassenger p = (HumanPassenger) v.fragment.getPassengers().iterator().next();
        assertTrue(p.isNameRequired());
        // confirming with the last name still empty keeps the screen open, and says why
        type(v, shown(decor, R.id.passenger_first_name), "Lena");
        AppRun.tap(decor, v.findViewById(R.id.top_buttons_base_ok_button));
        app.idle();
        assertFalse(v.isFinishing());
        // The mandatory-field text is searched for only under the last-name field, so the reason
        // must be shown by that field and not elsewhere.
        assertNotNull(Find.text(shown(decor, R.id.passenger_last_name), Wording.getString("#general.error.field.mandatory.text")));
        type(v, shown(decor, R.id.passenger_last_name), "Huber");
        // the child's birth date in the future is refused, and the reason shown
        RecyclerView list = Find.type(decor, RecyclerView.class);
        // The child's row is the last one, and scrolling there lets its birthday field become
        // shown.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.until(() -> app.clock() && shown(decor, R.id.passenger_birthday) != null, 60_000);
        // The parent of the visible birthday field is the child's row. The name fields are taken
        // from that row, so the adult's fields are not typed into again.
        View child = (View) shown(decor, R.id.passenger_birthday).getParent();
        type(v, child.findViewById(R.id.passenger_first_name), "Mia");
        type(v, child.findViewById(R.id.passenger_last_name), "Huber");
        DateTime tomorrow = DateTime.now().plusDays(1);
        // Day, month and year are typed as one run of eight digits into the day field. The
        // invalid-date reason checked next shows that the whole run was taken as the date.
        type(v, child.findViewById(R.id.edit_date_day), tomorrow.toString("ddMM") + tomorrow.getYear());
        assertNotNull(Find.text(child.findViewById(R.id.passenger_birthday), Wording.getString("#travelers.editTraveler.birthdate.error.invalidDate")));
        // Tapping another field moves the focus away. The reason must still be shown afterwards,
        // not only while the date field has focus.
        AppRun.tap(decor, child.findViewById(R.id.passenger_first_name)); // the finger moves on: the reason stays
        app.idle();
        assertTrue(Find.text(child.findViewById(R.id.passenger_birthday), Wording.getString("#travelers.editTraveler.birthdate.error.invalidDate")).isShown());
        Find.noKeys(decor);
        // Only the year is replaced, by tomorrow's year minus 8. This moves the date into the past
        // so it is accepted.
        type(v, child.findViewById(R.id.edit_date_year), String.valueOf(tomorrow.getYear() - 8));
        AppRun.tap(decor, v.findViewById(R.id.top_buttons_base_ok_button));
        app.until(v::isFinishing, 60_000);
        ConnectionsRun.returnTo(app, main, v);
        // Success is judged first by navigation reaching the cart composition, then by the cart
        // header.
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
        OffersRun.assertCartHeader(app, main);
    }

    /** A child of 8 joins the offer's travellers: its age is known, its birth date not. */
    private void addChild(MainActivity main) throws InterruptedException {
        ViewGroup travelers = main.getWindow().getDecorView().findViewWithTag("travelers");
        // The tap goes through the header container onto the second child of the travellers' first
        // child, which opens the selection.
        AppRun.tap(main.findViewById(R.id.header_container), ((ViewGroup) travelers.getChildAt(0)).getChildAt(1));
        PassengerSelectionActivity s = app.waitFor(PassengerSelectionActivity.class, 60_000);
        View decor = s.getWindow().getDecorView();
        String add = Wording.getString("#travelers.overview.addChildOrJuvenile");
        // Each poll scrolls to the last row and looks for the add label again, because the row may
        // start out of sight.
        app.until(() -> {
            RecyclerView list = Find.type(decor, RecyclerView.class);
            if (list != null && list.getAdapter() != null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Find.text(decor, add) != null;
        }, 60_000);
        CardsRun.tap(s, add);
        // Waits for the age field of the newly added child row.
        app.until(() -> app.clock() && shown(decor, R.id.human_passenger_age) != null, 60_000);
        // Typing fills mAgeInput. The done action on the focused field then commits the age, as
        // the keyboard's done key would.
        type(s, ((EditAgeView) shown(decor, R.id.human_passenger_age)).mAgeInput, "8");
        ((android.widget.EditText) decor.findFocus()).onEditorAction(EditorInfo.IME_ACTION_DONE);
        app.idle();
        AppRun.tap(decor, s.findViewById(R.id.top_buttons_base_ok_button));
        app.until(s::isFinishing, 60_000);
        ConnectionsRun.returnTo(app, main, s);
        OffersPresentationModel offers = OffersRun.loaded(app, main);
        // Returns only once the offers carry two travellers, so the cart step that follows sees
        // the child.
        app.until(() -> offers.offers != null && offers.passengers.size() == 2, 60_000);
    }

    /** The first shown view of the id (the rows hold the fields a passenger does not need, hidden). */
    private static View shown(View v, int id) {
        // A hidden view hides its whole subtree, so the search stops here instead of returning
        // fields from rows a passenger does not need.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        // Depth-first search in child order, so the first visible match wins. For example, the
        // adult's first name is found before the child's.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = shown(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the field (scrolled into sight), clears it and types the text key by key into the field that has the focus, as the keyboard does. */
    private void type(Activity a, View field, String text) {
        // Asks the parents to scroll the field into view immediately, so the tap below lands on
        // it.
        field.requestRectangleOnScreen(new Rect(0, 0, field.getWidth(), field.getHeight()), true);
        app.clock();
        AppRun.tap(a.getWindow().getDecorView(), field);
        app.idle();
        ((android.widget.EditText) a.getWindow().getDecorView().findFocus()).setText("");
        for (char c : text.toCharArray()) ((android.widget.EditText) a.getWindow().getDecorView().findFocus()).append(String.valueOf(c));
        app.idle();
    }
}
