/*
 * Shows one connectionless shopping-cart order item in a RoboBinding item view. updateData unwraps
 * the displayable and passes the order item to the base class, whose shoppingCartOrderItem and
 * passengers fields the getters then read. Title, validity text and traveler flags come from the
 * item's type, entry point and passengers. All three click handlers do nothing in review mode or
 * when the item is not editable; otherwise they start editing when there is no error, or when the
 * error's actions allow changing the offer or "accept".
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.text.Spanned;
import android.text.TextUtils;

import at.talrerix.ts.api.core.model.ProductDescription;
import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.shoppingcart.editing.StartShoppingCartEditingAsyncTask;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.ValidityInfoAlgorithms;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class ShoppingCartConnectionlessItemPresentationModel extends
		AbstractShoppingCartItemPresentationModel implements ItemPresentationModel<ShoppingCartConnectionlessOrderItemDisplayable> {
	public ShoppingCartConnectionlessItemPresentationModel(ShoppingCartPresentationModel shoppingCartPresentationModel, ShoppingCartFragment fragment) {
		super(shoppingCartPresentationModel, fragment);
	}

	@Override
	public void updateData(ShoppingCartConnectionlessOrderItemDisplayable orderItemDisplayable, ItemContext itemContext) {
		// The base class stores the unwrapped item, so this must run before any getter is read.
		super.updateData(orderItemDisplayable.getShoppingCartOrderItem(), itemContext);
	}
	
	public String getTitle() {
		if (shoppingCartOrderItem == null)
 			return null;

		String bundleName = null;
		// Only SHOP, COUPON and MULTIPLIER items try the product name from their descriptions;
		// every other type, or a missing name, falls through to the entry-point title.
		if (shoppingCartOrderItem.getOrderItemType() == OrderItem.OrderItemType.SHOP || shoppingCartOrderItem.getOrderItemType() == OrderItem.OrderItemType.COUPON || shoppingCartOrderItem.getOrderItemType() == OrderItem.OrderItemType.MULTIPLIER) {
			bundleName = ProductDescription.getProductName(shoppingCartOrderItem.getProductDescriptions());
		}
		
		if (bundleName != null) {
			return bundleName;
 		}
 
		if (shoppingCartOrderItem.getEntryPoint() == null) {
			return null;
		} 

		final String title = shoppingCartOrderItem.getEntryPoint().getTitle().getValue();
		if (shouldMultiplicatorBeShown()) {
 			// For example, three passengers all of the item type and the entry-point title "Kind"
 			// give "3 x Kind".
 			return new StringBuilder(String.valueOf(passengers.size())).append(" x ").append(title).toString();
 		} else {
 			return title;
 		}

	}

	//e.g  "3 x Kind" or "Kind" or "2 x Kinderticket"
	public final boolean shouldMultiplicatorBeShown() {
		// The count prefix needs a passenger list made up only of the item type and a non-empty
		// entry-point title.
		return passengers != null && passengers.areOnlyPassengersOfTypeItem() &&
				shoppingCartOrderItem.getEntryPoint() != null &&
				!TextUtils.isEmpty(shoppingCartOrderItem.getEntryPoint().getTitle().getValue());
	}

	public String getValidityDateText() {
		if(shoppingCartOrderItem == null)
			return null;

		if (shoppingCartOrderItem.getValidityInfo() != null) {
			return ValidityInfoAlgorithms.getTicketTypeDurationText(shoppingCartOrderItem.getValidityInfo());
 		}

		return null;
	}

	public boolean isTravelersDetailsAvailable() {
		// A missing item or entry point, or a mix of passenger types, counts as details available;
		// otherwise the entry point's passenger-mandatory flag decides.
		if (shoppingCartOrderItem == null || shoppingCartOrderItem.getEntryPoint() == null) {
			return true;
		}

		if (passengers != null && !passengers.areOnlyPassengersOfTypeItem()) {
			return true;
		}

		return shoppingCartOrderItem.getEntryPoint().isPassengerMandatory();
	}
	
	@Override
	public void onTravelersClicked() {
		// There is no null check here, so shoppingCartOrderItem must already be set by updateData.
		if (isReviewVisible() || !shoppingCartOrderItem.isEditable()) {
			return;
		}

		ShoppingCartOrderItem.OrderItemError error = shoppingCartOrderItem.getError();

		// A non-null error without actions, or with only a delete action, matches neither branch,
		// so the click does nothing.
		if (error != null && error.hasActions() && !error.getActions().hasOnlyDeleteAction()) {
			if (error.getActions().hasChangeOfferAction() || error.getActions().hasAction("accept")) {
				// Passenger editing runs through the fragment with request code 5423 and the item
				// id, whereas onActionClicked and onClick pass the activity context and the whole
				// item.
				StartShoppingCartEditingAsyncTask.executePassenger(fragment, 5423, shoppingCartOrderItem.getId());
			}
		} else if (error == null){
			StartShoppingCartEditingAsyncTask.executePassenger(fragment, 5423, shoppingCartOrderItem.getId());
		}
	}

	@Override
	public void onActionClicked() {
		if (isReviewVisible() || !shoppingCartOrderItem.isEditable()) {
			return;
		}

		ShoppingCartOrderItem.OrderItemError error = shoppingCartOrderItem.getError();

		if (error != null && error.hasActions() && !error.getActions().hasOnlyDeleteAction()) {
			if (error.getActions().hasChangeOfferAction() || error.getActions().hasAction("accept")) {
				StartShoppingCartEditingAsyncTask.execute(AppManager.getActivityContext(), shoppingCartOrderItem, 1);
			}
		} else if (error == null){
			StartShoppingCartEditingAsyncTask.execute(AppManager.getActivityContext(), shoppingCartOrderItem, 1);
		}
	}

	/**
	 * Applies the same gate and editing call as onActionClicked.
	 */
	public void onClick() {
		if (isReviewVisible() || !shoppingCartOrderItem.isEditable()) {
			return;
		}

		ShoppingCartOrderItem.OrderItemError error = shoppingCartOrderItem.getError();

		if (error != null && error.hasActions() && !error.getActions().hasOnlyDeleteAction()) {
			if (error.getActions().hasChangeOfferAction() || error.getActions().hasAction("accept")) {
				StartShoppingCartEditingAsyncTask.execute(AppManager.getActivityContext(), shoppingCartOrderItem, 1);
			}
		} else if (error == null){
			StartShoppingCartEditingAsyncTask.execute(AppManager.getActivityContext(), shoppingCartOrderItem, 1);
		}
	}

	@Override
	public boolean isTravelersChangeEnabled() {
		if (shoppingCartOrderItem == null)
			return false;

		// customerCards can not be changed while logged in
		if (UserHelper.isUserLoggedIn() && shoppingCartOrderItem.isCustomerCard())
			return false;

		return true;
	}

	/**
	 * The temporary-booking price info is always hidden for this item type, and its text is null.
	 */
	public boolean isPriceTemporaryBookedInfoVisible() {
		return false;
	}

	public Spanned getPriceTemporaryBookedInfoText() {
		return null;
	}
	
}
