package at.talrerix.ts.vias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.StationPicker;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.fragment.TravelActionsFragment;
import at.talrerix.ts.fragment.TravelActionsTest;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.views.widget.LabeledTextEdit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1.9: the header's via opens the via screen; a station searched there, confirmed with its minimum stay (one above the limit is refused), comes back to the travel actions. */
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
        StationPicker.until(() -> HeaderManager.getInstance().getActualComposition() == R.array.header_composition_travelactions_with_via);
        ViewGroup via = main.getWindow().getDecorView().findViewWithTag("via");
        StationPicker.until(() -> via.getX() == HeaderManager.getInstance().getElementXPosition(R.layout.header_ele_via) && app.clock());
        AppRun.tap(main.findViewById(R.id.header_container), ((ViewGroup) via.getChildAt(0)).getChildAt(1));
        ViaRelationActivity a = app.waitFor(ViaRelationActivity.class, 60_000);
        ((LabeledTextEdit) a.findViewById(R.id.vias_station_filter)).setText("jenb");
        StationPicker.until(() -> a.mSelectStationFragment.getSelectedStation() != null);
        a.findViewById(R.id.top_buttons_base_ok_button).performClick();
        StationPicker.until(() -> a.findViewById(R.id.via_min_stay_view_switcher) != null);
        a.findViewById(R.id.via_min_stay_view_switcher).performClick();
        NumberPicker minutes = a.findViewById(R.id.via_min_stay_minute);
        app.until(() -> app.clock() && minutes.getHeight() > 0, 60_000);
        int[] at = new int[2];
        minutes.getLocationInWindow(at);
        TravelActionsTest.tap(a.getWindow().getDecorView(), at[0] + minutes.getWidth() / 2f, at[1] + minutes.getHeight() * 5 / 6f);
        TextView hint = a.findViewById(R.id.via_min_stay_hint);
        app.until(() -> app.clock() && hint.length() > 0, 60_000); // the picked stay's hint
        Find.noKeys(a.getWindow().getDecorView());
        ((NumberPicker) a.findViewById(R.id.via_min_stay_minute)).setValue(20);
        NumberPicker hours = a.findViewById(R.id.via_min_stay_hour);
        hours.setValue(5);
        a.findViewById(R.id.top_buttons_base_ok_button).performClick();
        assertFalse(a.isFinishing());
        hours.setValue(0);
        a.findViewById(R.id.top_buttons_base_ok_button).performClick();
        ConnectionsRun.returnTo(app, main, a);
        ViaParcelable v = f.getArguments().getParcelable("KEY_VIA");
        assertEquals("Jenbach", v.getVia().getName());
        assertEquals(Integer.valueOf(20), v.getVia().getMinStay());
    }
}
