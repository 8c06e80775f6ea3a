/*
 * Moves legacy t1 infocard data from old flat columns into per-infocard child tables, each row
 * linked back through a TicketInfocard column. migrateValidityInfo and migrateEntryPoint copy
 * whole old tables, while migrateT1 handles one overview row supplied by the caller. For that row,
 * migrateT1 writes passengers first, then the ticket_infocard row, then both stations, the scope
 * and finally the sections. List-like children are stored as JSON blobs with a Rank that counts
 * from 0 within each infocard, so the original list order is kept.
 */
package at.talrerix.ts.infocards.internal.database.upgrade;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailObject;
import at.talrerix.ts.db.Database;
import at.talrerix.ts.db.QueryResultRow;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.utils.L;

import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class that batches operations to migrate t1 infocard related stuff.
 */
public final class T1Migration {
	/**
	 * For logging.
	 */
	public static final String TAG = "T1Migration";

	/**
	 * Turns each VALIDITY_INFO row into one validity_info_on_ticket_infocard row. Every column is
	 * copied as a string under its capitalized new name, and infocardId becomes TicketInfocard.
	 */
	public static void migrateValidityInfo(final SQLiteDatabase db) {
		for (final QueryResultRow row : Database.select(db,
				"SELECT * FROM VALIDITY_INFO", Collections.emptyList())) {
			final String id = row.get("infocardId");

			final String fromLabelEn = row.get("fromLabelEn");
			final String fromLabelDe = row.get("fromLabelDe");

			final String categoryEn = row.get("categoryEn");
			final String categoryDe = row.get("categoryDe");

			final String durationEn = row.get("durationEn");
			final String durationDe = row.get("durationDe");

			final String durationLabelEn = row.get("durationLabelEn");
			final String durationLabelDe = row.get("durationLabelDe");

			final String fromEn = row.get("fromEn");
			final String fromDe = row.get("fromDe");

			final String toEn = row.get("toEn");
			final String toDe = row.get("toDe");

			final String toLabelEn = row.get("toLabelEn");
			final String toLabelDe = row.get("toLabelDe");

			final String trafficType = row.get("trafficType");

			final ContentValues values = new ContentValues();
			values.put("TicketInfocard", id);

			values.put("FromLabelEn", fromLabelEn);
			values.put("FromLabelDe", fromLabelDe);

			values.put("CategoryEn", categoryEn);
			values.put("CategoryDe", categoryDe);

			values.put("DurationEn", durationEn);
			values.put("DurationDe", durationDe);

			values.put("DurationLabelEn", durationLabelEn);
			values.put("DurationLabelDe", durationLabelDe);

			values.put("FromEn", fromEn);
			values.put("FromDe", fromDe);

			values.put("ToEn", toEn);
			values.put("ToDe", toDe);

			values.put("ToLabelEn", toLabelEn);
			values.put("ToLabelDe", toLabelDe);

			values.put("TrafficType", trafficType);

			// The insert's return value (-1 on failure) is ignored, so a row that fails to insert
			// is skipped without stopping the loop.
			db.insert("validity_info_on_ticket_infocard", null, values);
		}
	}

