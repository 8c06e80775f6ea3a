/*
 * Extends the security-code holder with four optional string children of a card element: account
 * number, expiration month, expiration year and card type. The constructor hands the security code
 * to the parent first, then stores the other four values as given.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model class for simple-xml <card></card> tag
 */

@Root(name = "card")
public class Card extends SimpleCard {

    @Element(name = "account-number", required = false)
    public String accountNumber;

    /**
     * Month and year are plain strings, so no range or format check happens here.
     */
    @Element(name = "expiration-month", required = false)
    public String expirationMonth;

    @Element(name = "expiration-year", required = false)
    public String expirationYear;

    @Element(name = "card-type", required = false)
    public String cardType;

    public Card(String cardSecurityCode, String accountNumber, String expirationMonth, String expirationYear, String cardType) {
        super(cardSecurityCode);
        this.accountNumber = accountNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.cardType = cardType;
    }
}
