/*
 * Holds one saved infocard for a route between two stations, with its filter, passengers, weekday
 * selection and cached connections, built through the nested Builder or the full constructor. The
 * constructor rejects missing required values. It then uses InfocardHelper.isFromToSwitched and
 * the last known location to decide the stored direction and whether the given connections are
 * kept. It also marks the card as archived when the supplied current time falls on a weekday the
 * card is not enabled for. getFrom and getTo swap the two stations when the card ended up
 * reversed, so callers see the route in its effective direction.
 */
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

public final class RtaInfocardFromDatabase {

	public final String id;
	public final ConnectionParameter.ConnectionsFilter filter;
	public final StationInApp from;
	public final StationInApp to;
	public final Via via;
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
	/**
	 * Either the list passed in, or an empty list when the constructor discarded connections
	 * because they belong to the other direction.
	 */
	public final ImmutableList<Connection> connections;
	/**
	 * Null whenever connections was replaced by the empty list, so a null here goes together with
	 * an empty connections list.
	 */
	public final DateTime connectionUpdateTimestamp;

	/**
	 * Effective direction chosen by the constructor, which can differ from the isReversed value
	 * that was requested.
	 */
	public final boolean isReversed;
	/**
	 * Computed once from the now passed to the constructor and never recomputed, so a card kept
	 * past midnight keeps the archive state of the day it was built.
	 */
	public final boolean inArchive;
	/**
	 * The only non-final field of the card, so it can be reassigned after construction.
	 */
	public String entryPointID;
	public final boolean enableTwoClickBuy;

	/**
	 * Fields start as null or false, and build() passes them all to the constructor. Leaving a
	 * required value such as id, filter, passengers, from, to, connections or now unset makes
	 * build() throw IllegalArgumentException.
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
		public boolean enableTwoClickBuy;
		/**
		 * now and lastKnownLocation are inputs used only while constructing, to derive inArchive
		 * and the direction. The card does not store them.
		 */
		public DateTime now;
		public Pair<Double, Double> lastKnownLocation;
		public boolean isReversed;
		public Via via;
		public String entryPointID;

		public Builder id(String id) {
			this.id = id;
			return this;
		}

		public Builder filter(ConnectionParameter.ConnectionsFilter filter) {
			this.filter = filter;
			return this;
		}

		public Builder from(StationInApp from) {
			this.from = from;
			return this;
		}

		public Builder to(StationInApp to) {
			this.to = to;
			return this;
		}

		public Builder passengers(Passengers passengers) {
			this.passengers = passengers;
			return this;
		}

		public Builder showDuration(boolean showDuration) {
			this.showDuration = showDuration;
			return this;
		}

		public Builder showOnlyNearby(boolean showOnlyNearby) {
			this.showOnlyNearby = showOnlyNearby;
			return this;
		}

		public Builder weekdayMonday(boolean weekdayMonday) {
			this.weekdayMonday = weekdayMonday;
			return this;
		}

		public Builder weekdayTuesday(boolean weekdayTuesday) {
			this.weekdayTuesday = weekdayTuesday;
			return this;
		}

		public Builder weekdayWednesday(boolean weekdayWednesday) {
			this.weekdayWednesday = weekdayWednesday;
			return this;
		}

		public Builder weekdayThursday(boolean weekdayThursday) {
			this.weekdayThursday = weekdayThursday;
			return this;
		}

		public Builder weekdayFriday(boolean weekdayFriday) {
			this.weekdayFriday = weekdayFriday;
			return this;
		}

		public Builder weekdaySaturday(boolean weekdaySaturday) {
			this.weekdaySaturday = weekdaySaturday;
			return this;
		}

		public Builder weekdaySunday(boolean weekdaySunday) {
			this.weekdaySunday = weekdaySunday;
			return this;
		}

		public Builder connections(ImmutableList<Connection> connections) {
			this.connections = connections;
			return this;
		}

		public Builder connectionUpdateTimestamp(DateTime connectionUpdateTimestamp) {
			this.connectionUpdateTimestamp = connectionUpdateTimestamp;
			return this;
		}

