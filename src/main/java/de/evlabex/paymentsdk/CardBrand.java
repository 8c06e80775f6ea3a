/*
 * Serializable card brands, each carrying the name of the matching CardType; the card form Builder
 * stores that name string in the fragment's arguments.
 */
package de.evlabex.paymentsdk;

import de.evlabex.paymentsdk.helpers.card.CardType;

import java.io.Serializable;

public enum CardBrand implements Serializable {

    VISA(CardType.VISA.getName()),
    MASTERCARD(CardType.MASTERCARD.getName()),
    AMEX(CardType.AMEX.getName()),
    DINERS(CardType.DINERS.getName()),
    DISCOVER(CardType.DISCOVER.getName()),
    CUP(CardType.CUP.getName()),
    JCB(CardType.JCB.getName()),
    UATP(CardType.UATP.getName()),
    MAESTRO(CardType.MAESTRO.getName()),
    UZCARD(CardType.UZCARD.getName()),
    MIR(CardType.MIR.getName()),
    ARCA(CardType.ARCA.getName());

    public String name;

    /**
     * Takes the name from CardType so both enums agree on spelling.
     */
    CardBrand(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
