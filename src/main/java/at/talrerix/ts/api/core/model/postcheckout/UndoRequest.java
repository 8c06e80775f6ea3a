/*
 * Request carrying the single order id to undo, set by the constructor.
 */
package at.talrerix.ts.api.core.model.postcheckout;

final public class UndoRequest {
    public String orderId;

    @Override
    public String toString() {
        return "UndoRequest{" +
                "orderId='" + orderId + '\'' +
                '}';
    }

    public UndoRequest(String orderId) {
        this.orderId = orderId;
    }
}
