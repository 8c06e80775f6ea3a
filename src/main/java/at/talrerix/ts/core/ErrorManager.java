/*
 * Classifies a throwable by walking its cause chain. An AlreadyHandledException status picks a
 * snackbar, a report or nothing; a top-level RetrofitError gets the server's own report if it asks
 * for one, or else the unreachable report; anything else gets the general report. Every report
 * goes through display, which needs a visible MainActivity or an ErrorHandledActivity, refuses a
 * message already in sHandledErrors, and posts the ERROR navigation event on the main thread.
 */
package at.talrerix.ts.core;

import android.os.Bundle;

import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException;
import at.talrerix.ts.api.core.internal.exception.TsNotModifiedException;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.internal.exception.TsSilentIOException;
import at.talrerix.ts.api.core.model.ErrorResponse;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SnackBarBus;
import at.talrerix.ts.utils.ErrorHandledActivity;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;

import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;
import rx.functions.Action1;

/**
 * Turns failures into error reports: the ERROR composition (bundle key "ERROR" holds the
 * TsException), a snackbar, or nothing for silent cases. A report whose message is already shown
 * is not shown again until its bubble closes (removeErrorHandled) or the cache is cleared.
 * Displayed reports are logged to the server.
 */
public final class ErrorManager {

    public static final String TAG = ErrorManager.class.getSimpleName();

    /**
     * display treats a false from add as already shown. A null message is stored like any other,
     * so two reports with null messages also count as duplicates.
     */
    public static final Set<String> sHandledErrors = Collections.synchronizedSet(new HashSet<String>());

    public static void clearErrorCache() {
        sHandledErrors.clear();
    }

    public static void removeErrorHandled(String message) {
        sHandledErrors.remove(message);
    }

    public static void handleSilently(Throwable throwable) {
        L.warn(TAG, "handleSilently", "%s", throwable);
    }

