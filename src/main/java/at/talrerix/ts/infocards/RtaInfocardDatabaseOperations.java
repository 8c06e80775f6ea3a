/*
 * Stores RTA infocards in SQLite and reads them back, spread over four tables: one main
 * rta_infocard row per card, two station_on_rta_infocard rows (FromOrTo 0 and 1), one
 * passenger_on_rta_infocard row per passenger JSON element, and connection_on_rta_infocard rows
 * caching connections as JSON. The child rows are linked to the card through their RtaInfocard
 * column, and their order is kept through a Rank column. insert writes the station and passenger
 * rows before the main row. fromRow then rebuilds an RtaInfocardFromDatabase from a main row by
 * issuing separate queries for connections, both stations and passengers. delete and deleteAll
 * issue statements only against rta_infocard.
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
 * Holds only static methods; every call goes straight to the shared Database helper.
 */
public final class RtaInfocardDatabaseOperations {

  /**
   * Rejects any non-RTA card before writing anything. The station and passenger rows are replaced
   * before the rta_infocard row is inserted, so an exception from savePassengers leaves the new
   * station rows without a main row.
   */
  public static void insert(Infocard infocardFromApi) {
    if (infocardFromApi.getType() != InfocardType.RTA) {
      throw new IllegalArgumentException("infocardFromApi must be of type RTA, is " + infocardFromApi.getType());
    }

    ContentValues infoCardValues = new ContentValues();
    infoCardValues.put("Id", infocardFromApi.getId());
    // A new card starts with timestamp 0 until updateConnectionUpdateTimestamp stores a
    // millisecond value.
    int connectionUpdateTimestamp = 0;
    infoCardValues.put("ConnectionUpdateTimestamp", connectionUpdateTimestamp);
    infoCardValues.put("FilterJson", GsonHelper.getGson().toJson(infocardFromApi.getFilter()));
    // Every inserted card starts unreversed; only updateIsReversed changes this column afterwards.
    infoCardValues.put("IsReversed", Database.toSqliteBoolean(false));

    boolean showDuration = DatabaseUtils.getApiBooleanField(infocardFromApi.getShowDuration());
    infoCardValues.put("ShowDuration", showDuration);

    boolean showOnlyNearby = DatabaseUtils.getApiBooleanField(infocardFromApi.getShowOnlyNearBy());
    infoCardValues.put("ShowOnlyNearby", showOnlyNearby);

    // weekdays are sent as a string of 7 characters starting with Monday, '1' marks an active day
    infoCardValues.put("WeekdayMonday", infocardFromApi.getWeekdays().charAt(0) == '1');
    // getWeekdays must have at least seven characters, or charAt throws
    // StringIndexOutOfBoundsException; any character other than '1' counts as inactive, so
    // "1111100" sets Monday to Friday true and Saturday and Sunday false.
    infoCardValues.put("WeekdayTuesday", infocardFromApi.getWeekdays().charAt(1) == '1');
    infoCardValues.put("WeekdayWednesday", infocardFromApi.getWeekdays().charAt(2) == '1');
    infoCardValues.put("WeekdayThursday", infocardFromApi.getWeekdays().charAt(3) == '1');
    infoCardValues.put("WeekdayFriday", infocardFromApi.getWeekdays().charAt(4) == '1');
    infoCardValues.put("WeekdaySaturday", infocardFromApi.getWeekdays().charAt(5) == '1');
    infoCardValues.put("WeekdaySunday", infocardFromApi.getWeekdays().charAt(6) == '1');

    infoCardValues.put("EnableTwoClickBuy", infocardFromApi.isTwoClickBuy());

    // Old station rows are removed first so the card keeps exactly one From and one To row;
    // getStationInApp throws when it finds more than one.
    deleteBothStations(infocardFromApi.getId());
    saveStation(0, infocardFromApi.getFrom(), infocardFromApi.getId());
    saveStation(1, infocardFromApi.getTo(), infocardFromApi.getId());

    // Throws for null, empty or "[]" passengers, so every inserted card must carry at least one
    // passenger.
    savePassengers(infocardFromApi.getPassengers(), infocardFromApi.getId());

    infoCardValues.put("Id", infocardFromApi.getId());

    // Only the first customer via is serialized; with no via the column is null, which fromRow
    // reads back as no via.
    String viasJson = ViaHelper.hasInfocardVia(infocardFromApi) ?
        GsonHelper.getGson().toJson(infocardFromApi.getCustomerVias().get(0)) :
        null;
    infoCardValues.put("ViasJson", viasJson);

    EntryPoint entryPoint = infocardFromApi.getEntryPoint();
    // Without an entry point the EntryPointID column is left out of the insert entirely.
    if (entryPoint != null) {
      infoCardValues.put("EntryPointID", entryPoint.getId());
    }

    Database.insert("rta_infocard", infoCardValues);
  }

