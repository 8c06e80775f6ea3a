/*
 * Robolectric flow test. It opens the connections list, opens the filter screen through the second
 * header indicator, taps the third child of the only-direct-connections option, confirms with OK
 * and returns. It waits for a new timetable response with five connections loaded, then checks
 * that every connection has zero switches and that the filter counter reads 1. clickConfirm
 * presses the top buttons' OK.
 */
package at.talrerix.ts.connectionsfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.connectionsfilter.customControls.DefaultItemFilterView;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.model.ConnectionState;
import at.talrerix.ts.viewmodel.connections.ConnectionsPresentationModel;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The filter "only direct connections" leaves the connections with changes out of a new search. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsFilterTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void onlyDirectConnectionsFilterReloadsWithoutChanges() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        ConnectionsFragment f = ConnectionsRun.open(app, main);
        ConnectionsPresentationModel m = f.model;
        ((ViewGroup) main.findViewById(R.id.header_indicators)).getChildAt(1).performClick();
        ConnectionsFilterActivity filter = app.waitFor(ConnectionsFilterActivity.class, 60_000);
        DefaultItemFilterView direct = filter.findViewById(R.id.filter_control_only_direct_connections);
        ((ViewGroup) direct).getChildAt(2).performClick();
        app.idle();
        TopButtonsView buttons = filter.findViewById(R.id.top_buttons);
        clickConfirm(buttons);
        // OK finishes the filter screen at once, before the list reloads.
        assertTrue(filter.isFinishing());
        // The previous response object is kept so the wait can tell the reloaded result from the
        // old one by identity.
        Object before = m.getTimeTableResponse();
        ConnectionsRun.returnTo(app, main, filter);
        app.until(() -> m.getTimeTableResponse() != before && ConnectionsRun.loaded(m, 5), 60_000);
        for (ConnectionState s : m.connections) assertEquals(0, (int) s.getConnection().getSwitches());
        // One option is active, so the counter reads 1.
        assertEquals("1", m.filterCounterText);
    }

    static void clickConfirm(TopButtonsView buttons) {
        buttons.findViewById(R.id.top_buttons_base_ok_button).performClick();
    }
}
