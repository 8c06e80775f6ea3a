/*
 * Mutable holder for the card data the customer entered; because it is Serializable, it can be put
 * into an Intent or a Bundle.
 */
package de.evlabex.paymentsdk.api.models;

import java.io.Serializable;

/**
 * Card data the customer entered; the card date is "MM/YYYY".
 */
public class CardBundle implements Serializable {

    public String cardNumber;
    public String cardSecurityCode;
    public String cardDate;
    public String cardBrand;
    public String firstName;
    public String lastName;

    /**
     * True when any card field is set. First and last name don't count, so a bundle that holds
     * only names has no content.
     */
    public boolean hasContent() {
        return cardNumber != null || cardSecurityCode != null || cardDate != null || cardBrand != null;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardSecurityCode() {
        return cardSecurityCode;
    }

    public void setCardSecurityCode(String cardSecurityCode) {
        this.cardSecurityCode = cardSecurityCode;
    }

    public String getCardDate() {
        return cardDate;
    }

    public void setCardDate(String cardDate) {
        this.cardDate = cardDate;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    /**
     * firstName has no setter, so it can only be set through the public field.
     */
    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