  /**
   * Removes the From and To rows together, because both share the same RtaInfocard value.
   */
  public static void deleteBothStations(String infocardId) {
    String deleteStationQuery = "DELETE FROM station_on_rta_infocard WHERE RtaInfocard = ?";
    Database.execute(deleteStationQuery, Collections.singletonList(infocardId));
  }

  /**
   * fromOrTo 0 is the From station and 1 the To station, matching getStationInAppFrom and
   * getStationInAppTo.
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

    ContentValues values = new ContentValues();
    values.put("RtaInfocard", infocardId);
    values.put("FromOrTo", fromOrTo);
    values.put("Number", station.getNumber());
    values.put("Name", station.getName());
    values.put("Latitude", station.getLatitude());
    values.put("Longitude", station.getLongitude());
    values.put("Meta", station.getMeta());

    Database.insert("station_on_rta_infocard", values);
  }

  // stores every element of the passengers JSON array as its own row, ranked by its position
  public static void savePassengers(String passengers, String infocardId) {
    if (passengers == null) {
      throw new IllegalArgumentException("passengers must not be null");
    }
    // Only the empty string and the exact text "[]" are rejected here; any other text is handed to
    // the JSON parser below.
    if (passengers.isEmpty() || "[]".equals(passengers)) {
      throw new IllegalArgumentException("passengers must not be empty");
    }
    if (infocardId == null) {
      throw new IllegalArgumentException("infocardId must not be null");
    }

    // Existing passenger rows are deleted first so saving again replaces the list instead of
    // appending to it.
    String deleteTravellerTypesQuery = "DELETE FROM passenger_on_rta_infocard WHERE RtaInfocard = ?";
    Database.execute(deleteTravellerTypesQuery, Collections.singletonList(infocardId));

    JsonParser jsonParser = new JsonParser();
    // getAsJsonArray throws when the top-level JSON is not an array, and this happens after the
    // delete above, leaving the card with no passenger rows.
    JsonArray jsonArray = jsonParser.parse(passengers).getAsJsonArray();
    for (int i = 0; i < jsonArray.size(); i++) {
      JsonElement jsonElement = jsonArray.get(i);

      ContentValues values = new ContentValues();
      values.put("RtaInfocard", infocardId);
      // Rank follows array position from 0, so a three-element array yields ranks 0, 1 and 2,
      // which getPassengers reads back in that order.
      values.put("Rank", i);
      values.put("Json", GsonHelper.getGson().toJson(jsonElement));

      Database.insert("passenger_on_rta_infocard", values);
    }
  }

  /**
   * Returns the cached connections in Rank order, or an empty list when none are stored.
   */
  public static ImmutableList<Connection> getConnections(String infocardId) {
    List<Connection> connections = new ArrayList<>();

    // get cached connections from database and resolve them
    String getConnectionsStatement = "SELECT Json FROM connection_on_rta_infocard WHERE RtaInfocard = ? ORDER BY Rank";
    QueryResultTable connectionTable = Database.select(getConnectionsStatement, Collections.singletonList(infocardId));
    for (QueryResultRow row : connectionTable) {
      connections.add(GsonHelper.resolveObject(Connection.class, row.get("Json")));
    }

    return ImmutableList.copyOf(connections);
  }

