/*
 * Stores and reads RTF infocards in SQLite across four tables: the card row in rtf_infocard, its
 * two stations in station_on_rtf_infocard (FromOrTo 0 for from, 1 for to), and passenger and
 * connection JSON in tables ordered by a Rank column. insert validates the card, replaces the
 * station and passenger rows and then writes the card row. fromRow, querySingle and queryAll
 * rebuild an RtfInfocardFromDatabase by running further per-card queries for stations, passengers
 * and connections. The connection methods replace, append to or prepend to the stored list, with
 * ranks counting up from the stored list.
 */
package at.talrerix.ts.infocards;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Pair;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.InfocardType;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.db.Database;
import at.talrerix.ts.db.QueryResultRow;
import at.talrerix.ts.db.QueryResultTable;
import at.talrerix.ts.infocards.internal.database.DatabaseUtils;
import at.talrerix.ts.infocards.ui.ViaHelper;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.passenger.PassengerHelper;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.TransportObjects;
import at.talrerix.ts.utils.L;

import com.google.common.collect.ImmutableList;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The operations against the SQLite database for RTF infocards.
 */
public final class RtfInfocardDatabaseOperations {

    /**
     * Selects every column only to test whether any row with this id exists.
     */
    public static boolean exists(String infocardId) {
        final QueryResultTable table = Database.select("SELECT * FROM rtf_infocard WHERE Id = ?", Collections.singletonList(infocardId));
        return !table.isEmpty();
    }

