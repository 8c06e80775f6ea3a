/*
 * Concrete displayable for one shopping-cart order item, handing the item to its abstract base
 * unchanged.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;

public class ShoppingCartOrderItemDisplayable extends AbstractShoppingCartOrderItemDisplayable {

    public ShoppingCartOrderItemDisplayable(ShoppingCartOrderItem scOrderItem) {
        super(scOrderItem);
    }
}
