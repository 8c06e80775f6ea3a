/*
 * IOException type that holds either a wrapped cause or a message and adds nothing else.
 */
package at.talrerix.ts.api.core.internal.exception;

import java.io.IOException;

public class TsSilentIOException extends IOException {
    public TsSilentIOException(Throwable throwable) {
        super(throwable);
    }

    public TsSilentIOException(String message) {
        super(message);
    }

}
