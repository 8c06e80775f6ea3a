/*
 * Carries one stored payment method for a business unit: card number, expiry month and year as
 * nullable Integers, method name and provider, all written directly into public fields.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

public final class BusinessUnitPaymentMethod {


    public String getCardNumber() {
        return this.cardNumber;
    }

    public Integer getExpirationMonth() {
        return this.expirationMonth;
    }

    public Integer getExpirationYear() {
        return this.expirationYear;
    }

    public String getPaymentMethod() {
        return this.paymentMethod;
    }

    public String getProvider() { return this.provider; }

    /**
     * Prints every field except provider.
     */
    @Override
    public String toString() {
        return "BusinessUnitPaymentMethod(" +
                "cardNumber=" + cardNumber +
                ", expirationMonth=" + expirationMonth +
                ", expirationYear=" + expirationYear +
                ", paymentMethod=" + paymentMethod +
                ')';
    }

    public String cardNumber;
    public Integer expirationMonth;
    public Integer expirationYear;
    public String paymentMethod;
    public String provider;
}
