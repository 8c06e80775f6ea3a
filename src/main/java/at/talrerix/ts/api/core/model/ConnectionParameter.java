/*
 * Collects the request data for a connection search: travel action, departure or arrival time,
 * stations, vias, filter, paging and sort. Builder fills its own fields and build copies them into
 * a new instance. The Builder has no debugParams or beforeCount; these are set afterwards, by
 * setDebugParams or by direct assignment. Fields that stay null are left out of the request body
 * under Gson's default of not serializing nulls. The filter and the via list are passed by
 * reference, so the built parameter and the Builder share them.
 */
package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.internal.json.RawJsonTypeAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The model representing the parameters for a Connections call.
 */
public final class ConnectionParameter {

    public String travelActionId;

    public String datetimeDeparture;

    public String datetimeArrival;

    /**
     * Integer, so the count stays null unless Builder.count sets it.
     */
    public Integer count;

    public String connectionId;

    /**
     * Holds a lowercase Direction name as produced by Builder.direction, for example before or
     * both.
     */
    public String direction;

    /**
     * Serialized through RawJsonTypeAdapter instead of Gson's plain string handling.
     */
    @JsonAdapter(RawJsonTypeAdapter.class)
    public String passengers;

    public ConnectionsFilter filter;

    /**
     * Boolean, so an unset value stays null and can be left out, which keeps it apart from an
     * explicit false.
     */
    public Boolean reverse;

    public String bestPriceId;

    public String entryPointId;

    public String shopEntryName;

    public TravelActionParameter.StationDataObject from;

    public TravelActionParameter.StationDataObject to;

    /**
     * The JSON key is customerVias; Builder.via puts at most one entry here.
     */
    @SerializedName("customerVias")
    public List<Via> mVias;

    /**
     * Sent under the key debugFilter. Only setDebugParams sets it, since build does not copy it.
     */
    @SerializedName("debugFilter")
    public DebugParams debugParams;

    /**
     * Neither Builder nor any setter here sets it, so it stays null unless assigned directly.
     */
    public Integer beforeCount;

    public SortType sortType;

    public ConnectionParameter() {
        // empty, use Builder
    }

    @Override
    public String toString() {
        return "ConnectionParameter{" +
                "travelActionId='" + travelActionId + '\'' +
                ", datetimeDeparture='" + datetimeDeparture + '\'' +
                ", datetimeArrival='" + datetimeArrival + '\'' +
                ", connectionId='" + connectionId + '\'' +
                ", filter=" + filter +
                ", count=" + count +
                ", direction='" + direction + '\'' +
                ", passengers=" + passengers +
                ", from=" + from +
                ", to=" + to +
                ", via=" + mVias +
                ", beforeCount=" + beforeCount +
                ", reverse =" + reverse +
                '}';
    }

    public List<Via> getVias() {
        return mVias;
    }

    public String getTravelActionId() {
        return travelActionId;
    }

    public String getDatetimeDeparture() {
        return datetimeDeparture;
    }

    /**
     * Lets a caller shift the time on an existing parameter without rebuilding it through Builder.
     */
    public void setDatetimeDeparture(String datetimeDeparture) {
        this.datetimeDeparture = datetimeDeparture;
    }

    public String getDatetimeArrival() {
        return datetimeArrival;
    }

    public void setDatetimeArrival(String datetimeArrival) {
        this.datetimeArrival = datetimeArrival;
    }

    public ConnectionsFilter getFilter() {
        return filter;
    }

    public void setFilter(ConnectionsFilter filter) {
        this.filter = filter;
    }

    public String getPassengers() {
        return passengers;
    }

    public void setPassengers(String passengers) {
        this.passengers = passengers;
    }

    public TravelActionParameter.StationDataObject getFrom() {
        return from;
    }

    public TravelActionParameter.StationDataObject getTo() {
        return to;
    }

