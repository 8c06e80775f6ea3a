/*
 * Copies one stored infocard row into the rf tables. migrateRf builds the rf_infocard row from the
 * filter JSON and four epoch-millisecond strings, then writes the from station, the to station and
 * the passengers before inserting that row. Both station helpers parse their JSON through
 * DbUpgradeHelper.Version18To19 and pass the result to saveStationRf, which marks the row 0 for
 * from or 1 for to. Every child row is keyed by the row's "infocardId".
 */
package at.talrerix.ts.infocards.internal.database.upgrade;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import at.talrerix.ts.db.QueryResultRow;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;

import java.util.List;

public final class RfMigration {

	/**
	 * Tag passed to L.warn when a timestamp fallback is used.
	 */
	public static final String TAG = RfMigration.class.getSimpleName();

	public static void migrateRf(SQLiteDatabase db, QueryResultRow infocard) {
		// get infocard primary key
		String infocardId = infocard.get("infocardId");

		// get infocard json
		String filterJson = infocard.get("filterJson");

		ContentValues infocardValues = new ContentValues();
		infocardValues.put("Id", infocardId);
		infocardValues.put("FilterJson", filterJson);

		String dateTimeArrivalLong = infocard.get("dateTimeArrivalLong");
		String dateTimeDepartureLong = infocard.get("dateTimeDepartureLong");
		String datetimeScrollArrivalLong = infocard.get("datetimeScrollArrivalLong");
		String datetimeScrollDepartureLong = infocard.get("datetimeScrollDepartureLong");

		// Each timestamp string is parsed only when present, so a missing key stays null; a
		// non-numeric string makes Long.parseLong throw NumberFormatException, which ends the
		// migration of this row.
		Long dateTimeArrival = dateTimeArrivalLong != null ? Long.parseLong(dateTimeArrivalLong) : null;
		Long dateTimeDeparture = dateTimeDepartureLong != null ? Long.parseLong(dateTimeDepartureLong) : null;
		Long datetimeScrollArrival = datetimeScrollArrivalLong != null ? Long.parseLong(datetimeScrollArrivalLong) : null;
		Long datetimeScrollDeparture = datetimeScrollDepartureLong != null ? Long.parseLong(datetimeScrollDepartureLong) : null;

		// Arrival and Departure are copied only when exactly one of them is set, so one holds a
		// value and the other is written as null; if both are set or both are missing, Arrival is
		// left out and Departure gets the current time.
		if ((dateTimeArrival == null && dateTimeDeparture != null) || (dateTimeArrival != null && dateTimeDeparture == null)) {
			infocardValues.put("Arrival", dateTimeArrival);
			infocardValues.put("Departure", dateTimeDeparture);
		} else {
			infocardValues.put("Departure", DateUtils.getNow().getMillis());
			L.warn(TAG, "migrateRf", "input values faulty! using fallback value for departure: now");
		}

		// The scroll timestamps follow the same exactly-one rule, with ScrollDeparture falling
		// back to the current time.
		if ((datetimeScrollArrival == null && datetimeScrollDeparture != null) || (datetimeScrollArrival != null && datetimeScrollDeparture == null)) {
			infocardValues.put("ScrollArrival", datetimeScrollArrival);
			infocardValues.put("ScrollDeparture", datetimeScrollDeparture);
		} else {
			infocardValues.put("ScrollDeparture", DateUtils.getNow().getMillis());
			L.warn(TAG, "migrateRf", "input values faulty! using fallback value for ScrollDeparture: now");
		}

		// Station and passenger rows are inserted before rf_infocard itself. If a station JSON
		// parses to null, saveStationRf throws and the infocard row is never inserted, though the
		// from-station row may already be written.
		migrateStationFromRf(db, infocard);
		migrateStationToRf(db, infocard);
		migratePassengersRf(db, infocard);

		// save infocard to database
		db.insert("rf_infocard", null, infocardValues);
	}

	public static void migrateStationFromRf(SQLiteDatabase db, QueryResultRow infocard) {
		String infocardId = infocard.get("infocardId");
		String fromJson = infocard.get("fromJson");

		StationInApp fromStation = DbUpgradeHelper.Version18To19.parseStationJson(fromJson);

		saveStationRf(db, fromStation, 0, infocardId);
	}

	public static void migrateStationToRf(SQLiteDatabase db, QueryResultRow infocard) {
		String infocardId = infocard.get("infocardId");
		String toJson = infocard.get("toJson");

		StationInApp toStation = DbUpgradeHelper.Version18To19.parseStationJson(toJson);

		saveStationRf(db, toStation, 1, infocardId);
	}

	/**
	 * fromOrTo is the only thing that tells the two station rows of one infocard apart, so values
	 * other than 0 or 1 are rejected, as are a null station and a null id.
	 */
	public static void saveStationRf(SQLiteDatabase db, StationInApp station, int fromOrTo, String infocardId) {
		// check pre conditions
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

		values.put("RfInfocard", infocardId);
		values.put("FromOrTo", fromOrTo);

		values.put("Number", station.getNumber());
		values.put("Name", station.getName());
		values.put("Latitude", station.getLatitude());
		values.put("Longitude", station.getLongitude());
		values.put("Meta", station.getMeta());

		db.insert("station_on_rf_infocard", null, values);
	}

	public static void migratePassengersRf(SQLiteDatabase db, QueryResultRow infocard) {

		List<Object> passengers = DbUpgradeHelper.Version18To19.getPassengerList(infocard);

		String infocardId = infocard.get("infocardId");

		// Rank records list position, so three passengers get ranks 0, 1 and 2.
		int RANK = 0;

		for (Object passenger : passengers) {
			ContentValues passengerValues = new ContentValues();
			passengerValues.put("RfInfocard", infocardId);
			passengerValues.put("Json", GsonHelper.getGson().toJson(passenger));
			passengerValues.put("Rank", RANK++);

			// save passenger to database
			db.insert("passenger_on_rf_infocard", null, passengerValues);
		}

	}

}
