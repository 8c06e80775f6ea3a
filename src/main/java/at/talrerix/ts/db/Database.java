/*
 * Holds one process-wide SQLite connection in static fields and wraps it with helpers for raw
 * statements, queries, transactions, inserts, replaces and updates. initialize must run once.
 * Every helper that uses the shared connection first waits on a one-shot latch that initialize
 * releases, so calls made on other threads during start-up block instead of failing. Queries copy
 * each cursor row into a map of column name to string and return an immutable QueryResultTable.
 * Failing statements pass the SQL and its parameters to L.error and rethrow the original
 * exception.
 */
package at.talrerix.ts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.talrerix.ts.utils.L;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class Database {
    public static final String TAG = Database.class.getName();
    /**
     * Both stay null until initialize runs, and this class never resets them afterwards.
     */
    public static TsSQLiteOpenHelper helper;
    public static SQLiteDatabase db;
    public static final CountDownLatch INITIALIZATION_LATCH = new CountDownLatch(1);

    public static void throwIfNotInitialized() {
        waitUntilInitializeCompletes();
        if (helper == null || db == null)
            throw new IllegalStateException("initialize not called");
    }

    /**
     * Waits with no timeout. On interrupt, the exception goes to L.error and is rethrown wrapped
     * in a RuntimeException, leaving the thread's interrupt flag cleared.
     */
    public static void waitUntilInitializeCompletes() {
        try {
            INITIALIZATION_LATCH.await();
        } catch (InterruptedException e) {
            L.error(TAG, "awaitLatch", e);
            throw new RuntimeException(e);
        }
    }

    public static void execute(String sql, List<String> parameters) {
        throwIfNotInitialized();
        execute(db, sql, parameters);
    }

    /**
     * Takes the connection as an argument, so it does not wait on the latch. The parameters are
     * bound in order to the ? placeholders of a statement that returns no rows.
     */
    public static void execute(SQLiteDatabase db, String sql, List<String> parameters) {
        try {
            db.execSQL(sql, parameters.toArray());
        } catch (RuntimeException e) {
            L.error(TAG, "=================================");
            L.error(TAG, "Error in SQL execute");
            L.error(TAG, e.toString());
            L.error(TAG, "SQL: " + sql);
            for (String parameter : parameters) {
                L.error(TAG, "Parameter: " + parameter);
            }
            L.error(TAG, "=================================");
            throw e;
        }
    }


    public static QueryResultTable select(String sql, List<String> parameters) {
        throwIfNotInitialized();
        return select(db, sql, parameters);
    }
    /**
     * Every column is read with getString, so SQL NULL becomes a null value. A result with no rows
     * yields an empty table, and when two columns share a name, the map keeps only the later one.
     * The cursor is closed in finally on both success and failure.
     */
    public static QueryResultTable select(SQLiteDatabase db, String sql, List<String> parameters) {
        List<QueryResultRow> rows = new ArrayList<QueryResultRow>();
        Cursor cursor = null;
        try {
            String[] params = new String[parameters.size()];
            cursor = db.rawQuery(sql, parameters.toArray(params));
            if (cursor.moveToFirst()) {
                do {
                    Map<String, String> mapRow = new HashMap<String, String>();
                    for (int columnIndex = 0; columnIndex < cursor.getColumnCount(); ++columnIndex) {
                        mapRow.put(cursor.getColumnName(columnIndex), cursor.getString(columnIndex));
                    }
                    rows.add(new QueryResultRow(mapRow));
                } while (cursor.moveToNext());
            }
            return new QueryResultTable(ImmutableList.copyOf(rows));
        } catch (RuntimeException e) {
            L.error(TAG, "=================================");
            L.error(TAG, "Error in SQL select");
            L.error(TAG, e.toString());
            L.error(TAG, "SQL: " + sql);
            for (String parameter : parameters) {
                L.error(TAG, "Parameter: " + parameter);
            }
            L.error(TAG, "=================================");
            throw e;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * The usual order is beginTransaction, then setTransactionSuccessful once the work succeeds,
     * then endTransaction in a finally block. endTransaction commits only if the transaction was
     * marked successful and otherwise rolls back.
     */
    public static void beginTransaction() {
        throwIfNotInitialized();
        db.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        throwIfNotInitialized();
        db.setTransactionSuccessful();
    }

    public static void endTransaction() {
        throwIfNotInitialized();
        db.endTransaction();
    }

    /**
     * A second call is only passed to L.error and leaves the existing connection untouched. The
     * latch opens last, after foreign keys are enabled, so waiting callers always get a connection
     * with foreign key enforcement.
     */
    public static void initialize(Context context) {
        if (helper != null || db != null) {
            L.error(TAG, "initialize", "multiple initialize calls");
        } else {
            helper = new TsSQLiteOpenHelper(context);
            db = helper.getReadableDatabase();
            db.setForeignKeyConstraintsEnabled(true);
            INITIALIZATION_LATCH.countDown();
        }
    }

    public static int getVersion() {
        throwIfNotInitialized();
        return db.getVersion();
    }

    public static void insert(String table, ContentValues contentValues) {
        throwIfNotInitialized();
        if (table == null)
            throw new IllegalArgumentException("table must not be null");
        if (contentValues == null)
            throw new IllegalArgumentException("values must not be null");
        db.insertOrThrow(table, null, contentValues);
    }
    public static void replace(String table, ContentValues contentValues) {
        throwIfNotInitialized();
        if (table == null)
            throw new IllegalArgumentException("table must not be null");
        if (contentValues == null)
            throw new IllegalArgumentException("values must not be null");
        // replaceOrThrow removes any existing row that conflicts with the new one on a unique or
        // primary key, then inserts it. Other failures throw SQLException.
        db.replaceOrThrow(table, null, contentValues);
    }

    public static void updateSingleRecord(String table, ContentValues contentValues, String whereColumnName, String whereColumnValue) {
        throwIfNotInitialized();
        if (table == null)
            throw new IllegalArgumentException("table must not be null");
        if (contentValues == null)
            throw new IllegalArgumentException("values must not be null");
        if (whereColumnName == null)
            throw new IllegalArgumentException("whereClause must not be null");
        if (whereColumnValue == null)
            throw new IllegalArgumentException("whereArgs must not be null");
        // The column name is written into the where clause as text, while the value is bound as a
        // parameter. Every row whose column equals the value is updated, and matching no rows is
        // not an error.
        db.update(table, contentValues, whereColumnName + " = ?", new String[] { whereColumnValue });
    }

    public static void printToLog() {
        DatabaseLogPrinter.printToLog();
    }

    public static int getNumRowsAffectedByLastQuery() {
        // changes() counts the rows changed by the most recent INSERT, UPDATE or DELETE on the
        // shared connection. Its one row comes back as text, so "3" is parsed to 3.
        QueryResultTable table = Database.select("SELECT changes() AS Changes", Collections.<String>emptyList());
        QueryResultRow row = table.get(0);
        return Integer.valueOf(row.get("Changes"));
    }

    /*
     * Conversions
     */

    public static String toSqliteBoolean(Boolean value) {
        // Maps true to "1", false to "0" and null to null, which are exactly the inputs
        // fromSqliteBoolean accepts.
        if (value != null) {
            return value ? "1" : "0";
        }
        return null;
    }

    public static Boolean fromSqliteBoolean(String databaseField) {
        // "1" gives true, "0" gives false and null stays null. Anything else, such as "true",
        // throws IllegalArgumentException.
        if (databaseField != null) {
            if (!databaseField.equals("0")
                    && !databaseField.equals("1")) {
                throw new IllegalArgumentException("databaseField must be 0 or 1, is: " + databaseField);
            }
            return databaseField.equals("1");
        }
        return null;
    }
}
