/*
 * Row holder that only passes its view to ShopItemViewHolder, which does all binding.
 */
package at.talrerix.ts.views.recyclerview.v2.item.viewholder.shop;

import android.view.View;

public class ShopItemFolderViewHolder extends ShopItemViewHolder {
    public ShopItemFolderViewHolder(View itemView) {
        super(itemView);
    }
}
