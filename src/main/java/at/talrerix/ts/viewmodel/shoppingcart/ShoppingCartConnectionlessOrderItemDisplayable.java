/*
 * Adds nothing to AbstractShoppingCartOrderItemDisplayable; its only constructor hands the given
 * ShoppingCartOrderItem straight to the superclass.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;

public class ShoppingCartConnectionlessOrderItemDisplayable extends
		AbstractShoppingCartOrderItemDisplayable {
	public ShoppingCartConnectionlessOrderItemDisplayable(
			final ShoppingCartOrderItem orderItem) {
		super(orderItem);
	}
}
