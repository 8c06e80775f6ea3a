/*
 * Stores ticket infocards of type T1 from the API in local SQLite tables and rebuilds them as
 * TicketInfocardFromDatabase objects. insertOrReplace validates the API object, replaces each
 * child table's rows for the infocard id (delete, then insert), and writes the main
 * ticket_infocard row last, either inserting or updating it. Reads go through querySingle or
 * queryAll into fromRow, which takes the main row and runs one more query per child table. Some
 * children are built only when the record has neither a route nor an entry point. The remaining
 * setters and save methods update one column or one child table of an existing record, and all
 * state is shared only through the static Database calls.
 */
package at.talrerix.ts.infocards;

import android.content.ContentValues;
import android.text.TextUtils;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.MultiplierInfo;
import at.talrerix.ts.api.core.model.ProductDescription;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.InfocardType;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTicketResponse;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.OrderState;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.db.Database;
import at.talrerix.ts.db.QueryResultRow;
import at.talrerix.ts.db.QueryResultTable;
import at.talrerix.ts.infocards.internal.database.DatabaseUtils;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.passenger.model.Adult;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;
import com.google.common.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Static-only helper: every member is static and there is no instance state, so callers use the
 * class name directly and all persistence goes through Database.
 */
public final class TicketInfocardDatabaseOperations {

    /**
     * The tag is taken from InfocardDatabaseManager's simple name, so log lines written here
     * appear under that class's tag rather than this one.
     */
    public static final String TAG = InfocardDatabaseManager.class.getSimpleName();

    /**
     * Result of getAppropriateAction; insertOrReplace uses it to choose between Database.insert
     * and Database.updateSingleRecord for the main row.
     */
    public enum InsertOrUpdate {
        INSERT,
        UPDATE,
    }

    /**
     * Counts the ticket_infocard rows with the infocard's id. A count of exactly 1 gives UPDATE,
     * and any other count, including 0, gives INSERT. COUNT(*) always yields one row, so
     * results.get(0) exists even when nothing matches, and the count arrives as a string that
     * Integer.valueOf parses.
     */
    public static InsertOrUpdate getAppropriateAction(Infocard infocardFromApi) {
        /* query database and check if record with same id exists */
        String query = "SELECT COUNT(*) AS Count FROM ticket_infocard WHERE Id = ?";
        List<String> args = Collections.singletonList(infocardFromApi.getId());
        QueryResultTable results = Database.select(query, args);
        QueryResultRow row = results.get(0);
        int count = Integer.valueOf(row.get("Count"));
        return (count == 1 ? InsertOrUpdate.UPDATE : InsertOrUpdate.INSERT);
    }

