package at.talrerix.ts.api.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A class representing a journey request.
 * <p>
 * This can be built using a builder pattern ({@link TravelActionParameterBuilder}).
 *
 */
public final class TravelActionParameter {

    /**
     * For shop entry
     */
    public String shopEntryName;

    public String entryPointId;

    /**
     * The JSON key is "filter", so renaming this field leaves the wire name unchanged.
     */
    @SerializedName("filter")
    public DebugParams debugParams;

    /**
     * {@link StationDataObject} object representing the start of the journey.
     */
    public StationDataObject from;

    public String datetime;

    /**
     * {@link StationDataObject} object representing the destination of the journey.
     */
    public StationDataObject to;

    /**
     * GPS location of a current ride for quality calls
     */
    public GpsLocation location;


    /**
     * Serialized as "customerVias"; the builder fills it with at most one entry, and leaves it
     * null when no via was set.
     */
    @SerializedName("customerVias")
    public List<Via> vias;

    @Override
    public String toString() {
        return "TravelActionParameter{" +
                "from=" + from +
                ", to=" + to +
                ", location=" + location +
                ", via=" + vias +
                ", entryPointId=" + entryPointId +
                ", shopEntryName=" + shopEntryName +
                ", debugParams=" + debugParams +
                '}';
    }

    public StationDataObject getFrom() {
        return from;
    }

    public StationDataObject getTo() {
        return to;
    }

    /**
     * Replaces any earlier location. Longitude comes first here, unlike the usual latitude,
     * longitude order.
     */
    public void setLocation(double longitude, double latitude) {
        this.location = new GpsLocation();
        this.location.setLongitude(longitude);
        this.location.setLatitude(latitude);
    }

    /**
     * Internal class for used to build the {@link TravelActionParameter} object.
     */
    public static final class TravelActionParameterBuilder {
        // Those are required (send empty if not used)
        public StationDataObject from;
        public StationDataObject to;
        public Via via;

        // Those are optional
        public String shopEntryName;
        public String entryPointID;
        public String datetime;

        /**
         * Builder method for creating the TravelActionParameter.
         *
         * @return the TravelActionParameterBuilder object to be used to actually request the connections.
         */
        public static TravelActionParameterBuilder builder() {
            return new TravelActionParameterBuilder();
        }

        /**
         * Sets the from case object.
         *
         * @param stationNumber the station number of the start station.
         * @param stationName   the name of the start station of the journey.
         * @return {@link TravelActionParameterBuilder}
         */
        public TravelActionParameterBuilder from(int stationNumber, String stationName) {
            this.from = new StationDataObject(stationNumber, stationName);
            return this;
        }

        /**
         * Sets the to case object.
         *
         * @param number the station number of the destination station.
         * @param name   the name of the destination station of the journey.
         * @return {@link TravelActionParameterBuilder}
         */
        public TravelActionParameterBuilder to(int number, String name) {
            this.to = new StationDataObject(number, name);
            return this;
        }


        /**
         * Sets the via of the journey.
         *
         * @param via the via.
         * @return {@link TravelActionParameterBuilder}
         */
        public TravelActionParameterBuilder via(Via via) {
            this.via = via;
            return this;
        }

        /**
         * Sets the entryPointID. This is the entry point ID
         * as returned from {@link ShopEntry}.
         *
         * @param entryPointID the entryPointID.
         * @return {@link TravelActionParameterBuilder}
         */
        public TravelActionParameterBuilder entryPointId(String entryPointID) {
            this.entryPointID = entryPointID;
            return this;
        }

        /**
         * Sets the name of the entry. This is the entry point name
         * as returned from {@link ShopEntry}.
         *
         * @param shopEntryName the name of the entry.
         * @return {@link TravelActionParameterBuilder}
         */
        public TravelActionParameterBuilder shopEntryName(String shopEntryName) {
            this.shopEntryName = shopEntryName;
            return this;
        }

        /**
         * Sets the datetime.
         *
         * @param datetime the datetime for the request
         * @return {@link TravelActionParameterBuilder}
         */
        public TravelActionParameterBuilder datetime(String datetime) {
            this.datetime = datetime;
            return this;
        }

        /**
         * Finally build the TravelActionParameter object.
         *
         * @return the TravelActionParameter.
         */
        public TravelActionParameter build() {
            TravelActionParameter request = new TravelActionParameter();
            request.from = from;
            request.to = to;
            // The builder field is spelled entryPointID but is copied into entryPointId.
            request.entryPointId = entryPointID;
            request.shopEntryName= shopEntryName;
            // Without a via the list stays null rather than empty, so Gson leaves the key out
            // under its default settings.
            if (via != null) {
                request.vias = new ArrayList<>();
                request.vias.add(via);
            }
            // A null datetime leaves the field unset, which for a new object means it stays null.
            if (datetime != null)
            request.datetime = datetime;
            return request;
        }
    }

    public void setDebugParams(DebugParams debugParams) {
        this.debugParams = debugParams;
    }

    /**
     * Station object representing an origin or a destination of the train ride.
     */
    public final static class StationDataObject {
        /**
         * These defaults only show before the constructor runs, since the only constructor always
         * overwrites both fields.
         */
        public int number = 0;
        public String name = "";

        @Override
        public String toString() {
            return "StationDataObject{" +
                    "number=" + number +
                    ", name='" + name + '\'' +
                    '}';
        }

        public StationDataObject(int number, String name) {
            this.number = number;
            this.name = name;
        }

        /**
         * Fetches the station number.
         *
         * @return the station number.
         */
        public int getNumber() {
            return number;
        }

        /**
         * Fetches the station name.
         *
         * @return the station name.
         */
        public String getName() {
            return name;
        }
    }

    /**
     * Class representing the GPS location.
     */
    public final static class GpsLocation {
        /**
         * Stored as whole micro-degrees, not as a double.
         */
        public int longitude = 0;
        public int latitude = 0;

        @Override
        public String toString() {
            return "GpsLocation{" +
                    "longitude=" + longitude +
                    ", latitude=" + latitude +
                    '}';
        }

        /**
         * Sets the longitude of the position.
         *
         * @param longitude the longitude in Degree.
         */
        public void setLongitude(double longitude) {
            // Scales degrees by one million and rounds toward negative infinity. For example,
            // 16.3738 becomes 16373800, and -0.0000015 becomes -2, not -1.
            this.longitude = (int) Math.floor(longitude * 1E6);
        }

        /**
         * Sets the latitude of the position.
         *
         * @param latitude the latitude in Degree.
         */
        public void setLatitude(double latitude) {
            this.latitude = (int) Math.floor(latitude * 1E6);
        }
    }

}
