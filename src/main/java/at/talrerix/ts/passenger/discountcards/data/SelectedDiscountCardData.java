/*
 * Selected-card row that ignores the base dismiss listener and flag, and derives clickability and
 * deletability from the card's own fields: the isFromKkms flag, mobile availability, the deletable
 * flag and the card navigation value.
 */
package at.talrerix.ts.passenger.discountcards.data;

import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

/**
 * Data item for a discount card selected for the ticket.
 */
public class SelectedDiscountCardData extends DiscountCardData {
    public SelectedDiscountCardData(DiscountCard discountCard, int iconResId) {
        super(discountCard, iconResId);
    }

    /**
     * Needs a click listener, then either a card from KKMS that is available for mobile, or a
     * navigation value that is non-empty and not "none".
     */
    @Override
    public boolean isClickable() {
        if (mClickListener == null) {
            return false;
        }
        if (getDiscountCard().isFromKkms() && getDiscountCard().isAvailableForMobile()) {
            return true;
        }
        if (!Utils.isNullOrEmpty(getDiscountCard().getCardNavigation()) && !getDiscountCard().getCardNavigation().equals("none")) {
            return true;
        }
        return false;
    }

    /**
     * Only a deletable card that is not from KKMS and whose navigation is empty or "none" can be
     * removed; any other navigation value blocks deletion.
     */
    @Override
    public boolean isDismissable() {
        if (!getDiscountCard().isDeletable()) {
            return false;
        }
        if (getDiscountCard().isFromKkms()) {
            return false;
        }
        if (Utils.isNullOrEmpty(getDiscountCard().getCardNavigation()) ||
                getDiscountCard().getCardNavigation().equals("none")) {
            return true;
        }
        return false;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.SELECTED_DISCOUNT_CARD;
    }

    public static class Builder extends DiscountCardData.GenericBuilder<SelectedDiscountCardData> {
        public Builder(DiscountCard discountCard, int iconResId) {
            super(new SelectedDiscountCardData(discountCard, iconResId));
        }
    }
}
