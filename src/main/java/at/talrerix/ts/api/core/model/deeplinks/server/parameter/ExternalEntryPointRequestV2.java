/*
 * Builds a request object from a URL query string, in the nested shape that Gson serializes. The
 * constructor first decodes the query into a key/value map. It then builds the connection part and
 * the stations part only when the raw query text contains "connection" or "station". Each part
 * reads fixed key names from that map. Numbers are parsed with Integer.parseInt and flags with
 * Boolean.parseBoolean, while missing or empty values stay null, which Gson leaves out of its
 * output by default.
 */
package at.talrerix.ts.api.core.model.deeplinks.server.parameter;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * representation of the following json
 * <pre>
 *{
 "connection": {
 "datetimeDeparture": "2016-08-26T13:33",
 "datetimeArrival": "2016-08-26T18:00",
 "filter": {
 "direct": true,
 "bikes": true,
 "trains": true,
 "regionaltrains": true,
 "wheelchair": true
 },
 "from": {
 "number": 2301016
 },
 "to": {
 "number": 1608044
 },
 "vias": [{
 "number": 8503000
 }]
 },
 "stations": {
 "from": {
 "name": "Wien Mitte"
 },
 "to": {
 "name": "Wien Hbf"
 },
 "customerVias": [

 {
 "name": "Krems",
 "minStay": 2
 }

 ]
 }
 }
 * </pre>
 */
public class ExternalEntryPointRequestV2 {

    @SerializedName("connection")
    public ExternalEntryPointConnection mConnection;

    @SerializedName("stations")
    public ExternalEntryPointStations mStations;

    public ExternalEntryPointRequestV2(String query) throws UnsupportedEncodingException {
        // The query is decoded once, and the resulting map is shared by both fromQuery calls.
        final Map<String, String> queryParams = splitQuery(query);

        // Searches the raw query text, not the map keys, so any key or value containing the
        // substring triggers this branch.
        if (query.contains("connection")) {
            // fromQuery never returns null, so the connection object is set whenever the substring
            // is present, even if none of its keys are.
            mConnection = ExternalEntryPointConnection.fromQuery(queryParams);
        }

        if (query.contains("station")) {
            // When set, the stations object always holds from, to and one via entry, even if their
            // keys are absent.
            mStations = ExternalEntryPointStations.fromQuery(queryParams);
        }
    }