    public static void insert(Infocard infocardFromApi) {
        // Rejects a non-RTF card before any row is touched, so a wrong type writes nothing.
        if (infocardFromApi.getType() != InfocardType.RTF) {
            throw new IllegalArgumentException("infocardFromApi must be of type RTF, is " + infocardFromApi.getType());
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("FilterJson", GsonHelper.getGson().toJson(infocardFromApi.getFilter()));
        // A newly inserted card always starts unreversed; only updateIsReversed changes this
        // column later.
        contentValues.put("IsReversed", Database.toSqliteBoolean(false));
        contentValues.put("ShowDuration", DatabaseUtils.getApiBooleanField(infocardFromApi.getShowDuration()));
        contentValues.put("ShowOnlyNearby", DatabaseUtils.getApiBooleanField(infocardFromApi.getShowOnlyNearBy()));
        // The weekday string is read by position, Monday at index 0 through Sunday at index 6, and
        // only the character '1' counts as true. For example, "1111100" sets Monday to Friday true
        // and the weekend false. A string shorter than seven characters throws here, before any
        // station or card row is written.
        contentValues.put("WeekdayMonday", infocardFromApi.getWeekdays().charAt(0) == '1');
        contentValues.put("WeekdayTuesday", infocardFromApi.getWeekdays().charAt(1) == '1');
        contentValues.put("WeekdayWednesday", infocardFromApi.getWeekdays().charAt(2) == '1');
        contentValues.put("WeekdayThursday", infocardFromApi.getWeekdays().charAt(3) == '1');
        contentValues.put("WeekdayFriday", infocardFromApi.getWeekdays().charAt(4) == '1');
        contentValues.put("WeekdaySaturday", infocardFromApi.getWeekdays().charAt(5) == '1');
        contentValues.put("WeekdaySunday", infocardFromApi.getWeekdays().charAt(6) == '1');
        contentValues.put("ConnectionCount", infocardFromApi.getConnectionCount());
        // Clears earlier from/to rows for this id first, so inserting the same id again does not
        // leave two rows per side, which would make getStationInApp throw.
        deleteBothStations(infocardFromApi.getId());
        saveStation(0, infocardFromApi.getFrom(), infocardFromApi.getId());
        saveStation(1, infocardFromApi.getTo(), infocardFromApi.getId());
        // savePassengers throws on null, empty or "[]" JSON; the station rows are already written
        // by then, and the card row below is then not inserted.
        savePassengers(infocardFromApi.getPassengers(), infocardFromApi.getId());
        contentValues.put("Id", infocardFromApi.getId());
        // Only the first customer via is stored, and only when ViaHelper reports one; otherwise
        // the column is null, which fromRow turns back into a null via.
        contentValues.put("ViasJson", ViaHelper.hasInfocardVia(infocardFromApi) ? GsonHelper.getGson().toJson(infocardFromApi.getCustomerVias().get(0)) : null);

        // Entry Point ID
        final EntryPoint entryPoint = infocardFromApi.getEntryPoint();
        // Without an entry point the EntryPointID column is not set by this insert.
        if (entryPoint != null) {
            contentValues.put("EntryPointID", entryPoint.getId());
        }
        // The card row is written last, after its station and passenger rows.
        Database.insert("rtf_infocard", contentValues);
    }

    /**
     * Deletes both the from and the to row of the card in one statement.
     */
    public static void deleteBothStations(String infocardId) {
        Database.execute("DELETE FROM station_on_rtf_infocard WHERE RtfInfocard = ?", Collections.singletonList(infocardId));
    }

    /**
     * fromOrTo is 0 for the departure station and 1 for the destination, matching
     * getStationInAppFrom and getStationInAppTo; all arguments are checked before a row is built.
     */
    public static void saveStation(int fromOrTo, Station station, String infocardId) {
        if (fromOrTo != 0 && fromOrTo != 1) {
            throw new IllegalArgumentException("fromOrTo must be 0 or 1");
        }
        if (station == null) {
            throw new IllegalArgumentException("station must not be null");
        }
        if (infocardId == null) {
            throw new IllegalArgumentException("infocardId must not be null");
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("RtfInfocard", infocardId);
        contentValues.put("FromOrTo", fromOrTo);
        contentValues.put("Number", station.getNumber());
        contentValues.put("Name", station.getName());
        contentValues.put("Latitude", station.getLatitude());
        contentValues.put("Longitude", station.getLongitude());
        contentValues.put("Meta", station.getMeta());
        Database.insert("station_on_rtf_infocard", contentValues);
    }

    public static void savePassengers(String passengersJson, String infocardId) {
        if (passengersJson == null) {
            throw new IllegalArgumentException("passengers must not be null");
        }
        // A padded value such as "[ ]" passes this check, and the loop below then stores no rows.
        if (passengersJson.isEmpty() || "[]".equals(passengersJson)) {
            throw new IllegalArgumentException("passengers must not be empty");
        }
        if (infocardId == null) {
            throw new IllegalArgumentException("infocardId must not be null");
        }
        // Old rows are removed first, so a repeated save replaces the passengers instead of adding
        // to them.
        Database.execute("DELETE FROM passenger_on_rtf_infocard WHERE RtfInfocard = ?", Collections.singletonList(infocardId));
        // JSON that is not an array makes getAsJsonArray throw after the old rows are already
        // deleted.
        final JsonArray passengersArray = new JsonParser().parse(passengersJson).getAsJsonArray();
        for (int rank = 0; rank < passengersArray.size(); rank++) {
            final JsonElement jsonElement = passengersArray.get(rank);
            final ContentValues contentValues = new ContentValues();
            contentValues.put("RtfInfocard", infocardId);
            contentValues.put("Rank", rank);
            // Each array element is stored on its own, with its index as Rank; getPassengers joins
            // them back into one array in that order.
            contentValues.put("Json", GsonHelper.getGson().toJson(jsonElement));
            Database.insert("passenger_on_rtf_infocard", contentValues);
        }
    }

    /**
     * Returns the stored connections in Rank order, each deserialized from its Json column; a card
     * with none gives an empty list.
     */
    public static ImmutableList<Connection> getConnections(String infocardId) {
        final List<Connection> arrayList = new ArrayList<>();
        final QueryResultTable connectionTable = Database.select("SELECT Json FROM connection_on_rtf_infocard WHERE RtfInfocard = ? ORDER BY Rank", Collections.singletonList(infocardId));
        for (final QueryResultRow row : connectionTable) {
            arrayList.add(GsonHelper.resolveObject(Connection.class, row.get("Json")));
        }
        return ImmutableList.copyOf(arrayList);
    }

    /**
     * Expects exactly one station row for the given side of the card.
     */
    public static StationInApp getStationInApp(String infocardId, int fromOrTo) {
        if (infocardId == null) {
            throw new IllegalArgumentException("infocardId must not be null");
        }
        if (fromOrTo != 0 && fromOrTo != 1) {
            throw new IllegalArgumentException("fromOrTo must be 0 or 1");
        }
        // fromOrTo is bound as the text "0" or "1".
        final QueryResultTable table = Database.select("SELECT * FROM station_on_rtf_infocard WHERE FromOrTo = ? AND RtfInfocard = ?", Arrays.asList(String.valueOf(fromOrTo), infocardId));
        if (table.isEmpty()) {
            // A missing row means the card was read without its stations, so this is treated as a
            // broken state rather than returning null.
            throw new IllegalStateException("RTF infocard must have a From/To station");
        }
        if (table.size() != 1) {
            throw new IllegalStateException("Query for single RTF station record returned multiple records");
        }
        final QueryResultRow row = table.get(0);
        final StationInApp stationInApp = new StationInApp();
        // Number, Latitude and Longitude are parsed from the stored text, so a null or non-numeric
        // value throws here.
        stationInApp.setNumber(Integer.valueOf(row.get("Number")));
        stationInApp.setName(row.get("Name"));
        stationInApp.setLatitude(Double.valueOf(row.get("Latitude")));
        stationInApp.setLongitude(Double.valueOf(row.get("Longitude")));
        stationInApp.setMeta(row.get("Meta"));
        return stationInApp;
    }

    public static StationInApp getStationInAppFrom(String infocardId) {
        return getStationInApp(infocardId, 0);
    }

    public static StationInApp getStationInAppTo(String infocardId) {
        return getStationInApp(infocardId, 1);
    }

    /**
     * Rebuilds the passenger array from the ranked rows. For example, rows {"a":1} and {"b":2}
     * give "[{"a":1},{"b":2}]", and no rows give "[]".
     */
    public static Passengers getPassengers(String infocardId) {
        if (infocardId == null) {
            throw new IllegalArgumentException("infocardId must not be null");
        }

        String json = "[";
        for (final QueryResultRow row : Database.select("SELECT Json FROM passenger_on_rtf_infocard WHERE RtfInfocard = ? ORDER BY Rank", Collections.singletonList(infocardId))) {
            // A comma is added only once something follows "[", that is before every element but
            // the first.
            if (json.length() > 1) {
                json += ",";
            }
            json += row.get("Json");
        }

        json += "]";

        Passengers passengers;

        // A parse failure is logged and reported, and default active passengers are used, so the
        // card still loads.
        try {
            passengers = new OfferPassengersTypeAdapter().fromJson(json);
        } catch (Exception e) {
            L.error("RtfInfocardDatabaseOperations", "getPassengers", e);
            ErrorLoggingManager.sendLogsToServer(e);
            passengers = PassengerHelper.createDefaultActivePassengers();
        }

        // Remembered passengers from the app-wide manager are merged in when present; a failure
        // there is logged and ignored, keeping the parsed passengers.
        TransportObjects<RememberableTransportObject> rememberedPassengers = App.getContext().getRememberedPassengerManager().getRememberedPassengers();

        if (rememberedPassengers != null) {
            try {
                passengers.updateRememberedPassengers(rememberedPassengers);
            } catch (Exception e) {
                L.error("RtfInfocardDatabaseOperations", "getPassengers", e);
                ErrorLoggingManager.sendLogsToServer("updateRememberedPassengers() in RtfInfoCard failed -> Ignore.", e.toString(), null, e, false);
            }
        }

        return passengers;
    }

    /**
     * Builds one card from an rtf_infocard row plus separate queries for its connections, both
     * stations and passengers, so each call costs several queries. A missing station row makes it
     * throw. now and lastKnownPosition are passed to the builder unchanged.
     */
    public static RtfInfocardFromDatabase fromRow(QueryResultRow row, DateTime now, final Pair<Double, Double> lastKnownPosition) {
        final String infocardId = row.get("Id");
        ImmutableList<Connection> connectionImmutableList = RtfInfocardDatabaseOperations.getConnections(infocardId);
        final String viasJson = row.get("ViasJson");
        // A null or empty ViasJson gives no via, matching the null written by insert.
        final Via via = !TextUtils.isEmpty(viasJson) ? GsonHelper.getGson().fromJson(viasJson, Via.class) : null;
        final RtfInfocardFromDatabase.Builder builder = new RtfInfocardFromDatabase.Builder();
        builder.id(infocardId);
        builder.filter(GsonHelper.resolveObject(ConnectionParameter.ConnectionsFilter.class, row.get("FilterJson")));
        builder.from(RtfInfocardDatabaseOperations.getStationInAppFrom(infocardId));
        builder.to(RtfInfocardDatabaseOperations.getStationInAppTo(infocardId));
        builder.passengers(RtfInfocardDatabaseOperations.getPassengers(infocardId));
        builder.showDuration(Database.fromSqliteBoolean(row.get("ShowDuration")));
        builder.showOnlyNearby(Database.fromSqliteBoolean(row.get("ShowOnlyNearby")));
        builder.weekdayMonday(Database.fromSqliteBoolean(row.get("WeekdayMonday")));
        builder.weekdayTuesday(Database.fromSqliteBoolean(row.get("WeekdayTuesday")));
        builder.weekdayWednesday(Database.fromSqliteBoolean(row.get("WeekdayWednesday")));
        builder.weekdayThursday(Database.fromSqliteBoolean(row.get("WeekdayThursday")));
        builder.weekdayFriday(Database.fromSqliteBoolean(row.get("WeekdayFriday")));
        builder.weekdaySaturday(Database.fromSqliteBoolean(row.get("WeekdaySaturday")));
        builder.weekdaySunday(Database.fromSqliteBoolean(row.get("WeekdaySunday")));
        builder.connections(connectionImmutableList);
        // The timestamp is stored as a string of epoch milliseconds by
        // updateConnectionUpdateTimestamp and converted back here.
        builder.connectionUpdateTimestamp(DatabaseUtils.fromLongStringInDatabase(row.get("ConnectionUpdateTimestamp")));
        // ConnectionCount is parsed from text, so a null column throws.
        builder.connectionCount(Integer.valueOf(row.get("ConnectionCount")));
        builder.now(now);
        builder.lastKnownLocation(lastKnownPosition);
        builder.isReversed(Database.fromSqliteBoolean(row.get("IsReversed")));
        builder.via(via);
        builder.entyPointId(row.get("EntryPointID"));
        return builder.build();
    }

    /**
     * Returns null for an unknown id and throws when the id matches more than one card row.
     */
    public static RtfInfocardFromDatabase querySingle(String infocardId, DateTime now, final Pair<Double, Double> lastKnownPosition) {
        if (infocardId == null) {
            throw new IllegalArgumentException("id must not be null");
        }
        final QueryResultTable table = Database.select("SELECT * FROM rtf_infocard WHERE Id = ?", Collections.singletonList(infocardId));
        if (table.isEmpty()) {
            return null;
        }
        if (table.size() != 1) {
            throw new IllegalStateException("Query for single RTF record returned multiple records");
        }
        return RtfInfocardDatabaseOperations.fromRow(table.get(0), now, lastKnownPosition);
    }

    /**
     * Loads every card, each through fromRow, in the order the unordered select returns them.
     */
    public static ImmutableList<RtfInfocardFromDatabase> queryAll(DateTime now, final Pair<Double, Double> lastKnownPosition) {
        final QueryResultTable table = Database.select("SELECT * FROM rtf_infocard", Collections.emptyList());
        final List<RtfInfocardFromDatabase> arrayList = new ArrayList<>();
        for (final QueryResultRow row : table) {
            arrayList.add(RtfInfocardDatabaseOperations.fromRow(row, now, lastKnownPosition));
        }
        return ImmutableList.copyOf(arrayList);
    }

    /**
     * Replaces all stored connections of the card: the old rows are deleted and the list is
     * written with ranks 0 to n-1 in list order. An empty list only clears them.
     */
    public static void saveConnections(ImmutableList<Connection> connections, String infocardId) {
        Database.execute("DELETE FROM connection_on_rtf_infocard WHERE RtfInfocard = ?", Collections.singletonList(infocardId));
        int rank = 0;
        for (final Connection connection : connections) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("RtfInfocard", infocardId);
            contentValues.put("Rank", String.valueOf(rank));
            contentValues.put("Json", GsonHelper.getGson().toJson(connection));
            Database.insert("connection_on_rtf_infocard", contentValues);
            rank++;
        }
    }

    public static void addConnections(ImmutableList<Connection> connections, String infocardId) {
        // appends after the stored connections, continuing their ranks
        final ImmutableList<Connection> connectionList = RtfInfocardDatabaseOperations.getConnections(infocardId);
        // Ranks continue from the stored count. For example, three stored connections hold ranks 0
        // to 2, so two new ones get ranks 3 and 4.
        int rank = connectionList.size();
        for (final Connection connection : connections) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("RtfInfocard", infocardId);
            contentValues.put("Rank", String.valueOf(rank));
            contentValues.put("Json", GsonHelper.getGson().toJson(connection));
            Database.insert("connection_on_rtf_infocard", contentValues);
            rank++;
        }
    }

