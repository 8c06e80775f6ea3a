/*
 * Unchecked, so callers are not forced to catch it, and it carries a numeric code beside the
 * message. In the shown code -2 marks invalid input and -1 marks an uninitialized state and the
 * no-argument default.
 */
package de.evlabex.paymentsdk;

/**
 * Exception carrying an error code and message, thrown on invalid input or state.
 */
public class EvlabexException extends RuntimeException {

    public int errorCode;
    public String errorMessage;

    public EvlabexException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Default failure with code -1 and a fixed initialization message.
     */
    public EvlabexException() {
        super("EvlabexClient initialization failed. Check your input.");
        this.errorMessage = "EvlabexClient initialization failed. Check your input.";
        this.errorCode = -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
