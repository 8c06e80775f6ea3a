package at.talrerix.ts.api.core;

import at.talrerix.ts.api.core.internal.exception.TsServerException;

/**
 * An interface for showing error reports to the user.
 */
public interface ErrorReportShower {

    /**
     * Signals that an API call has been successful, removes any error reports from display, if present.
     */
     void apiCallSuccesful();

    /**
     * Shows error report for a app version toast
     * @param e The version throwable
     */
    void showAppVersionError(Throwable e);

    /**
     * Shows error report for a server unreachable toast
     * @param e The server unreachable throwable
     */
    void showServerUnreachable(Throwable e);

    /**
     * Shows a server error report
     * @param exceptionDto server error dto
     * @param e exception, can be null
     * @return true if the error report could be shown, otherwise false
     */
     boolean showReport(TsServerException exceptionDto, Throwable e);

    /**
     * Shows a server error report
     * @param errorCode error code
     * @param message error message
     * @param e the exception
     * @return true if the error report could be shown, otherwise false
     */
     boolean showReport(String errorCode, String message, Throwable e);

    /**
     * Shows a server error report for 500 internal server error
     * @param exceptionDto the exception dto
     * @param e the exception
     */
     void showReport500(TsServerException exceptionDto, Throwable e);

    /**
     * Shows a server error report for a gateway timeout
     * @param errorCode error code
     * @param message error message
     * @param e the exception
     */
     void showReportGatewayTimeout(final String errorCode, final String message, final Throwable e);
}
