/*
 * Presents one route order item in the shopping cart list. updateData unwraps the displayable into
 * the base class's shoppingCartOrderItem field, which every getter and handler reads. The getters
 * return null or false until that field is set. The three handlers start
 * StartShoppingCartEditingAsyncTask only when review is hidden, the item is editable and its error
 * state permits a change.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.text.Spanned;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.shoppingcart.editing.StartShoppingCartEditingAsyncTask;
import at.talrerix.ts.utils.UserHelper;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class ShoppingCartRouteItemPresentationModel extends AbstractShoppingCartItemPresentationModel implements
        ItemPresentationModel<ShoppingCartRouteOrderItemDisplayable> {

    public ShoppingCartRouteItemPresentationModel(ShoppingCartPresentationModel shoppingCartPresentationModel, Fragment target) {
        super(shoppingCartPresentationModel, target);
    }

    @Override
    public void updateData(ShoppingCartRouteOrderItemDisplayable shoppingCartOrderItemDisplayable, ItemContext itemContext) {
        // Only the wrapped order item is forwarded, so the base class never sees the displayable
        // wrapper.
        super.updateData(shoppingCartOrderItemDisplayable.getShoppingCartOrderItem(), itemContext);
    }

    /**
     * Yields null both before updateData has run and when the item carries no route.
     */
    public String getStationFrom() {
        if (shoppingCartOrderItem == null) {
            return null;
        }
        if (shoppingCartOrderItem.getRoute() != null) {
            return shoppingCartOrderItem.getRoute().getFrom().getName();
        }
        return null;
    }

    public String getStationTo() {
        if (shoppingCartOrderItem == null) {
            return null;
        }
        if (shoppingCartOrderItem.getRoute() != null) {
            return shoppingCartOrderItem.getRoute().getTo().getName();
        }
        return null;
    }

    /**
     * The hint shows whenever the item has a reduced scope, whatever that scope's contents.
     */
    @Override
    public boolean isReductionHintVisible() {
        if (shoppingCartOrderItem == null) {
            return false;
        }
        return shoppingCartOrderItem.getReducedScope() != null;
    }

    /**
     * Returns the validity duration's value rather than a calendar date, or null if either the
     * validity info or its duration is absent.
     */
    @Override
    public String getDate() {
        if (shoppingCartOrderItem == null) {
            return null;
        }
        if (shoppingCartOrderItem.getValidityInfo() != null && shoppingCartOrderItem.getValidityInfo().getDuration() != null) {
            return shoppingCartOrderItem.getValidityInfo().getDuration().getValue();
        }
        return null;
    }

    /**
     * Route items never show this info, so the text stays null and the visibility flag below stays
     * false.
     */
    public Spanned getPriceTemporaryBookedInfoText() {
        return null;
    }

    public boolean isPriceTemporaryBookedInfoVisible() {
        return false;
    }

    @Override
    public void onConnection() {
        // Dereferences shoppingCartOrderItem without a null check, so it relies on updateData
        // having run first.
        if (!isReviewVisible() && shoppingCartOrderItem.isEditable()) {
            ShoppingCartOrderItem.OrderItemError itemError = shoppingCartOrderItem.getError();
            // Editing proceeds with no error, or with an error whose actions go beyond delete
            // only; unlike the two handlers below, no change-offer action is required.
            if (itemError == null || (itemError.hasActions() && !itemError.getActions().hasOnlyDeleteAction())) {
                StartShoppingCartEditingAsyncTask.execute(AppManager.getActivityContext(), shoppingCartOrderItem,
                        3);
            }
        }
    }

    @Override
    public void onTravelersClicked() {
        if (!isReviewVisible() && shoppingCartOrderItem.isEditable()) {
            ShoppingCartOrderItem.OrderItemError itemError = shoppingCartOrderItem.getError();
            // An error must offer actions other than delete alone and must include a change-offer
            // action before the passenger editor opens with request code 5423.
            if (itemError == null || (itemError.hasActions() && !itemError.getActions()
                    .hasOnlyDeleteAction() && itemError.getActions().hasChangeOfferAction())) {
                StartShoppingCartEditingAsyncTask.executePassenger(fragment,
                        5423, shoppingCartOrderItem.getId());
            }
        }
    }

    @Override
    public void onActionClicked() {
        if (!isReviewVisible() && shoppingCartOrderItem.isEditable()) {
            ShoppingCartOrderItem.OrderItemError itemError = shoppingCartOrderItem.getError();
            // Uses the same gate as onTravelersClicked but starts the general editing task with 1
            // instead of the passenger flow.
            if (itemError == null || (itemError.hasActions() && !itemError.getActions()
                    .hasOnlyDeleteAction() && itemError.getActions().hasChangeOfferAction())) {
                StartShoppingCartEditingAsyncTask.execute(AppManager.getActivityContext(), shoppingCartOrderItem,
                        1);
            }
        }
    }

    @Override
    public boolean isTravelersChangeEnabled() {
        // A logged-out user can always change travelers. A logged-in user can change them only
        // when the item is not a customer card, so logged in with a card gives false.
        return shoppingCartOrderItem != null && (!UserHelper.isUserLoggedIn() || !shoppingCartOrderItem.isCustomerCard());
    }

    public void onClick() {
    }
}
