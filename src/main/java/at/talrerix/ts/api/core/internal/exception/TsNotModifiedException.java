package at.talrerix.ts.api.core.internal.exception;

import java.io.IOException;

/**
 * Just a marker to recognise not modified errors.
 * No need to parse anything else.
 */
public class TsNotModifiedException extends IOException {
    /**
     * The type itself is the signal; the message is for logging only.
     */
    public TsNotModifiedException(String message) {
        super(message);
    }
}
