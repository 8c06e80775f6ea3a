/*
 * Data for an inline info bubble. The Builder collects texts, icon, colours, arrow placement, two
 * optional buttons, padding, borders and a dismiss listener. While doing so it resolves colour
 * resource ids to colour values and dp values to pixels through its Context. build() defaults the
 * arrow position and passes the builder to the constructor, which copies every field. Only the
 * dismiss listener remains reassignable. The swipeable flag decides both whether the item is
 * dismissable and what onDismiss returns when no listener is set.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

/**
 * Represents a InlineInfoBubble data_model, this item can be dismissed when swipeable.
 */
public class InlineInfoBubbleData extends RecyclerViewData implements DismissableData<InlineInfoBubbleData>
{
    /**
     * The side the bubble's arrow points from; build() picks TOP when none was chosen.
     */
    public enum ArrowPosition
    {
        TOP,
        BOTTOM,
        NONE
    }

    public final Drawable icon;
    public final String titleText;
    public final String messageText;
    public final View.OnClickListener buttonOneAction;
    public final View.OnClickListener buttonTwoAction;
    public final int backgroundColor;
    public final String id;
    /**
     * Boxed so that null can mean no bubble background was chosen, which differs from a resolved
     * colour value of 0.
     */
    public final Integer mBubbleBackgroundColor;
    public final boolean messageContainsHTML;
    /**
     * Already in pixels; -1 when arrowXPositionDp was never called.
     */
    public final int arrowXPositionPixels;
    public final boolean swipeable;
    public final int color;
    public final ArrowPosition arrowPosition;
    public final String buttonOneText;
    public final String buttonTwoText;
    /**
     * Null means no message colour was set; otherwise this holds a resolved colour, not a resource
     * id.
     */
    public final Integer mMessageTextColor;
    /**
     * Not set by any builder method, so it stays null unless the public builder field is assigned
     * directly.
     */
    public final Integer mPaddingTop;
    public final Integer mPaddingBottom;
    public final boolean mIsShowBorder;

    public OnDismissListener<InlineInfoBubbleData> mDismissListener;

    public static class Builder
    {
        public String titleText;
        public String messageText;
        public boolean messageContainsHTML;
        public Drawable icon;
        /**
         * -1 marks that no arrow offset was given.
         */
        public int arrowXPositionPixels = -1;
        public boolean swipeable;
        public int color;
        public String buttonOneText;
        public String buttonTwoText;
        public View.OnClickListener buttonOneAction;
        public View.OnClickListener buttonTwoAction;
        public Integer mBubbleBackgroundColor = null;
        public int backgroundColor;
        public String id;
        public ArrowPosition arrowPosition;
        public Integer mMessageTextColor;
        public Integer mPaddingTop;
        public Integer mPaddingBottom;
        /**
         * Borders are shown unless showBorders(false) is called.
         */
        public boolean mShowBorders = true;
        public OnDismissListener<InlineInfoBubbleData> mDismissListener;

        /**
         * Used by every colour and dp conversion in the builder, so each conversion happens
         * immediately when its setter is called.
         */
        public final Context mContext;

        public Builder()
        {
            // Takes the context from AppManager; the colour, icon-tint and dp methods depend on
            // it.
            mContext = AppManager.getActivityContext();
        }

        public Builder(Context context)
        {
            mContext = context;
        }

        public Builder color(int colorRes)
        {
            // Expects a colour resource id and stores the resolved colour value.
            color = ContextCompat.getColor(mContext, colorRes);
            return this;
        }

        public Builder messageTextColor(int colorRes)
        {
            int messageColor = ContextCompat.getColor(mContext, colorRes);
            mMessageTextColor = messageColor;
            return this;
        }

        public Builder icon(int iconResId, int iconTintColor)
        {
            Drawable svgDrawable = DeprecationUtil.getDrawable(iconResId);
            icon = svgDrawable;
            // A tint of 0 skips tinting. Otherwise the tint is another resource id, resolved here.
            if (iconTintColor != 0 && icon != null)
            {
                // mutate() stops the colour filter from spreading to other drawables that share
                // the same resource state.
                icon.mutate()
                        .setColorFilter(ContextCompat.getColor(mContext, iconTintColor),
                                PorterDuff.Mode.SRC_IN);
            }
            return this;
        }

        public Builder titleText(String text)
        {
            titleText = text;
            return this;
        }

        public Builder setUniqueId(String id)
        {
            this.id = id;
            return this;
        }

        public Builder messageText(String text)
        {
            messageText = text;
            return this;
        }

        public Builder messageContainsHTML(boolean hasHTML)
        {
            messageContainsHTML = hasHTML;
            return this;
        }

        public Builder arrowXPositionDp(int position)
        {
            // The conversion happens here, so later changes to the context do not affect the
            // stored pixel value.
            arrowXPositionPixels = ViewHelper.getPixelFromDp(mContext, position);
            return this;
        }

        public Builder swipeable(boolean swipeable)
        {
            this.swipeable = swipeable;
            return this;
        }

