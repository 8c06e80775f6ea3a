/*
 * Wraps a saved payment favorite for selection, adding a selected flag and an optional amount;
 * toString formats the favorite's brand, expiry, last digits and number.
 */
package at.talrerix.ts.model.shoppingcart;

import at.talrerix.ts.api.core.model.shoppingcart.PaymentFavorite;
import at.talrerix.ts.displayables.MethodDisplayable;

public final class PaymentFavoriteSelectable extends MethodDisplayable {
    public PaymentFavorite favorite;
    /**
     * Boxed, so it stays null until setAmount is called; setting it does not call refresh.
     */
    public Double amount;
    public boolean selected;

    public PaymentFavoriteSelectable(PaymentFavorite favorite) {
        this.favorite = favorite;
    }

    public PaymentFavorite getFavorite() {
        return favorite;
    }

    @Override
    public String toString() {
        return String.format("{[PaymentFavorite] >>> brand: %s expMonth: %d" +
                        "expYear: %d lastDigits: %s favNumber:%s}",
                favorite.getBrand(), favorite.getExpirationMonth(),
                favorite.getExpirationYear(), favorite.getLastDigits(), favorite.getFavoriteNumber());
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Runs after the flag is stored, so the inherited refresh sees the new value.
        refresh();
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
