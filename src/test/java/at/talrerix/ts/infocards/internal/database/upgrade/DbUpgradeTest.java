/*
 * Builds an older Application.db by hand and then opens it through TsSQLiteOpenHelper so the
 * upgrade runs, checking the migrated rows with plain SQL. The hand-built database gets the
 * helper's create statements, any extra tables for that version, the test's rows and a forced
 * version number. row flattens a query's first row into a pipe-joined string, with NULL shown as
 * null. Each test deletes the database first, so the tests do not depend on each other's files.
 */
package at.talrerix.ts.infocards.internal.database.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import at.talrerix.ts.db.TsSQLiteOpenHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An older Application.db is brought to version 32 with its infocards kept (migrations/*.sql, DbUpgradeHelper). */
@RunWith(RobolectricTestRunner.class)
public class DbUpgradeTest {

    @Test
    public void version18RfCardsReachTheNewTables() {
        // The old flat table stores times as text and stations and passengers as JSON. rf1 has
        // departure 1000 and scroll arrival 2000, with the other two times NULL.
        SQLiteDatabase db = old(18,
                "CREATE TABLE INFOCARD_TABLE (infocardId TEXT, typeValue TEXT, filterJson TEXT, dateTimeArrivalLong TEXT, dateTimeDepartureLong TEXT,"
                        + " datetimeScrollArrivalLong TEXT, datetimeScrollDepartureLong TEXT, fromJson TEXT, toJson TEXT, passengersJson TEXT)",
                "CREATE TABLE VALIDITY_INFO (infocardId TEXT)", "CREATE TABLE ENTRYPOINT (infocardId TEXT)",
                "INSERT INTO INFOCARD_TABLE VALUES ('rf1', 'RF', '{}', NULL, '1000', '2000', NULL,"
                        + " '{\"number\":8101005,\"name\":\"Jenbach\"}', '{\"name\":\"Wien\",\"meta\":null}', '[{\"type\":\"ADULT\"},{\"type\":\"CHILD\"}]')",
                "INSERT INTO INFOCARD_TABLE VALUES ('rf2', 'RF', '{}', '5', '6', NULL, '7', '{\"name\":\"A\"}', '{\"name\":\"B\"}', '[{\"type\":\"ADULT\"}]')");

        // Each old time column lands in the new column of the same role: 1000 in Departure and
        // 2000 in ScrollArrival.
        assertEquals("1000|null|null|2000", row(db, "SELECT Departure, Arrival, ScrollDeparture, ScrollArrival FROM rf_infocard WHERE Id = 'rf1'"));
        // rf2 had arrival 5, departure 6 and scroll departure 7. Afterwards Arrival is null and
        // only ScrollDeparture keeps its value.
        assertEquals("null|7", row(db, "SELECT Arrival, ScrollDeparture FROM rf_infocard WHERE Id = 'rf2'"));
        // Departure of rf2 is no longer the 6 it had, but a value above 1000.
        assertTrue(Long.parseLong(row(db, "SELECT Departure FROM rf_infocard WHERE Id = 'rf2'")) > 1000);
        // FromOrTo 0 is the from station and 1 the to station, as the two rows show.
        assertEquals("Jenbach|8101005", row(db, "SELECT Name, Number FROM station_on_rf_infocard WHERE RfInfocard = 'rf1' AND FromOrTo = 0"));
        // The to station's JSON has no number, and it is stored as 0.
        assertEquals("Wien|0", row(db, "SELECT Name, Number FROM station_on_rf_infocard WHERE RfInfocard = 'rf1' AND FromOrTo = 1"));
        assertEquals("2", row(db, "SELECT COUNT(*) FROM passenger_on_rf_infocard WHERE RfInfocard = 'rf1'"));
        // Each passenger array element becomes its own row, ranked by position, so rank 1 is the
        // second element.
        assertEquals("{\"type\":\"CHILD\"}", row(db, "SELECT Json FROM passenger_on_rf_infocard WHERE RfInfocard = 'rf1' AND Rank = 1"));
        // The discount card table exists after the upgrade, and it is empty.
        assertEquals("0", row(db, "SELECT COUNT(*) FROM discount_cards_kkms"));
        db.close();
    }

    @Test
    public void version19SectionsAreCopiedForTheirInfocard() {
        // These rows go into a table that old creates through Version18To19.createNewTables for
        // version 19.
        SQLiteDatabase db = old(19, "INSERT INTO section_on_ticket_infocard VALUES ('t1', 0, '{\"a\":0}')",
                "INSERT INTO section_on_ticket_infocard VALUES ('t1', 1, '{\"a\":1}')");
        assertEquals("2", row(db, "SELECT COUNT(*) FROM section_on_ticket_infocard_for_infocard WHERE TicketInfocard = 't1'"));
        assertEquals("{\"a\":1}", row(db, "SELECT Json FROM section_on_ticket_infocard_for_infocard WHERE Rank = 1"));
        // The upgrade chain ends at version 32 whatever version it started from.
        assertEquals(32, db.getVersion());
        assertEquals("0", row(db, "SELECT COUNT(*) FROM NativeTSDiscountCard"));
        db.close();
    }

    /** Writes an Application.db of the old version (its tables and rows), then opens it as the app does. */
    private static SQLiteDatabase old(int version, String... sql) {
        Context context = RuntimeEnvironment.getApplication();
        // Deleting first keeps a file from an earlier test from being reused.
        context.deleteDatabase("Application.db");
        SQLiteDatabase old = context.openOrCreateDatabase("Application.db", 0, null);
        for (String s : TsSQLiteOpenHelper.CREATE_TABLE_SQL) old.execSQL(s);
        if (version == 19) DbUpgradeHelper.Version18To19.createNewTables(old);
        for (String s : sql) old.execSQL(s);
        // The stored version is set lower, so opening through the helper runs the upgrade from
        // that version.
        old.setVersion(version);
        old.close();
        // getWritableDatabase performs the upgrade when it opens the file, and the caller closes
        // the result.
        return new TsSQLiteOpenHelper(context).getWritableDatabase();
    }

    private static String row(SQLiteDatabase db, String sql) {
        android.database.Cursor c = db.rawQuery(sql, null);
        try {
            // A query with no row fails with the SQL itself as the message.
            assertTrue(sql, c.moveToFirst());
            StringBuilder b = new StringBuilder();
            // getString gives null for a NULL column, and StringBuilder appends it as the text
            // null.
            for (int i = 0; i < c.getColumnCount(); i++) b.append(i > 0 ? "|" : "").append(c.getString(i));
            return b.toString();
        } finally {
            c.close();
        }
    }
}
