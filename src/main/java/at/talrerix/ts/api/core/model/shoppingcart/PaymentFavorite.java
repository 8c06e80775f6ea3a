/*
 * Data holder for one stored payment favorite: card brand, expiry month and year, last digits,
 * favorite number, change date and payment method, exposed through plain getters. A
 * PaymentFavorites instance carries a list of these.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import at.talrerix.ts.api.core.model.postcheckout.PaymentMethod;

public final class PaymentFavorite {

    public String brand;
    public int expirationMonth;
    public int expirationYear;
    /**
     * expired is its own flag. No code here derives it from expirationMonth and expirationYear, so
     * the two can disagree.
     */
    public boolean expired;
    public String lastDigits;
    public String favoriteNumber;
    /**
     * This is kept as a raw string; no date adapter parses it, unlike the DateTime fields of the
     * request models.
     */
    public String lastChangeDate;
    public PaymentMethod paymentMethod;

    @Override
    public String toString() {
        return "PaymentFavorite{" +
               "brand='" + brand + '\'' +
               ", expirationMonth=" + expirationMonth +
               ", expirationYear=" + expirationYear +
               ", expired=" + expired +
               ", lastDigits='" + lastDigits + '\'' +
               ", favoriteNumber='" + favoriteNumber + '\'' +
               ", lastChangeDate='" + lastChangeDate + '\'' +
               ", paymentMethod=" + paymentMethod +
               '}';
    }


    public String getBrand() {
        return brand;
    }


    public int getExpirationMonth() {
        return expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public boolean isExpired() {
        return expired;
    }


    public String getLastDigits() {
        return lastDigits;
    }


    public String getFavoriteNumber() {
        return favoriteNumber;
    }


    public String getLastChangeDate() {
        return lastChangeDate;
    }


    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }
}
