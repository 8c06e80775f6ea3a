/*
 * Hands a ShoppingCartOrderItem straight to AbstractShoppingCartOrderItemDisplayable, adding no
 * state or behaviour of its own.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;

public class ShoppingCartRouteOrderItemDisplayable extends AbstractShoppingCartOrderItemDisplayable {

    public ShoppingCartRouteOrderItemDisplayable(ShoppingCartOrderItem ticketItem) {
        super(ticketItem);
    }
}
