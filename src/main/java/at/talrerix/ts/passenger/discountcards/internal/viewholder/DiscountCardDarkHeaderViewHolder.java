/*
 * Binds the header's back button to the listener held by its data item and detaches it on
 * recycling, so a reused view never fires a stale listener. The header can never be dismissed.
 */
package at.talrerix.ts.passenger.discountcards.internal.viewholder;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.passenger.discountcards.data.DiscountCardDarkHeaderData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

/**
 * View Holder to display a header in the discount card overview.
 */
public class DiscountCardDarkHeaderViewHolder extends MainViewHolder<DiscountCardDarkHeaderData> {
    public final View mBackButton;

    public DiscountCardDarkHeaderViewHolder(View itemView) {
        super(itemView);
        mBackButton = itemView.findViewById(R.id.discount_card_back_button);
    }

    @Override
    public void setData(DiscountCardDarkHeaderData data) {
        mBackButton.setOnClickListener(data.getOnBackClickListener());
    }

    /**
     * Clearing drops the reference to the previous item's listener while the view waits to be
     * reused.
     */
    @Override
    public void onRecycled() {
        mBackButton.setOnClickListener(null);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean isDismissable() {
        return false;
    }
}
