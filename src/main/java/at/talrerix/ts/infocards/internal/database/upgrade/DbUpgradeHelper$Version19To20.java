package at.talrerix.ts.infocards.internal.database.upgrade;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import at.talrerix.ts.db.Database;
import at.talrerix.ts.db.QueryResultRow;
import at.talrerix.ts.utils.L;

import java.util.Collections;

/**
 * Migration adjusting database from version 19 to 20
 *
 * The table 'section_on_ticket_infocard' is migrated to 'section_on_ticket_infocard_for_infocard'
 *
 * */
public class DbUpgradeHelper$Version19To20 {

	/**
	 * Copies every row of section_on_ticket_infocard into section_on_ticket_infocard_for_infocard
	 * and keeps the old table.
	 */
	public static final String TAG = "DbUpgradeHelper$Version19To20";

	public static void migrateEverything(SQLiteDatabase db) {

		L.debug(TAG, "migrateEverything", "start");

		try {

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

    for (QueryResultRow row : Database.select(db, "SELECT * FROM section_on_ticket_infocard", Collections.<String>emptyList())) {
      String ticketInfocard = row.get("TicketInfocard");
      // Rank must be numeric and not null, or parseLong throws and the migration is aborted.
      long rank = Long.parseLong(row.get("Rank"));
      String json = row.get("Json");

      ContentValues ticketValues = new ContentValues();
      ticketValues.put("TicketInfocard", ticketInfocard);
      ticketValues.put("Rank", rank);
      ticketValues.put("Json", json);

      // insert reports a failure through its return value, not an exception, and that value is
      // ignored, so a row it refuses is skipped silently.
      db.insert("section_on_ticket_infocard_for_infocard", null, ticketValues);
    }
  }
}
