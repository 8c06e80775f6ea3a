/*
 * Runs the app under Robolectric from a night-train search to the compartment selection screen.
 * There it chooses a bed in the third tab and the second gender option, and checks that the offers
 * then hold accommodation category 301 with the preference female and a 59.90 surcharge. The same
 * screen is reopened and recreated to check that its price text is kept. It is then started with
 * an empty bundle, to check that it finishes after its error dialog and ends cancelled. The
 * compartments and radio helpers find the screen and a radio button, and each wait polls with
 * app.until for up to 60 seconds.
 */
package at.talrerix.ts.nightTrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.viewmodel.offers.OffersItemNightTrainElementPresentationModel;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import com.google.android.material.tabs.TabLayout;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Nightjet's offers open the compartment choice; a sleeper bed with a gender preference comes back chosen. */
@RunWith(RobolectricTestRunner.class)
public class NightTrainSelectionTest {
    private AppRun app;

    @After
    public void stop() {
        // The field is null only if the test failed before starting the app.
        if (app != null) app.stop();
    }

    @Test
    public void bedChosenWithGenderPreferenceComesBackToTheOffers() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        ConnectionsFragment c = ConnectionsRun.open(app, main, 8101014, "Wien Hbf", 22, null, 3);
        // The steps below depend on the first connection being the NJ train; this assert stops the
        // test there if it is not.
        assertEquals("NJ", c.model.connections.get(0).getConnection().getSections().get(0).category.name);
        ConnectionsRun.tap(app, main, c, 0);
        OffersPresentationModel m = OffersRun.loaded(app, main);
        // the selected accommodation's button on the offer list
        NightTrainSelectionActivity n = compartments(m);
        View root = n.getWindow().getDecorView();
        // Selects the third tab before looking for the bed; idle lets the tab's content settle.
        Find.type(root, TabLayout.class).getTabAt(2).select();
        app.idle();
        View conversion = n.findViewById(R.id.night_train_selection_conversion_button);
        // radio matches by prefix, so the label may carry more text after the title.
        radio(root, "Bett im 3er-Abteil").performClick();
        app.idle();
        // Right after the bed is chosen, the conversion button has no click listener. Only once
        // the gender spinner is set does its click finish the screen with RESULT_OK.
        assertFalse(conversion.hasOnClickListeners());
        Spinner gender = Find.type(root, NightTrainSpinner.class).findViewById(R.id.night_train_spinner_view);
        // Spinner position 1 is the option the offers later report as female.
        gender.setSelection(1);
        app.idle();
        conversion.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
        ConnectionsRun.returnTo(app, main, n);

        // Waits until the returned choice reaches the offers, with group index 2 marked selected.
        app.until(() -> m.offers != null && m.offers.getNighttrain() != null && m.offers.getNighttrain().getAccommodationGroups().get(2).isSelected(), 60_000);
        Offers.OfferExtra bed = m.offers.getNighttrain().getAccommodationGroups().get(2).getOffers().get(0);
        // The returned choice is read from currentlySelected; the category id, the preference id
        // and the surcharge (within 0.001) are compared with the choices made above.
        Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory chosen = bed.currentlySelected.nighttrain.accommodationCategory;
        assertEquals(301, chosen.id);
        assertEquals("female", chosen.preferences.get(0).id);
        assertEquals(59.9, bed.price.surcharge, 0.001);

        // opened again with the bed chosen, the screen keeps its price when it is turned
        NightTrainSelectionActivity again = compartments(m);
        // Read before recreate, to compare it with the new instance's text.
        String price = ((TextView) again.findViewById(R.id.night_train_conversion_button_price_text)).getText().toString();
        Activity[] turned = new Activity[1];
        // recreate builds a new activity object, so an application lifecycle callback stores it in
        // turned[0]; the other callbacks are required by the interface and do nothing.
        again.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { turned[0] = a; }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        again.recreate();
        app.idle();
        assertEquals(price, ((TextView) turned[0].findViewById(R.id.night_train_conversion_button_price_text)).getText().toString());

        // opened without the offer, the error is confirmed and back pressed: the screen closes without a crash
        turned[0].startActivity(new Intent(turned[0], NightTrainSelectionActivity.class).putExtra("NIGHT_TRAIN_SELECTION_BUNDLE", new Bundle()));
        NightTrainSelectionActivity empty = app.waitFor(NightTrainSelectionActivity.class, 60_000);
        // Clicks the positive button of every dialog that is still showing and has one; dialogs
        // already dismissed are skipped by isShowing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.custom_android_dialog_positive_button) != null) d.findViewById(R.id.custom_android_dialog_positive_button).performClick();
        }
        // The confirmation alone must already have finished the screen, and the later back press
        // must leave RESULT_CANCELED.
        assertTrue(empty.isFinishing());
        empty.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }

    /**
     * Waits for the offer manager to have night-train elements, clicks the selection button of
     * each element whose button is visible, and returns the selection activity that opens.
     */
    private NightTrainSelectionActivity compartments(OffersPresentationModel m) throws InterruptedException {
        app.until(() -> !m.getOfferManager().nightTrainElements.isEmpty(), 60_000);
        for (Object e : m.getOfferManager().nightTrainElements.values()) {
            OffersItemNightTrainElementPresentationModel p = (OffersItemNightTrainElementPresentationModel) e;
            if (p.getNightTrainSelectionButtonVisibility() == View.VISIBLE) p.onNightTrainSelectionButtonClick();
        }
        return app.waitFor(NightTrainSelectionActivity.class, 60_000);
    }

    /**
     * Depth-first search of the view tree for the first RadioButton whose text starts with the
     * title; it returns null when none matches.
     */
    private static RadioButton radio(View v, String title) {
        if (v instanceof RadioButton && ((RadioButton) v).getText().toString().startsWith(title)) return (RadioButton) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RadioButton r = radio(((ViewGroup) v).getChildAt(i), title);
            if (r != null) return r;
        }
        return null;
    }
}
