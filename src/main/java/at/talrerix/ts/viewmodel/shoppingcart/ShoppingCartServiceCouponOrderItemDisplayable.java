/*
 * Pairs a shopping-cart order item with its ShoppingCartCoupon for display, and marks the pair as
 * not to be reviewed.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.ShoppingCartCoupon;

public class ShoppingCartServiceCouponOrderItemDisplayable extends AbstractShoppingCartOrderItemDisplayable {

    public final ShoppingCartCoupon coupon;

    public ShoppingCartServiceCouponOrderItemDisplayable(ShoppingCartOrderItem item, ShoppingCartCoupon coupon) {
        super(item);
        this.coupon = coupon;
        // Every coupon item starts with review switched off, whatever the superclass default is.
        setShouldBeReviewed(false);
    }

    public ShoppingCartCoupon getCoupon() {
        return coupon;
    }
}
