/*
 * Pairs a station with its role in a search, storing the role as the lowercase string of a
 * StationType, so the request carries "from", "to" or "via".
 */
package at.talrerix.ts.api.core.model;

/**
 * Request to select a station.
 */

public final class SelectStationRequest {

    public StationInRequest station;

    public String type;

    @Override
    public String toString() {
        return "SelectStationRequest{" +
                "station=" + station +
                ", type='" + type + '\'' +
                '}';
    }

    public SelectStationRequest(StationInRequest station, SelectStationRequest.StationType type) {
        this.station = station;
        // A null type throws NullPointerException; only the enum's string is kept, so later reads
        // see "from", "to" or "via".
        this.type = type.getString();
    }

    public enum StationType {
        FROM("from"),
        TO("to"),
        VIA("via");

        /**
         * Holds each constant's own string, e.g. "from" for FROM, which getString returns.
         */
        public final String via;

        StationType(String via) {
            this.via = via;
        }

        public String getString() {
            return via;
        }
    }

}
