/*
 * Opens the add-ticket header and types partial station names into its from and to fields, picking
 * the suggested full name each time. After each pick it waits until the travel actions fragment
 * holds that station. It checks the names in the fragment and in the from field, and that picking
 * the destination keeps the origin.
 */
package at.talrerix.ts.viewmodel.header;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.StationPicker;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.fragment.TravelActionsFragment;
import at.talrerix.ts.model.StationInApp;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stations typed in the header's from and to fields are suggested by the server and, picked, lead to their travel actions. */
@RunWith(RobolectricTestRunner.class)
public class StationSearchTest {
    /**
     * A fresh app per test, stopped after each one.
     */
    private AppRun app;

    @After
    public void stop() {
        // The app is null when starting it failed, so there is nothing to stop.
        if (app != null) app.stop();
    }

    @Test
    public void typedStationIsSuggestedAndLeadsToTravelActions() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        // The add-ticket button brings up the header with the station fields, which the next wait
        // expects.
        main.findViewById(R.id.header_addticket).performClick();
        StationPicker.until(() -> main.findViewById(R.id.header_station_from) != null);
        // "inns" is typed and the suggestion reading "Innsbruck Hbf" is picked.
        StationPicker.pick(app, main, R.id.header_station_from, "inns", "Innsbruck Hbf");
        // The fragment's station is set after the pick, so the test waits for it before asserting.
        StationPicker.until(() -> from(main) != null);
        assertEquals("Innsbruck Hbf", from(main).getName());
        assertEquals("Innsbruck Hbf", ((EditText) main.findViewById(R.id.header_station_from)).getText().toString());
        StationPicker.pick(app, main, R.id.header_station_to, "wörgl", "Wörgl Hbf");
        StationPicker.until(() -> to(main) != null);
        assertEquals("Wörgl Hbf", to(main).getName());
        // Picking the destination must leave the chosen origin unchanged.
        assertEquals("Innsbruck Hbf", from(main).getName());
    }

    /**
     * Both lookups find the travel actions fragment by its composition tag. They return null when
     * it is not attached, so they can serve as wait conditions before it appears.
     */
    static StationInApp to(MainActivity main) {
        TravelActionsFragment f = (TravelActionsFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.TRAVEL_ACTIONS.name());
        return f == null ? null : f.stationTo;
    }

    static StationInApp from(MainActivity main) {
        TravelActionsFragment f = (TravelActionsFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.TRAVEL_ACTIONS.name());
        return f == null ? null : f.stationFrom;
    }
}
