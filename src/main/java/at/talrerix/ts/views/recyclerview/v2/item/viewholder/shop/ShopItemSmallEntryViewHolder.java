/*
 * Shop row holder whose only code hands the item view to ShopItemViewHolder.
 */
package at.talrerix.ts.views.recyclerview.v2.item.viewholder.shop;

import android.view.View;

public class ShopItemSmallEntryViewHolder extends ShopItemViewHolder {
    public ShopItemSmallEntryViewHolder(View itemView) {
        super(itemView);
    }
}