    /**
     * Insert infocard into the database. If it already exists, update the record.
     *
     * @param infocardFromApi infocard object from API
     */
    public static void insertOrReplace(Infocard infocardFromApi) {

        // Every required field is checked before anything is written. Each failed check throws
        // IllegalArgumentException, which the catch below turns into a log entry and an early
        // return, so an invalid infocard never touches the database.
        try {
            if (infocardFromApi.getType() != InfocardType.T1) {
                throw new IllegalArgumentException("infocardFromApi must be of type T1, is " + infocardFromApi.getType());
            }
            if (infocardFromApi.getId() == null) {
                throw new IllegalArgumentException("id must not be null");
            }
            if (infocardFromApi.getPassengers() == null) {
                throw new IllegalArgumentException("passengers must not be null");
            }
            // getPassengers() holds the passengers as a JSON text here, so isEmpty rejects only
            // the empty string; savePassengers also rejects the text "[]".
            if (infocardFromApi.getPassengers().isEmpty()) {
                throw new IllegalArgumentException("passengers must not be empty");
            }
            // Both the AcquisitionInfo and its type must be present, because
            // AcquisitionType.name() is written unconditionally further down and fromRow reads the
            // column back with valueOf.
            if (infocardFromApi.getAcquisitionInfo() == null || infocardFromApi.getAcquisitionInfo().getType() == null) {
                throw new IllegalArgumentException("acquisitionType must not be null");
            }

            if (infocardFromApi.getValidTo() == null) {
                throw new IllegalArgumentException("validTo must not be null");
            }

            if (infocardFromApi.getState() == null) {
                throw new IllegalArgumentException("state must not be null");
            }

            if (infocardFromApi.getDatetimeValidFrom() == null) {
                throw new IllegalArgumentException("datetimeValidFrom must not be null");
            }

            if (infocardFromApi.getDatetimeValidTo() == null) {
                throw new IllegalArgumentException("datetimeValidTo must not be null");
            }

        } catch (IllegalArgumentException e) {
            // Rejected infocards are logged locally and reported to the server with the id and the
            // failing rule. The method then returns, so an existing cached copy of the same id
            // stays exactly as it was.
            L.error(TAG, "API infocard not saved to database:\n" + e.getMessage());
            ErrorLoggingManager.sendLogsToServer("Faulty infocard from API - Not saved in database",
                    "ID: " + infocardFromApi.getId() + ", " + e.getMessage(), null, e, false);
            return;
        }

        // The cached record is read before any write so that the Anonymous flag and the existing
        // order item reflect the previous state. Because querySingle goes through fromRow, this
        // also runs all of fromRow's child-table queries.
        TicketInfocardFromDatabase cachedTicketInfocard = querySingle(infocardFromApi.getId());

        /* only columns of the ticket_infocard table itself */
        ContentValues contentValues = new ContentValues();
        // Formatted API date strings are stored as epoch-millisecond strings. fromRow turns them
        // back into DateTime with DatabaseUtils.fromLongStringInDatabase.
        contentValues.put("Arrival", DatabaseUtils.formattedDateStringToMillisString(infocardFromApi.getDatetimeArrival()));
        contentValues.put("Departure", DatabaseUtils.formattedDateStringToMillisString(infocardFromApi.getDatetimeDeparture()));
        contentValues.put("IsInsured", Database.toSqliteBoolean(infocardFromApi.isInsured()));
        // DeviceId is put only when present. On an update a missing key leaves the column's old
        // value in place, so an API response without a device id does not erase a cached one.
        if (infocardFromApi.getDeviceId() != null) {
            contentValues.put("DeviceId", infocardFromApi.getDeviceId());
        }
        // MultiplierInfo follows the same rule: it is serialized with the shared Gson instance
        // only when present, and otherwise the stored JSON is left untouched on update.
        // setMultiplierInfo can overwrite it separately.
        if (infocardFromApi.getMultiplierInfo() != null) {
            String multiplierInfoString = GsonHelper.getGson().toJson(infocardFromApi.getMultiplierInfo());
            contentValues.put("MultiplierInfoJson", multiplierInfoString);
        }
        // Anonymity is fixed when the record is first written. An existing record keeps its flag,
        // and a new record is anonymous exactly when no user is logged in at the moment of saving.
        if (cachedTicketInfocard != null) {
            contentValues.put("Anonymous", cachedTicketInfocard.isAnonymous());
        } else {
            boolean anonymous = !UserHelper.isUserLoggedIn();
            contentValues.put("Anonymous", anonymous);
        }

        // Valid and State are always overwritten. fromRow reads State back with
        // OrderState.valueOf, so the stored text must match a constant name.
        contentValues.put("Valid", Database.toSqliteBoolean(infocardFromApi.getIsValid()));
        contentValues.put("State", infocardFromApi.getState().toString());
        // OrderItemJson is refreshed only when the cached record already has an order item and the
        // API sends an order part. A new record therefore gets no order item from this method;
        // setOrderPart writes it directly.
        if (cachedTicketInfocard != null && // Cache updates of order items only when there is something already existing
                cachedTicketInfocard.getOrderItem() != null && infocardFromApi.getOrderPart() != null) {
            contentValues.put("OrderItemJson", GsonHelper.getGson().toJson(infocardFromApi.getOrderPart()));
        }
        // ValidTo uses the same millis-string encoding as the other dates; validation above
        // guarantees it is non-null.
        contentValues.put("ValidTo", DatabaseUtils.formattedDateStringToMillisString(infocardFromApi.getValidTo()));
        // RouteJson is written on every save. Gson serializes a null route as the text null, so a
        // missing route replaces any previously stored route.
        contentValues.put("RouteJson", GsonHelper.getGson().toJson(infocardFromApi.getRoute()));
        contentValues.put("AcquisitionType", infocardFromApi.getAcquisitionInfo().getType().name());
        // The subtype is cleared explicitly with putNull rather than omitted. That way, an update
        // whose API data has no subtype removes a stale one, and getAcquisitionSubType then
        // returns null.
        if (infocardFromApi.getAcquisitionInfo().getSubType() != null) {
            contentValues.put("AcquisitionSubType", infocardFromApi.getAcquisitionInfo().getSubType().name());
        } else {
            contentValues.putNull("AcquisitionSubType");
        }
        // DateTimeValidTo and DateTimeValidFrom were checked non-null above. fromRow reads both
        // back into the builder's datetimeValidTo and datetimeValidFrom.
        contentValues.put("DateTimeValidTo", DatabaseUtils.formattedDateStringToMillisString(infocardFromApi.getDatetimeValidTo()));
        contentValues.put("DateTimeValidFrom", DatabaseUtils.formattedDateStringToMillisString(infocardFromApi.getDatetimeValidFrom()));

        // LockedReason comes only from the first card item's lock reason label. An empty or null
        // card list, a null first item, a missing lock or a missing label each store NULL, so an
        // unlocked card clears an old reason.
        if (Utils.isNullOrEmpty(infocardFromApi.getCardItems()) || infocardFromApi.getCardItems().get(0)
                == null || infocardFromApi.getCardItems().get(0).getLock() == null || infocardFromApi.getCardItems()
                .get(0).getLock().getReasonLabel() == null) {
            contentValues.putNull("LockedReason");
        } else {
            contentValues.put("LockedReason", infocardFromApi.getCardItems().get(0).getLock().getReasonLabel().getValue());
        }

        /* update or delete station records */
        deleteBothStations(infocardFromApi.getId());
        // Stations were just deleted unconditionally, and they are rewritten only when both ends
        // exist, as rows 0 (from) and 1 (to). Without them, fromRow's getStationInAppFrom would
        // throw for a record that has neither a route nor an entry point.
        if (infocardFromApi.getFrom() != null && infocardFromApi.getTo() != null) {
            saveStation(0, infocardFromApi.getFrom(), infocardFromApi.getId());
            saveStation(1, infocardFromApi.getTo(), infocardFromApi.getId());
        }

        /* update or delete passenger records */
        savePassengers(infocardFromApi.getPassengers(), infocardFromApi.getId());

        // Sections are replaced only when a connection is present. A connection without sections
        // is reported to the server, and in both cases the previously stored section rows are
        // kept.
        if (infocardFromApi.getConnection() != null) {
            if (infocardFromApi.getConnection().getSections() != null) {
                saveSections(infocardFromApi.getConnection().getSections(), infocardFromApi.getId());
            } else {
                ErrorLoggingManager.sendLogsToServer("ticketinfocard.insertOrReplace", "api did not deliver connection sections. it's null. infocardId:" + infocardFromApi.getId(), null, null, false);
            }
        }

        // saveScopes clears old scopes first, so a null scope list leaves the infocard with no
        // scope rows.
        saveScopes(infocardFromApi.getReducedScope(), infocardFromApi.getId());

        /* update or delete entry point */
        saveEntryPoint(infocardFromApi.getEntryPoint(), infocardFromApi.getId());

        /* update or delete validity info */
        saveValidityInfo(infocardFromApi.getValidityInfo(), infocardFromApi.getId());

        // Product descriptions are replaced the same way: old rows are deleted, and a null or
        // empty list leaves none.
        saveProductDescriptions(infocardFromApi.getProductDescriptions(), infocardFromApi.getId());

        // The insert-or-update decision is made after all child rows are written, so the main row
        // is the last thing saved for this infocard.
        InsertOrUpdate insertOrUpdate = getAppropriateAction(infocardFromApi);
        if (insertOrUpdate == InsertOrUpdate.INSERT) {
            /* special case: insert */
            contentValues.put("Id", infocardFromApi.getId());
            // Id is added only for the insert. An update uses Id as the key column of
            // updateSingleRecord instead of writing it.
            Database.insert("ticket_infocard", contentValues);
        } else {
            /* default case: update */
            Database.updateSingleRecord("ticket_infocard", contentValues, "Id", infocardFromApi.getId());
        }


    }

