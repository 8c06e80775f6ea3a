/*
 * Wraps one ShoppingCartCoupon as a MethodDisplayable; the coupon passed to the constructor is
 * held in mCoupon and returned by getCoupon.
 */
package at.talrerix.ts.viewmodel.shoppingcart.coupon;

import at.talrerix.ts.api.core.model.shoppingcart.coupon.ShoppingCartCoupon;
import at.talrerix.ts.displayables.MethodDisplayable;

public class CouponItemDisplayable extends MethodDisplayable
{

    public ShoppingCartCoupon mCoupon;

    public CouponItemDisplayable(ShoppingCartCoupon coupon)
    {
        mCoupon = coupon;
    }

    public ShoppingCartCoupon getCoupon()
    {
        return mCoupon;
    }

}
