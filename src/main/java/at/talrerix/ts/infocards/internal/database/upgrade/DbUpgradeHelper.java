/*
 * Runs two SQLite schema upgrades as static steps. Version18To19 first creates the new tables from
 * SQL assets. It then walks every old infocard row and dispatches it by type to per-type
 * migrations, which use the shared parsers here for stations, passengers, weekdays and integers.
 * Version19To20 copies one table row by row into its successor. Failures in table creation and in
 * the 19-to-20 copy are rethrown as RuntimeException, so the upgrade stops.
 */
package at.talrerix.ts.infocards.internal.database.upgrade;

import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.core.App;
import at.talrerix.ts.db.Database;
import at.talrerix.ts.db.QueryResultRow;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.utils.L;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds the database upgrade steps Version18To19 and Version19To20.
 */
public final class DbUpgradeHelper {

	/**
	 * The class only holds the nested classes and is never instantiated.
	 */
	private DbUpgradeHelper() {
	}

/**
 * Migrates the version 18 infocard data into the version 19 tables and holds the parsing helpers
 * that the per-type migrations share.
 */
public static final class Version18To19 {

  public static final String TAG = "DbUpgradeHelper$Version18To19";

  /*

    G E N E R A L   N O T E S   O N   M I G R A T I O N

    All values are read from the old rows as strings, independent of the column types.

   */


  public static void migrateEverything(SQLiteDatabase db) {
    // The new tables must exist before any step below inserts into them, so this runs first.
    createNewTables(db);
    L.debug(TAG, "migrateEverything", "1/5 tables OK!");

    migrateInfocards(db);
    L.debug(TAG, "migrateEverything", "2/5 infocards OK!");

    // Validity info and entry points are migrated as separate passes, not inside the per-card
    // dispatch of migrateInfocards.
    T1Migration.migrateValidityInfo(db);
    L.debug(TAG, "migrateEverything", "3/5 validityInfo OK!");

    T1Migration.migrateEntryPoint(db);
    L.debug(TAG, "migrateEverything", "4/5 entryPoint OK!");

    migrateInfocardTrackEventSent(db);
    L.debug(TAG, "migrateEverything", "5/5 trackEvents OK!");

    L.debug(TAG, "migrateEverything", "DONE! OK!");
  }

  public static void migrateInfocardTrackEventSent(SQLiteDatabase db) {

    /***********************************************************************************************
     *
     * Migration of table infocard_track_event_sent
     *
     ***********************************************************************************************/

    // Nothing to migrate for this table.
  }

  /*

    C R E A T E   N E W   T A B L E S

    Executes every SQL script found in the assets folder migrations/19.

   */
  @SuppressWarnings("deprecation")
  public static void createNewTables(SQLiteDatabase db) {
    //noinspection deprecation
    AssetManager assets = App.getContext().getAssets();

    try {
      // The path is relative to the assets root, and list returns bare file names, so each name is
      // prefixed below.
      String MIGRATION_FOLDER = "migrations/19";
      // A folder with no files gives an empty array, so no script runs and nothing fails here.
      String[] files = assets.list(MIGRATION_FOLDER);

      // The order of the scripts is whatever order the asset listing returns, so a script must not
      // depend on another file in this folder having run first.
      for (String fileName : Arrays.asList(files)) {
        String fullFileName = MIGRATION_FOLDER + "/" + fileName;

        // build instruction
        BufferedReader bfr = new BufferedReader(new InputStreamReader(assets.open(fullFileName)));
        StringBuilder sqlBuilder = new StringBuilder();
        for (; ; ) {
          String line = bfr.readLine();
          if (line == null) break;
          // Each file is read whole and run as one statement string, with its line breaks kept.
          sqlBuilder.append(line).append("\n");
        }
        bfr.close();
        String sqlInstruction = sqlBuilder.toString();

        Database.execute(db, sqlInstruction, Collections.<String> emptyList());
      }

      L.debug(TAG, "createNewTables", "done OK!");
    } catch (Exception e) {
      L.error(TAG, "createNewTables", "failed!");
      // Any failure, including a missing folder or a bad script, aborts the whole upgrade instead
      // of going on with tables missing.
      throw new RuntimeException(e);
    }
  }

