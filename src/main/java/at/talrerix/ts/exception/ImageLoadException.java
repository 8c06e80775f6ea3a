/*
 * Checked exception built only from a caller-supplied detail message.
 */
package at.talrerix.ts.exception;

public class ImageLoadException extends Exception {

    public ImageLoadException(String message) {
        super(message);
    }

}
