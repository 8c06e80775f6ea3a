/*
 * Runs a DatabaseOperation inside one database transaction and passes the InfocardEvent it returns
 * to InfocardDatabaseManager's listeners. process starts a new thread for each operation, while
 * executeOperation runs it on the calling thread.
 */
package at.talrerix.ts.infocards;

import at.talrerix.ts.db.Database;
import at.talrerix.ts.infocards.internal.database.DatabaseOperation;
import at.talrerix.ts.utils.L;

public final class DatabaseOperationProcessor {

    public static final String TAG = "DatabaseOperationProcessor";

    /**
     * Hands the operation over to a new thread for execution.
     */
    public static void process(final DatabaseOperation operation) {
        if (null == operation) {
            throw new IllegalArgumentException("operation must not be null");
        }

        // The thread is started before the log call below, so that log line may appear before or
        // after the thread's own log.
        new Thread() {
            @Override
            public void run() {
                executeOperation(operation);
            }
        }.start();

        L.info(TAG, "process", "Operation " + operation.getLogName() + " handed over to new thread");
    }

    public static void executeOperation(DatabaseOperation operation) {
        InfocardEvent resultingEvent = null;

        try {
            L.info(TAG, "executeOperation", "Executing operation " + operation.getLogName() + " in background thread");
            Database.beginTransaction();

            resultingEvent = operation.execute();

            Database.setTransactionSuccessful();
        }
        catch (RuntimeException e) {
            L.error(TAG, "executeOperation", operation.getLogName() + " failed, rethrowing exception");
            operation.failed(e);

            return;
        }
        finally {
            Database.endTransaction();
        }

        // Listeners are notified only after endTransaction has run, and only when execute returned
        // an event.
        if (null != resultingEvent) {
            InfocardDatabaseManager.notifyListeners(resultingEvent);
        }
    }
}
