package at.talrerix.ts.api.core.internal.exception;

import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.api.core.model.ErrorResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Exception wrapper to extract error details from {@link RetrofitError} Exception returned by a
 * service.
 */
public class TsServerException extends Exception {
    public static final String TAG = TsServerException.class.getSimpleName();
    public ErrorResponse mApiResponse = null;
    /**
     * Stays 0 when neither the HTTP response nor the decoded body gives a status.
     */
    public int mApiStatus = 0;
    public int mApiErrorCode = 0;
    public ErrorResponse.OrigCause mApiOrigCause = null;
    public RetrofitError mRetrofitError = null;

    /**
     * Construct a {@link TsServerException} from the original {@link RetrofitError}.
     *
     * @param error The original exception
     */
    public TsServerException(RetrofitError error) {
        // Every step of decoding is best effort: any failure is caught below, and the fields keep
        // whatever was set before the failure, down to 0 or null.
        try {
            // Get the raw response first.
            mRetrofitError = error;
            Response r = error.getResponse();
            if (r != null) {
                // Get the http status first. This will always be present whether
                // the response can be decoded or not.
                mApiStatus = r.getStatus();
            }

            // The cast throws ClassCastException if the converter returns another type; the catch
            // below absorbs it and leaves mApiResponse null.
            mApiResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
            if (mApiResponse != null) {
                processResponse(mApiResponse);
            }
        } catch (Exception e) {
            // In case we couldn't decode the exception we would anyway
            // report the original status.
            e.printStackTrace();
        }
    }

    /**
     * Extract necessary data from response model.
     *
     * @param response Error response model
     */
    public final void processResponse(ErrorResponse response) {
        Configuration.getLogging().debug(TAG, "processResponse", "Processing response ...");

        mApiErrorCode = response.getApiInternalCode();
        // The body status overwrites the HTTP status. If the body gives 0, the HTTP status is
        // restored next. For example, a 0 in the body with HTTP 503 ends as 503.
        mApiStatus = response.getStatusCode();
        // Assumes mRetrofitError is already set, as the constructor does before calling this.
        if (mApiStatus == 0 && mRetrofitError.getResponse() != null) {
            mApiStatus = mRetrofitError.getResponse().getStatus();
        }
        mApiOrigCause = response.getApiOrigCause();
    }

    /**
     * Returns instance of processed {@link ErrorResponse}.
     *
     * @return The {@link ErrorResponse} model which can be null.
     */
    public ErrorResponse getErrorResponse() {
        return mApiResponse;
    }

    public RetrofitError getRetrofitError() {
        return mRetrofitError;
    }

    /**
     * Will return original error message in case the {@link ErrorResponse} cannot be parsed.
     */
    @Override
    public String getMessage() {
        // Without a decoded body, this falls back to Throwable's message, which the constructor
        // never sets, so the result is null.
        if (mApiResponse == null) {
            return super.getMessage();
        } else {
            return mApiResponse.getMessage();
        }
    }

    /**
     * Internal API error code. A value of 0 means that the {@link #getErrorResponse()} model cannot be parsed and
     * also no internal error code can be retrieved.
     *
     * @return The internal API error code (or 0)
     */
    public int getApiErrorCode() {
        return mApiErrorCode;
    }

    /**
     * Http status. A value of 0 means that no status code can be retrieved.
     *
     * @return The http status (or 0)
     */
    public int getApiStatus() {
        return mApiStatus;
    }

    /**
     * Check if the given exception was caused by a session timeout.
     * To detect the timeout the {@link RetrofitError} is wrapped and the
     * status is checked for 440 or 401.
     *
     * @param e The Exception to check
     * @return true if caused by a session timeout, false otherwise.
     */
    public static boolean isSessionExpiredException(Throwable e) {
        // Ensure we can process body correctly
        if (e instanceof RetrofitError) {
            // Builds a full TsServerException only to reuse its status logic, which includes the
            // body status overriding the HTTP status.
            RetrofitError re = (RetrofitError) e;
            TsServerException se = new TsServerException(re);
            // Check for the status
            return se.getApiStatus() == 440 || se.getApiStatus()==401;

        }

        return false;
    }

    @Override
    public String toString() {
        // toString returns the same text as dump, which can be an empty string.
        return dump();
    }

    public final String dump() {
        // Returns an empty string, not null, and needs Logging to be configured to log the
        // warning.
        if (mApiResponse == null) {
            Configuration.getLogging().warn(TAG, "dump", "No valid response found");
            return "";
        }

        StringBuilder builder = new StringBuilder();

        // The status and code come straight from the body, not from mApiStatus, so the HTTP
        // fallback is not shown. The HTML bold tags suggest the text is meant for rich-text
        // display.
        builder.append(
                String.format("Status: <b>%d</b> IntCode: <b>%d</b>", mApiResponse.getStatusCode(),
                        mApiResponse.getApiInternalCode()));

        if (mApiOrigCause != null) {

            // Appended with no separator after the internal code.
            builder.append(mApiOrigCause.toString());
        }
        return builder.toString();
    }

}