  public static void migrateInfocards(SQLiteDatabase db) {

    /***********************************************************************************************
     *
     * Migration of table infocards
     *
     ***********************************************************************************************/

    for (QueryResultRow infocard : Database.select(
        db, "SELECT * FROM INFOCARD_TABLE", Collections.<String>emptyList())) {
      // A null type column would throw here, because equals is called on the value.
      String infocardType = infocard.get("typeValue");

      // Types are compared case-sensitively, so "t1" falls into the unknown branch.
      if (infocardType.equals("T1")) {
        T1Migration.migrateT1(db, infocard);
      } else if (infocardType.equals("RTF")) {
        RtfMigration.migrateRtf(db, infocard);
      } else if (infocardType.equals("RTA")) {
        RtaMigration.migrateRta(db, infocard);
      } else if (infocardType.equals("RF")) {
        RfMigration.migrateRf(db, infocard);
      } else {
        L.error(TAG, "Unknown infocard type: " + infocardType);
        // A row with an unknown type is skipped, and the loop goes on with the rows after it.
        continue;
      }

    }

  }

  /**
   * Any other text is parsed by Gson as a Station and wrapped; invalid JSON makes Gson throw.
   */
  public static StationInApp parseStationJson(String jsonStr) {
    // Empty input and the literal text "null" both give an empty station (no name).
    return TextUtils.isEmpty(jsonStr) || jsonStr.equals("null") ?
        new StationInApp() :
        new StationInApp(GsonHelper.getGson().fromJson(jsonStr, Station.class));

  }

  public static List<Object> getPassengerList(QueryResultRow row) {
    // Because the target type is List<Object>, Gson yields its generic forms, such as maps for
    // JSON objects.
    String passengersJson = row.get("passengersJson");
    // An absent or null JSON gives a null list, which the passenger loops in the callers would
    // then fail on.
    return GsonHelper.getGson().fromJson(passengersJson, new TypeToken<List<Object>>() { }.getType());
  }

  /**
   * Reads weekday information from the weekdays String
   *
   * @param weekdays the String to query
   * @param index corresponds to the weekday that should be read where 0 == Monday, 1 ==Tuesday, ...
   * @return weekday as int (0=false, 1=true)
   */
  public static Integer getWeekday(String weekdays, int index) {
    // For non-empty input each character must be a single digit, and the string needs at least
    // index + 1 characters. For example, "1010100" at index 2 gives 1.
    return TextUtils.isEmpty(weekdays) || weekdays.equals("") ?
        // empty weekdays are mapped to 1 for every weekday
        1 :
        Integer.parseInt(String.valueOf(weekdays.charAt(index)));

  }

  public static Integer tryParseInteger(String integerAsString) {
    // Empty or null gives 0. Any other non-numeric text throws NumberFormatException.
    return TextUtils.isEmpty(integerAsString) ?
        0 :
        Integer.parseInt(integerAsString);
  }

}

/**
 * Migration adjusting database from version 19 to 20
 *
 * The table 'section_on_ticket_infocard' is migrated to 'section_on_ticket_infocard_for_infocard'
 *
 * */
public static class Version19To20 {

	/**
	 * Copies every row of section_on_ticket_infocard into section_on_ticket_infocard_for_infocard
	 * and keeps the old table.
	 */
	public static final String TAG = "DbUpgradeHelper$Version19To20";

	public static void migrateEverything(SQLiteDatabase db) {

		L.debug(TAG, "migrateEverything", "start");

		try {

			// An exception from any row ends the copy at that row and reaches the catch below.
			migrateTable(db);

		} catch (Exception e) {
			// The cause is wrapped so that the upgrade aborts with the original exception
			// attached.
			throw new RuntimeException("Failed to migrade from version 19 to 20", e);
		}
	}

    /**
     * Migrate the table section_on_ticket_infocard to a new one
     * */
  private static void migrateTable(SQLiteDatabase db) {

    // Columns are read by exact name, so the old table must have TicketInfocard, Rank and Json.
    for (QueryResultRow row : Database.select(db, "SELECT * FROM section_on_ticket_infocard", Collections.<String>emptyList())) {
      String ticketInfocard = row.get("TicketInfocard");
      // Rank must be numeric and not null, or parseLong throws and the migration is aborted.
      long rank = Long.parseLong(row.get("Rank"));
      String json = row.get("Json");

      ContentValues ticketValues = new ContentValues();
      ticketValues.put("TicketInfocard", ticketInfocard);
      // Rank is stored as a long; the other two columns keep the strings that were read.
      ticketValues.put("Rank", rank);
      ticketValues.put("Json", json);

      // insert reports a failure through its return value, not an exception, and that value is
      // ignored, so a row it refuses is skipped silently.
      db.insert("section_on_ticket_infocard_for_infocard", null, ticketValues);
    }
  }
}
}