    public void setBestPriceId(String bestPriceId) {
        this.bestPriceId = bestPriceId;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public void setDebugParams(DebugParams debugParams) {
        this.debugParams = debugParams;
    }

    /**
     * Of these fields, only the five booleans regionaltrains, bikes, trains, wheelchair and
     * direct, plus a positive changeTime, count as active filters.
     */
    public static final class ConnectionsFilter {

        public boolean bikes;
        public boolean regionaltrains;
        public boolean trains;
        public boolean wheelchair;
        public boolean direct;
        public boolean motorail;
        /**
         * Null and 0 both count as not set for isFilterActive and getFilterCount.
         */
        public Integer changeTime;
        /**
         * isFilterActive, getFilterCount and reset do not look at motorail or connections.
         */
        public List<String> connections;

        @Override
        public String toString() {
            return "ConnectionsFilter{" +
                    "regionaltrains=" + regionaltrains +
                    ", bikes=" + bikes +
                    ", wheelchair=" + wheelchair +
                    ", trains=" + trains +
                    ", direct=" + direct +
                    ", changeTime=" + changeTime +
                    ", connections=" + connections +
                    '}';
        }

        public boolean isBikes() {
            return bikes;
        }

        public void setBikes(boolean bikes) {
            this.bikes = bikes;
        }

        public boolean isRegionaltrains() {
            return regionaltrains;
        }

        public void setRegionaltrains(boolean regionaltrains) {
            this.regionaltrains = regionaltrains;
        }

        public boolean isWheelchair() {
            return wheelchair;
        }

        public void setWheelchair(boolean wheelchair) {
            this.wheelchair = wheelchair;
        }

        public boolean isDirect() {
            return direct;
        }

        public void setDirect(boolean direct) {
            this.direct = direct;
        }

        public Integer getChangeTime() {
            return changeTime;
        }

        public void setChangeTime(Integer changeTime) {
            this.changeTime = changeTime;
        }

        public boolean isTrains() {
            return trains;
        }

        public void setTrains(boolean trains) {
            this.trains = trains;
        }

        public boolean isFilterActive() {
            // Agrees with getFilterCount: true exactly when that count is above zero.
            return regionaltrains || bikes || trains || wheelchair || direct || (changeTime != null && changeTime > 0);
        }

        /**
         * @return number of active filters
         */
        public int getFilterCount() {
            // Example: trains and direct true with changeTime 10 gives 1 + 1 + 1 = 3; a changeTime
            // of 0 or null adds nothing.
            int active = regionaltrains ? 1 : 0;
            active += bikes ? 1 : 0;
            active += trains ? 1 : 0;
            active += wheelchair ? 1 : 0;
            active += direct ? 1 : 0;
            active += (changeTime != null && changeTime > 0) ? 1 : 0;
            return active;
        }

        /**
         * Resets the filters to "no filter"
         */
        public void reset() {
            regionaltrains = false;
            bikes = false;
            trains = false;
            wheelchair = false;
            direct = false;
            // Set to null rather than 0, the unset state a fresh filter has; motorail and
            // connections keep their values.
            changeTime = null;
        }

        public boolean isMotorail() {
            return motorail;
        }
    }

    /**
     * The fields are public and mutable, and build reads their values when it is called. A Builder
     * can be reused, but every parameter built from it shares any filter object it held.
     */
    public static final class Builder {

        public String travelActionId;

        public String datetimeDeparture;

        public String datetimeArrival;

        public Integer count;

        public String direction;

        public String passengers;

        public String connectionId;

        public ConnectionsFilter filter;

        public TravelActionParameter.StationDataObject from;

        public TravelActionParameter.StationDataObject to;

        public Boolean reverse;

        public List<Via> mVias;

        public String bestPriceId;

        public SortType sortType;

        public String entryPointId;

        public String shopEntryName;

        /**
         * Each setter returns the same Builder, so calls can be chained before build.
         */
        public Builder travelActionId(String travelActionId) {
            this.travelActionId = travelActionId;
            return this;
        }

        public Builder datetimeDeparture(String datetimeDeparture) {
            this.datetimeDeparture = datetimeDeparture;
            return this;
        }

        public Builder datetimeArrival(String datetimeArrival) {
            this.datetimeArrival = datetimeArrival;
            return this;
        }

        public Builder count(Integer count) {
            this.count = count;
            return this;
        }

        public Builder connectionId(String connectionId) {
            this.connectionId = connectionId;
            return this;
        }

        public Builder direction(Direction direction) {
            // A fixed locale keeps the lowercase result independent of the device locale, so AFTER
            // always becomes after. A null direction throws NullPointerException here.
            this.direction = direction.name().toLowerCase(Locale.GERMAN);
            return this;
        }

        public Builder filter(ConnectionsFilter filter) {
            this.filter = filter;
            return this;
        }

        public Builder passengers(String passengers) {
            this.passengers = passengers;
            return this;
        }

        /**
         * Replaces any earlier from; stationType and stationValue go unchanged into a new
         * StationDataObject.
         */
        public Builder from(int stationType, String stationValue) {
            from = new TravelActionParameter.StationDataObject(stationType, stationValue);
            return this;
        }

        public Builder to(int stationType, String stationValue) {
            to = new TravelActionParameter.StationDataObject(stationType, stationValue);
            return this;
        }

        public Builder via(Via via) {
            // Null clears the vias, so the request carries no customerVias.
            if(via == null) {
                this.mVias = null;
                return this;
            }
            // Each call makes a new single-element list, so calling via twice keeps only the last
            // via.
            this.mVias = new ArrayList<>(1);
            mVias.add(via);
            return this;
        }

        public Builder reverse(Boolean reverse) {
            this.reverse = reverse;
            return this;
        }

        public Builder sortType(SortType sortType) {
            this.sortType = sortType;
            return this;
        }

        public Builder bestPriceId(String bestPriceId) {
            this.bestPriceId = bestPriceId;
            return this;
        }

        public Builder entryPointId(String entryPointId) {
            this.entryPointId = entryPointId;
            return this;
        }

        public Builder shopEntryName(String shopEntryName) {
            this.shopEntryName = shopEntryName;
            return this;
        }

        public ConnectionParameter build() {
            // Each field is copied by reference; debugParams and beforeCount stay null in the
            // result.
            ConnectionParameter connectionParameter = new ConnectionParameter();
            connectionParameter.travelActionId = this.travelActionId;
            connectionParameter.datetimeDeparture = this.datetimeDeparture;
            connectionParameter.datetimeArrival = this.datetimeArrival;
            connectionParameter.connectionId = this.connectionId;
            connectionParameter.filter = this.filter;
            connectionParameter.count = this.count;
            connectionParameter.direction = this.direction;
            connectionParameter.passengers = this.passengers;
            connectionParameter.from = this.from;
            connectionParameter.to = this.to;
            connectionParameter.reverse = this.reverse;
            connectionParameter.mVias = this.mVias;
            connectionParameter.bestPriceId = this.bestPriceId;
            connectionParameter.sortType = this.sortType;
            connectionParameter.entryPointId = this.entryPointId;
            connectionParameter.shopEntryName = this.shopEntryName;

            return connectionParameter;
        }
    }

    /**
     * Builder.direction sends these names in lowercase.
     */
    public enum Direction {

        BEFORE, AFTER, NONE, BOTH
    }

    /**
     * Stored as the enum; by default Gson serializes it under its constant name.
     */
    public enum SortType {

        DEPARTURE, ARRIVAL, PRICE
    }
}