        public Builder arrowPosition(ArrowPosition arrowPosition)
        {
            this.arrowPosition = arrowPosition;
            return this;
        }

        public InlineInfoBubbleData build()
        {
            // Fills in the default on the builder itself, so the builder keeps TOP even if it is
            // reused afterwards.
            if (arrowPosition == null) arrowPosition = ArrowPosition.TOP;

            return new InlineInfoBubbleData(this);
        }

        public Builder setButtonOneText(String buttonOneText)
        {
            this.buttonOneText = buttonOneText;
            return this;
        }

        public Builder setButtonTwoText(String buttonTwoText)
        {
            this.buttonTwoText = buttonTwoText;
            return this;
        }

        public Builder setButtonOneClick(View.OnClickListener buttonOneAction)
        {
            this.buttonOneAction = buttonOneAction;
            return this;
        }

        public Builder setButtonTwoClick(View.OnClickListener buttonTwoAction)
        {
            this.buttonTwoAction = buttonTwoAction;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor)
        {
            // The argument is a colour resource id despite its name; the resolved colour is
            // stored.
            this.backgroundColor = ContextCompat.getColor(mContext, backgroundColor);
            return this;
        }

        public Builder setBubbleBackgroundColor(int backgroundColor)
        {
            mBubbleBackgroundColor = ContextCompat.getColor(mContext, backgroundColor);
            return this;
        }

        public Builder paddingBottomDp(int paddingBottom)
        {
            // Converted to pixels now; the item only ever holds pixel padding.
            mPaddingBottom = ViewHelper.getPixelFromDp(mContext, paddingBottom);
            return this;
        }

        public Builder showBorders(boolean showBorders)
        {
            this.mShowBorders = showBorders;
            return this;
        }

        public Builder dismissListener(OnDismissListener<InlineInfoBubbleData> dismissListener)
        {
            this.mDismissListener = dismissListener;
            return this;
        }
    }

    /**
     * Copies each builder field, so later changes to the builder do not reach this item; the
     * drawable and listeners are shared by reference.
     */
    public InlineInfoBubbleData(Builder builder)
    {
        icon = builder.icon;
        titleText = builder.titleText;
        messageText = builder.messageText;
        messageContainsHTML = builder.messageContainsHTML;
        arrowXPositionPixels = builder.arrowXPositionPixels;
        swipeable = builder.swipeable;
        color = builder.color;
        arrowPosition = builder.arrowPosition;
        buttonOneText = builder.buttonOneText;
        buttonTwoText = builder.buttonTwoText;
        buttonOneAction = builder.buttonOneAction;
        buttonTwoAction = builder.buttonTwoAction;
        backgroundColor = builder.backgroundColor;
        id = builder.id;
        mBubbleBackgroundColor = builder.mBubbleBackgroundColor;
        mMessageTextColor = builder.mMessageTextColor;
        mPaddingTop = builder.mPaddingTop;
        mPaddingBottom = builder.mPaddingBottom;
        mIsShowBorder = builder.mShowBorders;
        mDismissListener = builder.mDismissListener;
    }

    public String getId()
    {
        return id;
    }

    public View.OnClickListener getButtonOneAction()
    {
        return buttonOneAction;
    }

    public View.OnClickListener getButtonTwoAction()
    {
        return buttonTwoAction;
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public Integer getBubbleBackgroundColor()
    {
        return mBubbleBackgroundColor;
    }

    public ArrowPosition getArrowPosition()
    {
        return arrowPosition;
    }

    public String getButtonOneText()
    {
        return buttonOneText;
    }

    public String getButtonTwoText()
    {
        return buttonTwoText;
    }

    public Drawable getIcon()
    {
        return icon;
    }

    public String getTitleText()
    {
        return titleText;
    }

    public String getMessageText()
    {
        return messageText;
    }

    public boolean canMessageContainHTML()
    {
        return messageContainsHTML;
    }

    public int getArrowXPositionDp()
    {
        // Returns the pixel value stored by arrowXPositionDp, or -1 when none was set.
        return arrowXPositionPixels;
    }

    public boolean isSwipeable()
    {
        return swipeable;
    }

    public int getColor()
    {
        return color;
    }

    public Integer getMessageTextColor()
    {
        return mMessageTextColor;
    }

    public Integer getPaddingTop()
    {
        return mPaddingTop;
    }

    public Integer getPaddingBottom()
    {
        return mPaddingBottom;
    }

    public boolean isShowBorder()
    {
        return mIsShowBorder;
    }

    @Override
    public ItemViewType getType()
    {
        return ItemViewType.INLINE_INFOBUBBLE;
    }

    @Override
    public boolean isDismissable()
    {
        // Only swipeable bubbles report themselves as dismissable.
        return swipeable;
    }

    @Override
    public boolean onDismiss(InlineInfoBubbleData data)
    {
        // A listener gets the final say.
        if (mDismissListener != null)
        {
            return mDismissListener.onDismiss(data);
        }

        // Without a listener the result follows swipeable: a swipeable bubble returns true and a
        // fixed one returns false.
        return swipeable;
    }
}
