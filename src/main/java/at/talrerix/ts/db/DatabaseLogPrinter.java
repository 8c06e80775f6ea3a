/*
 * Dumps database contents to the Android log at info level. printToLog lists all table names from
 * sqlite_master and hands each to print, which reads the whole table through Database.select.
 */
package at.talrerix.ts.db;

import android.util.Log;

import java.util.Collections;

public final class DatabaseLogPrinter {
    public static final String TAG = DatabaseLogPrinter.class.getSimpleName();

    /**
     * The table name is concatenated into the SQL unquoted. Each row prints one name: value line
     * per column in map order, followed by a dashed line, and an empty table prints (empty).
     */
    public static void print(String tablename) {
        final QueryResultTable rows = Database.select("SELECT * FROM " + tablename, Collections.<String>emptyList());
        Log.i(TAG, "===============================================");
        Log.i(TAG, tablename);
        Log.i(TAG, "===============================================");
        if (rows.isEmpty()) {
            Log.i(TAG, "(empty)");
            Log.i(TAG, "===============================================");
            return;
        }
        for (final QueryResultRow row : rows) {
            for (final String columnName : row.columnNameSet()) {
                Log.i(TAG, columnName + ": " + row.get(columnName));
            }
            Log.i(TAG,"-----------------------------------------------");
        }
    }

    /**
     * Prints the entire Database to the logfile. Care should be taken when calling, for the
     * LogCat buffer the console does have a limited throughput.
     */
    public static void printToLog() {
        Log.i(TAG, "Database contents");
        Log.i(TAG, "=================");
        final QueryResultTable tables =
                Database.select("SELECT name FROM sqlite_master WHERE type = \"table\"",
                        Collections.<String>emptyList());

        // The listing includes SQLite's own sqlite_sequence table, which exists because tables
        // here use AUTOINCREMENT.
        for (final QueryResultRow row : tables) {
            print(row.get("name"));
        }
    }
}