		public Builder enableTwoClickBuy(boolean enableTwoClickBuy) {
			this.enableTwoClickBuy = enableTwoClickBuy;
			return this;
		}

		public Builder now(DateTime now) {
			this.now = now;
			return this;
		}

		public Builder lastKnownLocation(Pair<Double, Double> lastKnownLocation) {
			this.lastKnownLocation = lastKnownLocation;
			return this;
		}

		public Builder isReversed(boolean isReversed) {
			this.isReversed = isReversed;
			return this;
		}

		public Builder via(Via via) {
			this.via = via;
			return this;
		}

		public Builder entryPointID(String entryPointID) {
			this.entryPointID = entryPointID;
			return this;
		}

		/**
		 * Argument order must match the constructor signature exactly. Several neighbouring
		 * parameters share a type, such as the seven weekday booleans, so a swap would still
		 * compile.
		 */
		public RtaInfocardFromDatabase build() {
			return new RtaInfocardFromDatabase(id, filter, from, to, passengers, showDuration, showOnlyNearby, weekdayMonday, weekdayTuesday, weekdayWednesday, weekdayThursday, weekdayFriday, weekdaySaturday, weekdaySunday, connections, connectionUpdateTimestamp, enableTwoClickBuy, now, lastKnownLocation, isReversed, via, entryPointID);
		}
	}

	public RtaInfocardFromDatabase(String id, ConnectionParameter.ConnectionsFilter filter, StationInApp from, StationInApp to, Passengers passengers, boolean showDuration, boolean showOnlyNearby, boolean weekdayMonday, boolean weekdayTuesday, boolean weekdayWednesday, boolean weekdayThursday, boolean weekdayFriday, boolean weekdaySaturday, boolean weekdaySunday, ImmutableList<Connection> connections, DateTime connectionUpdateTimestamp, boolean enableTwoClickBuy, DateTime now, Pair<Double, Double> lastKnownLocation, boolean isReversed, Via via, String entryPointID) {
		if (id == null) throw new IllegalArgumentException("id must not be null");
		if (filter == null) throw new IllegalArgumentException("filter must not be null");
		if (passengers == null) throw new IllegalArgumentException("passengers must not be null");
		if (passengers.isEmpty()) throw new IllegalArgumentException("passengers must not be empty");
		if (from == null) throw new IllegalArgumentException("from must not be null");
		if (to == null) throw new IllegalArgumentException("to must not be null");
		if (connections == null) throw new IllegalArgumentException("connections must not be null");
		if (now == null) throw new IllegalArgumentException("now must not be null");
		// Runs after the null checks and before any field is assigned, so a rejected via leaves no
		// partially built card.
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

		// With a location, the stored direction is whatever isFromToSwitched reports. The given
		// connections survive only when that matches the requested direction. Example: requested
		// reversed and the helper says switched, so the card is reversed and keeps its
		// connections. Requested normal but switched, so the card is reversed with no connections.
		if (lastKnownLocation != null) {
			if (isReversed) {
				//we want to show reverse infocards
				if (InfocardHelper.isFromToSwitched(showOnlyNearby, from, to, lastKnownLocation.first, lastKnownLocation.second)) {
					this.isReversed = true;
					this.connections = connections;
					this.connectionUpdateTimestamp = connectionUpdateTimestamp;
				} else {
					this.isReversed = false;
					// Connections and timestamp are cleared together, since connections fetched
					// for one direction do not fit the other.
					this.connections = ImmutableList.copyOf(Collections.<Connection>emptyList());
					this.connectionUpdateTimestamp = null;
				}
			} else {
				//we want to show normal infocards
				if (InfocardHelper.isFromToSwitched(showOnlyNearby, from, to, lastKnownLocation.first, lastKnownLocation.second)) {
					// The helper overrides the normal request and flips the card, so the
					// connections fetched for the normal direction are dropped.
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
			// Without a location the switch cannot be evaluated, so the card is always stored
			// unreversed. A reversed request then keeps no connections, because they were meant
			// for the other direction.
			if (isReversed) {
				//we want to show reverse infocards
				this.isReversed = false;
				this.connections = ImmutableList.copyOf(Collections.<Connection>emptyList());
				this.connectionUpdateTimestamp = null;
			} else {
				//we want to show normal infocards
				this.isReversed = false;
				this.connections = connections;
				this.connectionUpdateTimestamp = connectionUpdateTimestamp;
			}
		}

		// Must stay after the weekday fields are assigned, because doesTodayMatchWeekdays reads
		// them. Called earlier, it would see every flag as false and archive every card.
		inArchive = !doesTodayMatchWeekdays(now);
		this.enableTwoClickBuy = enableTwoClickBuy;
		this.via = via;
		this.entryPointID = entryPointID;
	}

	public boolean isReversed() {
		return isReversed;
	}

	public String getId() {
		if (id == null)
			throw new IllegalStateException("id cannot be null");
		return id;
	}

	public ConnectionParameter.ConnectionsFilter getFilter() {
		if (filter == null)
			throw new IllegalStateException("filter cannot be null");
		return filter;
	}

	/**
	 * When reversed, the stored to station is returned as the origin. For a card saved from A to
	 * B, this gives B.
	 */
	public StationInApp getFrom() {
		if (from == null)
			throw new IllegalStateException("from cannot be null");
		if (isReversed()) {
			if (to == null)
				throw new IllegalStateException("to cannot be null");
			return to;
		} else {
			return from;
		}
	}

	/**
	 * Mirror of getFrom: a reversed card returns the stored from station as its destination.
	 */
	public StationInApp getTo() {
		if (to == null)
			throw new IllegalStateException("to cannot be null");
		if (isReversed()) {
			if (from == null)
				throw new IllegalStateException("to cannot be null");
			return from;
		} else {
			return to;
		}
	}

	/**
	 * Repeats the constructor's non-empty rule, so callers can rely on at least one passenger.
	 */
	public Passengers getPassengers() {
		if (passengers == null)
			throw new IllegalStateException("passengers cannot be null");
		if (passengers.isEmpty())
			throw new IllegalStateException("passengers cannot be empty");
		return passengers;
	}

	public boolean showDuration() {
		return showDuration;
	}

	public boolean showOnlyNearby() {
		return showOnlyNearby;
	}

	public boolean getWeekdayMonday() {
		return weekdayMonday;
	}

	public boolean getWeekdayTuesday() {
		return weekdayTuesday;
	}

	public boolean getWeekdayWednesday() {
		return weekdayWednesday;
	}

	public boolean getWeekdayThursday() {
		return weekdayThursday;
	}

	public boolean getWeekdayFriday() {
		return weekdayFriday;
	}

	public boolean getWeekdaySaturday() {
		return weekdaySaturday;
	}

	public boolean getWeekdaySunday() {
		return weekdaySunday;
	}

	/**
	 * Can be empty even though the constructor required a non-null list, when the direction rule
	 * discarded the given connections.
	 */
	public ImmutableList<Connection> getConnections() {
		return connections;
	}

	public DateTime getConnectionUpdateTimestamp() {
		return connectionUpdateTimestamp;
	}

	public boolean enableTwoClickBuy() {
		return enableTwoClickBuy;
	}

	public boolean isInArchive() {
		return inArchive;
	}

	/**
	 * Joda's getDayOfWeek returns the ISO day number, 1 for Monday through 7 for Sunday. The
	 * method is true only when the flag for that single day is set. Example: a Wednesday now with
	 * only weekdayMonday and weekdayFriday set gives false, so the card is archived. With all
	 * seven flags false, it never matches.
	 */
	public final boolean doesTodayMatchWeekdays(DateTime now) {
		int today = now.getDayOfWeek();

		return today == DateTimeConstants.MONDAY && weekdayMonday
				|| today == DateTimeConstants.TUESDAY && weekdayTuesday
				|| today == DateTimeConstants.WEDNESDAY && weekdayWednesday
				|| today == DateTimeConstants.THURSDAY && weekdayThursday
				|| today == DateTimeConstants.FRIDAY && weekdayFriday
				|| today == DateTimeConstants.SATURDAY && weekdaySaturday
				|| today == DateTimeConstants.SUNDAY && weekdaySunday;
	}

	public Via getVia() {
		return via;
	}

	public String getEntryPointID() {
		return entryPointID;
	}
}
