/*
 * Turns each failed Retrofit call into the Throwable its caller receives. Checks run in a fixed
 * order: silent and not-modified markers, then network-level causes, then headers and status
 * codes, and finally the options object the API may send in the error body. The first non-null
 * result is returned, and the raw error comes back unchanged when nothing matches. Most handled
 * cases wrap the raw error in an AlreadyHandledException carrying a Status, and several first show
 * a dialog through the configured error report shower. The order decides the outcome: a 500 on the
 * init URL becomes maintenance before the generic 500 branch can show its report.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit;

import at.talrerix.ts.api.core.Logging;
import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException;
import at.talrerix.ts.api.core.internal.exception.TsNotModifiedException;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.internal.exception.TsSilentIOException;
import at.talrerix.ts.api.core.model.ErrorResponse;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Header;

public class ApiErrorHandler implements ErrorHandler {

    public static final String TAG = "ApiErrorHandler";

    /**
     * Captured once when the handler is constructed, so Configuration must already have logging
     * set at that point.
     */
    public final Logging logging = Configuration.getLogging();

    @Override
    public Throwable handleError(RetrofitError rawErr) {
        // Logging happens before the null check, so a null error is also handed to the logger.
        logging.error(TAG, "handleError", rawErr);

        // A null error yields null.
        if (rawErr == null) return rawErr;

        // 0.: check if it is a TsSilentIOException
        if (isKindOf(rawErr, TsSilentIOException.class)) {
            // isKindOf checks only the error and its direct cause, so a marker exception nested
            // deeper is not detected here.
            logging.debug(TAG, "tryHandleApiErrors", "Suppressing exception, marked as silent ...");
            return new AlreadyHandledException("TsSilentIOException",
                                               rawErr,
                                               AlreadyHandledException.Status.SILENT_EXCEPTION);
        }
        // 0.5 check if it is a TsNotModifiedException
        if (isKindOf(rawErr, TsNotModifiedException.class)) {
            logging.debug(TAG, "tryHandleApiErrors",
                          "Suppressing exception - response not modified (Handle and suppress it locally!)");
            return new AlreadyHandledException("TsNotModifiedException",
                                               rawErr,
                                               AlreadyHandledException.Status.NOT_MODIFIED);
        }
        // case 1: IO Exceptions -> may be caused because of slow connection
        Throwable returnError = tryHandleNetworkProblems(rawErr);
        // Because this check comes first, any error whose cause is an IOException stops here, and
        // the status branches below never see it.
        if (returnError != null) {
            return returnError;
        }
        // case 2: status code errors
        // case 2.1: maintanence
        // case 2.2: 500
        // case 3: handle force update ...
        returnError = tryHandleApiErrors(rawErr);
        if (returnError != null) {
            return returnError;
        }

        // Reached only when no status branch matched and the client is not marked outdated, for
        // example a 404 or 400 whose body may carry API options.
        returnError = tryParseCommand(rawErr);
        if (returnError != null) {
            return returnError;
        }

        // Anything unmatched goes to the caller untouched, which leaves it free to inspect status
        // and body itself.
        return rawErr;
    }

    /**
     * UnknownHostException, SocketException and SocketTimeoutException are all IOExceptions, so
     * the IOException test alone decides for those causes. The message test catches the
     * NullPointerException text raised when getStatus() runs on a null Response. Current network
     * availability then picks SERVER_UNREACHABLE or NO_NETWORK, and null means the error is not
     * network-related.
     */
    public final Throwable tryHandleNetworkProblems(RetrofitError rawErr) {
        Throwable cause = rawErr.getCause();
        if (cause instanceof UnknownHostException || cause instanceof SocketException ||
            cause instanceof SocketTimeoutException || cause instanceof IOException ||

            // the response has no status code
            (!isNullOrEmpty(rawErr.getMessage()) &&
             rawErr.getMessage().contains("retrofit.client.Response.getStatus()' on a null object reference"))) {

            // With a network present, the failure is attributed to the server side.
            if (Configuration.getNetworkAvailabilityChecker().isNetworkAvailable()) {
                return new AlreadyHandledException("server unreachable",
                                                   rawErr,
                                                   AlreadyHandledException.Status.SERVER_UNREACHABLE);
            } else {
                return new AlreadyHandledException("no network available",
                                                   rawErr,
                                                   AlreadyHandledException.Status.NO_NETWORK);
            }
        }
        return null;
    }

    /**
     * Returns an AlreadyHandledException for maintenance, unreachable, 500, outdated and
     * gateway-timeout cases, returns the raw error for 440 and 401, throws for 304, and returns
     * null for any other status.
     */
    public final Throwable tryHandleApiErrors(RetrofitError rawErr) {
        if (rawErr.getResponse() != null &&
            rawErr.getResponse().getHeaders() != null) {
            // Header name and value are compared with equals, so only the exact spelling
            // "X-Serverstatus: Maintenance" triggers maintenance.
            for (Header h : rawErr.getResponse().getHeaders()) {
                if (h.getName().equals("X-Serverstatus") &&
                    h.getValue().equals("Maintenance")) {
                    return new AlreadyHandledException("Found Maintenance header in response",
                                                       rawErr,
                                                       AlreadyHandledException.Status.SERVER_MAINTANENCE);
                }
            }
        }

        // The status checks below use the HTTP status and the API error code that
        // TsServerException reads from the raw error.
        TsServerException tsServerException = new TsServerException(rawErr);

        int errStatus = tsServerException.getApiStatus();

        // On the init URL, a 500 or a 403 with any API error code other than 3019 counts as
        // maintenance. Example: a 403 with code 3019 on init skips this branch and reaches the
        // outdated branch below.
        if (rawErr.getUrl() != null && rawErr.getUrl().contains("/api/domain/v4/init") &&
            (errStatus == 500 || (errStatus == 403 && tsServerException.getApiErrorCode() != 3019))) {
            return new AlreadyHandledException("init call returned 500 or 403. maintenance!",
                                               rawErr,
                                               AlreadyHandledException.Status.SERVER_MAINTANENCE);
        }

        // A 503, or a message containing "<html>", shows the server-unreachable dialog and returns
        // status SERVER_UNREACHABLE despite the maintenance wording.
        if (errStatus == 503 ||
            (!isNullOrEmpty(rawErr.getMessage()) && rawErr.getMessage().contains("<html>"))) {
            // service Annomaly ...
            Configuration.getErrorReportShower().showServerUnreachable(rawErr);
            return new AlreadyHandledException("server is under maintenance",
                                               rawErr,
                                               AlreadyHandledException.Status.SERVER_UNREACHABLE);
        } else if (errStatus == 304) {
            // A 304 must be handled by calling code before it reaches this handler; here it logs a
            // banner and throws IllegalStateException out of handleError.
            StringBuilder dumpOutBuilder = new StringBuilder();

            dumpOutBuilder.append("\n============================================================")
                          .append("\nHandle 304's in your error-handling !!! Not showing report, will crash now! Bye!")
                          .append("\n============================================================");

            logging.error(TAG, "tryHandleApiErrors", dumpOutBuilder.toString());
            throw new IllegalStateException("epic fail, this should never happen");
        } else if (errStatus == 440) {
            // session expired 440 -> just return the error
            return rawErr;
        } else if (errStatus == 401) {
            // 440 and 401 return the raw error so the caller handles session expiry or
            // authorization, and tryParseCommand is skipped because the result is non-null.
            return rawErr;
        } else if (errStatus == 500) {

            // show dialog and return AlreadyHandledException
            AlreadyHandledException alreadyHandledException = new AlreadyHandledException("api status 500", rawErr,
                                                                                          AlreadyHandledException.Status.SERVER_500);
            // The dialog receives the same exception object that is returned, so the report and
            // the caller refer to one instance.
            Configuration.getErrorReportShower().showReport500(tsServerException, alreadyHandledException);

            return alreadyHandledException;

        } else if (Configuration.getClientOutdatedChecker().isClientOutdated() ||
            errStatus==403 && tsServerException.getApiErrorCode() == 3019 ||
                errStatus == 6564) {

            // Once the client is marked outdated, this branch catches every later status not
            // handled above, such as a 404. A 403 with code 3019 or a status of 6564 triggers it
            // the first time.
            logging.debug(TAG, "tryHandleApiErrors", "api version outdated...");

            Configuration.getErrorReportShower().showAppVersionError(rawErr);
            // The dialog is shown before the flag is set, so the very first outdated error also
            // shows it.
            Configuration.getClientOutdatedChecker().setClientOutdated();

            return new AlreadyHandledException("app is outdated",
                                               rawErr,
                                               AlreadyHandledException.Status.APP_OUTDATED);
        } else if (errStatus == 504) {
            // timeout
            ErrorResponse errorResponse = tsServerException.getErrorResponse();
            // Without a parsed error body, both title and message are passed as null.
            boolean hasError = errorResponse != null && errorResponse.getError() != null;
            Configuration.getErrorReportShower().showReportGatewayTimeout(hasError
                                                                          ? errorResponse.getError().getTitle()
                                                                          : null,
                                                            hasError
                                                            ? errorResponse.getError().getMessage()
                                                            : null,
                                                            rawErr);
            return new AlreadyHandledException("server timeout",
                                               rawErr,
                                               AlreadyHandledException.Status.SERVER_TIMEOUT);
        }

        // Null lets handleError continue to tryParseCommand.
        return null;
    }

    /**
     * Acts only when the error body contains options. With showErrorBubble set, valid primary or
     * secondary actions go to the command report; otherwise a generic report with the body's title
     * and message is shown. If the shower returns false, the raw error is returned. With
     * showErrorBubble off, the error is swallowed as API_COMMAND_IGNORE_ERROR and no dialog is
     * shown.
     */
    public final Throwable tryParseCommand(RetrofitError rawErr) {
        TsServerException tsServerException = new TsServerException(rawErr);
        ErrorResponse errorResponse = tsServerException.getErrorResponse();

        if (errorResponse != null && errorResponse.getError() != null &&
            errorResponse.getError().getOptions() != null) {
            logging.debug(TAG, "tryParseCommand", "got options object from api");

            ErrorResponse.Options options = errorResponse.getError().getOptions();

            if (options.isShowErrorBubble()) {
                logging.debug(TAG, "tryParseCommand", "will show infobubble");

                if ((options.getPrimaryAction() != null &&
                     options.getPrimaryAction().getIsCommandValid()) ||
                    (options.getSecondaryAction() != null &&
                     options.getSecondaryAction().getIsCommandValid())) {

                    if (Configuration.getErrorReportShower().showReport(tsServerException, rawErr)) {
                        // The message names the primary command, or "none" when only the secondary
                        // action is present.
                        return new AlreadyHandledException("got at least a proper primary command: " +
                                                           (options.getPrimaryAction() != null
                                                            ? options.getPrimaryAction()
                                                                     .getCommandEnum()
                                                                     .name()
                                                            : "none"),
                                                           rawErr,
                                                           AlreadyHandledException.Status.HANDLED_ACCORDING_TO_API_COMMAND);
                    }
                } else {
                    // faulty api command!
                    if (Configuration.getErrorReportShower().showReport(tsServerException.getErrorResponse()
                                                                           .getTitle(),
                                                          tsServerException.getErrorResponse()
                                                                           .getMessage(),
                                                          rawErr)) {
                        return new AlreadyHandledException("faulty api command! " +
                                                           "action is invalid " +
                                                           "showing generic connection dialog",
                                                           rawErr,
                                                           AlreadyHandledException.Status.SERVER_500);
                    }
                }
                // Reached when the shower declined to display the report, so the caller still gets
                // the original error.
                return rawErr;
            } else {
                logging.debug(TAG, "tryParseCommand", "will not show infobubble, hiding exception");

                // (keep it silent when showErrorBubble == false)
                return new AlreadyHandledException("ignoring error according to api command. " +
                                                   "NOT showing error dialog. " +
                                                   "original cause: \n" + rawErr.getMessage(),
                                                   rawErr,
                                                   AlreadyHandledException.Status.API_COMMAND_IGNORE_ERROR);
            }
        }
        return null;
    }

    /**
     * Uses isAssignableFrom, so subclasses match too. Example: a RetrofitError whose cause is a
     * TsSilentIOException returns true. The throwable itself must be non-null.
     */
    public static boolean isKindOf(Throwable throwable, Class<? extends Throwable> aClass) {
        return aClass.isAssignableFrom(throwable.getClass()) ||
               throwable.getCause() != null &&
               aClass.isAssignableFrom(throwable.getCause().getClass());
    }

    public static boolean isNullOrEmpty(String input) {
        return input == null || input.isEmpty();
    }

}
