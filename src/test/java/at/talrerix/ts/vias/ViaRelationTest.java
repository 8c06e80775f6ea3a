/*
 * Picks a relation, opens the via screen from the slid-in header element, searches a station and
 * sets its minimum stay with the number pickers. Five hours with twenty minutes must be refused
 * and twenty minutes accepted. The travel actions must then carry the via in their arguments, and
 * every loaded connection must change at Jenbach for at least the stay. After a lifecycle cycle
 * and a cancelled via screen, the via screen is reopened and the hour wheel is tapped to one hour.
 * The resulting eighty-minute stay is checked the same way.
 */
package at.talrerix.ts.vias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.StationPicker;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.fragment.TravelActionsFragment;
import at.talrerix.ts.fragment.TravelActionsTest;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.model.ConnectionState;
import at.talrerix.ts.views.widget.LabeledTextEdit;
import java.util.List;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The header's via opens the via screen; a station searched there, confirmed with its minimum stay (one above the limit is refused), comes back to
 * the travel actions, whose timetable action finds connections changing there for at least that stay; the via screen opened again
 * and only the stay changed, the travel actions read the new stay and their connections change there for at least it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViaRelationTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void viaWithStayReachesTravelActions() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        StationPicker.relation(app, main);
        TravelActionsFragment f = (TravelActionsFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.TRAVEL_ACTIONS.name());
        ViaRelationActivity a = openVia(app, main);
        StationPicker.until(() -> a.findViewById(R.id.vias_station_filter) != null); // its station fragment comes in a moment later
        ((LabeledTextEdit) a.findViewById(R.id.vias_station_filter)).setText("jenb");
        // The filter searches as it is typed into, and OK is pressed only once the search has
        // selected a station.
        StationPicker.until(() -> a.mSelectStationFragment.getSelectedStation() != null);
        a.findViewById(R.id.top_buttons_base_ok_button).performClick();
        StationPicker.until(() -> a.findViewById(R.id.via_min_stay_view_switcher) != null);
        a.findViewById(R.id.via_min_stay_view_switcher).performClick();
        NumberPicker minutes = a.findViewById(R.id.via_min_stay_minute);
        // app.clock() runs first on every poll; the height test waits for the picker to be laid
        // out, which the tap position needs.
        app.until(() -> app.clock() && minutes.getHeight() > 0, 60_000);
        int[] at = new int[2];
        minutes.getLocationInWindow(at);
        // Taps the middle of the picker at five sixths of its height, in the lower part where the
        // next value is drawn; a picker 300 px tall is tapped 250 px below its top.
        TravelActionsTest.tap(a.getWindow().getDecorView(), at[0] + minutes.getWidth() / 2f, at[1] + minutes.getHeight() * 5 / 6f);
        TextView hint = a.findViewById(R.id.via_min_stay_hint);
        app.until(() -> app.clock() && hint.length() > 0, 60_000); // the picked stay's hint
        Find.noKeys(a.getWindow().getDecorView());
        ((NumberPicker) a.findViewById(R.id.via_min_stay_minute)).setValue(20);
        NumberPicker hours = a.findViewById(R.id.via_min_stay_hour);
        // Five hours with twenty minutes must be refused: OK leaves the screen open.
        hours.setValue(5);
        a.findViewById(R.id.top_buttons_base_ok_button).performClick();
        assertFalse(a.isFinishing());
        // With the hour back at zero the stay is twenty minutes, which OK accepts.
        hours.setValue(0);
        a.findViewById(R.id.top_buttons_base_ok_button).performClick();
        ConnectionsRun.returnTo(app, main, a);
        // The travel actions fragment receives the chosen via with its stay in its arguments under
        // KEY_VIA.
        ViaParcelable v = f.getArguments().getParcelable("KEY_VIA");
        assertEquals("Jenbach", v.getVia().getName());
        assertEquals(Integer.valueOf(20), v.getVia().getMinStay());
        // the list asks for the via's actions at once; the via's timetable action finds connections, later ones pulled up
        // too, that arrive at Jenbach and leave it 20 minutes or more after
        ConnectionsFragment c = connections(app, main, 20, "via Jenbach (20\u200A\u200Amin)");
        // the screen off and on, then the connections' "Via" row and the via screen's Cancel: the rows shown stay at the list's next layout
        ConnectionsRun.controller(main).pause().stop().restart().resume();
        app.until(() -> app.clock() && c.mRecyclerView.getChildCount() > 0, 60_000);
        View overlay = main.findViewById(R.id.manual_overlay); // the overlay the first start lays over the screen, tapped away first
        // Tapped only when shown, so the step also passes when no overlay is up.
        if (overlay.isShown()) AppRun.tap(main.getWindow().getDecorView(), overlay);
        app.idle();
        c.mRecyclerView.scrollToPosition(0); // the later connections pulled up scrolled the list: back to its top
        app.clock();
        AppRun.tap(main.getWindow().getDecorView(), (View) Find.text(c.getView(), "Via").getParent());
        ViaRelationActivity cancel = app.waitFor(ViaRelationActivity.class, 60_000);
        cancel.findViewById(R.id.top_buttons_base_cancel_button).performClick();
        ConnectionsRun.returnTo(app, main, cancel);
        app.until(() -> app.clock() && c.mRecyclerView.getChildCount() > 0, 60_000);
        // the via screen opened again (on the via's stay), only the stay changed (the hour wheel tapped on to 1 h 20 min)
        main.onBackPressed();
        ViaRelationActivity b = openVia(app, main);
        NumberPicker h = b.findViewById(R.id.via_min_stay_hour);
        app.until(() -> app.clock() && h.getHeight() > 0, 60_000);
        h.getLocationInWindow(at);
        TravelActionsTest.tap(b.getWindow().getDecorView(), at[0] + h.getWidth() / 2f, at[1] + h.getHeight() * 5 / 6f);
        // Starting from 0 h 20 min, one tap in the wheel's lower part moves the hour to 1.
        app.until(() -> app.clock() && h.getValue() == 1, 60_000);
        AppRun.tap(b.getWindow().getDecorView(), b.findViewById(R.id.top_buttons_base_ok_button));
        app.until(b::isFinishing, 60_000);
        ConnectionsRun.returnTo(app, main, b);
        // One hour and twenty minutes is a stay of 80 minutes; the label must match exactly,
        // including its hair spaces.
        connections(app, main, 80, "via Jenbach (1\u200Ah 20\u200Amin)");
    }

    /** The header's via, once slid in, tapped: the via screen. */
    static ViaRelationActivity openVia(AppRun app, MainActivity main) throws InterruptedException {
        // Waits for the header composition that has a via and for the view tagged via.
        StationPicker.until(() -> HeaderManager.getInstance().getActualComposition() == R.array.header_composition_travelactions_with_via
                && main.getWindow().getDecorView().findViewWithTag("via") != null);
        ViewGroup via = main.getWindow().getDecorView().findViewWithTag("via");
        // The via view's x matching the header's computed position means its slide-in has ended,
        // so the tap lands where the view rests.
        StationPicker.until(() -> via.getX() == HeaderManager.getInstance().getElementXPosition(R.layout.header_ele_via) && app.clock());
        // The tap goes to the second child of the via's first child and is dispatched through the
        // header container.
        AppRun.tap(main.findViewById(R.id.header_container), ((ViewGroup) via.getChildAt(0)).getChildAt(1));
        return app.waitFor(ViaRelationActivity.class, 60_000);
    }

    /** Both travel actions read the via with its stay; the timetable action's connections change at Jenbach for at least that stay. */
    static ConnectionsFragment connections(AppRun app, MainActivity main, int stay, String label) throws InterruptedException {
        ViewGroup[] list = new ViewGroup[1];
        // Both travel actions must show the label, and the first must show its via view, before
        // the timetable action is tapped.
        StationPicker.until(() -> (list[0] = TravelActionsTest.list(main)) != null && list[0].getChildCount() == 2
                && Find.text(list[0].getChildAt(0), label) != null && Find.text(list[0].getChildAt(1), label) != null
                && list[0].getChildAt(0).findViewById(R.id.home_screen_travel_actions_via).isShown());
        View timetable = list[0].getChildAt(0);
        // Taps the centre of the first row, with coordinates taken relative to the list.
        TravelActionsTest.tap(list[0], timetable.getLeft() + timetable.getWidth() / 2f, timetable.getTop() + timetable.getHeight() / 2f);
        ConnectionsFragment[] c = new ConnectionsFragment[1];
        app.until(() -> (c[0] = (ConnectionsFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.CONNECTIONS.name())) != null
                && ConnectionsRun.loaded(c[0].model, 5), 60_000);
        // onLoad asks for more connections, and the following wait with 10 makes the loop below
        // also cover the later ones.
        c[0].onLoad();
        app.until(() -> ConnectionsRun.loaded(c[0].model, 10), 60_000);
        for (ConnectionState s : c[0].model.connections) {
            List<Section> l = s.getConnection().getSections();
            // The loop stops at the first section that arrives at Jenbach, or at the last section
            // if none does; the assertion then needs i below the last index so that a following
            // section exists.
            int i = 0;
            while (i < l.size() - 1 && !"Jenbach".equals(l.get(i).to.name)) i++;
            // The following section must leave no earlier than the arrival plus the stay: arriving
            // at 10:05 with a stay of 20, a departure at 10:25 passes and one at 10:24 fails. The
            // connection's departure serves as the failure message.
            assertTrue(s.getConnection().getFrom().departure, i < l.size() - 1
                    && !DateTime.parse(l.get(i + 1).from.departure).isBefore(DateTime.parse(l.get(i).to.arrival).plusMinutes(stay)));
        }
        return c[0];
    }
}
