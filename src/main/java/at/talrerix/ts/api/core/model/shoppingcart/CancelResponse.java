/*
 * Carries a single cancelOrderId string, exposed through a getter and printed by toString.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

public final class CancelResponse {
    @Override
    public String toString() {
        return "CancelResponse{" +
                "cancelOrderId='" + cancelOrderId + '\'' +
                '}';
    }

    public String getCancelOrderId() {
        return cancelOrderId;
    }

    public String cancelOrderId;
}
