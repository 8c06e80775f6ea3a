package at.talrerix.ts.api.core;

/**
 * An interface for TS client logging.
 */
public interface Logging {
    /**
     * Adds an entry to the error log
     * @param location method name etc.
     * @param method name etc.
     * @param message error message to be logged
     */
    void error(String location, String method, String message);
    /**
     * Adds an entry to the error log and prints the stack trace
     * @param location method name etc.
     * @param method name etc.
     * @param e the throwable to be logged
     */
    void error(String location, String method, Throwable e);
    /**
     * Adds an entry to the warning log
     * @param location method name etc.
     * @param method name etc.
     * @param message message to be logged
     */
    void warn(String location, String method, String message);
    /**
     * Adds an entry to the info log
     * @param location method name etc.
     * @param method name etc.
     * @param message message to be logged
     */
    void info(String location, String method, String message);
    /**
     * Adds an entry to the debug log
     * @param location method name etc.
     * @param method name etc.
     * @param message debug information message
     */
    void debug(String location, String method, String message);
}
