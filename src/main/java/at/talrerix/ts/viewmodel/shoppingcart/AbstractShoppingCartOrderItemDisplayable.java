/*
 * Wraps a shopping-cart order item with two flags, shouldBeValidated (false by default) and
 * shouldBeReviewed (true by default). Wrappers sort by the departure time at the start of each
 * item's connection.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.displayables.BaseDisplayable;
import at.talrerix.ts.model.StationInfoHelper;

public abstract class AbstractShoppingCartOrderItemDisplayable extends BaseDisplayable implements Comparable<AbstractShoppingCartOrderItemDisplayable> {

    public final ShoppingCartOrderItem shoppingCartOrderItem;
    public boolean shouldBeValidated = false;
    public boolean shouldBeReviewed = true;

    /**
     * @param shoppingCartOrderItem item in list of items in shopping cart
     */
    public AbstractShoppingCartOrderItemDisplayable(ShoppingCartOrderItem shoppingCartOrderItem) {
        this.shoppingCartOrderItem = shoppingCartOrderItem;
    }

    public ShoppingCartOrderItem getShoppingCartOrderItem() {
        return shoppingCartOrderItem;
    }

    public boolean shouldBeValidated() {
        return shouldBeValidated;
    }

    /**
     * Returns this so calls can be chained.
     */
    public AbstractShoppingCartOrderItemDisplayable setShouldBeValidated(boolean shouldBeValidated) {
        this.shouldBeValidated = shouldBeValidated;
        return this;
    }

    public boolean shouldBeReviewed() {
        return shouldBeReviewed;
    }

    public void setShouldBeReviewed(boolean shouldBeReviewed) {
        this.shouldBeReviewed = shouldBeReviewed;
    }

    @Override
    public int compareTo(AbstractShoppingCartOrderItemDisplayable another) {
        // A null argument sorts before this wrapper, and the same id gives 0. Otherwise an earlier
        // departure gives -1 and anything else gives 1, so two items with different ids departing
        // at the same moment give 1.
        if (another == null) {
            return 1;
        }

        if (shoppingCartOrderItem.getId().equals(another.getShoppingCartOrderItem().getId())) {
            return 0;
        }

        return StationInfoHelper.getDepartureDate(shoppingCartOrderItem.getConnection().getFrom())
                .isBefore(StationInfoHelper.getDepartureDate(another.getShoppingCartOrderItem().getConnection().getFrom())) ? -1 : 1;
    }
}
