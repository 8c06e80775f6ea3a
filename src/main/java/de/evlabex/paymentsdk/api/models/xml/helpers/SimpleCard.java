package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;

/**
 * simple version of card, holding only the security code
 */

public class SimpleCard {

    /**
     * Optional, so a null code is left out; Card inherits this element.
     */
    @Element(name = "card-security-code", required = false)
    public String cardSecurityCode;

    public SimpleCard(String cardSecurityCode) {
        this.cardSecurityCode = cardSecurityCode;
    }
}
