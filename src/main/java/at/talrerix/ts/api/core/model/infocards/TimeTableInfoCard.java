/*
 * Builds a timetable query for an infocard by chaining with-methods, each of which sets a field
 * and returns the same instance. It holds a filter, an infocard id or a scroll id, integer from
 * and to values, departure and arrival times, a count, a type and customer vias.
 */
package at.talrerix.ts.api.core.model.infocards;

import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Via;

import java.util.ArrayList;
import java.util.List;

public final class TimeTableInfoCard {
    public ConnectionParameter.ConnectionsFilter filter;
    public String infoCardId;
    public String scrollId;
    public int from;
    public int to;
    public String datetimeDeparture;
    public String datetimeArrival;
    public int count;
    public String type;
    public List<Via> customerVias;

    /**
     * Leaves out customerVias.
     */
    @Override
    public String toString() {
        return "TimeTableInfoCard{" +
                "filter=" + filter +
                ", infoCardId='" + infoCardId + '\'' +
                ", scrollId='" + scrollId + '\'' +
                ", from=" + from +
                ", to=" + to +
                ", datetimeDeparture='" + datetimeDeparture + '\'' +
                ", datetimeArrival='" + datetimeArrival + '\'' +
                ", count=" + count +
                ", type='" + type + '\'' +
                '}';
    }

    public TimeTableInfoCard withInfoCardId(String infoCardId) {
        this.infoCardId = infoCardId;
        return this;
    }

    public TimeTableInfoCard withType(String type) {
        this.type = type;
        return this;
    }

    public TimeTableInfoCard withFrom(int from) {
        this.from = from;
        return this;
    }

    public TimeTableInfoCard withTo(int to) {
        this.to = to;
        return this;
    }

    /**
     * Non-chaining setter with the same effect as withDatetimeDeparture.
     */
    public void setDatetimeDeparture(String datetime) {
        this.datetimeDeparture = datetime;
    }

    public TimeTableInfoCard withDatetimeDeparture(String datetime) {
        this.datetimeDeparture = datetime;
        return this;
    }

    public TimeTableInfoCard withDatetimeArrival(String datetime) {
        this.datetimeArrival = datetime;
        return this;
    }

    public TimeTableInfoCard withCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Clears infoCardId, so after this call the request carries the scroll id alone. A later
     * withInfoCardId call sets the id again.
     */
    public TimeTableInfoCard withScrollId(String scrollId) {
        this.scrollId = scrollId;
        this.infoCardId = null;
        return this;
    }

    public TimeTableInfoCard withFilter(ConnectionParameter.ConnectionsFilter filter) {
        this.filter = filter;
        return this;
    }

    /**
     * A null via leaves any earlier vias untouched. Otherwise the list is replaced by a new one
     * holding only this via, so after repeated calls only the last via remains.
     */
    public TimeTableInfoCard withVias(Via via) {
        if (via == null) {
            return this;
        }
        List<Via> vias = new ArrayList<>();
        vias.add(via);
        this.customerVias = vias;
        return this;
    }
}
