/*
 * Wraps a ShopItem as list data that the list draws with the SHOP_ITEM_FOLDER view type.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data.shop;

import at.talrerix.ts.api.core.model.shop.ShopItem;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class ShopItemFolderData extends ShopItemData {

    public ShopItemFolderData(ShopItem shopItem) {
        super(shopItem);
    }


    @Override
    public ItemViewType getType() {
        return ItemViewType.SHOP_ITEM_FOLDER;
    }
}
