/*
 * Copies one stored infocard row into the rta tables. migrateRta builds the rta_infocard row from
 * the filter JSON, the display settings, seven weekday flags and the two-click-buy setting, then
 * writes the from station, the to station and the passengers before inserting that row. Station
 * rows go through saveStationRta, marked 0 for from and 1 for to, and passenger rows keep list
 * order in Rank. Parsing of numbers, weekdays, stations and passengers is left to
 * DbUpgradeHelper.Version18To19, and every child row is keyed by the row's "infocardId".
 */
package at.talrerix.ts.infocards.internal.database.upgrade;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import at.talrerix.ts.db.QueryResultRow;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.model.StationInApp;

import java.util.List;

public final class RtaMigration {

	public static void migrateRta(SQLiteDatabase db, QueryResultRow infocard) {

		// get infocard primary key
		String infocardId = infocard.get("infocardId");

		// get infocard json
		String filterJson = infocard.get("filterJson");

		ContentValues infocardValues = new ContentValues();
		infocardValues.put("Id", infocardId);
		infocardValues.put("FilterJson", filterJson);
		// Every migrated card starts with IsReversed false; no source key is read for it.
		infocardValues.put("IsReversed", false);

		int showDuration = DbUpgradeHelper.Version18To19.tryParseInteger(infocard.get("showDuration"));
		int showOnlyNearby = DbUpgradeHelper.Version18To19.tryParseInteger(infocard.get("showOnlyNearBy"));
		String weekdays = infocard.get("weekdays");

		infocardValues.put("ShowDuration", showDuration);
		infocardValues.put("ShowOnlyNearby", showOnlyNearby);

		// Positions 0 to 6 of the stored weekdays value map to Monday through Sunday, and
		// getWeekday reads each position into its own column.
		infocardValues.put("WeekdayMonday", DbUpgradeHelper.Version18To19.getWeekday(weekdays, 0));
		infocardValues.put("WeekdayTuesday", DbUpgradeHelper.Version18To19.getWeekday(weekdays, 1));
		infocardValues.put("WeekdayWednesday", DbUpgradeHelper.Version18To19.getWeekday(weekdays, 2));
		infocardValues.put("WeekdayThursday", DbUpgradeHelper.Version18To19.getWeekday(weekdays, 3));
		infocardValues.put("WeekdayFriday", DbUpgradeHelper.Version18To19.getWeekday(weekdays, 4));
		infocardValues.put("WeekdaySaturday", DbUpgradeHelper.Version18To19.getWeekday(weekdays, 5));
		infocardValues.put("WeekdaySunday", DbUpgradeHelper.Version18To19.getWeekday(weekdays, 6));

		Integer twoClickBuy = DbUpgradeHelper.Version18To19.tryParseInteger(infocard.get("twoClickBuy"));
		infocardValues.put("EnableTwoClickBuy", twoClickBuy);

		// Child rows are written before rta_infocard. A station that parses to null makes
		// saveStationRta throw, so the infocard row is then not inserted.
		migrateStationFromRta(db, infocard);
		migrateStationToRta(db, infocard);
		migratePassengersRta(db, infocard);

		//save infocard to database
		db.insert("rta_infocard", null, infocardValues);

	}

	public static void migrateStationFromRta(SQLiteDatabase db, QueryResultRow infocard) {
		String infocardId = infocard.get("infocardId");
		String fromJson = infocard.get("fromJson");

		StationInApp fromStation = DbUpgradeHelper.Version18To19.parseStationJson(fromJson);

		saveStationRta(db, fromStation, 0, infocardId);
	}

	public static void migrateStationToRta(SQLiteDatabase db, QueryResultRow infocard) {
		String infocardId = infocard.get("infocardId");
		String toJson = infocard.get("toJson");

		StationInApp toStation = DbUpgradeHelper.Version18To19.parseStationJson(toJson);

		saveStationRta(db, toStation, 1, infocardId);
	}

	/**
	 * Rejects a fromOrTo outside 0 and 1, a null station and a null id before it writes one
	 * station_on_rta_infocard row holding the station's number, name, coordinates and meta.
	 */
	public static void saveStationRta(SQLiteDatabase db, StationInApp station, int fromOrTo, String infocardId) {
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

		values.put("RtaInfocard", infocardId);
		values.put("FromOrTo", fromOrTo);

		values.put("Number", station.getNumber());
		values.put("Name", station.getName());
		values.put("Latitude", station.getLatitude());
		values.put("Longitude", station.getLongitude());
		values.put("Meta", station.getMeta());

		db.insert("station_on_rta_infocard", null, values);
	}

	public static void migratePassengersRta(SQLiteDatabase db, QueryResultRow infocard) {

		List<Object> passengers = DbUpgradeHelper.Version18To19.getPassengerList(infocard);

		String infocardId = infocard.get("infocardId");

		// Rank starts at 0 and rises after each insert, so two passengers get ranks 0 and 1.
		int RANK = 0;

		for (Object passenger : passengers) {
			ContentValues passengerValues = new ContentValues();
			passengerValues.put("RtaInfocard", infocardId);
			passengerValues.put("Json", GsonHelper.getGson().toJson(passenger));
			passengerValues.put("Rank", RANK++);

			// save passenger to database
			db.insert("passenger_on_rta_infocard", null, passengerValues);
		}

	}

}