  /**
   * Each call runs four further queries (connections, From station, To station, passengers) and
   * throws IllegalStateException when either station row is missing; now and lastKnownLocation are
   * only passed on to the builder.
   */
  public static RtaInfocardFromDatabase fromRow(QueryResultRow rtaInfocardRow, DateTime now,
                                                Pair<Double, Double> lastKnownLocation) {
    String id = rtaInfocardRow.get("Id");
    ImmutableList<Connection> connections = getConnections(id);

    String viasJson = rtaInfocardRow.get("ViasJson");
    // A null or empty ViasJson column yields a null via instead of a parse attempt.
    Via via = TextUtils.isEmpty(viasJson) ? null : GsonHelper.getGson().fromJson(viasJson, Via.class);

    RtaInfocardFromDatabase.Builder infocardBuilder = new RtaInfocardFromDatabase.Builder();
    infocardBuilder.id(id);
    infocardBuilder.filter(GsonHelper.resolveObject(ConnectionParameter.ConnectionsFilter.class,
        rtaInfocardRow.get("FilterJson")));
    infocardBuilder.from(getStationInAppFrom(id));
    infocardBuilder.to(getStationInAppTo(id));
    infocardBuilder.passengers(getPassengers(id));
    infocardBuilder.showDuration(Database.fromSqliteBoolean(rtaInfocardRow.get("ShowDuration")));
    infocardBuilder.showOnlyNearby(Database.fromSqliteBoolean(rtaInfocardRow.get("ShowOnlyNearby")));
    infocardBuilder.weekdayMonday(Database.fromSqliteBoolean(rtaInfocardRow.get("WeekdayMonday")));
    infocardBuilder.weekdayTuesday(Database.fromSqliteBoolean(rtaInfocardRow.get("WeekdayTuesday")));
    infocardBuilder.weekdayWednesday(Database.fromSqliteBoolean(rtaInfocardRow.get("WeekdayWednesday")));
    infocardBuilder.weekdayThursday(Database.fromSqliteBoolean(rtaInfocardRow.get("WeekdayThursday")));
    infocardBuilder.weekdayFriday(Database.fromSqliteBoolean(rtaInfocardRow.get("WeekdayFriday")));
    infocardBuilder.weekdaySaturday(Database.fromSqliteBoolean(rtaInfocardRow.get("WeekdaySaturday")));
    infocardBuilder.weekdaySunday(Database.fromSqliteBoolean(rtaInfocardRow.get("WeekdaySunday")));
    infocardBuilder.enableTwoClickBuy(Database.fromSqliteBoolean(rtaInfocardRow.get("EnableTwoClickBuy")));
    infocardBuilder.connections(connections);
    // The column holds 0 after insert or a millisecond string after
    // updateConnectionUpdateTimestamp.
    infocardBuilder.connectionUpdateTimestamp(DatabaseUtils
        .fromLongStringInDatabase(rtaInfocardRow.get("ConnectionUpdateTimestamp")));
    infocardBuilder.now(now);
    infocardBuilder.lastKnownLocation(lastKnownLocation);
    infocardBuilder.isReversed(Database.fromSqliteBoolean(rtaInfocardRow.get("IsReversed")));
    infocardBuilder.via(via);
    infocardBuilder.entryPointID(rtaInfocardRow.get("EntryPointID"));

    return infocardBuilder.build();
  }

  /**
   * Returns null when no card has this id, and throws IllegalStateException when more than one row
   * matches.
   */
  public static RtaInfocardFromDatabase querySingle(String id, DateTime now,
                                                    Pair<Double, Double> lastKnownLocation) {
    if (id == null) {
      throw new IllegalArgumentException("id must not be null");
    }

    String selectStatement = "SELECT * FROM rta_infocard WHERE Id = ?";
    QueryResultTable resultTable = Database.select(selectStatement, Collections.singletonList(id));
    if (resultTable.isEmpty()) {
      return null;
    } else if (resultTable.size() != 1) {
      throw new IllegalStateException("Query for single RTA record returned multiple records");
    }
    return fromRow(resultTable.get(0), now, lastKnownLocation);
  }

  /**
   * Builds every stored card through fromRow, so each row costs extra child queries; an empty
   * table gives an empty list.
   */
  public static ImmutableList<RtaInfocardFromDatabase> queryAll(DateTime now, Pair<Double, Double> lastKnownLocation) {
    String selectStatement = "SELECT * FROM rta_infocard";
    QueryResultTable resultTable = Database.select(selectStatement, Collections.emptyList());
    List<RtaInfocardFromDatabase> result = new ArrayList<>();
    for (QueryResultRow row : resultTable) {
      result.add(fromRow(row, now, lastKnownLocation));
    }
    return ImmutableList.copyOf(result);
  }

