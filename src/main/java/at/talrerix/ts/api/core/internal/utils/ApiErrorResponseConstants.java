/*
 * Groups the enums for the command and the redirect target that the api can send in an error
 * response.
 */
package at.talrerix.ts.api.core.internal.utils;

/**
 * Only a holder: the enums are nested, so code names them as
 * ApiErrorResponseConstants.ApiErrorCommandEnum and
 * ApiErrorResponseConstants.ApiErrorRedirectParamEnum.
 */
public final class ApiErrorResponseConstants {

/** commands which the api sends within an error response */
public enum ApiErrorCommandEnum {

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

/** the api tells where the app should redirect the user to */
public enum ApiErrorRedirectParamEnum {

    /**
     * Redirect target names as sent by the api; unmatched values map to unknown.
     */
    home,
    postcheckout,
    voucher,
    /** api added a redirect not known to the app */
    unknown,
    /** default value if does not have any command (ERROR-cases) */
    notDefined
}
}