	/**
	 * Copies each ENTRYPOINT row into entry_point_on_ticket_infocard. The two mandatory flags and
	 * the default quantity are converted to integers, while dateMandatory and chooseConnection
	 * stay strings.
	 */
	public static void migrateEntryPoint(SQLiteDatabase db) {
		for (final QueryResultRow row : Database.select(db,
				"SELECT * FROM ENTRYPOINT", Collections.emptyList())) {
			final String id = row.get("infocardId");

			final String entrypointId = row.get("entryPointId");

			final String titleEn = row.get("titleEn");
			final String titleDe = row.get("titleDe");

			final String externalLink = row.get("externalLink");

			final int relationMandatory = DbUpgradeHelper.Version18To19.tryParseInteger(row
					.get("relationMandatory"));
			final int passengerMandatory = DbUpgradeHelper.Version18To19.tryParseInteger(row
					.get("passengerMandatory"));

			final String dateMandatory = row.get("dateMandatory");
			final String chooseConnection = row.get("chooseConnection");
			final int defaultQuantity = DbUpgradeHelper.Version18To19.tryParseInteger(row.get("defaultQuantity"));
			final String defaultCardsPlaceHolder = row.get("defaultCardsPlaceHolder");

			final ContentValues values = new ContentValues();
			values.put("TicketInfocard", id);

			values.put("EntryPointId", entrypointId);

			values.put("TitleEn", titleEn);
			values.put("TitleDe", titleDe);

			values.put("ExternalLink", externalLink);

			values.put("RelationMandatory", relationMandatory);
			values.put("PassengerMandatory", passengerMandatory);

			values.put("DateMandatory", dateMandatory);
			values.put("ChooseConnection", chooseConnection);

			values.put("DefaultQuantity", defaultQuantity);
			values.put("DefaultCardsPlaceHolder", defaultCardsPlaceHolder);

			db.insert("entry_point_on_ticket_infocard", null, values);
		}
	}

