/*
 * Holds a shop listing as two lists of ShopItem, favorites and items, which Gson fills by field
 * name. The getters return those lists directly, and a list is null when its key is absent.
 */
package at.talrerix.ts.api.core.model.shop;

import java.util.List;

public class ShopEntriesResponse {

    public List<ShopItem> getFavorites() {
        return favorites;
    }

    public List<ShopItem> getItems() {
        return items;
    }

    public ShopEntriesResponse() {
    }

    @Override
    public String toString() {
        return "ShopEntriesResponse{" +
                "favorites=" + favorites +
                ", items=" + items +
                '}';
    }

    public List<ShopItem> favorites;
    public List<ShopItem> items;

}
