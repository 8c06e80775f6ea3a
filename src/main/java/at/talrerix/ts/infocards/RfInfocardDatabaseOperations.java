/*
 * Stores RF infocards across three tables and rebuilds them. The tables are a main rf_infocard row
 * keyed by Id, two station_on_rf_infocard rows told apart by FromOrTo (0 for from, 1 for to), and
 * one passenger_on_rf_infocard row per passenger, ordered by Rank. insert writes the stations and
 * passengers first, clearing earlier ones for the same id, then adds the main row with dates
 * converted to millisecond strings and the first customer via as JSON. querySingle and queryAll
 * turn each main row into an RfInfocardFromDatabase through fromRow, which runs further queries
 * for the two stations and the passengers. Every method is static and calls Database directly.
 */
package at.talrerix.ts.infocards;

import android.content.ContentValues;
import android.text.TextUtils;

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

/**
 * DB functions specific to RF infocards.
 */
public final class RfInfocardDatabaseOperations {

    /**
     * Empties only rf_infocard; station and passenger rows are not deleted here. Returns the row
     * count that Database reports for the statement just executed.
     */
    public static int deleteAll() {
        Database.execute("DELETE FROM rf_infocard", Collections.emptyList());
        return Database.getNumRowsAffectedByLastQuery();
    }

    /**
     * True only when exactly one rf_infocard row with this Id was removed; an unknown id removes
     * zero rows and gives false. Station and passenger rows for the id are left in place.
     */
    public static boolean delete(String id) {
        Database.execute("DELETE FROM rf_infocard WHERE Id= ?", Collections.singletonList(id));
        return Database.getNumRowsAffectedByLastQuery() == 1;
    }

    /**
     * Joins the stored per-passenger JSON texts, in Rank order, into one JSON array string and
     * parses it as a Passengers tree, then merges in the remembered passengers. A null id throws;
     * a card with no passenger rows produces the text "[]".
     */
    public static Passengers getPassengers(String rfInfocardId) {
        if (rfInfocardId == null) {
            throw new IllegalArgumentException("infocardId must not be null");
        }

        String jsonArrayWithEscapes = "[";
        QueryResultTable passengersRowsTable =
            Database.select(
                "SELECT Json FROM passenger_on_rf_infocard WHERE RfInfocard = ? ORDER BY Rank",
                Collections.singletonList(rfInfocardId));

        for (QueryResultRow row : passengersRowsTable) {
            // A length above 1 means at least one element already follows the opening bracket, so
            // a separator is needed; for example, rows A and B give "[A,B]".
            if (jsonArrayWithEscapes.length() > 1) {
                jsonArrayWithEscapes += ",";
            }
            jsonArrayWithEscapes += row.get("Json");
        }

        jsonArrayWithEscapes += "]";

        Passengers result;

        try {
            // deserialize Passengers tree including nested objects of the hierarchy
            result = new OfferPassengersTypeAdapter().fromJson(jsonArrayWithEscapes);
        } catch (Exception exception) {
            // Any parse failure is logged and reported to the server, and the default active
            // passengers are used instead, so the method does not throw here.
            L.error("RfInfocardDatabaseOperations", "getPassengers", exception);
            ErrorLoggingManager.sendLogsToServer(exception);
            result = PassengerHelper.createDefaultActivePassengers();
        }
        // update the passengers with the currently remembered passengers
        TransportObjects<RememberableTransportObject> rememberedPassengers =
            App.getContext().getRememberedPassengerManager().getRememberedPassengers();
        // Remembered passengers are optional. When present they are applied to the result; a
        // failure there is reported but ignored, and the result stays as parsed.
        if (rememberedPassengers != null) {
            try {
                result.updateRememberedPassengers(rememberedPassengers);
            } catch (Exception exception) {
                L.error("RfInfocardDatabaseOperations", "getPassengers", exception);
                ErrorLoggingManager.sendLogsToServer("updateRememberedPassengers() in RfInfoCard failed -> Ignore.",
                    exception.toString(), null, exception, false);
            }
        }
        return result;
    }

