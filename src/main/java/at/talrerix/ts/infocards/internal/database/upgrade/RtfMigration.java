/*
 * Copies one stored infocard row into the rtf tables. migrateRtf builds the rtf_infocard row from
 * the filter JSON, the display settings, seven weekday flags and a connection count, then writes
 * the from station, the to station and the passengers before inserting that row. Station rows go
 * through saveStationRtf, marked 0 for from and 1 for to, and passenger rows keep list order in
 * Rank. Value parsing is left to DbUpgradeHelper.Version18To19, and every child row is keyed by
 * the row's "infocardId".
 */
package at.talrerix.ts.infocards.internal.database.upgrade;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import at.talrerix.ts.db.QueryResultRow;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.model.StationInApp;

import java.util.List;

public final class RtfMigration {
	
	public static void migrateRtf(SQLiteDatabase db, QueryResultRow infocard) {
	
		// get infocard primary key
		String infocardId = infocard.get("infocardId");

		// get infocard json
		String filterJson = infocard.get("filterJson");

		ContentValues infocardValues = new ContentValues();
		infocardValues.put("Id", infocardId);
		infocardValues.put("FilterJson", filterJson);
		// IsReversed is always written as false; nothing in the source row feeds it.
		infocardValues.put("IsReversed", false);

		int showDuration = DbUpgradeHelper.Version18To19.tryParseInteger(infocard.get("showDuration"));
		int showOnlyNearby = DbUpgradeHelper.Version18To19.tryParseInteger(infocard.get("showOnlyNearBy"));
		String weekdays = infocard.get("weekdays");

		infocardValues.put("ShowDuration", showDuration);
		infocardValues.put("ShowOnlyNearby", showOnlyNearby);
		// Positions 0 to 6 of the weekdays value become the Monday through Sunday columns, one
		// getWeekday call each.
		infocardValues.put("WeekdayMonday", DbUpgradeHelper.Version18To19.getWeekday(weekdays, 0));
		infocardValues.put("WeekdayTuesday", DbUpgradeHelper.Version18To19.getWeekday(weekdays, 1));
		infocardValues.put("WeekdayWednesday", DbUpgradeHelper.Version18To19.getWeekday(weekdays, 2));
		infocardValues.put("WeekdayThursday", DbUpgradeHelper.Version18To19.getWeekday(weekdays, 3));
		infocardValues.put("WeekdayFriday", DbUpgradeHelper.Version18To19.getWeekday(weekdays, 4));
		infocardValues.put("WeekdaySaturday", DbUpgradeHelper.Version18To19.getWeekday(weekdays, 5));
		infocardValues.put("WeekdaySunday", DbUpgradeHelper.Version18To19.getWeekday(weekdays, 6));
		// ConnectionCount is read from the row's "connectionCount" string through tryParseInteger,
		// like the other numeric settings.
		infocardValues.put("ConnectionCount", DbUpgradeHelper.Version18To19.tryParseInteger(infocard.get("connectionCount")));

		// Stations and passengers are inserted before rtf_infocard. If either station JSON parses
		// to null, saveStationRtf throws and the infocard row is not written.
		migrateStationFromRtf(db, infocard);
		migrateStationToRtf(db, infocard);
		migratePassengersRtf(db, infocard);

		//save infocard to database
		db.insert("rtf_infocard", null, infocardValues);
	}

	public static void migrateStationFromRtf(SQLiteDatabase db, QueryResultRow infocard) {
		String infocardId = infocard.get("infocardId");
		String fromJson = infocard.get("fromJson");

		StationInApp fromStation = DbUpgradeHelper.Version18To19.parseStationJson(fromJson);

		saveStationRtf(db, fromStation, 0, infocardId);
	}

	public static void migrateStationToRtf(SQLiteDatabase db, QueryResultRow infocard) {
		String infocardId = infocard.get("infocardId");
		String toJson = infocard.get("toJson");

		StationInApp toStation = DbUpgradeHelper.Version18To19.parseStationJson(toJson);

		saveStationRtf(db, toStation, 1, infocardId);
	}

	/**
	 * fromOrTo must be 0 or 1 and station and infocardId must be non-null; otherwise
	 * IllegalArgumentException is thrown before any insert.
	 */
	public static void saveStationRtf(SQLiteDatabase db, StationInApp station, int fromOrTo, String infocardId) {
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

		values.put("RtfInfocard", infocardId);
		values.put("FromOrTo", fromOrTo);

		values.put("Number", station.getNumber());
		values.put("Name", station.getName());
		values.put("Latitude", station.getLatitude());
		values.put("Longitude", station.getLongitude());
		values.put("Meta", station.getMeta());

		db.insert("station_on_rtf_infocard", null, values);
	}

	public static void migratePassengersRtf(SQLiteDatabase db, QueryResultRow infocard) {

		List<Object> passengers = DbUpgradeHelper.Version18To19.getPassengerList(infocard);

		String infocardId = infocard.get("infocardId");

		// Rank follows list order from 0, so the third passenger gets rank 2.
		int RANK = 0;

		for (Object passenger : passengers) {
			ContentValues passengerValues = new ContentValues();
			passengerValues.put("RtfInfocard", infocardId);
			passengerValues.put("Json", GsonHelper.getGson().toJson(passenger));
			passengerValues.put("Rank", RANK++);

			// save passenger to database
			db.insert("passenger_on_rtf_infocard", null, passengerValues);
		}

	}

}
