/*
 * Holds the item count of a shopping cart, read through getCount. count stays 0 when the JSON has
 * no such key.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

public final class ShoppingCartItemCount {

    public int count;

    @Override
    public String toString() {
        return "ShoppingCartItemCount{" +
               "count=" + count +
               '}';
    }


    public int getCount() {
        return count;
    }
}