    /**
     * Reads the single station row for the card and side (0 is from, 1 is to) and copies its
     * columns into a new StationInApp. Number, Latitude and Longitude are parsed from the stored
     * strings, so a null or non-numeric value throws.
     */
    public static StationInApp getStationInApp(String rfInfocardId, int fromOrTo) {
        if (rfInfocardId == null) {
            throw new IllegalArgumentException("infocardId must not be null");
        }
        if (fromOrTo != 0 && fromOrTo != 1) {
            throw new IllegalArgumentException("fromOrTo must be 0 or 1");
        }

        QueryResultTable fromOrToRowsTable =
            Database.select(
                "SELECT * FROM station_on_rf_infocard WHERE FromOrTo = ? AND RfInfocard = ?",
                Arrays.asList(String.valueOf(fromOrTo), rfInfocardId));

        // Both no row and more than one row throw, so every card read through fromRow needs
        // exactly one from row and one to row.
        if (fromOrToRowsTable.isEmpty()) {
            throw new IllegalStateException("RF infocard must have a From/To station");
        }

        if (fromOrToRowsTable.size() != 1) {
            throw new IllegalStateException("Query for single RF station record returned multiple records");
        }

        QueryResultRow fromOrToRow = fromOrToRowsTable.get(0);

        StationInApp result = new StationInApp();

        result.setNumber(Integer.valueOf(fromOrToRow.get("Number")));
        result.setName(fromOrToRow.get("Name"));
        result.setLatitude(Double.valueOf(fromOrToRow.get("Latitude")));
        result.setLongitude(Double.valueOf(fromOrToRow.get("Longitude")));
        result.setMeta(fromOrToRow.get("Meta"));

        return result;
    }

    public static StationInApp getStationInAppFrom(String rfInfocardId) {
        return getStationInApp(rfInfocardId, 0);
    }

    public static StationInApp getStationInAppTo(String rfInfocardId) {
        return getStationInApp(rfInfocardId, 1);
    }

    /**
     * Builds the card from a main row and runs separate queries for the from station, the to
     * station and the passengers of each card. An empty or null ViasJson gives a null via. The
     * constructor's checks still apply, so build throws if Arrival and Departure both convert to
     * null or both to a value.
     */
    public static RfInfocardFromDatabase fromRow(QueryResultRow row) {
        String rfInfocardId = row.get("Id");

        String viaJson = row.get("ViasJson");
        Via via;

        if (!TextUtils.isEmpty(viaJson)) {
            via = GsonHelper.getGson().fromJson(viaJson, Via.class);
        } else {
            via = null;
        }

        return new RfInfocardFromDatabase.Builder()
            .id(rfInfocardId)
            .arrival(DatabaseUtils.fromLongStringInDatabase(row.get("Arrival")))
            .departure(DatabaseUtils.fromLongStringInDatabase(row.get("Departure")))
            .filter(GsonHelper.resolveObject(ConnectionParameter.ConnectionsFilter.class, row.get("FilterJson")))
            .from(getStationInAppFrom(rfInfocardId))
            .to(getStationInAppTo(rfInfocardId))
            .passengers(getPassengers(rfInfocardId))
            .scrollArrival(DatabaseUtils.fromLongStringInDatabase(row.get("ScrollArrival")))
            .scrollDeparture(DatabaseUtils.fromLongStringInDatabase(row.get("ScrollDeparture")))
            .via(via)
            .entryPointID(row.get("EntryPointID"))
            .build();
    }

    /**
     * Returns null when no card has this id; throws on a null id or when the Id lookup matches
     * several rows.
     */
    public static RfInfocardFromDatabase querySingle(String id) {
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }

        QueryResultTable rfInfocardTable =
            Database.select("SELECT * FROM rf_infocard WHERE Id = ?", Collections.singletonList(id));

        if (rfInfocardTable.isEmpty()) {
            return null;
        }

        if (rfInfocardTable.size() != 1) {
            throw new IllegalStateException("Query for single RF record returned multiple records");
        }

