/*
 * Holds the card number, card ID and expiry-check flag for validating a discount card. The nested
 * Builder sets these three by chained calls, and build() copies them into a new instance. The
 * Builder has no setter for cardPin, so a built parameter's cardPin stays null, and toString masks
 * it whenever it is set.
 */
package at.talrerix.ts.api.core.model;

import androidx.annotation.NonNull;

public final class DiscountCardValidationParameter {

    /**
     * extended user data: card number
     */
    public String cardNumber;

    /**
     * extended user data: card password
     */
    public String cardPin;

    /**
     * extended user data: card id
     */
    public Integer cardId;

    /**
     * A Boolean rather than a boolean, so null (never set) stays distinct from false.
     */
    public Boolean checkExpired;

    @NonNull
    @Override
    public String toString() {
        // Masks cardPin; only whether it is set is shown.
        return "DiscountCardValidationParameter{" +
                "cardNumber='" + cardNumber + '\'' +
                ", cardPin=" + (cardPin == null ? "null" : "'****'") +
                ", cardId=" + cardId +
                ", checkExpired=" + checkExpired +
                '}';
    }

    public static final class Builder {
        public String cardNumber;
        public Integer cardId;
        public Boolean checkExpired;

        public static Builder builder() {
            return new Builder();
        }

        public Builder cardId(Integer cardId) {
            this.cardId = cardId;
            return this;
        }

        public Builder cardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }

        public Builder checkExpired(Boolean checkExpired) {
            this.checkExpired = checkExpired;
            return this;
        }

        /**
         * Any field not set on the builder stays null. Each call creates a new instance, so one
         * builder can produce several parameters.
         */
        public DiscountCardValidationParameter build() {
            DiscountCardValidationParameter parameter = new DiscountCardValidationParameter();
            parameter.cardNumber = cardNumber;
            parameter.cardId = cardId;
            parameter.checkExpired = checkExpired;
            return parameter;
        }
    }
}