	/**
	 * Migrates one overview row into ticket_infocard and all of its child tables. An exception
	 * thrown by any step propagates out and leaves the earlier inserts of this call in place.
	 */
	public static void migrateT1(final SQLiteDatabase db,
			final QueryResultRow row) {
		final String id = row.get("infocardId");

		final ContentValues values = new ContentValues();
		values.put("Id", id);

		// Long.parseLong throws NumberFormatException for a null or non-numeric value. That would
		// end the migration of this row before anything has been inserted.
		final Long arrival = Long.parseLong(row.get("dateTimeArrivalLong"));
		final Long departure = Long.parseLong(row.get("dateTimeDepartureLong"));
		final Long connectionsUpdate = Long.parseLong(row.get("lastConnectionsUpdate"));

		final Integer anonymous = DbUpgradeHelper.Version18To19.tryParseInteger(row.get("anonymous"));
		final Integer valid = DbUpgradeHelper.Version18To19.tryParseInteger(row.get("isValid"));
		final String state = row.get("stateValue");
		final String orderItemJson = row.get("orderPartJson");
		final Long validTo = Long.parseLong(row.get("validToLong"));
		final Long dateTimeValidTo = Long.parseLong(row
				.get("datetimeValidToLong"));
		final Long dateTimeValidFrom = Long.parseLong(row
				.get("datetimeValidFromLong"));
		final String route = row.get("routeJson");
		final String acquisitionInfoJson = row.get("acquisitionInfoJson");
		String tickettype = null;
		String acquisitionSubType = null; 
		
		// The type is required: if the JSON fails to parse or has no "type", the error is logged,
		// and both AcquisitionType and AcquisitionSubType are stored as null. The infocard itself
		// is still written.
		try {
			JSONObject json = new JSONObject(acquisitionInfoJson);
			tickettype = json.getString("type");
			// Only DEP_CODE reads a subType; every other type leaves AcquisitionSubType null.
			if(tickettype.equals("DEP_CODE"))
			{
				try{
					acquisitionSubType = json.getString("subType");
				}
				catch (final JSONException ex)
				{
					// A DEP_CODE without a subType gets the NOT_FETCHED marker rather than null,
					// so DEP_CODE rows always carry a subtype value.
					acquisitionSubType = "NOT_FETCHED";
					L.warn(TAG, "migrateT1", "failed to properly migrate acquisitionSubType for ticketinfocard. type was DEPCODE, and this is BAD. type:%s, Id: %s. Exception: %s\n!!Using acquisitionSubType NOT_FETCHED as a failsafe!!", tickettype, id, L.getStackTraceString(ex));
				}
			}
		} catch (final JSONException ex) {
				L.error(TAG, "migrateT1","failed to migrate acquisitionType and subType for ticketinfocard Id: %s. Exception: %s", id, L.getStackTraceString(ex));
		}

		values.put("Id", id);
		values.put("Arrival", arrival);
		values.put("Departure", departure);
		values.put("Id", id);
		values.put("ConnectionUpdateTimestamp", connectionsUpdate);
		values.put("Anonymous", anonymous);
		values.put("Valid", valid);
		values.put("State", state);
		values.put("OrderItemJson", orderItemJson);
		values.put("ValidTo", validTo);
		values.put("RouteJson", route);
		values.put("AcquisitionType", tickettype);
		values.put("AcquisitionSubType", acquisitionSubType);
		values.put("DateTimeValidTo", dateTimeValidTo);
		values.put("DateTimeValidFrom", dateTimeValidFrom);

		migratePassengersT1(db, row);

		db.insert("ticket_infocard", null, values);

		// saveStationT1 throws if the parsed station is null. That would happen after the
		// ticket_infocard row has already been inserted.
		migrateStationFromT1(db, row);
		migrateStationToT1(db, row);

		migrateScope(db, row);

		// fetching first connection details
		int index = 0;
		// Only the first element of connectionsJson and the first of connectionDetailsJson are
		// considered. If connectionsJson yields no object, no sections are written, even when a
		// detail exists.
		final String connections = row.get("connectionsJson");
		final String jsonObject = getFirstJsonObjectFromArray(connections);
		if (jsonObject != null) {
			final String connectionDetailJson = getFirstJsonObjectFromArray(row
					.get("connectionDetailsJson"));
			if (connectionDetailJson != null) {
				final ConnectionDetailObject connectionDetail = GsonHelper
						.resolveObject(ConnectionDetailObject.class,
								connectionDetailJson);

				if (connectionDetail != null
						&& connectionDetail.getSections() != null) {
					final List<Section> sections = connectionDetail
							.getSections();
					// Ranks start at 0. When the detail has sections, the connection's own sections
					// below are not inserted for this infocard.
					index = 0;
					for (final Section section : sections) {
						final ContentValues sectionValues = new ContentValues();
						sectionValues.put("TicketInfocard", id);
						sectionValues.put("Json", GsonHelper.getGson().toJson(
								section));

						sectionValues.put("Rank", index++);

						db.insert("section_on_ticket_infocard", null,
								sectionValues);
						
					}
				}
			}

			final Connection connection = GsonHelper.resolveObject(
					Connection.class, jsonObject);
			// index is 0 here only when the detail produced no sections, for example because it
			// was missing, failed to resolve or had an empty list. A detail with three sections
			// leaves index at 3, so this branch is skipped and ranks 0 to 2 come from the detail
			// alone.
			if (index == 0 && connection != null && connection.getSections() != null) {
				final List<Section> sections = connection.getSections();
				index = 0;
				for (final Section section : sections) {
					final ContentValues sectionValues = new ContentValues();
					sectionValues.put("TicketInfocard", id);
					sectionValues.put("Json", GsonHelper.getGson().toJson(
							section));

					sectionValues.put("Rank", index++);

					db.insert("section_on_ticket_infocard", null, sectionValues);
				}
			}
		}
	}

	/**
	 * Stores the origin station from fromJson with FromOrTo 0.
	 */
	public static void migrateStationFromT1(final SQLiteDatabase db,
			final QueryResultRow row) {
		final String id = row.get("infocardId");

		final StationInApp station = DbUpgradeHelper.Version18To19.parseStationJson(row.get("fromJson"));

		saveStationT1(db, station, 0, id);
	}

	/**
	 * Stores the destination station from toJson with FromOrTo 1.
	 */
	public static void migrateStationToT1(final SQLiteDatabase db,
			final QueryResultRow row) {
		final String id = row.get("infocardId");

		final StationInApp station = DbUpgradeHelper.Version18To19.parseStationJson(row.get("toJson"));

		saveStationT1(db, station, 1, id);
	}

