/*
 * Wraps one OrderItem with the undoTimespan, isSingular, orderTime and email that the JSON carries
 * beside the item; OrderItem has its own fields and setters for undoTimespan and orderTime.
 */
package at.talrerix.ts.api.core.model.postcheckout;

public final class OrderItemResponse {
    public OrderItem orderItem;
    public int undoTimespan;
    public boolean isSingular;
    public String orderTime;
    public String email;

    @Override
    public String toString() {
        return "OrderItemResponse{" +
                "orderItem=" + orderItem +
                ", undoTimespan=" + undoTimespan +
                ", isSingular=" + isSingular +
                ", orderTime='" + orderTime + '\'' +
                ", email='" + email + '\'' +
                '}';
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public int getUndoTimespan() {
        return undoTimespan;
    }

    public String getOrderTime() {
        return orderTime;
    }
}
