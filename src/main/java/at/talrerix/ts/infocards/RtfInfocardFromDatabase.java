package at.talrerix.ts.infocards;

import android.util.Pair;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.infocards.internal.InfocardHelper;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.passenger.model.Passengers;

import com.google.common.collect.ImmutableList;

import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

/**
 * Model class for RTF-infocards loaded from database.
 */
public final class RtfInfocardFromDatabase {

    public final String id;
    public final ConnectionParameter.ConnectionsFilter filter;
    public final StationInApp from;
    public final StationInApp to;
    public final Passengers passengers;
    public final boolean showDuration;
    public final boolean showOnlyNearby;
    public final boolean weekdayMonday;
    public final boolean weekdayTuesday;
    public final boolean weekdayWednesday;
    public final boolean weekdayThursday;
    public final boolean weekdayFriday;
    public final boolean weekdaySaturday;
    public final boolean weekdaySunday;
    public final ImmutableList<Connection> connections;
    public final DateTime connectionUpdateTimestamp;
    public final int connectionCount;
    public final boolean inArchive;
    public final boolean isReversed;
    public final Via via;
    /**
     * This is the only non-final field, so it can be changed after construction.
     */
    public String entryPointID;

    /**
     * Creates a RTF-infocard.
     *
     * @param id                          the id for the infocard
     * @param filter                      the filter
     * @param from                        the actual start station
     * @param to                          the actual target station
     * @param passengers                  the passengers
     * @param showDuration                should the duration be shown
     * @param showOnlyNearby              show only nearby stations?
     * @param weekdayMonday               run on Mondays?
     * @param weekdayTuesday              run on Tuesday?
     * @param weekdayWednesday            run on Wednesdays?
     * @param weekdayThursday             run on Thrusdays?
     * @param weekdayFriday               run on Fridays?
     * @param weekdaySaturday             run on Saturdays?
     * @param weekdaySunday               run on Sundays?
     * @param connections                 the connections to show
     * @param connectionUpdateTimestamp   the timestamp of the last update
     * @param connectionCount             the amount of connections to include
     * @param now                         the point of time the infocard is created
     * @param lastKnownLocation           is used to switch from/to if nearer to target
     * @param isReveresed                 true, if from/to are reversed
     * @param via                         used to add a via point to infocard
     * @param entryPointID                the entry point id
     */
    public RtfInfocardFromDatabase(
            final String id,
            final ConnectionParameter.ConnectionsFilter filter,
            final StationInApp from,
            final StationInApp to,
            final Passengers passengers,
            final boolean showDuration,
            final boolean showOnlyNearby,
            final boolean weekdayMonday,
            final boolean weekdayTuesday,
            final boolean weekdayWednesday,
            final boolean weekdayThursday,
            final boolean weekdayFriday,
            final boolean weekdaySaturday,
            final boolean weekdaySunday,
            final ImmutableList<Connection> connections,
            final DateTime connectionUpdateTimestamp,
            final int connectionCount,
            final DateTime now,
            final Pair<Double, Double> lastKnownLocation,
            final boolean isReveresed,
            final Via via,
            final String entryPointID) {

        // The null and empty checks run before the orientation logic, because isFromToSwitched
        // receives from and to directly.
        if (id == null) throw new IllegalArgumentException("id must not be null");
        if (filter == null) throw new IllegalArgumentException("filter must not be null");
        if (passengers == null) throw new IllegalArgumentException("passengers must not be null");
        if (passengers.isEmpty()) throw new IllegalArgumentException("passengers must not be empty");
        if (from == null) throw new IllegalArgumentException("from must not be null");
        if (to == null) throw new IllegalArgumentException("to must not be null");
        if (connections == null) throw new IllegalArgumentException("connections must not be null");
        if (now == null) throw new IllegalArgumentException("now must not be null");
        // The accepted range is 1 to 5 inclusive. For example, 0 and 6 both throw, and 1 and 5
        // pass. The message says "< 0", but the check rejects values below 1.
        if (connectionCount < 1) {
            throw new IllegalArgumentException("connectionCount must not be < 0, is " + connectionCount);
        }
        if (connectionCount > 5) {
            throw new IllegalArgumentException("connectionCount must not be > 5, is " + connectionCount);
        }

        // Checked before any field is assigned, so a faulty via throws without leaving a partly
        // built object.
        InfocardDatabaseManager.throwIfViaFaulty(via);

        this.id = id;
        this.filter = filter;
        this.from = from;
        this.to = to;
        this.passengers = passengers;
        this.showDuration = showDuration;
        this.showOnlyNearby = showOnlyNearby;
        this.weekdayMonday = weekdayMonday;
        this.weekdayTuesday = weekdayTuesday;
        this.weekdayWednesday = weekdayWednesday;
        this.weekdayThursday = weekdayThursday;
        this.weekdayFriday = weekdayFriday;
        this.weekdaySaturday = weekdaySaturday;
        this.weekdaySunday = weekdaySunday;

        // The stored connections were fetched for the orientation recorded in isReveresed. They
        // are kept only when that orientation still matches the one the current location gives. On
        // a mismatch the list is emptied and the timestamp nulled, so stale results for the
        // opposite direction are never shown.
        if (lastKnownLocation != null) {
            // Stored reversed and the location still says switch: the stored connections stay
            // valid, so they and their timestamp are kept.
            if (isReveresed) {
                if (InfocardHelper.isFromToSwitched(showOnlyNearby, from, to, lastKnownLocation.first, lastKnownLocation.second)) {
                    this.isReversed = true;
                    this.connections = connections;
                    this.connectionUpdateTimestamp = connectionUpdateTimestamp;
                } else {
                    // Stored reversed, but the location no longer says switch: the card goes back
                    // to default orientation, and the reversed connections are dropped.
                    this.isReversed = false;
                    // An empty list rather than null keeps getConnections non-null in every
                    // branch.
                    this.connections = ImmutableList.copyOf(Collections.<Connection>emptyList());
                    this.connectionUpdateTimestamp = null;
                }
            } else {
                // Stored in default orientation, but the location now says switch: the card
                // becomes reversed, and the default-direction connections are dropped.
                if (InfocardHelper.isFromToSwitched(showOnlyNearby, from, to, lastKnownLocation.first, lastKnownLocation.second)) {
                    this.isReversed = true;
                    this.connections = ImmutableList.copyOf(Collections.<Connection>emptyList());
                    this.connectionUpdateTimestamp = null;
                } else {
                    this.isReversed = false;
                    this.connections = connections;
                    this.connectionUpdateTimestamp = connectionUpdateTimestamp;
                }
            }
        } else {
            // Without a location there is no basis for a switch, so the card always falls back to
            // default orientation. A reversed stored state therefore loses its connections and
            // timestamp.
            if (isReveresed) {
                this.isReversed = false;
                this.connections = ImmutableList.copyOf(Collections.<Connection>emptyList());
                this.connectionUpdateTimestamp = null;
            } else {
                this.isReversed = false;
                this.connections = connections;
                this.connectionUpdateTimestamp = connectionUpdateTimestamp;
            }
        }

        // inArchive is fixed once at construction from now. A card built before midnight keeps its
        // value after the day changes, until it is built again.
        inArchive = !doesTodayMatchWeekdays(now);
        this.connectionCount = connectionCount;
        this.via = via;
        this.entryPointID = entryPointID;
    }

