package at.talrerix.ts.passenger.discountcards.data;

import android.view.View;

import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

/**
 * Data item to display the dark header with a back button on the discount card screen.
 */
public class DiscountCardDarkHeaderData extends RecyclerViewData {

    /**
     * The listener may be null; the view holder passes it straight to the back button, which then
     * has no click action.
     */
    public final View.OnClickListener mOnBackButtonClickListener;

    public DiscountCardDarkHeaderData(View.OnClickListener onBackButtonClickListener) {
        mOnBackButtonClickListener = onBackButtonClickListener;
    }

    /**
     * Returns the same listener held in the public field.
     */
    public View.OnClickListener getOnBackClickListener() {
        return mOnBackButtonClickListener;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.DISCOUNT_CARD_DARK_HEADER;
    }
}
