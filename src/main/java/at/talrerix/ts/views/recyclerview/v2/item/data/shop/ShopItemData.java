/*
 * Abstract list-item data holding one ShopItem; each subclass only picks the view type the list
 * uses to render it.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data.shop;

import at.talrerix.ts.api.core.model.shop.ShopItem;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

public abstract class ShopItemData extends RecyclerViewData {

    public final ShopItem shopItem;

    public ShopItemData(ShopItem shopItem) {
        this.shopItem = shopItem;
    }

    public ShopItem getShopItem() {
        return shopItem;
    }

}