    /**
     * Gets the ID for this infocard.
     *
     * @return the ID
     */
    public String getId() {
        // The constructor already rejects a null id and the field is final, so this check cannot
        // fail for an instance built here.
        if (id == null) throw new IllegalStateException("id cannot be null");
        return id;
    }

    /**
     * Gets the connections filter of this infocard.
     *
     * @return the filter
     */
    public ConnectionParameter.ConnectionsFilter getFilter() {
        if (filter == null) throw new IllegalStateException("filter cannot be null");
        return filter;
    }

    /**
     * Gets the {@link StationInApp} that should be used as start station.
     *
     * @return the start station
     */
    public StationInApp getFrom() {
        if (from == null) throw new IllegalStateException("from cannot be null");
        // When reversed, the stored to station is returned as the start. Callers should use
        // getFrom/getTo rather than the raw from/to fields, which always hold the unswitched
        // stations.
        return isReversed() ? (to == null ? throwReversedToIsNull() : to) : from;
    }

    /**
     * This returns a StationInApp type only so it can sit in the ternary branch. It never returns
     * normally.
     */
    private StationInApp throwReversedToIsNull() {
        throw new IllegalStateException("to cannot be null");
    }

    /**
     * Gets the {@link StationInApp} that should be used as target station.
     *
     * @return the target station
     */
    public StationInApp getTo() {
        if (to == null) throw new IllegalStateException("to cannot be null");
        // This mirrors getFrom: when reversed, the stored from station becomes the target.
        return isReversed() ? (from == null ? throwReversedFromIsNull() : from) : to;
    }

