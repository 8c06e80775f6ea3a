/*
 * Wraps a ShopItem as list data that the list draws with the SHOP_ITEM_LARGE_FOLDER view type, its
 * large folder layout.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data.shop;

import at.talrerix.ts.api.core.model.shop.ShopItem;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class ShopItemLargeFolderData extends ShopItemData {


    public ShopItemLargeFolderData(ShopItem shopItem) {
        super(shopItem);
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.SHOP_ITEM_LARGE_FOLDER;
    }
}
