/*
 * Drives the running app through the traveller header of the offers screen: it opens the passenger
 * selection, adds a child, and checks cancelling, the required age, the repriced offer and the
 * layout of the header caption. The static helpers are reused elsewhere. addChild leaves the
 * selection open with an empty age field, and emptyAge finds that field. The steps must run in
 * order, and each returns to the main activity through ConnectionsRun.returnTo before the next
 * selection is opened.
 */
package at.talrerix.ts.passenger.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.core.ErrorInfo;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.passenger.widget.EditAgeView;
import at.talrerix.ts.wording.Wording;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The travellers of the offer header get a child; its age is asked for, and the offers are priced for both. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // header texts measured as a device draws them
public class PassengerSelectionTest {
    /**
     * Kept in a field so stop can end the app even when a test fails midway. It stays null if
     * start itself threw.
     */
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void addedChildIsPricedHalf() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        SignIn.as(app, "family@example.org");
        OffersPresentationModel m = OffersRun.open(app, main);
        // Price of the selected offer for the single traveller. It is the base for the 1.5 factor
        // checked once the child is added.
        double adult = OffersPresentationModel.findSelectedOffer(m.offers).getPrice().getTotal();
        PassengerSelectionActivity s = addChild(app, main);
        // Cancel closes the selection; the offers keep their one traveller
        AppRun.tap(s.getWindow().getDecorView(), s.findViewById(R.id.top_buttons_base_cancel_button));
        app.idle();
        assertTrue(s.isFinishing());
        ConnectionsRun.returnTo(app, main, s);
        // Cancel must not have added the child, so there is still one traveller.
        assertEquals(1, OffersRun.loaded(app, main).passengers.size());
        s = addChild(app, main);
        // This field is found before the refused confirm, and the same view is filled in
        // afterwards.
        EditAgeView[] age = {emptyAge(s.getWindow().getDecorView())};
        // confirming without the child's age keeps the screen open
        s.findViewById(R.id.top_buttons_base_ok_button).performClick();
        app.idle();
        assertFalse(s.isFinishing());
        // The text 8 is set on the input and submit is called, so the age reaches the passenger
        // before OK is pressed again.
        age[0].mAgeInput.setText("8");
        age[0].submit();
        app.idle();
        s.findViewById(R.id.top_buttons_base_ok_button).performClick();
        app.until(s::isFinishing, 60_000);
        ConnectionsRun.returnTo(app, main, s);
        OffersPresentationModel again = OffersRun.loaded(app, main);
        // until polls for up to 60 s, until the offers are loaded and priced for both travellers.
        app.until(() -> again.offers != null && again.passengers.size() == 2, 60_000);
        // two travellers hide the summary line; the caption shows whole, not cut to "Summ…"
        TextView title = Find.type(main.getWindow().getDecorView().findViewWithTag("travelers"), TextView.class);
        // The layout is read only once it exists and no further layout is pending, so the ellipsis
        // and line counts below reflect the final drawn text.
        app.until(() -> app.clock() && title.getLayout() != null && !title.isLayoutRequested(), 60_000);
        assertEquals(0, title.getLayout().getEllipsisCount(0));
        assertTrue(title.getLayout().getLineCount() <= title.getMaxLines());
        // An adult plus a half-price child is 1.5 times the adult price, with 0.15 allowed for
        // rounding. For an adult at 10.00, the total must lie between 14.85 and 15.15.
        assertEquals(adult * 1.5, OffersPresentationModel.findSelectedOffer(again.offers).getPrice().getTotal(), 0.15);
        // another screen comes over the selection and goes again: an error still shows its report
        PassengerSelectionActivity open = addChild(app, main);
        // Pausing and then resuming the selection acts like another screen covering it and leaving
        // again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(open);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(open);
        // The cache is cleared before the report is raised. The test then waits up to 10 s for a
        // fragment tagged ErrorFragment on the resumed selection.
        ErrorManager.clearErrorCache();
        ErrorManager.showReport(ErrorInfo._SERVER_UNREACHABLE, null);
        app.until(() -> open.getSupportFragmentManager().findFragmentByTag("ErrorFragment") != null, 10_000);
    }

    /** Opens the header's travellers and adds a child, until its empty age field shows. */
    static PassengerSelectionActivity addChild(AppRun app, MainActivity main) throws InterruptedException {
        // The travellers header is found by its tag. The second child of its first child is the
        // control that opens the selection.
        ViewGroup travelers = (ViewGroup) main.getWindow().getDecorView().findViewWithTag("travelers");
        ((ViewGroup) travelers.getChildAt(0)).getChildAt(1).performClick();
        PassengerSelectionActivity s = app.waitFor(PassengerSelectionActivity.class, 60_000);
        // The label of the add-child row is read from Wording, so the search follows the current
        // wording rather than a fixed string.
        String label = Wording.getString("#travelers.overview.addChildOrJuvenile");
        View decor = s.getWindow().getDecorView();
        // The row may sit below the visible part of the list. Each poll scrolls to the last item
        // and looks for the label again, for up to 60 s.
        app.until(() -> {
            RecyclerView list = Find.type(decor, RecyclerView.class);
            if (list != null && list.getAdapter() != null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Find.text(decor, label) != null;
        }, 60_000);
        // Walks up from the label to the row that is a direct child of the RecyclerView, because
        // the fragment needs that row's adapter position.
        View add = Find.text(decor, label);
        while (!(add.getParent() instanceof RecyclerView)) add = (View) add.getParent();
        // the list takes taps on its rows through its touch listener, which hands them on to the fragment
        s.mFragment.onItemClick(add, ((RecyclerView) add.getParent()).getChildAdapterPosition(add));
        // the reloaded list shows the child's age field
        app.until(() -> emptyAge(decor) != null, 60_000);
        return s;
    }

    /**
     * Returns the EditAgeView whose age is still null, found through one of its touchable
     * children. It returns null when every shown age field is filled or none is shown, and only
     * the first match met counts.
     */
    static EditAgeView emptyAge(View decor) {
        for (View v : decor.getTouchables()) {
            if (v.getParent() instanceof EditAgeView && ((EditAgeView) v.getParent()).getAge() == null) return (EditAgeView) v.getParent();
        }
        return null;
    }
}
