/*
 * Opens the application database file at schema version 32 and brings it to that version. For a
 * new file, onCreate runs the three statements held here, then the statements of two other schema
 * sources. For an older file, onUpgrade lists numbered SQL assets under migrations, orders them by
 * number and applies those above the stored version, up to 32. Versions 19 and 20 are handled
 * wholly or partly by InfocardDatabaseManager. migradeFile runs one asset line by line.
 */
package at.talrerix.ts.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import at.talrerix.ts.discountcards.db.DiscountCardsSchema;
import at.talrerix.ts.infocards.DatabaseSchema;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.utils.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class TsSQLiteOpenHelper extends SQLiteOpenHelper {
    public static final String TAG = TsSQLiteOpenHelper.class.getSimpleName();
    /**
     * API_CACHE keeps one row per url, and a second row with the same url replaces the first.
     * TRACK_EVENT rejects a duplicate name, and a NULL url or name makes the insert fail.
     */
    public static final String[] CREATE_TABLE_SQL = new String[] {
            "CREATE TABLE API_CACHE (Id INTEGER PRIMARY KEY AUTOINCREMENT, accessed TEXT, accesses INTEGER, created TEXT, etag TEXT, request TEXT, request_headers TEXT, response TEXT, response_headers TEXT, status INTEGER, updated TEXT, url TEXT NOT NULL ON CONFLICT FAIL UNIQUE ON CONFLICT REPLACE)",
            "CREATE TABLE DEVICE_TICKET (Id INTEGER PRIMARY KEY AUTOINCREMENT, acquisitionCount INTEGER, aztecCode TEXT, deviceTicket TEXT, fromStation TEXT, generatedAt TEXT, orderBookingCode TEXT, orderId TEXT, position INTEGER, signature TEXT, ticket TEXT, ticketDataBookingCode TEXT, ticketId TEXT, toStation TEXT, validFrom TEXT, validTo TEXT, co2Saving TEXT)",
            "CREATE TABLE TRACK_EVENT (Id INTEGER PRIMARY KEY AUTOINCREMENT, count INTEGER, name TEXT NOT NULL ON CONFLICT FAIL UNIQUE ON CONFLICT FAIL, whenOccurredFirst INTEGER, whenOccurredLast INTEGER)"
    };

    public final Context context;

    public TsSQLiteOpenHelper(Context context) {
        // Raising this number makes the next open of an existing file call onUpgrade, which runs
        // each migration numbered above the stored version up to the new one.
        super(context, "Application.db", null, 32);
        this.context = context;
    }

    /**
     * Runs only when the file does not exist yet, and no migration follows it, so these statements
     * must already produce the version 32 schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : CREATE_TABLE_SQL) {
            db.execSQL(statement);
        }

        for (String statement : DatabaseSchema.get()) {
            db.execSQL(statement);
        }

        for (String statement : DiscountCardsSchema.get()) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)  {
        L.debug(TAG, "onUpgrade starting");

        try {
            AssetManager assets = context.getAssets();
            try {
                // Asset listing order is not sorted numerically, so the files are sorted by
                // their version number before running, so "9.sql" runs before "10.sql".
                List<String> migrationSqlFilenames = Arrays.asList(assets.list("migrations"));
                // Names that migrationVersionOf rejects count as -1 and sort first. Comparing with
                // < and == instead of subtracting avoids int overflow.
                Collections.sort(migrationSqlFilenames, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        int va = migrationVersionOf(a);
                        int vb = migrationVersionOf(b);
                        return va < vb ? -1 : (va == vb ? 0 : 1);
                    }
                });

                L.debug(TAG, "onUpgrade", "migrationSqlFilenames size: " + migrationSqlFilenames.size());

                L.debug(TAG, "onUpgrade", "current version: %s", oldVersion);

                for (String migrationFile: migrationSqlFilenames) {
                    int dotPosition = migrationFile.lastIndexOf(".");

                    // Files without an extension, or starting with a dot, are skipped, and so are
                    // the files of subfolders that some asset listings (Robolectric's) include as
                    // "19/01_x.sql"; a name whose part before the dot is not an integer throws
                    // NumberFormatException.
                    if (dotPosition > 0 && migrationFile.indexOf('/') < 0) {
                        int migrationVersion = Integer.valueOf(migrationFile.substring(0, dotPosition));

                        // Example: from stored version 18 to 32, files 19 through 32 run in order,
                        // while 1 through 18 and anything above 32 are skipped.
                        if (migrationVersion > oldVersion && migrationVersion <= newVersion) {

                            L.debug(TAG, "onUpgrade", "will migrate to: %s ", migrationFile);

                            // The contents of file 19 are never executed, because the conversion
                            // method performs that step instead. File 20 runs first to create the
                            // new schema, and its data conversion follows.
                            if (migrationVersion == 19) {
                                InfocardDatabaseManager.convertOldDatabaseFrom18to19(db);
                            } else
                            if (migrationVersion == 20) {
                                // New db schema.
                                migradeFile(db, migrationFile, assets);

                                // now data migration
                                InfocardDatabaseManager.convertOldDatabaseFrom19to20(db);

                            } else {
                                migradeFile(db, migrationFile, assets);
                            }

                            L.debug(TAG, "onUpgrade", "migrated to: %s OK", migrationFile);


                        } else  {
                            L.debug(TAG, "onUpgrade", "will not migrate to: %s OK", migrationFile);
                        }
                    }
                }

                L.debug(TAG, "onUpgrade succesful");

            } catch (IOException e) {
                L.debug(TAG, "onUpgrade failed");
                throw new RuntimeException(e);
            }

        } catch(Exception e) {
            // Any failure is logged and rethrown, so the upgrade transaction is rolled back and
            // the version is not recorded; the upgrade is retried on the next open.
            L.error(TAG, "onUpgrade", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the number before the last dot, or -1 for names the loop skips, so the sort and the
     * loop agree on which files count. A name like "x.sql" throws NumberFormatException during
     * sorting.
     */
    private static int migrationVersionOf(String name) {
        int dot = name.lastIndexOf(".");
        if (dot <= 0 || name.indexOf('/') >= 0) {
            return -1;
        }
        return Integer.valueOf(name.substring(0, dot));
    }

    /**
     * Each line of migrations/fileName goes to execSQL as a separate statement, so no statement
     * may span lines. A failing line throws out of onUpgrade.
     */
    public final void migradeFile(final SQLiteDatabase db, final String fileName, final AssetManager assets) throws IOException {
        final String assetName = "migrations/" + fileName;
        BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(assetName)));
        String mLine = reader.readLine();
        while (mLine != null) {
            db.execSQL(mLine);
            mLine = reader.readLine();
        }
    }
}
