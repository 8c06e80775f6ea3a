/*
 * Abstract unit of database work: subclasses implement execute, returning an InfocardEvent, and
 * failed, taking a Throwable; logName is fixed at construction.
 */
package at.talrerix.ts.infocards.internal.database;

import at.talrerix.ts.infocards.InfocardEvent;

public abstract class DatabaseOperation {
    public final String logName;

    public DatabaseOperation(String logName) {
        this.logName = logName;
    }

    public final String getLogName() {
        return logName;
    }

    public abstract InfocardEvent execute();

    public abstract void failed(Throwable cause) throws RuntimeException;
}
