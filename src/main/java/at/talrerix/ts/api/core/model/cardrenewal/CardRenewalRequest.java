/*
 * Holds the identifier of the card to be renewed for a renewal call.
 */
package at.talrerix.ts.api.core.model.cardrenewal;

/**
 * Class representing a CardRenewalRequest
 */

public class CardRenewalRequest {

    public String cardToRenew;

    public void setCardToRenew(String cardToRenew) {
        this.cardToRenew = cardToRenew;
    }

}
