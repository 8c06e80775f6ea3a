package at.talrerix.ts.model.postcheckout;

import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.interfaces.Displayable;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one OrderItem so it can be handed to code that works on Displayable; the item is stored as
 * given, with no copy and no null check.
 */
public class OrderItemDisplayable implements Displayable {

    public final OrderItem orderItem;

    /**
     * Converts a orderItem list to a displayable orderItem list.
     *
     * @param orderItems - List of orderItems to convert
     * @return List of converted displayableOrderItems
     */
    public static List<OrderItemDisplayable> toDisplayableList(List<OrderItem> orderItems) {
        // One wrapper per item, in input order; an empty list gives an empty list and a null list
        // throws.
        List<OrderItemDisplayable> orderItemDisplayables = new ArrayList<>();
        for (OrderItem orderItem : orderItems) {
            orderItemDisplayables.add(new OrderItemDisplayable(orderItem));
        }
        return orderItemDisplayables;
    }

    /**
     * Create a new DisplayableOrderItem object.
     *
     * @param orderItem - orderItem to create an displayableOrderItem for.
     */
    public OrderItemDisplayable(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }
}
