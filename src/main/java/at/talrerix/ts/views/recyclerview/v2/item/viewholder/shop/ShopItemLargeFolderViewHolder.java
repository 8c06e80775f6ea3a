/*
 * Shop row holder that adds nothing beyond handing its view to ShopItemViewHolder.
 */
package at.talrerix.ts.views.recyclerview.v2.item.viewholder.shop;

import android.view.View;

public class ShopItemLargeFolderViewHolder extends ShopItemViewHolder {
    public ShopItemLargeFolderViewHolder(View itemView) {
        super(itemView);
    }
}