    public static void addConnectionsToBeginningOfList(final ImmutableList<Connection> connections, final String infocardId) {
        // prepends and rewrites all connections so the ranks stay consecutive
        final List<Connection> connectionList = new ArrayList<>(RtfInfocardDatabaseOperations.getConnections(infocardId));
        // For example, stored [A, B] and new [X] become [X, A, B], which saveConnections rewrites
        // with ranks 0, 1 and 2.
        connectionList.addAll(0, connections);
        RtfInfocardDatabaseOperations.saveConnections(ImmutableList.copyOf(connectionList), infocardId);
    }

    public static void updateConnectionUpdateTimestamp(String infocardId, DateTime connectionUpdateTimestamp) {
        // Stores epoch milliseconds as text, the form fromRow reads back through DatabaseUtils.
        Database.execute("UPDATE rtf_infocard SET ConnectionUpdateTimestamp = ? WHERE Id = ?", Arrays.asList(String.valueOf(connectionUpdateTimestamp.getMillis()), infocardId));
    }

    public static boolean delete(String infocardId) {
        Database.execute("DELETE FROM rtf_infocard WHERE Id= ?", Collections.singletonList(infocardId));
        // Reads the affected-row count of the delete just run, so no other statement may run
        // between the two calls. The result is true only when exactly one card row was removed and
        // false for an unknown id.
        return Database.getNumRowsAffectedByLastQuery() == 1;
    }

    public static void updateIsReversed(String infocardId, boolean isReversed) {
        // Uses the same SQLite boolean conversion as insert, so fromRow reads both alike.
        Database.execute("UPDATE rtf_infocard SET IsReversed = ? WHERE Id = ?", Arrays.asList(Database.toSqliteBoolean(isReversed), infocardId));
    }

    /**
     * Get the number of RTF infocards in the database.
     */
    public static int getCount() {
        // COUNT(*) always yields one row, so get(0) is valid; the aliased Count column is read as
        // text and parsed.
        return Integer.valueOf(Database.select("SELECT COUNT(*) AS Count FROM rtf_infocard", Collections.emptyList()).get(0).get("Count"));
    }

    /**
     * Delete all RTF infocards from the database.
     */
    public static int deleteAll() {
        Database.execute("DELETE FROM rtf_infocard", Collections.emptyList());
        // Returns how many card rows the delete removed, zero when the table was already empty.
        return Database.getNumRowsAffectedByLastQuery();
    }

}
