/*
 * Models one row in the discount card list: a DiscountCard and an icon resource, plus optional
 * click and dismiss listeners that decide whether the row reacts. The list code asks isClickable
 * and isDismissable, then calls onClick or onDismiss, which forward to the listeners. Each builder
 * wraps a single instance; its fluent setters change that instance and build hands it back.
 */
package at.talrerix.ts.passenger.discountcards.data;

import android.view.View;

import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.ClickableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.DismissableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnClickListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnDismissListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

/**
 * Basis data item for a card inside the discount card list.
 */
public class DiscountCardData extends RecyclerViewData implements ClickableData<DiscountCardData>, DismissableData<DiscountCardData> {
    public final DiscountCard mDiscountCard;
    public final int mIconResId;
    public OnClickListener<DiscountCardData> mClickListener;
    public OnDismissListener<DiscountCardData> mDismissListener;
    /**
     * The view holder treats this as a resource ID, and the default 0 means no separator color is
     * applied.
     */
    public int mSeparatorColor;
    /**
     * Lets a row count as dismissable without a listener, and is also what onDismiss returns when
     * no listener is set.
     */
    public boolean mIsDismissable = false;

    public DiscountCardData(DiscountCard discountCard, int iconResId) {
        mDiscountCard = discountCard;
        mIconResId = iconResId;
    }

    public DiscountCard getDiscountCard() {
        return mDiscountCard;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.DISCOUNT_CARD;
    }

    /**
     * Only a set click listener makes the base row clickable, and the subclasses add further card
     * conditions.
     */
    @Override
    public boolean isClickable() {
        return mClickListener != null;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getSeparatorColor() {
        return mSeparatorColor;
    }

    public void setSeparatorColor(int separatorColor) {
        mSeparatorColor = separatorColor;
    }

    public void setOnDismissListener(OnDismissListener<DiscountCardData> listener) {
        mDismissListener = listener;
    }

    /**
     * Final, so subtypes change clickability through isClickable but always dispatch the same way;
     * with no listener the click is ignored.
     */
    @Override
    public final void onClick(View view, DiscountCardData data) {
        if (mClickListener != null) {
            mClickListener.onClick(view, data);
        }
    }

    public void setOnClickListener(OnClickListener<DiscountCardData> listener) {
        mClickListener = listener;
    }

    @Override
    public boolean isDismissable() {
        return mIsDismissable || (mDismissListener != null);
    }

    /**
     * Returns the listener's answer when one is set and otherwise falls back to mIsDismissable, so
     * with neither the dismiss reports false.
     */
    @Override
    public boolean onDismiss(DiscountCardData data) {
        if (mDismissListener != null) {
            return mDismissListener.onDismiss(data);
        }
        return mIsDismissable;
    }

    /**
     * Builder class for DiscountCardData.
     */
    public static class Builder extends GenericBuilder<DiscountCardData> {
        public Builder(DiscountCard discountCard, int iconResId) {
            super(new DiscountCardData(discountCard, iconResId));
        }
    }

    /**
     * Builder base class for subtypes DiscountCardData
     *
     * @param <T> type of DiscountCardData
     */
    public static class GenericBuilder<T extends DiscountCardData> {
        /**
         * Every setter changes this one instance, and build returns the same object each time, so
         * setter calls made after build still change the built item.
         */
        public final T mData;

        public GenericBuilder(T discountCardData) {
            mData = discountCardData;
        }

        /**
         * Setters return GenericBuilder<T> rather than the subclass builder, so subclass-only
         * builder methods must be called before chaining these; build still yields T.
         */
        public GenericBuilder<T> setSeparatorColor(int separatorColor) {
            mData.setSeparatorColor(separatorColor);
            return this;
        }

        public GenericBuilder<T> setOnDismissListener(OnDismissListener<DiscountCardData> listener) {
            mData.setOnDismissListener(listener);
            return this;
        }

        public GenericBuilder<T> setOnClickListener(OnClickListener<DiscountCardData> listener) {
            mData.setOnClickListener(listener);
            return this;
        }

        public T build() {
            return mData;
        }
    }
}