  /**
   * Expects exactly one station row per card and side, throwing IllegalStateException when there
   * are none or several.
   */
  public static StationInApp getStationInApp(String infocardId, int fromOrTo) {
    if (infocardId == null) {
      throw new IllegalArgumentException("infocardId must not be null");
    }
    if (fromOrTo != 0 && fromOrTo != 1) {
      throw new IllegalArgumentException("fromOrTo must be 0 or 1");
    }

    String query = "SELECT * FROM station_on_rta_infocard WHERE FromOrTo = ? AND RtaInfocard = ?";
    // fromOrTo is bound as its string form, "0" or "1", in the same order as the placeholders.
    List<String> params = Arrays.asList(String.valueOf(fromOrTo), infocardId);
    QueryResultTable resultTable = Database.select(query, params);
    if (resultTable.isEmpty()) {
      throw new IllegalStateException("RTA infocard must have a From/To station");
    } else if (resultTable.size() != 1) {
      throw new IllegalStateException("Query for single RTA station record returned multiple records");
    }
    QueryResultRow row = resultTable.get(0);
    StationInApp station = new StationInApp();
    // Number, Latitude and Longitude are parsed from text, so a null or non-numeric stored value
    // makes this method throw.
    station.setNumber(Integer.valueOf(row.get("Number")));
    station.setName(row.get("Name"));
    station.setLatitude(Double.valueOf(row.get("Latitude")));
    station.setLongitude(Double.valueOf(row.get("Longitude")));
    station.setMeta(row.get("Meta"));
    return station;
  }

  public static StationInApp getStationInAppFrom(String infocardId) {
    return getStationInApp(infocardId, 0);
  }

  public static StationInApp getStationInAppTo(String infocardId) {
    return getStationInApp(infocardId, 1);
  }

  /**
   * Loads the passengers stored for the card and merges in the user's remembered passengers before
   * returning them.
   */
  public static Passengers getPassengers(String infocardId) {
    if (infocardId == null) {
      throw new IllegalArgumentException("infocardId must not be null");
    }

    Passengers passengers;

    // rebuild the json array from the stored passenger rows
    String query = "SELECT Json FROM passenger_on_rta_infocard WHERE RtaInfocard = ? ORDER BY Rank";
    // The stored element strings are joined back into one JSON array: rows A and B give "[A,B]",
    // and no rows give "[]".
    String passengersJson = "[";
    QueryResultTable resultTable = Database.select(query, Collections.singletonList(infocardId));
    for (QueryResultRow row : resultTable) {
      // A length above 1 means at least one element already follows the opening bracket, so a
      // separator is needed.
      if (passengersJson.length() > 1) {
        passengersJson += ",";
      }
      passengersJson += row.get("Json");
    }
    passengersJson += "]";
    try {
      // Any parse failure is logged and reported, and the default active passengers are used
      // instead, so this method never returns null from here.
      passengers = new OfferPassengersTypeAdapter().fromJson(passengersJson);
    } catch (Exception e) {
      L.error("RtafInfocardDatabaseOperations", "getPassengers", e);
      ErrorLoggingManager.sendLogsToServer(e);
      // fall back to the default passengers
      passengers = PassengerHelper.createDefaultActivePassengers();
    }

    // Needs the application context, because remembered passengers come from the app-wide manager.
    TransportObjects<RememberableTransportObject> rememberedPassengers = App.getContext()
        .getRememberedPassengerManager()
        .getRememberedPassengers();

    if (rememberedPassengers != null) {
      try {
        // A failure while merging is logged and reported but not rethrown; the passengers object
        // is still returned.
        passengers.updateRememberedPassengers(rememberedPassengers);
      } catch (Exception e) {
        L.error("RtaInfocardDatabaseOperations", "getPassengers", e);
        ErrorLoggingManager.sendLogsToServer("updateRememberedPassengers() in RtaInfoCard failed -> Ignore.",
                                             e.toString(), null, e, false);
      }
    }

    return passengers;
  }

