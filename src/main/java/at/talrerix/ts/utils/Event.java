/*
 * Wraps a value so that getContentIfNotHandled returns it on the first call and null on every
 * later call; content stays readable directly.
 */
package at.talrerix.ts.utils;

public class Event<T> {

    public final T content;
    public boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    /**
     * Returns the content and prevents its use again.
     */
    public final T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        } else {
            hasBeenHandled = true;
            return content;
        }
    }

}