    /**
     * This is only used inside the ternary in getTo, and it always throws.
     */
    private StationInApp throwReversedFromIsNull() {
        throw new IllegalStateException("to cannot be null");
    }

    /**
     * true, if from/to are switched; false if from/to are default
     */
    public boolean isReversed() {
        return isReversed;
    }

    /**
     * Gets the passenger configuration to search connections from.
     *
     * @return the passenger configuration
     */
    public Passengers getPassengers() {
        if (passengers == null) throw new IllegalStateException("passengers cannot be null");
        if (passengers.isEmpty()) throw new IllegalStateException("passengers cannot be empty");
        return passengers;
    }

    /**
     * Gets a value that indicates if the trip duration should be shown.
     *
     * @return true if trip duration should be shown, otherwise false
     */
    public boolean showDuration() {
        return showDuration;
    }

    /**
     * Gets a value that indicates if only nearby stations should be shown.
     *
     * @return true if only nearby stations should be shown, otherwise false
     */
    public boolean showOnlyNearby() {
        return showOnlyNearby;
    }

    /**
     * Gets a value that indicates if this infocard should run on mondays.
     *
     * @return true if this trip should run at mondays, otherwise false
     */
    public boolean getWeekdayMonday() {
        return weekdayMonday;
    }

    /**
     * Gets a value that indicates if this infocard should run on tuesdays.
     *
     * @return true if this trip should run at tuesdays, otherwise false
     */
    public boolean getWeekdayTuesday() {
        return weekdayTuesday;
    }

    /**
     * Gets a value that indicates if this infocard should run on wednesdays.
     *
     * @return true if this trip should run at wednesdays, otherwise false
     */
    public boolean getWeekdayWednesday() {
        return weekdayWednesday;
    }

    /**
     * Gets a value that indicates if this infocard should run on thursdays.
     *
     * @return true if this trip should run at thursdays, otherwise false
     */
    public boolean getWeekdayThursday() {
        return weekdayThursday;
    }

    /**
     * Gets a value that indicates if this infocard should run on fridays.
     *
     * @return true if this trip should run at fridays, otherwise false
     */
    public boolean getWeekdayFriday() {
        return weekdayFriday;
    }

    /**
     * Gets a value that indicates if this infocard should run on saturdays.
     *
     * @return true if this trip should run at saturdays, otherwise false
     */
    public boolean getWeekdaySaturday() {
        return weekdaySaturday;
    }

    /**
     * Gets a value that indicates if this infocard should run on sundays.
     *
     * @return true if this trip should run at sundays, otherwise false
     */
    public boolean getWeekdaySunday() {
        return weekdaySunday;
    }

    /**
     * Gets the retrieved connections or an empty list if no connections are found.
     *
     * @return the retrieved connections or an empty list
     */
    public ImmutableList<Connection> getConnections() {
        // This may be empty even when the database held connections, because the constructor drops
        // them on an orientation change.
        return connections;
    }

    /**
     * Timestamp of the last connection update. null, if connections weren't updated.
     */
    public DateTime getConnectionUpdateTimestamp() {
        // This is null whenever the constructor dropped the connections, as well as when none were
        // stored.
        return this.connectionUpdateTimestamp;
    }

    /**
     * Gets the amount of connections to show. Minimum amount is 1, maximum amount is 5.
     *
     * @return the amount of connections to show
     */
    public int getConnectionCount() {
        // The constructor enforces the same 1 to 5 range, so this only guards against later
        // changes to that check.
        if (connectionCount < 1 || connectionCount > 5)
            throw new IllegalStateException("connectionCount must be > 0 and <= 5, is " + this.connectionCount);
        return this.connectionCount;
    }

    /**
     * @return true, if current day doesn't match the selected weekdays
     * @see #weekdayMonday
     * @see #weekdayTuesday
     * @see #weekdayWednesday
     * @see #weekdayThursday
     * @see #weekdayFriday
     * @see #weekdaySaturday
     * @see #weekdaySunday
     */
    public boolean isInArchive() {
        return inArchive;
    }

