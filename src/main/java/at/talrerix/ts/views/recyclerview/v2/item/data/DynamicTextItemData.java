/*
 * A text row whose text can be produced on demand by a listener instead of being fixed when the
 * item is built. The Builder fills in default colour and font size and attaches the listener.
 * getText asks that listener on every read. refreshData asks the view that registered through
 * setRefreshableView to redraw, so changed text becomes visible; until a view registers,
 * refreshData does nothing.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import android.content.Context;

import androidx.core.content.ContextCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.RefreshableView;

public class DynamicTextItemData extends TextItemData implements RefreshableData
{
    public interface OnGetTextListener
    {
        String getText();
    }

    public OnGetTextListener mGetTextListener;
    /**
     * Set by the bound view so that refreshData can reach it; stays null until a view registers.
     */
    public RefreshableView mRefreshableView;

    public DynamicTextItemData(CharSequence text, int textColor, int marginTopPx,
            int marginBottomPx, int marginLeftPx, int marginRightPx, TSTypeFaces typeFace,
            int fontSizePx, int backgroundColor, int backgroundResource, int separatorMarginLeftPx, boolean separatorVisible, int separatorColor,
            boolean useAdaptiveMargins)
    {
        super(text, textColor, marginTopPx, marginBottomPx, marginLeftPx, marginRightPx, typeFace,
                fontSizePx, backgroundColor, backgroundResource, separatorMarginLeftPx, separatorVisible, separatorColor, useAdaptiveMargins);
    }

    @Override public ItemViewType getType()
    {
        return ItemViewType.DYNAMIC_TEXTVIEW;
    }

    @Override public CharSequence getText()
    {
        // The listener is queried on each call, so two binds can show different text; with no
        // listener, the text given at construction is used.
        return mGetTextListener != null ? mGetTextListener.getText() : super.getText();
    }

    public void setGetTextListener(OnGetTextListener mGetTextListener)
    {
        this.mGetTextListener = mGetTextListener;
    }

    public void refreshData()
    {
        if (mRefreshableView != null)
        {
            mRefreshableView.refreshView();
        }
    }

    public void setRefreshableView(RefreshableView refreshableView)
    {
        this.mRefreshableView = refreshableView;
    }

    public static class Builder extends TextItemData.Builder
    {
        public OnGetTextListener mListener;

        public Builder(Context context)
        {
            super(context);
        }

        public Builder setGetTextListener(OnGetTextListener listener)
        {
            mListener = listener;
            return this;
        }

        @Override
        public TextItemData build()
        {
            // Zero counts as unset, so the item gets white text and a 14 sp font size converted to
            // pixels.
            if (mTextColor == 0) mTextColor = ContextCompat.getColor(mContext, R.color.white);
            if (mFontSizePx == 0) mFontSizePx = ViewHelper.getPixelFromSp(mContext, 14);

            // Adaptive margins switch on as soon as any margin is positive: all four at 0 gives
            // false, while a top margin of 8 alone gives true.
            boolean useAdaptiveMargins =
                    mMarginTopPx > 0 || mMarginBottomPx > 0 || mMarginLeftPx > 0 || mMarginRightPx > 0;

            DynamicTextItemData data =
                    new DynamicTextItemData(text, mTextColor, mMarginTopPx, mMarginBottomPx, mMarginLeftPx, mMarginRightPx,
                            mTypeFace, mFontSizePx, backgroundColor, backgroundResource, separatorMarginLeftPx, separatorVisible, separatorColor,
                            useAdaptiveMargins);
            // The constructor has no listener parameter, so the listener is attached afterwards; a
            // null listener leaves getText on its fixed-text path.
            data.setGetTextListener(mListener);
            return data;
        }
    }
}