    /** The throwable itself or its first cause of the given type, or null. */
    public static <T extends Throwable> T findCause(Throwable throwable, Class<T> type) {
        // Stops when getCause returns null or the throwable itself. For example, a RetrofitError
        // wrapping an IOException, searched for IOException, checks the RetrofitError first and
        // then returns the IOException.
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (type.isInstance(t)) {
                return type.cast(t);
            }
        }
        return null;
    }

    public static boolean isKindOf(Throwable throwable, Class<? extends Throwable> type) {
        return findCause(throwable, type) != null;
    }

    public static RetrofitError getRetrofitError(Throwable throwable) {
        return findCause(throwable, RetrofitError.class);
    }

    /**
     * Prefers a TsServerException already in the chain, otherwise wraps the first RetrofitError
     * found, and returns null if there is neither.
     */
    public static TsServerException getTsServerException(Throwable throwable) {
        TsServerException serverException = findCause(throwable, TsServerException.class);
        if (serverException != null) {
            return serverException;
        }
        RetrofitError retrofitError = getRetrofitError(throwable);
        return retrofitError != null ? new TsServerException(retrofitError) : null;
    }

    /** The error body read as the given type, or null if it cannot be read. */
    public static <T> T parseErrorResponse(TypedInput body, Class<T> type) {
        try {
            // A null body also ends in the catch, because body.in() then throws
            // NullPointerException inside the try.
            return GsonHelper.getGson().fromJson(new InputStreamReader(body.in(), "UTF-8"), type);
        } catch (Exception e) {
            L.error(TAG, "parseErrorResponse", e);
            return null;
        }
    }

    public static void resolveAndShowReport(Throwable throwable) {
        resolveAndShowReport(throwable, false);
    }

    /**
     * suppressNoNetworkMessage only affects the NO_NETWORK status; every other branch ignores it.
     */
    public static void resolveAndShowReport(Throwable throwable, boolean suppressNoNetworkMessage) {
        L.error(TAG, "resolveAndShowReport", throwable);
        // The whole cause chain is searched, so a wrapped AlreadyHandledException takes priority
        // over the RetrofitError and general branches.
        AlreadyHandledException handled = findCause(throwable, AlreadyHandledException.class);
        if (handled != null) {
            switch (handled.getStatus()) {
                case APP_OUTDATED:
                    SnackBarBus.send(SnackBarBus.SnackBarEventType.APP_OUT_OF_DATE);
                    break;
                case SERVER_MAINTANENCE:
                    // offline capable screens only get a snackbar
                    if (NavigationManager.isCurrentCompositionOfflineCapable()) {
                        SnackBarBus.send(SnackBarBus.SnackBarEventType.SERVER_MAINTENANCE);
                    } else {
                        showReport("#general.error.maintenance.title", "#general.error.maintenance.text", throwable);
                    }
                    break;
                case SERVER_UNREACHABLE:
                    showReport(ErrorInfo._SERVER_UNREACHABLE, throwable);
                    break;
                case NO_NETWORK:
                    // When true, a missing network gives no report, no snackbar and no server log.
                    if (!suppressNoNetworkMessage) {
                        showReport(ErrorInfo._NO_CONNECTION, throwable);
                    }
                    break;
                case SESSION_TIMEOUT:
                    SnackBarBus.send(SnackBarBus.SnackBarEventType.SESSION_TIMEOUT);
                    break;
                default: // SERVER_500, HANDLED_ACCORDING_TO_API_COMMAND, SERVER_TIMEOUT (ApiErrorHandler has shown the
                    // server's report), NOT_MODIFIED, SILENT_EXCEPTION, API_COMMAND_IGNORE_ERROR
                    break;
            }
        } else if (throwable instanceof RetrofitError) {
            // Silent and not-modified causes end here with nothing shown; otherwise the server's
            // requested report is tried first, with the unreachable report as fallback.
            if (!isKindOf(throwable, TsSilentIOException.class) && !isKindOf(throwable, TsNotModifiedException.class)
                    && !tryShowApiReport((RetrofitError) throwable)) {
                showReport(ErrorInfo._SERVER_UNREACHABLE, throwable);
            }
        } else {
            // Reached by any throwable outside the first two branches, for example a
            // RuntimeException wrapping a RetrofitError, since only the top-level type is checked
            // above.
            showReport(ErrorInfo.GENERAL_ERROR, throwable);
        }
    }

    /** Shows the report the API asked for in the error options; false if it asked for none. */
    public static boolean tryShowApiReport(RetrofitError error) {
        // Wraps the error to parse its response body; a missing body, error, options or
        // showErrorBubble flag means no report and a result of false.
        TsServerException exception = new TsServerException(error);
        ErrorResponse errorResponse = exception.getErrorResponse();
        if (errorResponse == null || errorResponse.getError() == null || errorResponse.getError().getOptions() == null
                || !errorResponse.getError().getOptions().isShowErrorBubble()) {
            return false;
        }
        ErrorResponse.Options options = errorResponse.getError().getOptions();
        // With a valid primary or secondary command, the report is built from the whole server
        // exception; otherwise only its title and message are used, with action 0.
        if ((options.getPrimaryAction() != null && options.getPrimaryAction().getIsCommandValid())
                || (options.getSecondaryAction() != null && options.getSecondaryAction().getIsCommandValid())) {
            showReport(new TsException(exception), error);
        } else {
            showReport(errorResponse.getTitle(), errorResponse.getMessage(), error);
        }
        // True even when display refuses a duplicate, because the API did ask for a report.
        return true;
    }

    public static void showReport(ErrorInfo errorInfo, Throwable throwable) {
        showReport(new TsException(errorInfo), throwable);
    }

    public static void showReport(String title, String message, Throwable throwable) {
        showReport(new TsException(title, message, 0), throwable);
    }

    public static void showReport(String title, String message, int action, Throwable throwable) {
        showReport(new TsException(title, message, action), throwable);
    }

    public static void showReport(TsException tsException, Throwable throwable) {
        // an ErrorHandledActivity in front logs the reports it shows itself
        if (display(tsException) && tsException.getMessage() != null && !(AppManager.getActivityContext() instanceof ErrorHandledActivity)) {
            String title = tsException.getTitle() != null ? tsException.getTitle() : "NULL_EXCEPTION_TITLE";
            ErrorLoggingManager.sendLogsToServer(title, tsException.getMessage(), tsException.getAdditionalDebugInfo(), throwable, true);
        }
    }

    /** Shows the report and logs it with logMessage as additional info. */
    public static void showReportWithMessage(TsException tsException, String logMessage) {
        // Unlike showReport, this logs even when an ErrorHandledActivity is in front, and even
        // with a null title or message.
        if (display(tsException)) {
            ErrorLoggingManager.sendLogsToServer(tsException.getTitle(), tsException.getMessage(), logMessage, null, true);
        }
    }

    /**
     * Sends the ERROR composition on the main thread, for MainActivity or an ErrorHandledActivity
     * in front; false if neither is there or the same error is already shown.
     */
    public static boolean display(TsException tsException) {
        // Checked before the message is recorded, so a report dropped here is not marked as shown
        // and can still appear later.
        if (!MainActivity.isVisible() && !(AppManager.getActivityContext() instanceof ErrorHandledActivity)) {
            L.warn(TAG, "display", "no screen to show the error: %s", tsException.getMessage());
            return false;
        }
        // add returns false for a message already in the set, for example a second report with the
        // same message text while the first is still open.
        if (!sHandledErrors.add(tsException.getMessage())) {
            L.warn(TAG, "display", "error already shown: %s", tsException.getMessage());
            return false;
        }
        final Bundle bundle = new Bundle();
        bundle.putParcelable("ERROR", tsException);
        // The duplicate entry is recorded at once, while the event is posted through the main
        // thread, so a second call made before the event runs is already refused.
        RxUtils.onMainThread(new Action1<Object>() {
            @Override
            public void call(Object o) {
                NavigationBus.getInstance().sendEvent(new NavigationEvent(Composition.ERROR, bundle));
            }
        });
        // True means the event was scheduled, not that the error screen has already appeared.
        return true;
    }
}
