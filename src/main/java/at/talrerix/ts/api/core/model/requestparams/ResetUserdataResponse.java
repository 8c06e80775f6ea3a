/*
 * Result of a user-data reset, exposing a single success flag that reads false when it was never
 * set.
 */
package at.talrerix.ts.api.core.model.requestparams;

final public class ResetUserdataResponse {
    public boolean success;

    @Override
    public String toString() {
        return "ResetUserdataResponse{" +
                "success=" + success +
                '}';
    }

    public boolean isSuccess() {
        return success;
    }
}
