/*
 * Minimal response body that only reports whether an operation succeeded.
 */
package at.talrerix.ts.api.core.model;

public final class SimpleResponse {
    public boolean success;

    @Override
    public String toString() {
        return "SimpleResponse{" +
                "success=" + success +
                '}';
    }
}
