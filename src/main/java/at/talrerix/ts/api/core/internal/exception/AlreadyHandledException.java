/*
 * Unchecked exception pairing a message and its RetrofitError cause with a Status recording how
 * the failure was already dealt with. isNetworkProblem groups five statuses as network problems:
 * server 500, maintenance, unreachable, no network and server timeout. getRetrofitError recovers
 * the cause only by a type check.
 */
package at.talrerix.ts.api.core.internal.exception;

import retrofit.RetrofitError;

public class AlreadyHandledException extends RuntimeException {

    public enum Status {
        APP_OUTDATED,
        SERVER_MAINTANENCE,
        SERVER_UNREACHABLE,
        NO_NETWORK,
        SESSION_TIMEOUT,
        HANDLED_ACCORDING_TO_API_COMMAND,
        SILENT_EXCEPTION,
        NOT_MODIFIED,
        SERVER_500,
        API_COMMAND_IGNORE_ERROR,
        SERVER_TIMEOUT,
    }

    public Status status;

    public AlreadyHandledException(String message, RetrofitError e, Status status) {
        super(message, e);
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return super.toString() + " status: " + status;
    }

    /**
     * Statuses not listed fall out of the switch and return false; a null status makes the switch
     * throw NullPointerException.
     */
    public boolean isNetworkProblem() {
        switch (getStatus()) {
            case SERVER_500:
            case SERVER_MAINTANENCE:
            case SERVER_UNREACHABLE:
            case NO_NETWORK:
            case SERVER_TIMEOUT:
                return true;
        }
        return false;
    }

    public boolean isCauseRetrofitError() {
        return this.getCause() instanceof RetrofitError;
    }

    /**
     * Returns null when the cause is null, so callers must check before use.
     */
    public RetrofitError getRetrofitError() {
        if (isCauseRetrofitError()) {
            return (RetrofitError) this.getCause();
        } else {
            return null;
        }
    }
}
