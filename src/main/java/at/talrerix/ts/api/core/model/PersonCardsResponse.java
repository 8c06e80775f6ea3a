/*
 * Wraps the list of discount cards returned for a person, as read from JSON.
 */
package at.talrerix.ts.api.core.model;

import java.util.List;

public final class PersonCardsResponse {
    public List<DiscountCard> cards;

    @Override
    public String toString() {
        return "PersonCardsResponse{" +
                "cards=" + cards +
                '}';
    }
}