    /**
     * A day matches when its own flag is set. With all seven flags false, no day matches and the
     * card is always archived. Joda day numbers run from MONDAY = 1 to SUNDAY = 7, and each is
     * compared to its flag.
     */
    public final boolean doesTodayMatchWeekdays(DateTime dateTime) {
        int dayOfWeek = dateTime.getDayOfWeek();
        return
                dayOfWeek == DateTimeConstants.MONDAY && weekdayMonday ||
                        dayOfWeek == DateTimeConstants.TUESDAY && weekdayTuesday ||
                        dayOfWeek == DateTimeConstants.WEDNESDAY && weekdayWednesday ||
                        dayOfWeek == DateTimeConstants.THURSDAY && weekdayThursday ||
                        dayOfWeek == DateTimeConstants.FRIDAY && weekdayFriday ||
                        dayOfWeek == DateTimeConstants.SATURDAY && weekdaySaturday ||
                        dayOfWeek == DateTimeConstants.SUNDAY && weekdaySunday;
    }

    /**
     * Nullable.
     *
     * @return a via point, or null
     */
    public Via getVia() {
        return via;
    }

    public String getEntryPointID() {
        return entryPointID;
    }

    /**
     * Builder for {@link RtfInfocardFromDatabase}.
     */
    public static final class Builder {

        public String id;
        public ConnectionParameter.ConnectionsFilter filter;
        public StationInApp from;
        public StationInApp to;
        public Passengers passengers;
        public boolean showDuration;
        public boolean showOnlyNearby;
        public boolean weekdayMonday;
        public boolean weekdayTuesday;
        public boolean weekdayWednesday;
        public boolean weekdayThursday;
        public boolean weekdayFriday;
        public boolean weekdaySaturday;
        public boolean weekdaySunday;
        public ImmutableList<Connection> connections;
        public DateTime connectionUpdateTimestamp;
        /**
         * This defaults to 0, which build() rejects. connectionCount must be set to a value from 1
         * to 5 before building.
         */
        public int connectionCount;
        /**
         * now must be set; build() throws if it is null.
         */
        public DateTime now;
        /**
         * This may stay null. Then no orientation switch happens and a stored reversed state is
         * discarded.
         */
        public Pair<Double, Double> lastKnownLocation;
        /**
         * This is the orientation the stored connections were fetched for, not necessarily the
         * final isReversed of the built card.
         */
        public boolean isReversed;
        public Via via;
        public String entryPointID;

        /**
         * @param id the id to set
         * @return this builder
         * @see RtfInfocardFromDatabase#id
         */
        public Builder id(String id) {
            this.id = id;
            return this;
        }

        /**
         * @param filter the filter to set
         * @return this builder
         * @see RtfInfocardFromDatabase#filter
         */
        public Builder filter(ConnectionParameter.ConnectionsFilter filter) {
            this.filter = filter;
            return this;
        }

        /**
         * @param from the from to set
         * @return this builder
         * @see RtfInfocardFromDatabase#from
         */
        public Builder from(StationInApp from) {
            this.from = from;
            return this;
        }

        /**
         * @param to the to to set
         * @return this builder
         * @see RtfInfocardFromDatabase#to
         */
        public Builder to(StationInApp to) {
            this.to = to;
            return this;
        }

        /**
         * @param passengers the passengers to set
         * @return this builder
         * @see RtfInfocardFromDatabase#passengers
         */
        public Builder passengers(Passengers passengers) {
            this.passengers = passengers;
            return this;
        }

        /**
         * @param showDuration the show duration to set
         * @return this builder
         * @see RtfInfocardFromDatabase#showDuration
         */
        public Builder showDuration(boolean showDuration) {
            this.showDuration = showDuration;
            return this;
        }

        /**
         * @param showOnlyNearby the show only nearby to set
         * @return this builder
         * @see RtfInfocardFromDatabase#showOnlyNearby
         */
        public Builder showOnlyNearby(boolean showOnlyNearby) {
            this.showOnlyNearby = showOnlyNearby;
            return this;
        }

        /**
         * @param weekdayMonday the weekdayMonday value to set
         * @return this builder
         * @see RtfInfocardFromDatabase#weekdayMonday
         */
        public Builder weekdayMonday(boolean weekdayMonday) {
            this.weekdayMonday = weekdayMonday;
            return this;
        }

