/*
 * Plain JUnit tests of Filter's conversion in both directions. from wraps a ConnectionsFilter in
 * ConnectionsFilterData, with false flags and an empty list, and builds a Filter from it.
 * toConnectionsFilterData turns the Filter back. The first test checks that direct, bikes and a
 * change time of 10 survive the round trip. The second checks that an unknown change time and a
 * null filter count as nothing.
 */
package at.talrerix.ts.connectionsfilter.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.model.ChangeTime;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import java.util.Collections;
import org.junit.Test;

/** The filter rules between the filter screen and the connection search: which options count, and what goes back. */
public class FilterTest {
    static Filter from(ConnectionParameter.ConnectionsFilter f) {
        return Filter.Companion.fromConnectionsFilter(new ConnectionsFilterData(new ConnectionFilterDataModelView(false, false, false, f),
                Collections.emptyList(), false));
    }

    @Test
    public void optionsAndChangeTimeSurviveTheWayThroughTheFilterScreen() {
        ConnectionParameter.ConnectionsFilter f = new ConnectionParameter.ConnectionsFilter();
        f.setDirect(true);
        f.setBikes(true);
        f.setChangeTime(10);
        Filter filter = from(f);
        assertEquals(ChangeTime.TIME_10, filter.getChangeTime());
        // Direct, bikes and the change time each count once, giving 3.
        assertEquals(3, filter.getFilterCount());
        ConnectionFilterDataModelView back = filter.toConnectionsFilterData();
        assertTrue(back.isApplied());
        assertTrue(back.getConnectionsFilter().isDirect() && back.getConnectionsFilter().isBikes());
        assertEquals(Integer.valueOf(10), back.getConnectionsFilter().getChangeTime());
        // The count computed on the returned ConnectionsFilter must agree with the Filter's own
        // count.
        assertEquals(3, back.getConnectionsFilter().getFilterCount());
    }

    @Test
    public void unknownChangeTimeAndEmptyFilterCountNothing() {
        ConnectionParameter.ConnectionsFilter f = new ConnectionParameter.ConnectionsFilter();
        f.setChangeTime(7);
        Filter filter = from(f);
        // A change time of 7 maps to no ChangeTime. It is dropped, and with no other option set
        // the filter is inactive.
        assertNull(filter.getChangeTime());
        assertFalse(filter.isActive());
        assertNull(filter.toConnectionsFilterData().getConnectionsFilter().getChangeTime());
        // A null ConnectionsFilter also gives an inactive Filter instead of failing.
        assertFalse(from(null).isActive());
    }
}
