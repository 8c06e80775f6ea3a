/*
 * Wraps one discount card string in a public field that also has a getter.
 */
package at.talrerix.ts.api.core.model.discountCard;

public final class DiscountCardResponse {

    public String discountCard;

    public final String getDiscountCard() {
        return discountCard;
    }
}