        /**
         * @param weekdayTuesday the weekdayTuesday value to set
         * @return this builder
         * @see RtfInfocardFromDatabase#weekdayTuesday
         */
        public Builder weekdayTuesday(boolean weekdayTuesday) {
            this.weekdayTuesday = weekdayTuesday;
            return this;
        }

        /**
         * @param weekdayWednesday the weekdayWednesday value to set
         * @return this builder
         * @see RtfInfocardFromDatabase#weekdayWednesday
         */
        public Builder weekdayWednesday(boolean weekdayWednesday) {
            this.weekdayWednesday = weekdayWednesday;
            return this;
        }

        /**
         * @param weekdayThursday the weekdayThursday value to set
         * @return this builder
         * @see RtfInfocardFromDatabase#weekdayThursday
         */
        public Builder weekdayThursday(boolean weekdayThursday) {
            this.weekdayThursday = weekdayThursday;
            return this;
        }

        /**
         * @param weekdayFriday the weekdayFriday value to set
         * @return this builder
         * @see RtfInfocardFromDatabase#weekdayFriday
         */
        public Builder weekdayFriday(boolean weekdayFriday) {
            this.weekdayFriday = weekdayFriday;
            return this;
        }

        /**
         * @param weekdaySaturday the weekdaySaturday value to set
         * @return this builder
         * @see RtfInfocardFromDatabase#weekdaySaturday
         */
        public Builder weekdaySaturday(boolean weekdaySaturday) {
            this.weekdaySaturday = weekdaySaturday;
            return this;
        }

        /**
         * @param weekdaySunday the weekdaySunday value to set
         * @return this builder
         * @see RtfInfocardFromDatabase#weekdaySunday
         */
        public Builder weekdaySunday(boolean weekdaySunday) {
            this.weekdaySunday = weekdaySunday;
            return this;
        }

        /**
         * @param connections the connections to set
         * @return this builder
         * @see RtfInfocardFromDatabase#connections
         */
        public Builder connections(ImmutableList<Connection> connections) {
            this.connections = connections;
            return this;
        }

        /**
         * @param connectionUpdateTimestamp the connectionUpdateTimestamp to set
         * @return this builder
         * @see RtfInfocardFromDatabase#connectionUpdateTimestamp
         */
        public Builder connectionUpdateTimestamp(DateTime connectionUpdateTimestamp) {
            this.connectionUpdateTimestamp = connectionUpdateTimestamp;
            return this;
        }

        /**
         * @param connectionCount the connectionCount to set
         * @return this builder
         * @see RtfInfocardFromDatabase#connectionCount
         */
        public Builder connectionCount(int connectionCount) {
            this.connectionCount = connectionCount;
            return this;
        }

        /**
         * @param now the point of time the infocard is created
         * @return this builder
         */
        public Builder now(DateTime now) {
            this.now = now;
            return this;
        }

        /**
         * @param lastKnownLocation is used to switch from/to if nearer to target
         * @return this builder
         */
        public Builder lastKnownLocation(Pair<Double, Double> lastKnownLocation) {
            this.lastKnownLocation = lastKnownLocation;
            return this;
        }

        /**
         * @param isReversed true, if from/to are reversed
         * @return this builder
         */
        public Builder isReversed(boolean isReversed) {
            this.isReversed = isReversed;
            return this;
        }

        /**
         * @param via used to add a via point to infocard
         * @return this builder
         */
        public Builder via(Via via) {
            this.via = via;
            return this;
        }

        /**
         * @param entryPointID the entry point id to set
         * @return this builder
         */
        public Builder entyPointId(String entryPointID) {
            this.entryPointID = entryPointID;
            return this;
        }

        /**
         * @return a new RTF-infocard with the chosen parameters
         */
        public RtfInfocardFromDatabase build() {
            // Every check runs in the constructor, so missing required fields surface here as
            // IllegalArgumentException.
            return new RtfInfocardFromDatabase(id, filter, from, to, passengers, showDuration, showOnlyNearby, weekdayMonday, weekdayTuesday, weekdayWednesday, weekdayThursday, weekdayFriday, weekdaySaturday, weekdaySunday, connections, connectionUpdateTimestamp, connectionCount, now, lastKnownLocation, isReversed, via, entryPointID);
        }
    }
}
