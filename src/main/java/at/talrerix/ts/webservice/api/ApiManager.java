/*
 * Backs BasicApiManager's caching with ApiCache: it creates entries from responses, looks them up
 * by URL and saves them inside a database transaction. Static helpers classify not-modified errors
 * and prune entries that have not been accessed for five days.
 */
package at.talrerix.ts.webservice.api;

import at.talrerix.ts.api.core.AbstractApiCache;
import at.talrerix.ts.api.core.BasicApiManager;
import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException;
import at.talrerix.ts.api.core.internal.exception.TsNotModifiedException;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.db.Database;

import retrofit.client.Response;

public final class ApiManager extends BasicApiManager {
    @Override
    public AbstractApiCache newApiCache(RequestData requestData, Response response) {
        return new ApiCache(requestData, response);
    }

    @Override
    public AbstractApiCache doGetCacheForApiCall(String url) {
        return ApiCache.selectSingle(url);
    }

    /**
     * Exceptions from the cast or from save are reported via ErrorManager and not rethrown;
     * endTransaction runs in every case, and the transaction is marked successful only once save
     * returns.
     */
    @Override
    public void doStoreResponse(AbstractApiCache cache) {
        try {
            Database.beginTransaction();
            ((ApiCache) cache).save();
            Database.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorManager.resolveAndShowReport(e);
        } finally {
            Database.endTransaction();
        }
    }

    /**
     * Prüft ob es sich um einen TsNotModifiedException bzw. eine bereits behandelte NOT_MODIFIED Antwort handelt
     */
    public static boolean isNotModified(Throwable t) {
        // An AlreadyHandledException counts only with NOT_MODIFIED status; any other throwable is
        // checked through ErrorManager.isKindOf.
        boolean ntFnd = false;
        if (t instanceof AlreadyHandledException) {
            final AlreadyHandledException alreadyHandledEx = (AlreadyHandledException) t;
            if (alreadyHandledEx.getStatus() == AlreadyHandledException.Status.NOT_MODIFIED) {
                ntFnd = true;
            }
        } else {
            if (ErrorManager.isKindOf(t, TsNotModifiedException.class)) {
                ntFnd = true;
            }
        }
        return ntFnd;
    }

    public static void flushCache() {
        // Keeps only entries accessed within the last five days.
        ApiCache.deleteWhereOlderThan(5);
    }

}