        return fromRow(rfInfocardTable.get(0));
    }

    /**
     * Reads every card in the order the database returns them. One unreadable card, for example
     * one with a missing station or invalid dates, makes the whole call throw rather than being
     * skipped. The returned list cannot be modified.
     */
    public static ImmutableList<RfInfocardFromDatabase> queryAll() {
        QueryResultTable rfInfocardTable = Database.select("SELECT * FROM rf_infocard", Collections.emptyList());

        List<RfInfocardFromDatabase> rfInfocardList = new ArrayList<>();

        for (QueryResultRow row : rfInfocardTable) {
            rfInfocardList.add(fromRow(row));
        }

        return ImmutableList.copyOf(rfInfocardList);
    }

    /**
     * Accepts only RF-typed cards. Only the first customer via is stored, and only when ViaHelper
     * reports one. Dates go through formattedDateStringToMillisString so that fromRow can read
     * them back with fromLongStringInDatabase.
     */
    public static void insert(Infocard infocardFromApiParam) {
        InfocardType rfInfocardType = InfocardType.RF;

        if (infocardFromApiParam.getType() != rfInfocardType) {
            throw new IllegalArgumentException(
                "infocardFromApi must be of type RF, is " + infocardFromApiParam.getType());
        }

        String viaJson;

        if (ViaHelper.hasInfocardVia(infocardFromApiParam)) {
            viaJson = GsonHelper.getGson().toJson(infocardFromApiParam.getCustomerVias().get(0));
        } else {
            // no customer via has been ordered
            //
            viaJson = null;
        }

        ContentValues cv = new ContentValues();

        cv.put("FilterJson", GsonHelper.getGson().toJson(infocardFromApiParam.getFilter()));
        cv.put(
                "Arrival", DatabaseUtils.formattedDateStringToMillisString(infocardFromApiParam.getDatetimeArrival()));
        cv
            .put(
                "Departure",
                DatabaseUtils.formattedDateStringToMillisString(infocardFromApiParam.getDatetimeDeparture()));
        cv
            .put(
                "ScrollArrival",
                DatabaseUtils.formattedDateStringToMillisString(infocardFromApiParam.getDatetimeScrollArrival()));
        cv
            .put(
                "ScrollDeparture",
                DatabaseUtils.formattedDateStringToMillisString(infocardFromApiParam.getDatetimeScrollDeparture()));
        cv.put("ViasJson", viaJson);

        // Old stations for this id are removed before the two new rows are inserted. This keeps
        // exactly one from row and one to row when a card is inserted again, which getStationInApp
        // requires.
        deleteBothStations(infocardFromApiParam.getId());

        saveStation(0, infocardFromApiParam.getFrom(), infocardFromApiParam.getId());
        saveStation(1, infocardFromApiParam.getTo(), infocardFromApiParam.getId());

        // savePassengers clears earlier passenger rows itself. It throws on a null, empty or "[]"
        // list, which stops the insert before the main row is written.
        savePassengers(infocardFromApiParam.getPassengers(), infocardFromApiParam.getId());

        EntryPoint entryPoint = infocardFromApiParam.getEntryPoint();

        // Without an entry point, EntryPointID is not put into the values at all.
        if (entryPoint != null) {
            cv.put("EntryPointID", entryPoint.getId());
        }

        cv.put("Id", infocardFromApiParam.getId());

        Database.insert("rf_infocard", cv);
    }

    public static void deleteBothStations(String rfInfocardId) {
        Database.execute("DELETE FROM station_on_rf_infocard WHERE RfInfocard = ?", Collections
            .singletonList(rfInfocardId));
    }

    /**
     * Writes one station row. fromOrTo must be 0 (from) or 1 (to), the same values getStationInApp
     * reads back.
     */
    public static void saveStation(int fromOrTo, Station station, String rfInfocardId) {
        if (fromOrTo != 0 && fromOrTo != 1) {
            throw new IllegalArgumentException("fromOrTo must be 0 or 1");
        } else if (station == null) {
            throw new IllegalArgumentException("station must not be null");
        } else if (rfInfocardId == null) {
            throw new IllegalArgumentException("infocardId must not be null");
        }

        ContentValues fromOrToCv = new ContentValues();

        fromOrToCv.put("RfInfocard", rfInfocardId);
        fromOrToCv.put("FromOrTo", fromOrTo);
        fromOrToCv.put("Number", station.getNumber());
        fromOrToCv.put("Name", station.getName());
        fromOrToCv.put("Latitude", station.getLatitude());
        fromOrToCv.put("Longitude", station.getLongitude());
        fromOrToCv.put("Meta", station.getMeta());

        Database.insert("station_on_rf_infocard", fromOrToCv);
    }

    /**
     * Deletes the card's existing passenger rows, then stores each element of the JSON array as
     * its own row with Rank set to its index, so getPassengers rebuilds the same order. For
     * example, a three-passenger array gives Ranks 0, 1 and 2.
     */
    public static void savePassengers(String passengersAsJson, String rfInfocardId) {
        if (passengersAsJson == null) {
            throw new IllegalArgumentException("passengers must not be null");
        } else if (passengersAsJson.isEmpty() || "[]".equals(passengersAsJson)) {
            throw new IllegalArgumentException("passengers must not be empty");
        } else if (rfInfocardId == null) {
            throw new IllegalArgumentException("infocardId must not be null");
        }

        Database.execute(
            "DELETE FROM passenger_on_rf_infocard WHERE RfInfocard = ?", Collections.singletonList(rfInfocardId));

        // unpack passengers JSON array so that each element can be stored with its rank
        //
        JsonArray passengers = new JsonParser().parse(passengersAsJson).getAsJsonArray();

        for (int i = 0; i < passengers.size(); ++i) {
            JsonElement passenger = passengers.get(i);

            ContentValues passengersOnRfCv = new ContentValues();

            passengersOnRfCv.put("RfInfocard", rfInfocardId);
            passengersOnRfCv.put("Rank", i);
            passengersOnRfCv.put("Json", GsonHelper.getGson().toJson(passenger));

            Database.insert("passenger_on_rf_infocard", passengersOnRfCv);
        }
    }
}
