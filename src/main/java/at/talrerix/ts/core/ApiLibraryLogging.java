/*
 * Implements the API library's Logging interface by forwarding each call, with the same tag,
 * method name and message or throwable, to the matching static method of L.
 */
package at.talrerix.ts.core;

import at.talrerix.ts.api.core.Logging;
import at.talrerix.ts.utils.L;

public final class ApiLibraryLogging implements Logging {

    /**
     * One shared instance is handed to ApiCore through getInstance, because the class keeps no
     * state of its own.
     */
    public static final ApiLibraryLogging INSTANCE = new ApiLibraryLogging();

    public static ApiLibraryLogging getInstance() {
        return INSTANCE;
    }

    @Override
    public void debug(final String tag, final String methodName, final String message) {
        L.debug(tag, methodName, message);
    }

    @Override
    public void info(final String tag, final String methodName, final String message) {
        L.info(tag, methodName, message);
    }

    @Override
    public void warn(final String tag, final String methodName, final String message) {
        L.warn(tag, methodName, message);
    }

    @Override
    public void error(final String tag, final String methodName, final String message) {
        L.error(tag, methodName, message);
    }

    @Override
    public void error(final String tag, final String methodName, final Throwable throwable) {
        L.error(tag, methodName, throwable);
    }
}
