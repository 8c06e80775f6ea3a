/*
 * Serializable pair of an error code and its message, both set through the constructor.
 */
package de.evlabex.paymentsdk;

import java.io.Serializable;

public class EvlabexResponseError implements Serializable {

    public int errorCode;
    public String errorMessage;

    /**
     * This is the only constructor, so every instance is created with both values.
     */
    public EvlabexResponseError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
