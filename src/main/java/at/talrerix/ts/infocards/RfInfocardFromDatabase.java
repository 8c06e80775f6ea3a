/*
 * Holds an RF infocard as read back from the database; its public fields are final and set once in
 * the constructor. The constructor rejects inconsistent data: id, filter, both stations and a
 * non-empty Passengers are required, and exactly one of arrival and departure must be set.
 * Likewise, exactly one of scrollArrival and scrollDeparture must be set, and the via must pass
 * InfocardDatabaseManager.throwIfViaFaulty. The nested Builder collects values through chained
 * setters and passes them to the constructor in build, so every check runs there.
 */
package at.talrerix.ts.infocards;

import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.passenger.model.Passengers;

import org.joda.time.DateTime;

public final class RfInfocardFromDatabase {
    public final String id;
    public final ConnectionParameter.ConnectionsFilter filter;
    public final StationInApp from;
    public final StationInApp to;
    public final Passengers passengers;
    public final DateTime arrival;
    public final DateTime departure;
    public final DateTime scrollArrival;
    public final DateTime scrollDeparture;
    public final Via via;
    public final String entryPointID;

    /**
     * The checks run in a fixed order and the first failing one throws. For example, a card with
     * both arrival and departure set fails only after id, passengers and both stations have
     * passed. via and entryPointID may be null.
     */
    public RfInfocardFromDatabase(
        String id,
        DateTime arrival,
        DateTime departure,
        ConnectionParameter.ConnectionsFilter filter,
        StationInApp from,
        StationInApp to,
        Passengers passengers,
        DateTime scrollArrival,
        DateTime scrollDeparture,
        Via via,
        String entryPointID) {

        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        } else if (passengers == null) {
            throw new IllegalArgumentException("passengers must not be null");
        } else if (passengers.isEmpty()) {
            throw new IllegalArgumentException("passengers must not be empty");
        } else if (from == null) {
            throw new IllegalArgumentException("from must not be null");
        } else if (to == null) {
            throw new IllegalArgumentException("to must not be null");
        } else if (arrival == null && departure == null) {
            throw new IllegalArgumentException("arrival and departure must not both be null");
        } else if (arrival != null && departure != null) {
            throw new IllegalArgumentException("arrival and departure must not both be non-null");
        } else if (scrollArrival == null && scrollDeparture == null) {
            throw new IllegalArgumentException("scrollArrival and scrollDeparture must not both be null");
        } else if (scrollArrival != null && scrollDeparture != null) {
            throw new IllegalArgumentException("scrollArrival and scrollDeparture must not both be non-null");
        } else if (filter == null) {
            throw new IllegalArgumentException("filter must not be null");
        }

        // The via is checked after all other arguments, so a faulty via is only reported for
        // otherwise valid data.
        InfocardDatabaseManager.throwIfViaFaulty(via);

        this.id = id;
        this.filter = filter;
        this.from = from;
        this.to = to;
        this.passengers = passengers;
        this.arrival = arrival;
        this.departure = departure;
        this.scrollArrival = scrollArrival;
        this.scrollDeparture = scrollDeparture;
        this.via = via;

        this.entryPointID = entryPointID;
    }

    /**
     * Null whenever departure is set instead, since only one of the two is ever present.
     */
    public DateTime getArrival() {
        return arrival;
    }

    public DateTime getDeparture() {
        return departure;
    }

    /**
     * This check and those in the other getters repeat the constructor's, which already guarantees
     * the field is set.
     */
    public ConnectionParameter.ConnectionsFilter getFilter() {
        if (filter == null) {
            throw new IllegalStateException("filter cannot be null");
        }
        return filter;
    }

    public StationInApp getFrom() {
        if (from == null) {
            throw new IllegalStateException("from cannot be null");
        }
        return from;
    }

    public String getId() {
        if (id == null) {
            throw new IllegalStateException("id cannot be null");
        }
        return id;
    }

    /**
     * Rejects an empty Passengers as well, matching the constructor.
     */
    public Passengers getPassengers() {
        if (passengers == null) {
            throw new IllegalStateException("passengers cannot be null");
        } else if (passengers.isEmpty()) {
            throw new IllegalStateException("passengers cannot be empty");
        }
        return passengers;
    }

    /**
     * Null whenever scrollDeparture is set instead.
     */
    public DateTime getScrollArrival() {
        return scrollArrival;
    }

    public DateTime getScrollDeparture() {
        return scrollDeparture;
    }

    public StationInApp getTo() {
        if (to == null) {
            throw new IllegalStateException("to cannot be null");
        }
        return to;
    }

    /**
     * Null when the card has no customer via.
     */
    public Via getVia() {
        return via;
    }

    /**
     * Null when the card was stored without an entry point.
     */
    public String getEntryPointID() {
        return entryPointID;
    }

    /**
     * Mutable collector with public fields. The setters return the same Builder for chaining and
     * do no checks, so invalid combinations only surface in build. A Builder can be reused; each
     * build creates a new object from the current values.
     */
    public static final class Builder {
        public String id;
        public DateTime arrival;
        public DateTime departure;
        public ConnectionParameter.ConnectionsFilter filter;
        public StationInApp from;
        public StationInApp to;
        public Passengers passengers;
        public DateTime scrollArrival;
        public DateTime scrollDeparture;
        public Via via;
        public String entryPointID;

        public Builder id(String idParam) {
            id = idParam;
            return this;
        }

        public Builder arrival(DateTime arrivalParam) {
            arrival = arrivalParam;
            return this;
        }

        public Builder departure(DateTime departureParam) {
            departure = departureParam;
            return this;
        }

        public Builder filter(ConnectionParameter.ConnectionsFilter filterParam) {
            filter = filterParam;
            return this;
        }

        public Builder from(StationInApp fromParam) {
            from = fromParam;
            return this;
        }

        public Builder to(StationInApp toParam) {
            to = toParam;
            return this;
        }

        public Builder passengers(Passengers passengersParam) {
            passengers = passengersParam;
            return this;
        }

        public Builder scrollArrival(DateTime scrollArrivalParam) {
            scrollArrival = scrollArrivalParam;
            return this;
        }

        public Builder scrollDeparture(DateTime scrollDepartureParam) {
            scrollDeparture = scrollDepartureParam;
            return this;
        }

        public Builder via(Via viaParam) {
            via = viaParam;
            return this;
        }

        public Builder entryPointID(String entryPointIDParam) {
            entryPointID = entryPointIDParam;
            return this;
        }

        /**
         * Throws IllegalArgumentException when the collected values break any constructor rule.
         */
        public RfInfocardFromDatabase build() {
            return new RfInfocardFromDatabase(id, arrival, departure, filter, from, to, passengers, scrollArrival, scrollDeparture,
                via, entryPointID);
        }
    }
}