	/**
	 * Writes one station_on_ticket_infocard row. fromTo must be 0 or 1, and a null station or id
	 * throws before any insert. A null name is stored as an empty string; the number, coordinates
	 * and meta are stored exactly as the station returns them.
	 */
	public static void saveStationT1(final SQLiteDatabase db,
			final StationInApp station, final int fromTo, final String infocardId) {
		if (fromTo != 0 && fromTo != 1)
			throw new IllegalArgumentException("fromOrTo must be 0 or 1");

		if (station == null)
			throw new IllegalArgumentException("station must not be null");

		if (infocardId == null)
			throw new IllegalArgumentException("infocardId must not be null");

		final ContentValues values = new ContentValues();
		values.put("TicketInfocard", infocardId);
		values.put("FromOrTo", fromTo);
		values.put("Number", station.getNumber());
		values.put("Name", station.getName() != null ? station.getName() : "");
		values.put("Latitude", station.getLatitude());
		values.put("Longitude", station.getLongitude());
		values.put("Meta", station.getMeta());

		db.insert("station_on_ticket_infocard", null, values);
	}

	/**
	 * Inserts one passenger_on_ticket_infocard row per passenger. The JSON is re-serialized with
	 * the shared Gson, and Rank follows the order returned by getPassengerList.
	 */
	public static void migratePassengersT1(final SQLiteDatabase db,
			final QueryResultRow row) {
		final String id = row.get("infocardId");

		int index = 0;
		for (final Object passenger : DbUpgradeHelper.Version18To19.getPassengerList(row)) {
			final ContentValues values = new ContentValues();
			values.put("TicketInfocard", id);
			values.put("Json",
					GsonHelper.getGson().toJson(passenger));

			values.put("Rank", index++);

			db.insert("passenger_on_ticket_infocard", null, values);
		}
	}

	/**
	 * Stores each reduced-scope element as its own JSON row with ascending Rank. When
	 * getReducedScope returns null, nothing is inserted.
	 */
	public static void migrateScope(final SQLiteDatabase db,
			final QueryResultRow row) {
		final String id = row.get("infocardId");
		final List<Object> list = getReducedScope(row);
		if (list == null) {
			return;
		}
		int index = 0;
		for (final Object object : list) {
			final ContentValues values = new ContentValues();
			values.put("TicketInfocard", id);
			values.put("Json", GsonHelper.getGson().toJson(object));

			values.put("Rank", index++);

			db.insert("scope_on_ticket_infocard", null, values);
		}
	}

	/**
	 * Parses reducedScopeJson into an untyped list so that each element can be re-serialized on
	 * its own. Returns null when the column value is null.
	 */
	public static List<Object> getReducedScope(
			final QueryResultRow overviewRow) {
		final String json = overviewRow.get("reducedScopeJson");
		if (json == null) {
			return null;
		}

		// The anonymous TypeToken subclass captures the generic List<Object> type for Gson.
		return GsonHelper.getGson()
				.fromJson(
						json,
						new TypeToken<List<Object>>() {
							/**
							 * deliberately empty
							 */
						}.getType());
	}

	/**
	 * Returns the first element of a JSON array as an object string, or null. For example,
	 * [{"a":1},{"a":2}] yields {"a":1}. Null, empty and exactly "[]" return null without logging.
	 */
	public static String getFirstJsonObjectFromArray(final String arrayValue) {
		if (!TextUtils.isEmpty(arrayValue) && !arrayValue.equals("[]")) {
			String jsonObject = null;
			try {
				// Input that slips past the check above, such as "[ ]" with a space, parses to an
				// empty array and is logged as an error. The same happens when the first element
				// is not an object, because getJSONObject then throws. Either way the method
				// returns null.
				final JSONArray array = new JSONArray(arrayValue);
				if (array.length() > 0) {
					jsonObject = array.getJSONObject(0).toString();
				} else {
					L.error(TAG, "getFirstJsonObjectFromArray",
							"failed. input was: %s", arrayValue);
				}
			} catch (final JSONException ex) {
				L.error(TAG, "getFirstJsonObjectFromArray",
						"failed. input was: %s", arrayValue);
			}
			return jsonObject;
		}
		return null;
	}
}
