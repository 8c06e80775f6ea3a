/*
 * Shared ModelManager for DomainPersistable, reached through INSTANCE or getInstance(); the
 * constructor passes the class to the base manager.
 */
package at.talrerix.ts.core;

import at.talrerix.ts.model.DomainPersistable;
import at.talrerix.ts.model.ModelManager;

public final class DomainDataManager extends ModelManager<DomainPersistable> {

    public static final DomainDataManager INSTANCE = new DomainDataManager();

    public static DomainDataManager getInstance() {
        return INSTANCE;
    }

    public DomainDataManager() {
        super(DomainPersistable.class);
    }

}
