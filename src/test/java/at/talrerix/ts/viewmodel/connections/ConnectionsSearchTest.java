package at.talrerix.ts.viewmodel.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Spinner;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.fragment.TravelActionsTest;
import at.talrerix.ts.model.ConnectionState;
import at.talrerix.ts.model.ConnectionUiData;
import at.talrerix.ts.utils.ObservableList;
import at.talrerix.ts.viewattributes.OnItemCanDismissAttribute;
import at.talrerix.ts.viewattributes.OnItemDismissedEvent;
import at.talrerix.ts.views.recyclerview.TsRecyclerView;
import java.util.ArrayList;
import java.util.List;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The connection search with prices, and later connections on pulling up the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // header texts measured as a device draws them
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConnectionsSearchTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void searchShowsConnectionsWithPricesAndLoadsLater() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        ConnectionsFragment f = ConnectionsRun.open(app, main);
        ConnectionsPresentationModel m = f.model;
        assertEquals(3, m.getSortByList().size());
        DateTime asked = DateTime.now().plusDays(1).withTime(8, 0, 0, 0), last = asked;
        int changes = 0;
        for (int i = 0; i < 5; i++) {
            Connection c = m.connections.get(i).getConnection();
            DateTime dep = DateTime.parse(c.getFrom().departure);
            assertTrue(dep + " after " + last, dep.isAfter(last));
            last = dep;
            changes += c.getSwitches();
            // one adult, 69 km of track at 0.13 EUR, a bus leg a little longer
            assertTrue(String.valueOf(ConnectionUiData.getPrice(c)), ConnectionUiData.getPrice(c) >= 8.9 && ConnectionUiData.getPrice(c) < 11);
        }
        assertTrue(changes > 0);
        f.onLoad();
        app.until(() -> ConnectionsRun.loaded(m, 10), 60_000);
        assertTrue(DateTime.parse(m.connections.get(5).getConnection().getFrom().departure).isAfter(last));
        // sorted by arrival, the header shows tomorrow's arrival time under the date
        ((Spinner) ((ViewGroup) main.findViewById(R.id.header_indicators)).getChildAt(0)).setSelection(1);
        // arriving by the asked time: the search's 5 connections (the list then loads later ones to keep its length) arrive at or before it
        app.until(() -> ConnectionsRun.loaded(m, 10) && DateTime.parse(m.connections.get(0).getConnection().getFrom().departure).isBefore(asked), 60_000);
        for (ConnectionState s : m.connections.subList(0, 5)) assertFalse(s.getConnection().getTo().arrival, DateTime.parse(s.getConnection().getTo().arrival).isAfter(asked));
        TravelActionsTest.header(app, main);
    }

    /** Asked whether a row may be swiped away, the list's command learns which row is meant. */
    @Test
    public void swipeQuestionNamesTheRow() {
        TsRecyclerView list = new TsRecyclerView(RuntimeEnvironment.getApplication());
        ObservableList<ConnectionState> rows = new ObservableList<>();
        rows.add(new ConnectionState());
        rows.add(new ConnectionState());
        list.setDataSet(rows);
        List<Object> asked = new ArrayList<>();
        new OnItemCanDismissAttribute().bind(null, event -> asked.add(((OnItemDismissedEvent) event).getItem()), list);
        list.mCanDismissListener.canDismiss(1);
        list.mCanDismissListener.blockDismissWithAnim(0);
        assertSame(rows.get(1), asked.get(0));
        assertSame(rows.get(0), asked.get(1));
    }
}
