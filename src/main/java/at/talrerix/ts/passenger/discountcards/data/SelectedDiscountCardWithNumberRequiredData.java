package at.talrerix.ts.passenger.discountcards.data;

import android.text.TextUtils;

import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.passenger.discountcards.task.ValidateDiscountCardAsyncTask;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.ValidatableData;

/**
 * Data item for a discount card selected for the ticket that requires a card number.
 */
public class SelectedDiscountCardWithNumberRequiredData extends DiscountCardData implements ValidatableData {
    public String mCardNumber;
    /**
     * Holds the card number last validated through Backend.
     */
    public String mLastSuccessfullCheckedCardNumber = null;
    /**
     * Holds the error message for the card.
     */
    public String errorMessage;

    /**
     * Set it to listen about events from the async task which validate the entered discount card number.
     */
    public ValidateDiscountCardAsyncTask.OnDiscountCardValidationListener mDiscountCardValidationListener;

    public SelectedDiscountCardWithNumberRequiredData(DiscountCard discountCard, int iconResId) {
        super(discountCard, iconResId);
    }

    @Override
    public boolean isClickable() {
        // Unlike the plain selected card, card navigation does not make this item clickable.
        return mClickListener != null && getDiscountCard().isFromKkms() && getDiscountCard().isAvailableForMobile();
    }

    @Override
    public boolean isDismissable() {
        // Ignores any dismiss listener or flag set through the builder.
        return getDiscountCard().isDeletable() && !getDiscountCard().isFromKkms();
    }

    /**
     * Returns whether the current card number is the one that was last validated successfully.
     *
     * @return true if the current card number was already validated
     */
    public boolean isCardValid() {
        // Comparing with the last number the backend accepted means any edit invalidates the card
        // until it is checked again.
        return mLastSuccessfullCheckedCardNumber != null && mLastSuccessfullCheckedCardNumber.equals(getCardNumber());
    }

    /**
     * Return the number of the last card that was checked by the Backend and was valid.
     *
     * @return The last card number that was checked by the Backend and was valid.
     */
    public String getSuccessfullCheckedCardNumber() {
        return mLastSuccessfullCheckedCardNumber;
    }

    /**
     * Also tells the listener that validation succeeded, even when called from the builder with
     * the card's stored number.
     */
    public void setSuccessfullCheckedCardNumber(String cardNumber) {
        mLastSuccessfullCheckedCardNumber = cardNumber;
        if (mDiscountCardValidationListener != null) {
            mDiscountCardValidationListener.onCardValidationSuccess(getDiscountCard());
        }
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.SELECTED_DISCOUNT_CARD_NUMBER_REQUIRED;
    }

    public void setCardNumber(String cardNumber) {
        mCardNumber = cardNumber;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public void setDiscountCardValidationListener(ValidateDiscountCardAsyncTask.OnDiscountCardValidationListener listener) {
        mDiscountCardValidationListener = listener;
    }

    @Override
    public int validateData() {
        // Result 2 means too short or empty, 1 means not yet confirmed by the backend, and 0 means
        // valid.
        if (TextUtils.isEmpty(getCardNumber()) || getCardNumber().length() < 16) {
            // minimum allowed length is 16
            return 2;
        }
        // last check is BackEnd service
        if (isCardValid()) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setErrorMessage(String mssg) {
        errorMessage = mssg;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public static class Builder extends DiscountCardData.GenericBuilder<SelectedDiscountCardWithNumberRequiredData> {
        public Builder(DiscountCard discountCard, int iconResId) {
            super(new SelectedDiscountCardWithNumberRequiredData(discountCard, iconResId));
            // The stored number counts as already checked, so an unedited card validates without a
            // new backend call.
            mData.setCardNumber(discountCard.getCardNumber());
            // No listener is set yet at this point, so no success event is fired during
            // construction.
            mData.setSuccessfullCheckedCardNumber(discountCard.getCardNumber());
        }

        public Builder setOnDiscountCardValidationListener(ValidateDiscountCardAsyncTask.OnDiscountCardValidationListener listener) {
            mData.setDiscountCardValidationListener(listener);
            return this;
        }


    }
}
