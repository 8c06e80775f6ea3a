/*
 * Item model for a coupon row: updateData takes a ShoppingCartServiceCouponOrderItemDisplayable,
 * passes its order item to the superclass and keeps the coupon, which getCouponMessage reads
 * later.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import at.talrerix.ts.api.core.model.shoppingcart.coupon.ShoppingCartCoupon;
import at.talrerix.ts.fragment.ShoppingCartFragment;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class ShoppingCartServiceCouponItemPresentationModel extends AbstractShoppingCartItemPresentationModel
		implements ItemPresentationModel<ShoppingCartServiceCouponOrderItemDisplayable> {

	/**
	 * Null until the first updateData, then replaced on every call, so a reused item shows the
	 * coupon it was last given.
	 */
	public ShoppingCartCoupon mCoupon;

	public ShoppingCartServiceCouponItemPresentationModel(ShoppingCartPresentationModel shoppingCartPresentationModel,
			ShoppingCartFragment fragment) {
		super(shoppingCartPresentationModel, fragment);
	}

	@Override
	public void updateData(ShoppingCartServiceCouponOrderItemDisplayable itemDisplayable, ItemContext context) {
		super.updateData(itemDisplayable.getShoppingCartOrderItem(), context);
		mCoupon = itemDisplayable.getCoupon();
	}


	/**
	 * Returns the coupon message's value, or null if the coupon or its message is null.
	 */
	public String getCouponMessage() {
		if(mCoupon!= null && mCoupon.getMessage() != null){
			return mCoupon.getMessage().getValue();
		}
		return null;
	}
}