    /**
     * split the query into its URL-decoded key/value parameters
     */
    public static final Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        // LinkedHashMap keeps the query's order; a repeated key is overwritten by put, so the last
        // occurrence wins.
        final Map<String, String> queryParams = new LinkedHashMap<>();
        final String[] pairs = query.split("&");
        for (String pair : pairs) {
            final int idx = pair.indexOf("=");
            // Worked cases: "a=b%20c" has idx 1, giving key "a" and value "b c"; "flag" has idx
            // -1, so the raw text is the key and the value is null; "x=" has idx 1 but length 2 is
            // not greater than 2, so the value is null; "=v" has idx 0, so the whole "=v" is the
            // undecoded key. URLDecoder also turns "+" into a space and throws
            // IllegalArgumentException on a malformed "%" escape.
            queryParams.put(idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair, idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null);
        }
        return queryParams;
    }


    public static class ExternalEntryPointStations {

        public static class ExternalEntryPointStationItem {
            @SerializedName("name")
            public String mName;

            @SerializedName("number")
            public Integer mNumber;

            /**
             * Private, so instances come only from fromQuery or from the nested via subclass,
             * which can reach it.
             */
            private ExternalEntryPointStationItem() {
            }

            /**
             * Reads key+"Name" and key+"Eva"; for "stationOrig" these are "stationOrigName" and
             * "stationOrigEva". An Eva of "1608044" becomes 1608044, a missing or empty one leaves
             * mNumber null, and a non-numeric one throws NumberFormatException.
             */
            public static ExternalEntryPointStationItem fromQuery(String key, Map<String, String> queryParams) {
                final ExternalEntryPointStationItem item = new ExternalEntryPointStationItem();
                item.mName = queryParams.get(key + "Name");
                String number = queryParams.get(key + "Eva");
                if (number != null && !"".equals(number)) {
                    item.mNumber = Integer.parseInt(number);
                }
                return item;
            }
        }


        public static class ExternalEntryPointStationVia extends ExternalEntryPointStationItem {

            @SerializedName("minStay")
            public Integer mMinStay;

            public ExternalEntryPointStationVia() {
                super();
            }

            /**
             * Reads the same Name and Eva keys as the base item, plus key+"MinStay"; for example
             * "stationCustomerViaMinStay=2" sets mMinStay to 2, and a non-numeric value throws
             * NumberFormatException.
             */
            public static ExternalEntryPointStationVia fromQuery(String key, Map<String, String> queryParams) {
                ExternalEntryPointStationVia via = new ExternalEntryPointStationVia();
                via.mName = queryParams.get(key + "Name");
                String viaNumber = queryParams.get(key + "Eva");
                if (viaNumber != null && !"".equals(viaNumber)) {
                    via.mNumber = Integer.parseInt(viaNumber);
                }
                String viaMinStay = queryParams.get(key + "MinStay");
                if (viaMinStay != null && !"".equals(viaMinStay)) {
                    via.mMinStay = Integer.parseInt(viaMinStay);
                }
                return via;
            }
        }


        @SerializedName("from")
        public ExternalEntryPointStationItem mFrom;

        @SerializedName("to")
        public ExternalEntryPointStationItem mTo;

        @SerializedName("customerVias")
        public List<ExternalEntryPointStationVia> mVias;

        /**
         * Always produces exactly one via in the list, built from the "stationCustomerVia" keys,
         * so customerVias has a single entry with null fields when those keys are absent.
         */
        public static final ExternalEntryPointStations fromQuery(Map<String, String> queryParams) {
            final ExternalEntryPointStations result = new ExternalEntryPointStations();
            result.mFrom = ExternalEntryPointStationItem.fromQuery("stationOrig", queryParams);
            result.mTo = ExternalEntryPointStationItem.fromQuery("stationDest", queryParams);
            result.mVias = new ArrayList<>();
            result.mVias.add(ExternalEntryPointStationVia.fromQuery("stationCustomerVia", queryParams));
            return result;
        }
    }


    public static class ExternalEntryPointConnection {

        public static class ExternalEntryPointNumber {
            @SerializedName("number")
            public Integer mNumber;

            /**
             * Returns null for a missing or empty value, so the matching "from" or "to" is left
             * out of Gson's default output; a non-numeric value throws NumberFormatException.
             */
            public static final ExternalEntryPointNumber parse(String number) {
                if (number != null && !"".equals(number)) {
                    final ExternalEntryPointNumber result = new ExternalEntryPointNumber();
                    result.mNumber = Integer.parseInt(number);
                    return result;
                }
                return null;
            }
        }

        public static class EntryPointFilter {

            @SerializedName("direct")
            public Boolean mDirect;

            @SerializedName("bikes")
            public Boolean mBikes;

            @SerializedName("trains")
            public Boolean mTrains;

            @SerializedName("regionaltrains")
            public Boolean mRegionalTrains;

            @SerializedName("wheelchair")
            public Boolean mWheelChair;

            public EntryPointFilter() {
            }

            /**
             * Each Boolean comes from its own "connectionFilter..." key, and a key that is absent
             * or empty leaves that flag null.
             */
            public static final EntryPointFilter fromQuery(Map<String, String> queryParams) {
                final EntryPointFilter result = new EntryPointFilter();
                result.mBikes = parse(queryParams.get("connectionFilterBikes"));
                result.mDirect = parse(queryParams.get("connectionFilterDirect"));
                result.mRegionalTrains = parse(queryParams.get("connectionFilterRegionaltrains"));
                result.mTrains = parse(queryParams.get("connectionFilterTrains"));
                result.mWheelChair = parse(queryParams.get("connectionFilterWheelchair"));
                return result;
            }

            /**
             * parseBoolean returns true only for "true" in any letter case; any other non-empty
             * text such as "1" or "yes" yields false.
             */
            public static final Boolean parse(String value) {
                if (value != null && !"".equals(value)) {
                    return Boolean.parseBoolean(value);
                }
                return null;
            }
        }

        @SerializedName("datetimeDeparture")
        public String mDepartureTime;

        @SerializedName("datetimeArrival")
        public String mArrivalTime;

        @SerializedName("filter")
        public EntryPointFilter mFilter;

        @SerializedName("from")
        public ExternalEntryPointNumber mFrom;

        @SerializedName("to")
        public ExternalEntryPointNumber mTo;

        @SerializedName("vias")
        public List<ExternalEntryPointNumber> mVias;

        /**
         * The two date-time values are copied as raw strings without parsing. The filter object is
         * always created, while from and to are null when their Eva keys are missing or empty.
         */
        public static ExternalEntryPointConnection fromQuery(Map<String, String> queryParams) {
            final ExternalEntryPointConnection result = new ExternalEntryPointConnection();
            result.mArrivalTime = queryParams.get("connectionDatetimeArrival");
            result.mDepartureTime = queryParams.get("connectionDatetimeDeparture");
            result.mFilter = EntryPointFilter.fromQuery(queryParams);
            result.mFrom = ExternalEntryPointNumber.parse(queryParams.get("connectionOrigEva"));
            result.mTo = ExternalEntryPointNumber.parse(queryParams.get("connectionDestEva"));
            return result;
        }

    }
}
