package at.talrerix.ts.api.core.internal.utils;

/** the api tells where the app should redirect the user to */
public enum ApiErrorResponseConstants$ApiErrorRedirectParamEnum {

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
