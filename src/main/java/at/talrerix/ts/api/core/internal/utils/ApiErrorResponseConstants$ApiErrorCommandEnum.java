package at.talrerix.ts.api.core.internal.utils;

/** commands which the api sends within an error response */
public enum ApiErrorResponseConstants$ApiErrorCommandEnum {

    /**
     * Closes the current screen or dialog; the names of these constants are matched against the
     * command the api sends.
     */
    close,
    reload,
    custom,
    /** app must handle a redirect */
    redirect,
    /** api commands not known by the app */
    unknown,
    /** default value if does not have any command (ERROR-cases) */
    notDefined
}