    /**
     * Removes both the from and the to station row of the infocard in one statement;
     * insertOrReplace calls it before saving new stations.
     */
    public static void deleteBothStations(String infocardId) {
        Database.execute("DELETE FROM station_on_ticket_infocard WHERE TicketInfocard = ?", Collections.singletonList(infocardId));
    }

    /**
     * fromOrTo 0 marks the departure station and 1 the arrival station, matching
     * getStationInAppFrom and getStationInAppTo. Any other value, a null station or a null id
     * throws before anything is written. getStationInApp expects exactly one row per id and
     * direction, which the delete-before-save in insertOrReplace provides.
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

        ContentValues contentValues = new ContentValues();
        contentValues.put("TicketInfocard", infocardId);
        contentValues.put("FromOrTo", fromOrTo);
        contentValues.put("Number", station.getNumber());
        contentValues.put("Name", station.getName());
        contentValues.put("Latitude", station.getLatitude());
        contentValues.put("Longitude", station.getLongitude());
        // The station's Number, Latitude and Longitude columns are parsed back with
        // Integer.valueOf and Double.valueOf in getStationInApp, so a null in any of them makes
        // reading fail.
        contentValues.put("Meta", station.getMeta());

        Database.insert("station_on_ticket_infocard", contentValues);
    }

    /**
     * Takes the passengers as one JSON array text and stores each element as its own row, ranked
     * by its array position. For example "[{a},{b}]" gives rows with Rank 0 and 1, which
     * getPassengers joins back in that order.
     */
    public static void savePassengers(String passengersJson, String infocardId) {
        if (passengersJson == null) {
            throw new IllegalArgumentException("passengers must not be null");
        }
        // Only the exact texts "" and "[]" are rejected. An array written with whitespace inside,
        // such as "[ ]", passes this check and simply produces no rows.
        if ("".equals(passengersJson) || "[]".equals(passengersJson)) {
            throw new IllegalArgumentException("passengers must not be empty");
        }
        if (infocardId == null) {
            throw new IllegalArgumentException("infocardId must not be null");
        }

        String deleteAllPassengersQuery = "DELETE FROM passenger_on_ticket_infocard WHERE TicketInfocard = ?";
        List<String> deleteAllPassengersQueryArgs = Collections.singletonList(infocardId);
        // Old rows are deleted before parsing. A text that is not a JSON array makes
        // getAsJsonArray throw after the delete, leaving the infocard without passenger rows.
        Database.execute(deleteAllPassengersQuery, deleteAllPassengersQueryArgs);

        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(passengersJson);
        JsonArray passengers = element.getAsJsonArray();
        for (int i = 0; i < passengers.size(); i++) {
            JsonElement passengerElement = passengers.get(i);

            ContentValues contentValues = new ContentValues();
            contentValues.put("TicketInfocard", infocardId);
            contentValues.put("Rank", i);
            contentValues.put("Json", GsonHelper.getGson().toJson(passengerElement));
            Database.insert("passenger_on_ticket_infocard", contentValues);
        }
    }