  /**
   * Replaces the whole cache: old rows are deleted, and the new list is written with ranks 0 to
   * n-1 in list order.
   */
  public static void saveConnections(ImmutableList<Connection> connections, String infocardId) {
    String deleteConnectionsQuery = "DELETE FROM connection_on_rta_infocard WHERE RtaInfocard = ?";
    Database.execute(deleteConnectionsQuery, Collections.singletonList(infocardId));
    int i = 0;
    for (Connection connection : connections) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("RtaInfocard", infocardId);
      contentValues.put("Rank", String.valueOf(i));
      contentValues.put("Json", GsonHelper.getGson().toJson(connection));
      Database.insert("connection_on_rta_infocard", contentValues);
      i++;
    }
  }

  /**
   * Appends after the existing cache. The starting rank is the current count, so with three stored
   * connections the new ones get ranks 3, 4 and so on.
   */
  public static void addConnections(ImmutableList<Connection> connections, String infocardId) {
    // All stored connections are loaded and deserialized just to learn how many there are.
    int i = getConnections(infocardId).size();
    for (Connection connection : connections) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("RtaInfocard", infocardId);
      contentValues.put("Rank", String.valueOf(i));
      contentValues.put("Json", GsonHelper.getGson().toJson(connection));
      Database.insert("connection_on_rta_infocard", contentValues);
      i++;
    }
  }

  /**
   * Adds new connections to beginning of connection list of infocard.
   *
   * @param connections new connections that are to be added to already existing ones
   * @param infocardId id of the infocard
   */
  public static void addConnectionsToBeginningOfList(ImmutableList<Connection> connections, String infocardId) {
    // Prepending is done by reading the old list, inserting the new connections at index 0 and
    // rewriting everything through saveConnections. For example, old [A, B] plus new [X] is stored
    // as X, A, B with ranks 0, 1 and 2.
    ImmutableList<Connection> oldConnections = getConnections(infocardId);
    List<Connection> allConnections = new ArrayList<Connection>(oldConnections);
    allConnections.addAll(0, connections);
    saveConnections(ImmutableList.copyOf(allConnections), infocardId);
  }

  /**
   * Changes only the main row; when no card has this id, nothing is updated and no error is
   * raised.
   */
  public static void updateIsReversed(String infocardId, boolean isReversed) {
    String updateQuery = "UPDATE rta_infocard SET IsReversed = ? WHERE Id = ?";
    List<String> params = Arrays.asList(Database.toSqliteBoolean(isReversed), infocardId);
    Database.execute(updateQuery, params);
  }

  public static void updateConnectionUpdateTimestamp(String infocardId, DateTime connectionUpdateTimestamp) {
    String updateQuery = "UPDATE rta_infocard SET ConnectionUpdateTimestamp = ? WHERE Id = ?";
    // The timestamp is stored as its epoch milliseconds in string form, which fromRow reads back
    // through fromLongStringInDatabase.
    List<String> params = Arrays.asList(String.valueOf(connectionUpdateTimestamp.getMillis()), infocardId);
    Database.execute(updateQuery, params);
  }

  /**
   * Returns true only when exactly one rta_infocard row was removed; station, passenger and
   * connection rows are not touched here.
   */
  public static boolean delete(String id) {
    String query = "DELETE FROM rta_infocard WHERE Id= ?";
    Database.execute(query, Collections.singletonList(id));
    return Database.getNumRowsAffectedByLastQuery() == 1;
  }

  public static int getCount() {
    QueryResultTable result = Database.select("SELECT COUNT(*) AS Count FROM rta_infocard", Collections.emptyList());

    // COUNT(*) always returns exactly one row, so reading index 0 is safe even on an empty table.
    return Integer.valueOf(result.get(0).get("Count"));
  }

  /**
   * Returns the number of rta_infocard rows removed; the child tables are not cleared by this
   * statement.
   */
  public static int deleteAll() {
    String query = "DELETE FROM rta_infocard";
    Database.execute(query, Collections.emptyList());
    return Database.getNumRowsAffectedByLastQuery();
  }

  /**
   * Fetches full rows only to test whether any match, so duplicates still give true.
   */
  public static boolean exists(String id) {
    String selectStatement = "SELECT * FROM rta_infocard WHERE Id = ?";
    QueryResultTable resultTable = Database.select(selectStatement, Collections.singletonList(id));
    return !resultTable.isEmpty();
  }

}