    /**
     * Replaces all stored sections of the infocard with the given list, storing each section's
     * position as Rank so that getSections returns them in the same order. The list is iterated
     * without a null check, so callers must pass a non-null list.
     */
    public static void saveSections(List<Section> sections, String infocardId) {
        /* delete potential old sections */
        String query = "DELETE FROM section_on_ticket_infocard WHERE TicketInfocard = ?";
        List<String> args = Collections.singletonList(infocardId);
        Database.execute(query, args);

        /* and now insert new sections */
        int i = 0;
        for (Section section : sections) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("TicketInfocard", infocardId);
            contentValues.put("Rank", String.valueOf(i));
            contentValues.put("Json", GsonHelper.getGson().toJson(section));
            Database.insert("section_on_ticket_infocard", contentValues);
            i++;
        }
    }

    /**
     * Same delete-then-insert pattern as saveSections, but a null list is allowed and just clears
     * the stored scopes.
     */
    public static void saveScopes(List<Offers.Scope> scopes, String infocardId) {
        /* delete potential old scope */
        String query = "DELETE FROM scope_on_ticket_infocard WHERE TicketInfocard = ?";
        List<String> args = Collections.singletonList(infocardId);
        Database.execute(query, args);

        /* and now insert new scope */
        if (scopes != null) {
            int i = 0;
            for (Offers.Scope scope : scopes) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("TicketInfocard", infocardId);
                contentValues.put("Rank", String.valueOf(i));
                contentValues.put("Json", GsonHelper.getGson().toJson(scope));
                Database.insert("scope_on_ticket_infocard", contentValues);
                i++;
            }
        }
    }

    /**
     * Keeps at most one entry point per infocard. The old row is always deleted, and a null entry
     * point returns right after that delete, so it clears the stored one.
     */
    public static void saveEntryPoint(EntryPoint entryPoint, String infocardId) {
        /* delete potential old entry point */
        String query = "DELETE FROM entry_point_on_ticket_infocard WHERE TicketInfocard = ?";
        List<String> args = Collections.singletonList(infocardId);
        Database.execute(query, args);

        if (entryPoint == null) {
            return;
        }

        /* and now insert new entry point */
        ContentValues contentValues = new ContentValues();
        contentValues.put("EntryPointId", entryPoint.getId());
        contentValues.put("TicketInfocard", infocardId);
        // The title is split into TitleEn and TitleDe columns. A null title adds neither column,
        // and getInternationalString then returns null for it.
        contentValues.putAll(getContentValuesFromLocalizedString("Title", entryPoint.getTitle()));
        contentValues.put("ExternalLink", entryPoint.getExternalLink());
        contentValues.put("RelationMandatory", Database.toSqliteBoolean(entryPoint.isRelationMandatory()));
        contentValues.put("PassengerMandatory", Database.toSqliteBoolean(entryPoint.isPassengerMandatory()));

        if (entryPoint.getDateMandatory() != null) {
            // Enum fields are stored by name() and omitted when null; getEntryPoint converts
            // non-empty names back with valueOf.
            contentValues.put("DateMandatory", entryPoint.getDateMandatory().name());
        }

        if (entryPoint.getChooseConnection() != null) {
            contentValues.put("ChooseConnection", entryPoint.getChooseConnection().name());
        }

        // getEntryPoint parses DefaultQuantity with Integer.valueOf, so the column has to hold a
        // number for reading to work.
        contentValues.put("DefaultQuantity", entryPoint.getDefaultQuantity());

        // The default cards themselves are not stored, only the marker text "exists".
        // getEntryPoint passes whatever text it finds there, or null, to builder.defaultCard.
        if (entryPoint.getDefaultCards() != null) {
            contentValues.put("DefaultCardsPlaceHolder", "exists");
        }

        Database.insert("entry_point_on_ticket_infocard", contentValues);
    }

    /**
     * Replaces the single validity-info row of the infocard; a null ValidityInfo only deletes.
     * Each localized field becomes an En/De column pair, and a null field simply adds no columns.
     */
    public static void saveValidityInfo(ValidityInfo validityInfo, String infocardId) {
        /* delete potential old validityInfo */
        String query = "DELETE FROM validity_info_on_ticket_infocard WHERE TicketInfocard = ?";
        List<String> args = Collections.singletonList(infocardId);
        Database.execute(query, args);

        if (validityInfo == null) {
            return;
        }

        /* and now insert new validityInfo */
        ContentValues contentValues = new ContentValues();
        contentValues.putAll(getContentValuesFromLocalizedString("FromLabel", validityInfo.getFromLabel()));
        contentValues.putAll(getContentValuesFromLocalizedString("Category", validityInfo.getCategory()));
        contentValues.putAll(getContentValuesFromLocalizedString("Duration", validityInfo.getDuration()));
        contentValues.putAll(getContentValuesFromLocalizedString("DurationLabel", validityInfo.getDurationLabel()));
        contentValues.putAll(getContentValuesFromLocalizedString("From", validityInfo.getFrom()));
        contentValues.putAll(getContentValuesFromLocalizedString("To", validityInfo.getTo()));
        contentValues.putAll(getContentValuesFromLocalizedString("ToLabel", validityInfo.getToLabel()));

        // TrafficType is stored by name only when present; getValidityInfo maps a NULL column back
        // to a null traffic type.
        if (validityInfo.getTrafficType() != null) {
            contentValues.put("TrafficType", validityInfo.getTrafficType().name());
        }

        contentValues.put("TicketInfocard", infocardId);

        Database.insert("validity_info_on_ticket_infocard", contentValues);
    }

    /**
     * Replaces all product description rows of the infocard. Only the localized name is stored, as
     * NameEn and NameDe, with no rank column, so the read side gets the rows in whatever order the
     * query returns them.
     */
    public static void saveProductDescriptions(List<ProductDescription> productDescriptions, String infocardId) {
        /* delete potential old productInfo */
        String query = "DELETE FROM product_descriptions WHERE TicketInfocard = ?";
        List<String> args = Collections.singletonList(infocardId);
        Database.execute(query, args);

        if (productDescriptions == null || productDescriptions.isEmpty()) {
            return;
        }

        /* and now insert new productInfo */
        for (ProductDescription productDescription : productDescriptions) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("TicketInfocard", infocardId);
            contentValues.putAll(getContentValuesFromLocalizedString("Name", productDescription.getName()));

            Database.insert("product_descriptions", contentValues);
        }
    }


    /**
     * Maps a localized text onto two columns named after the base name, for example "Title" gives
     * TitleEn and TitleDe holding the English and German values. A null input returns empty
     * ContentValues, so putAll adds nothing.
     */
    public static ContentValues getContentValuesFromLocalizedString(String columnBaseName, InternationalString localizedStrings) {
        ContentValues result = new ContentValues();
        if (localizedStrings != null) {
            result.put(columnBaseName + "En", localizedStrings.getValue(Locale.ENGLISH));
            result.put(columnBaseName + "De", localizedStrings.getValue(Locale.GERMAN));
        }
        return result;
    }


    /**
     * Reads the section JSON rows written by saveSections in Rank order and deserializes each one;
     * with no rows the result is an empty immutable list.
     */
    public static ImmutableList<Section> getSections(String infocardId) {

        List<Section> sections = new ArrayList<>();
        String query = "SELECT Json FROM section_on_ticket_infocard " + "WHERE TicketInfocard = ? " + "ORDER BY Rank";
        List<String> args = Collections.singletonList(infocardId);
        QueryResultTable results = Database.select(query, args);
        for (QueryResultRow row : results) {
            String json = row.get("Json");
            Section section = GsonHelper.resolveObject(Section.class, json);
            sections.add(section);
        }
        return ImmutableList.copyOf(sections);
    }

    /**
     * Same as getSections but for the separate table written by saveSectionsForInfocard.
     */
    public static ImmutableList<Section> getSectionsForInfocard(String infocardId) {
        List<Section> sections = new ArrayList<>();
        String query = "SELECT Json FROM section_on_ticket_infocard_for_infocard " + "WHERE TicketInfocard = ? " + "ORDER BY Rank";
        List<String> args = Collections.singletonList(infocardId);
        QueryResultTable results = Database.select(query, args);
        for (QueryResultRow row : results) {
            String json = row.get("Json");
            Section section = GsonHelper.resolveObject(Section.class, json);
            sections.add(section);
        }

        return ImmutableList.copyOf(sections);
    }

    /**
     * Reads the reductions written by saveRelaventReductionsForInfocard, in Rank order.
     */
    public static ImmutableList<Offers.RelevantReduction> getRelevantReductions(String infocardId) {
        List<Offers.RelevantReduction> reductions = new ArrayList<>();
        String query = "SELECT Json FROM relevant_reductions_for_infocard " + "WHERE TicketInfocard = ? " + "ORDER BY Rank";
        List<String> args = Collections.singletonList(infocardId);
        QueryResultTable results = Database.select(query, args);
        for (QueryResultRow row : results) {
            String json = row.get("Json");
            Offers.RelevantReduction relevantReduction = GsonHelper.resolveObject(Offers.RelevantReduction.class, json);
            reductions.add(relevantReduction);
        }

        return ImmutableList.copyOf(reductions);
    }

    /**
     * Reads the scopes written by saveScopes, in Rank order.
     */
    public static ImmutableList<Offers.Scope> getScopes(String infocardId) {
        List<Offers.Scope> scopes = new ArrayList<>();
        String query = "SELECT Json FROM scope_on_ticket_infocard " + "WHERE TicketInfocard = ? " + "ORDER BY Rank";
        List<String> args = Collections.singletonList(infocardId);
        QueryResultTable results = Database.select(query, args);
        for (QueryResultRow row : results) {
            String json = row.get("Json");
            Offers.Scope scope = GsonHelper.resolveObject(Offers.Scope.class, json);
            scopes.add(scope);
        }

        return ImmutableList.copyOf(scopes);
    }

    /**
     * Rebuilds the stored entry point, or returns null when the infocard has none; only the first
     * row is used.
     */
    public static EntryPoint getEntryPoint(String infocardId) {
        String query = "SELECT * FROM entry_point_on_ticket_infocard WHERE TicketInfocard = ?";
        List<String> args = Collections.singletonList(infocardId);
        QueryResultTable results = Database.select(query, args);

        if (results.isEmpty()) {
            return null;
        }
        QueryResultRow row = results.get(0);
        String externalLink = row.get("ExternalLink");
        InternationalString title = getInternationalString(row, "Title");
        String entryPointId = row.get("EntryPointId");

        boolean relationMandatory = Database.fromSqliteBoolean(row.get("RelationMandatory"));
        boolean passengerMandatory = Database.fromSqliteBoolean(row.get("PassengerMandatory"));

        String mandatoryName = row.get("DateMandatory");
        EntryPoint.DateMandatoryEnum dateMandatory = null;
        // DateMandatory and ChooseConnection are omitted by saveEntryPoint when null, so an empty
        // or NULL column maps back to a null enum.
        if (!TextUtils.isEmpty(mandatoryName)) {
            dateMandatory = EntryPoint.DateMandatoryEnum.valueOf(mandatoryName);
        }

        String chooseConnectionName = row.get("ChooseConnection");
        EntryPoint.ChooseConnectionEnum connectionEnum = null;
        if (!TextUtils.isEmpty(chooseConnectionName)) {
            connectionEnum = EntryPoint.ChooseConnectionEnum.valueOf(chooseConnectionName);
        }

        // Integer.valueOf throws NumberFormatException if DefaultQuantity is NULL.
        int defaultQuantity = Integer.valueOf(row.get("DefaultQuantity"));
        String cards = row.get("DefaultCardsPlaceHolder");

        EntryPoint.Builder builder = new EntryPoint.Builder();
        builder.externalLink(externalLink);
        builder.title(title);
        builder.id(entryPointId);
        builder.relationMandatory(relationMandatory);
        builder.passengerMandatory(passengerMandatory);
        builder.chooseConnections(connectionEnum);
        builder.dateMandatory(dateMandatory);
        builder.defaultCard(cards);
        builder.defaultQuantity(defaultQuantity);

        return builder.build();
    }

    /**
     * Rebuilds the stored ValidityInfo, or returns null when no row exists. Each localized field
     * is null unless its German column is set.
     */
    public static ValidityInfo getValidityInfo(String infocardId) {
        String query = "SELECT * FROM validity_info_on_ticket_infocard WHERE TicketInfocard = ?";
        List<String> args = Collections.singletonList(infocardId);
        QueryResultTable results = Database.select(query, args);

        if (results.isEmpty()) {
            return null;
        }

        QueryResultRow row = results.get(0);
        InternationalString fromLabel = getInternationalString(row, "FromLabel");
        InternationalString category = getInternationalString(row, "Category");
        InternationalString duration = getInternationalString(row, "Duration");
        InternationalString durationLabel = getInternationalString(row, "DurationLabel");
        InternationalString from = getInternationalString(row, "From");
        InternationalString to = getInternationalString(row, "To");
        InternationalString toLabel = getInternationalString(row, "ToLabel");
        ValidityInfo.TrafficType trafficType = row.get("TrafficType") != null ? ValidityInfo.TrafficType.valueOf(row.get("TrafficType")) : null;

        return new ValidityInfo(fromLabel, category, duration, durationLabel, from, to, toLabel, trafficType);
    }

    /**
     * Returns null, not an empty list, when no rows exist. A row whose NameDe is NULL yields a
     * null name and is skipped, so the list can be shorter than the row count.
     */
    public static List<ProductDescription> getProductDescriptions(String infocardId) {
        String query = "SELECT * FROM product_descriptions WHERE TicketInfocard = ?";
        List<String> args = Collections.singletonList(infocardId);
        QueryResultTable results = Database.select(query, args);

        if (results.isEmpty()) {
            return null;
        }

        List<ProductDescription> productDescriptionList = new ArrayList<>(results.size());

        for (QueryResultRow result : results) {
            InternationalString name = getInternationalString(result, "Name");

            if (name != null) {
                productDescriptionList.add(new ProductDescription(name));
            }
        }
        return productDescriptionList;
    }

    /**
     * Whether the value exists is decided only by the German column. A row with a German value and
     * a NULL English value still gives an InternationalString, whose English entry holds null; a
     * NULL German value gives null even when an English value exists.
     */
    public static InternationalString getInternationalString(QueryResultRow row, String baseName) {
        InternationalString enDe = new InternationalString();
        String de = row.get(baseName + "De");

        if (de == null) {
            return null;
        }

        String en = row.get(baseName + "En");

        InternationalString.LocalizedString ls = new InternationalString.LocalizedString();
        ls.setValue(en);
        ls.setLocale(Locale.ENGLISH);
        enDe.addLocalizedString(ls);

        ls = new InternationalString.LocalizedString();
        ls.setValue(de);
        ls.setLocale(Locale.GERMAN);
        enDe.addLocalizedString(ls);
        return enDe;
    }

    /**
     * Returns null when no record has this id and throws when more than one does. A single match
     * is built by fromRow, which runs further queries per child table.
     */
    public static TicketInfocardFromDatabase querySingle(String id) {
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }
        String query = "SELECT * FROM ticket_infocard WHERE Id = ?";
        List<String> args = Collections.singletonList(id);
        QueryResultTable results = Database.select(query, args);
        if (results.isEmpty()) {
            return null;
        }
        if (results.size() != 1) {
            throw new IllegalStateException("Query for single ticket record returned multiple records");
        }
        QueryResultRow row = results.get(0);
        return fromRow(row);
    }

    /**
     * Loads every stored ticket infocard, each through fromRow with its child-table queries. The
     * records are then sorted ascending by StationInfoHelper.getActualDepartureDate.
     */
    public static ImmutableList<TicketInfocardFromDatabase> queryAll() {
        String query = "SELECT * FROM ticket_infocard";
        List<String> args = Collections.emptyList();
        QueryResultTable results = Database.select(query, args);

        List<TicketInfocardFromDatabase> returnList = new ArrayList<>();
        for (QueryResultRow row : results) {
            TicketInfocardFromDatabase record = fromRow(row);
            returnList.add(record);
        }

        // Guava's Ordering is used here only as a Comparator for Collections.sort; the earliest
        // actual departure ends up first.
        Collections.sort(returnList, new Ordering<TicketInfocardFromDatabase>() {
            @SuppressWarnings("PMD")
            @Override
            public int compare(TicketInfocardFromDatabase ticketInfocard1, TicketInfocardFromDatabase ticketInfocard2) {
                DateTime di1 = StationInfoHelper.getActualDepartureDate(ticketInfocard1);
                DateTime di2 = StationInfoHelper.getActualDepartureDate(ticketInfocard2);
                return di1.compareTo(di2);
            }
        });

        return ImmutableList.copyOf(returnList);
    }

    /**
     * Overwrites only the order item JSON of an existing record. This is the only shown path that
     * sets it for a record created by insertOrReplace.
     */
    public static void setOrderPart(OrderItem orderItem, String infocardId) {
        String query = "UPDATE ticket_infocard " + "SET OrderItemJson = ? " + "WHERE Id = ?";
        List<String> args = Arrays.asList(GsonHelper.getGson().toJson(orderItem), infocardId);
        Database.execute(query, args);
    }

    /**
     * Overwrites only MultiplierInfoJson; insertOrReplace leaves that column alone when the API
     * sends no multiplier info.
     */
    public static void setMultiplierInfo(String infocardId, MultiplierInfo multiplierInfo) {
        String query = "UPDATE ticket_infocard " + "SET MultiplierInfoJson = ? " + "WHERE Id = ?";
        List<String> args = Arrays.asList(GsonHelper.getGson().toJson(multiplierInfo), infocardId);
        Database.execute(query, args);
    }

    /**
     * Updates only the Valid column; fromRow reads it back only for records with neither a route
     * nor an entry point.
     */
    public static void setIsValid(Boolean isValid, String infocardId) {
        String query = "UPDATE ticket_infocard " + "SET Valid = ? " + "WHERE Id = ?";
        List<String> args = Arrays.asList(Database.toSqliteBoolean(isValid), infocardId);
        Database.execute(query, args);
    }

    /**
     * Stores state.toString(). fromRow reads it with OrderState.valueOf, so the two must agree on
     * the constant's name.
     */
    public static void setState(OrderState state, String infocardId) {
        String query = "UPDATE ticket_infocard " + "SET State = ? " + "WHERE Id = ?";
        List<String> args = Arrays.asList(state.toString(), infocardId);
        Database.execute(query, args);
    }

    /**
     * Stores the timestamp as epoch milliseconds in text form. For records with neither a route
     * nor an entry point, fromRow loads their sections only when this column is set.
     */
    public static void setTicketInfocardConnectionTimestamp(DateTime dateTime, String ticketInfocardId) {
        String timestamp = String.valueOf(dateTime.getMillis());
        String query = "UPDATE ticket_infocard " + "SET ConnectionUpdateTimestamp = ?  " + "WHERE Id = ?";
        List<String> args = Arrays.asList(timestamp, ticketInfocardId);
        Database.execute(query, args);
    }


    /**
     * Delete a ticket record
     *
     * @return true if exactly one row was deleted, else false
     */
    public static boolean delete(String id) {
        String query = "DELETE FROM ticket_infocard WHERE Id= ?";
        List<String> args = Collections.singletonList(id);
        Database.execute(query, args);
        int rowsDeleted = Database.getNumRowsAffectedByLastQuery();
        return rowsDeleted == 1;
    }

    /**
     * Builds one TicketInfocardFromDatabase from a ticket_infocard row, running additional queries
     * for the child tables. A record with neither a route nor an entry point counts as anonymous
     * here. Only such a record gets stations, scopes, the Valid flag, and, if a connection
     * timestamp is set, sections. For other records these stay null.
     */
    public static TicketInfocardFromDatabase fromRow(QueryResultRow row) {
        TicketInfocardFromDatabase infocard;

        String infocardId = row.get("Id");

        // Scopes, entry point and validity info are always queried, even though scopes are passed
        // on only for records with neither a route nor an entry point.
        ImmutableList<Offers.Scope> scopes = getScopes(infocardId);
        EntryPoint entryPoint = getEntryPoint(infocardId);
        ValidityInfo validityInfo = getValidityInfo(infocardId);

        ShoppingCartOrderItem.Route route = GsonHelper.resolveObject(ShoppingCartOrderItem.Route.class, row.get("RouteJson"));
        boolean isEntryPointAnonymous = (route == null && entryPoint == null);
        boolean hasRoute = (route != null);//direct connection order item.
        boolean hasEntryPoint = (entryPoint != null);//entryPoint order item.

        // Timetable error and next possible connection are optional JSON columns written by
        // saveError and saveNextPossibleConnection; NULL or empty text leaves them null.
        String output = row.get("TimetableErrorJson");
        TimetableInfocardTicketResponse.Error error = null;
        if (!TextUtils.isEmpty(output)) {
            error = GsonHelper.getGson().fromJson(output, TimetableInfocardTicketResponse.Error.class);
        }

        output = row.get("NextPossibleConnectionJson");
        Connection nextPossbleConnection = null;
        if (!TextUtils.isEmpty(output)) {
            nextPossbleConnection = GsonHelper.getGson().fromJson(output, Connection.class);
        }

        DateTime connectionUpdateTimestamp = null;
        ImmutableList<Section> sections = null;
        ImmutableList<Section> sectionsForInfocard = null;
        // Without a connection update timestamp both section lists stay null rather than empty, so
        // callers can tell "never loaded" from "no sections".
        if (isEntryPointAnonymous) {
            connectionUpdateTimestamp = DatabaseUtils.fromLongStringInDatabase(row.get("ConnectionUpdateTimestamp"));
            if (connectionUpdateTimestamp != null) {
                sections = getSections(infocardId);
                sectionsForInfocard = getSectionsForInfocard(infocardId);
            }
        }

        ImmutableList<Offers.RelevantReduction> reductions = getRelevantReductions(infocardId);
        String infos = row.get("InfosJson");
        List<HimInfo> himInfoList = null;
        if (infos != null) {
            // The anonymous TypeToken subclass captures the generic type ArrayList<HimInfo>, so
            // Gson builds a list of HimInfo objects instead of untyped maps.
            Type type = new TypeToken<ArrayList<HimInfo>>() {
            }.getType();
            himInfoList = GsonHelper.getGson().fromJson(infos, type);
        }

        List<ProductDescription> productDescriptions = getProductDescriptions(infocardId);

        TicketInfocardFromDatabase.Builder builder = new TicketInfocardFromDatabase.Builder();

        builder.id(infocardId);
        builder.arrival(DatabaseUtils.fromLongStringInDatabase(row.get("Arrival")));
        builder.departure(DatabaseUtils.fromLongStringInDatabase(row.get("Departure")));
        // getStationInApp throws IllegalStateException when the station row is missing. Records
        // with neither a route nor an entry point therefore need both station rows to be readable.
        StationInApp fromStation = isEntryPointAnonymous ? getStationInAppFrom(infocardId) : null;
        builder.from(fromStation);
        StationInApp toStation = isEntryPointAnonymous ? getStationInAppTo(infocardId) : null;
        builder.to(toStation);
        builder.passengers(getPassengers(infocardId));
        builder.sections(sections);
        builder.sectionsForInfocard(sectionsForInfocard);
        builder.connectionTimestamp(connectionUpdateTimestamp);
        builder.anonymous(Database.fromSqliteBoolean(row.get("Anonymous")));
        // Valid is read only for these records; for route or entry-point records it is passed as
        // null.
        Boolean valid = isEntryPointAnonymous ? Database.fromSqliteBoolean(row.get("Valid")) : null;
        builder.valid(valid);
        // State and AcquisitionType are read with valueOf, which throws if the stored text is NULL
        // or not a constant name; insertOrReplace always writes both.
        builder.state(OrderState.valueOf(row.get("State")));
        builder.orderItem(GsonHelper.resolveObject(OrderItem.class, row.get("OrderItemJson")));
        builder.validTo(DatabaseUtils.fromLongStringInDatabase(row.get("ValidTo")));
        ShoppingCartOrderItem.Route tempRoute = hasRoute ? route : null;
        builder.route(tempRoute);
        ImmutableList<Offers.Scope> tempScopes = isEntryPointAnonymous ? scopes : null;
        builder.scopes(tempScopes);
        EntryPoint entryPointOrderItem = hasEntryPoint ? entryPoint : null;
        builder.entryPoint(entryPointOrderItem);
        builder.validityInfo(validityInfo);
        builder.acquisitionType(AcquisitionInfo.AcquisitionType.valueOf(row.get("AcquisitionType")));
        builder.acquisitionSubType(getAcquisitionSubType(row));
        builder.datetimeValidFrom(DatabaseUtils.fromLongStringInDatabase(row.get("DateTimeValidFrom")));
        builder.datetimeValidTo(DatabaseUtils.fromLongStringInDatabase(row.get("DateTimeValidTo")));
        builder.timeTableError(error);
        builder.nextPossibleConnection(nextPossbleConnection);
        builder.infos(himInfoList);
        builder.relevantReductions(reductions);
        builder.setInsured(Database.fromSqliteBoolean(row.get("IsInsured")));
        builder.setMultiplierInfo(GsonHelper.resolveObject(MultiplierInfo.class, row.get("MultiplierInfoJson")));
        builder.setDeviceId(row.get("DeviceId"));
        builder.setLockedReason(row.get("LockedReason"));
        builder.setProductDescriptions(productDescriptions);
        infocard = builder.build();

        return infocard;
    }


    /**
     * Loads the from (0) or to (1) station of an infocard. Exactly one matching row is required:
     * none or several throw IllegalStateException. Number, Latitude and Longitude are parsed from
     * their text form.
     */
    public static StationInApp getStationInApp(String infocardId, int fromOrTo) {
        if (infocardId == null) {
            throw new IllegalArgumentException("infocardId must not be null");
        }
        if (fromOrTo != 0 && fromOrTo != 1) {
            throw new IllegalArgumentException("fromOrTo must be 0 or 1");
        }

        String query = "SELECT * FROM station_on_ticket_infocard " + "WHERE FromOrTo = ? " + "AND TicketInfocard = ?";
        List<String> args = Arrays.asList(String.valueOf(fromOrTo), infocardId);
        QueryResultTable results = Database.select(query, args);

        if (results.isEmpty()) {
            throw new IllegalStateException("Connection-based ticket infocard must have a From/To station");
        }
        if (results.size() != 1) {
            throw new IllegalStateException("Query for single ticket station record returned multiple records");
        }

        QueryResultRow row = results.get(0);

        StationInApp station = new StationInApp();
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
     * Rebuilds the passenger list by joining the stored element JSON texts in Rank order into one
     * array. For example, rows a and b give "[a,b]" and no rows give "[]", which
     * OfferPassengersTypeAdapter then parses.
     */
    public static Passengers getPassengers(String infocardId) {
        if (infocardId == null) {
            throw new IllegalArgumentException("infocardId must not be null");
        }

        String json = "[";
        String query = "SELECT Json FROM passenger_on_ticket_infocard " + "WHERE TicketInfocard = ? " + "ORDER BY Rank";
        List<String> args = Collections.singletonList(infocardId);
        QueryResultTable result = Database.select(query, args);

        for (QueryResultRow row : result) {
            // After the opening bracket the text has length 1, so a comma goes before every
            // element except the first.
            if (json.length() > 1) {
                json = json + ",";
            }
            json = json + row.get("Json");
        }
        json = json + "]";

        Passengers passengers;
        try {
            passengers = new OfferPassengersTypeAdapter(false).fromJson(json);
        } catch (IOException e) {
            // If the cached passengers can't be read, fall back to a single adult
            // so that the ticket infocard can still be shown.
            passengers = new Passengers();
            passengers.add(new Adult());
        }

        return passengers;
    }

    /**
     * Returns null when the subtype column is NULL; otherwise the stored name must match an
     * AcquisitionSubType constant or valueOf throws.
     */
    public static AcquisitionInfo.AcquisitionSubType getAcquisitionSubType(QueryResultRow row) {

        AcquisitionInfo.AcquisitionSubType acquisitionSubType = null;

        String type = row.get("AcquisitionSubType");

        if (type != null) {
            acquisitionSubType = AcquisitionInfo.AcquisitionSubType.valueOf(type);
        }

        return acquisitionSubType;
    }

    /**
     * Deletes every ticket_infocard row whose id is not in the given set and returns how many rows
     * were removed. An empty set deletes all rows. The four steps must run in order, and the
     * temporary table exists only between steps 1 and 4.
     */
    public static int deleteAllExceptOf(ImmutableSet<String> idsNotToDelete) {

        /* (1) Create temporary table */
        String query = "CREATE TEMPORARY TABLE tmp_ids_to_keep (IdToKeep INTEGER)";
        List<String> args = Collections.emptyList();
        Database.execute(query, args);

        /* (2) Insert all ids that are *not* to be deleted */
        for (String id : idsNotToDelete) {
            query = "INSERT INTO tmp_ids_to_keep (IdToKeep) VALUES(?)";
            args = Collections.singletonList(id);
            Database.execute(query, args);
        }

        /* (3) Delete all ticket records *except* those in list */
        query = "DELETE FROM ticket_infocard WHERE Id NOT IN (SELECT * FROM tmp_ids_to_keep)";
        args = Collections.emptyList();
        Database.execute(query, args);
        // The count is taken right after the DELETE, before the DROP becomes the last query whose
        // affected rows Database reports.
        int rowsDeleted = Database.getNumRowsAffectedByLastQuery();

        /* (4) Drop temporary table */
        query = "DROP TABLE tmp_ids_to_keep";
        args = Collections.emptyList();
        Database.execute(query, args);

        return rowsDeleted;
    }

    /**
     * True when at least one ticket_infocard row has this id; unlike querySingle, it does not
     * build the record or check for duplicates.
     */
    public static boolean exists(String id) {
        String query = "SELECT * FROM ticket_infocard WHERE Id = ?";
        List<String> args = Collections.singletonList(id);
        QueryResultTable results = Database.select(query, args);
        return !results.isEmpty();
    }

    /**
     * Replaces the sections stored in section_on_ticket_infocard_for_infocard, which
     * getSectionsForInfocard reads, using the same Rank scheme as saveSections. The list must be
     * non-null because it is iterated directly.
     */
    public static void saveSectionsForInfocard(String infocardId, List<Section> sections) {
        String query = "DELETE FROM section_on_ticket_infocard_for_infocard WHERE TicketInfocard = ?";
        List<String> args = Collections.singletonList(infocardId);
        Database.execute(query, args);

        /* and now insert new sections */
        int i = 0;
        for (Section section : sections) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("TicketInfocard", infocardId);
            contentValues.put("Rank", String.valueOf(i));
            contentValues.put("Json", GsonHelper.getGson().toJson(section));
            Database.insert("section_on_ticket_infocard_for_infocard", contentValues);
            i++;
        }
    }

    /**
     * Sets or clears the timetable error JSON on the main row; a null error stores NULL, which
     * fromRow reads as no error.
     */
    public static void saveError(String infocardId, TimetableInfocardTicketResponse.Error error) {
        ContentValues contentValues = new ContentValues();
        if (error != null) {
            contentValues.put("TimetableErrorJson", GsonHelper.getGson().toJson(error));
        } else {
            contentValues.putNull("TimetableErrorJson");
        }
        Database.updateSingleRecord("ticket_infocard", contentValues, "Id", infocardId);
    }

    /**
     * Sets or clears the next possible connection JSON; a null connection stores NULL, which
     * fromRow reads as none.
     */
    public static void saveNextPossibleConnection(String infocardId, Connection possbileConnection) {
        ContentValues contentValues = new ContentValues();
        if (possbileConnection != null) {
            contentValues.put("NextPossibleConnectionJson", GsonHelper.getGson().toJson(possbileConnection));
        } else {
            contentValues.putNull("NextPossibleConnectionJson");
        }
        Database.updateSingleRecord("ticket_infocard", contentValues, "Id", infocardId);
    }

    /**
     * Stores only the HimInfo list of the first connection. A null or empty connection list, or a
     * first connection without infos, stores NULL, and fromRow then leaves the infos null.
     */
    public static void saveInfos(String infocardId, List<Connection> connectionList) {
        ContentValues contentValues = new ContentValues();
        if (connectionList != null && connectionList.size() > 0 && connectionList.get(0).getHimInfoList() != null) {
            contentValues.put("InfosJson", GsonHelper.getGson().toJson(connectionList.get(0).getHimInfoList()));
        } else {
            contentValues.putNull("InfosJson");
        }
        Database.updateSingleRecord("ticket_infocard", contentValues, "Id", infocardId);
    }

    /**
     * Replaces the stored relevant reductions, ranked by list position so that
     * getRelevantReductions returns them in order. The list is iterated directly, so it must be
     * non-null; an empty list just clears the table's rows for this infocard.
     */
    public static void saveRelaventReductionsForInfocard(String infocardId, List<Offers.RelevantReduction> relevantReductions) {
        String query = "DELETE FROM relevant_reductions_for_infocard WHERE TicketInfocard = ?";
        List<String> args = Collections.singletonList(infocardId);
        Database.execute(query, args);

        /* and now insert new reductions */
        int rank = 0;
        for (Offers.RelevantReduction reduction : relevantReductions) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("TicketInfocard", infocardId);
            contentValues.put("Rank", String.valueOf(rank));
            contentValues.put("Json", GsonHelper.getGson().toJson(reduction));
            Database.insert("relevant_reductions_for_infocard", contentValues);
            rank++;
        }
    }
}
