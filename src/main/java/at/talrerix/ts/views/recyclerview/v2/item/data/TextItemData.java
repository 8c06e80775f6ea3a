/*
 * Describes one text row: text, color, typeface, font size, margins, background and separator
 * settings, plus an optional click listener. Values are gathered in the nested Builder. Its
 * setters resolve color resources and convert dp or sp to pixels with the builder's context, and a
 * style can also supply values, read by fixed attribute index. build fills defaults for a zero
 * text color and a zero font size, derives hasMargins from the four margins, and attaches the
 * click listener to the new item.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class TextItemData extends RecyclerViewData implements ClickableData<TextItemData> {


    public final CharSequence text;
    /**
     * Holds a resolved color int, not a resource id, when set through the builder.
     */
    public final int color;
    public final TSTypeFaces mTypeFace;
    public final int mMarginLeftPx;
    public final int mMarginRightPx;
    public final int mMarginTopPx;
    public final int mMarginBottomPx;
    public final int mFontSizePx;
    public final int backgroundColor;
    public final int backgroundResource;
    public final int separatorMarginLeftPx;
    public final boolean separatorVisible;
    /**
     * Holds whatever the builder's setSeparatorColor received, which is the color resource id
     * unchanged rather than a resolved color.
     */
    public final int separatorColor;

    /**
     * The only mutable field; null means the item is not clickable.
     */
    public OnClickListener<TextItemData> mClickListener;
    /**
     * True when at least one margin is greater than zero; Builder.build computes it.
     */
    public final boolean hasMargins;

    public TextItemData(final CharSequence text, final int color, final int marginTopPx, final int marginBottomPx,
            final int marginLeftPx, final int marginRightPx, final TSTypeFaces typeFace, final int fontSizePx,
            final int backgroundColor, final int backgroundResource, final int separatorMarginLeftPx,
            final boolean separatorVisible, final int separatorColor, final boolean hasMargins) {
        this.text = text;
        this.color = color;
        this.mMarginTopPx = marginTopPx;
        this.mMarginBottomPx = marginBottomPx;
        this.mMarginLeftPx = marginLeftPx;
        this.mMarginRightPx = marginRightPx;
        this.mTypeFace = typeFace;
        this.mFontSizePx = fontSizePx;
        this.backgroundColor = backgroundColor;
        this.backgroundResource = backgroundResource;
        this.separatorMarginLeftPx = separatorMarginLeftPx;
        this.separatorVisible = separatorVisible;
        this.separatorColor = separatorColor;
        this.hasMargins = hasMargins;
    }

    public int getColor() {
        return color;
    }

    public boolean isHasMargins() {
        return hasMargins;
    }

    public int getMarginTopPx() {
        return mMarginTopPx;
    }

    public int getMarginBottomPx() {
        return mMarginBottomPx;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public int getSeparatorMarginLeftPx() {
        return separatorMarginLeftPx;
    }

    public boolean isSeparatorVisible() {
        return separatorVisible;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public int getMarginLeftPx() {
        return mMarginLeftPx;
    }

    public int getMarginRightPx() {
        return mMarginRightPx;
    }

    public int getFontSizePx() {
        return mFontSizePx;
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.SIMPLE_TEXTVIEW;
    }


    public TSTypeFaces getTypeFace() {
        return mTypeFace;
    }

    @Override
    public boolean isClickable() {
        return (mClickListener != null);
    }

    public void setOnClickListener(final OnClickListener<TextItemData> listener) {
        this.mClickListener = listener;
    }

    /**
     * The data argument is ignored and this item is passed to the listener; without a listener the
     * click does nothing.
     */
    @Override
    public void onClick(final View v, final TextItemData data) {
        if (isClickable()) {
            mClickListener.onClick(v, this);
        }
    }

    /**
     * Collects pixel values and resolved colors, except backgroundResource and separatorColor,
     * which stay resource ids. Each setter returns the builder so calls can be chained.
     */
    public static class Builder {

        /**
         * Used for every color lookup and every dp or sp conversion; the no-argument constructor
         * takes it from AppManager.getActivityContext.
         */
        public final Context mContext;

        public CharSequence text;
        public int mTextColor;
        public int mMarginTopPx;
        public int mMarginBottomPx;
        public int mMarginLeftPx;
        public int mMarginRightPx;
        public TSTypeFaces mTypeFace = TSTypeFaces.FL;
        public int mFontSizePx;
        public int backgroundColor = 0;
        public int backgroundResource;

        public int separatorMarginLeftPx;
        public boolean separatorVisible;
        public int separatorColor;

        public OnClickListener<TextItemData> clickListener;

        public Builder() {
            mContext = AppManager.getActivityContext();
        }

        public Builder(final Context context) {

            mContext = context;
        }

        public Builder setText(final CharSequence text) {
            this.text = text;
            return this;
        }

        /**
         * Resolves the resource immediately and keeps the int, so later context changes do not
         * affect the stored value.
         */
        public Builder setColor(@ColorRes final int colorResource) {
            mTextColor = ContextCompat.getColor(mContext, colorResource);
            return this;
        }

        /**
         * Converts once with ViewHelper.getPixelFromDp and stores pixels; the other margin setters
         * work the same way.
         */
        public Builder setMarginTopDp(final int marginTopDp) {
            mMarginTopPx = ViewHelper.getPixelFromDp(mContext, marginTopDp);
            return this;
        }

        public Builder setMarginBottomDp(final int marginBottomDp) {
            mMarginBottomPx = ViewHelper.getPixelFromDp(mContext, marginBottomDp);
            return this;
        }

        public Builder setMarginLeftDp(final int marginLeftDp) {
            mMarginLeftPx = ViewHelper.getPixelFromDp(mContext, marginLeftDp);
            return this;
        }

        public Builder setMarginRightDp(final int marginRightDp) {
            mMarginRightPx = ViewHelper.getPixelFromDp(mContext, marginRightDp);
            return this;
        }

        public Builder setClickListener(final OnClickListener<TextItemData> clickListener) {
            this.clickListener = clickListener;
            return this;
        }


        public TextItemData build() {

            // set default values if no value is set:

            // color
            if (mTextColor == 0) {
                // Zero counts as unset, so a resolved color whose value is 0 is also replaced with
                // white.
                mTextColor = ContextCompat.getColor(mContext, R.color.white);
            }

            // font-size
            if (mFontSizePx == 0) {
                // A font size of 0 px, whether it was never set or read as 0 from a style, becomes
                // 14 sp converted to pixels.
                mFontSizePx = ViewHelper.getPixelFromSp(mContext, 14);
            }

            // create new TextItemData Object
            final boolean hasMargins = (mMarginTopPx > 0 || mMarginBottomPx > 0 || mMarginLeftPx > 0 || mMarginRightPx > 0);
            // hasMargins is true if any margin exceeds zero: top 8 dp with the rest unset gives
            // true, while all zero or negative margins give false.
            TextItemData result = new TextItemData(text, mTextColor, mMarginTopPx, mMarginBottomPx, mMarginLeftPx, mMarginRightPx, mTypeFace, mFontSizePx,
                    backgroundColor, backgroundResource, separatorMarginLeftPx, separatorVisible, separatorColor, hasMargins);

            // set click-listener if found
            result.setOnClickListener(clickListener);

            // The listener is attached even when it is null, which yields a non-clickable item.
            return result;

        }

        public Builder typeFace(final TSTypeFaces typeFace) {
            this.mTypeFace = typeFace;
            return this;
        }

        public Builder fontSizeSp(final int fontSizeSp) {
            this.mFontSizePx = ViewHelper.getPixelFromSp(mContext, fontSizeSp);
            return this;
        }

        /**
         * Stored as a drawable resource id; setting it does not clear a background color, so both
         * can be present.
         */
        public Builder setBackgroundResource(@DrawableRes final int backgroundResource) {
            this.backgroundResource = backgroundResource;
            return this;
        }

        public Builder setSeparatorVisible(final boolean separatorVisible) {
            this.separatorVisible = separatorVisible;
            return this;
        }

        /**
         * Unlike setColor, stores the resource id as given without resolving it.
         */
        public Builder setSeparatorColor(@ColorRes final int separatorColor) {
            this.separatorColor = separatorColor;
            return this;
        }

        /**
         * Reads the style through the TextItemStyleable attribute set, copies the values in, then
         * recycles the TypedArray, which must not be used after recycle.
         */
        public Builder applyStyle(@StyleRes final int styleResource) {

            final TypedArray typedArray = mContext.obtainStyledAttributes(styleResource, at.talrerix.ts.R.styleable.TextItemStyleable);

            applyStyle(typedArray);

            typedArray.recycle();
            return this;
        }

        /**
         * Looks up a theme attribute expected to reference a style; if it is unset or not a
         * reference, getResourceId returns the -1 default and nothing is applied.
         */
        public Builder applyStyleAttr(@AttrRes final int styleResource) {


            final TypedArray typedArray = mContext.obtainStyledAttributes(new int[]{styleResource});

            final int textStyle = typedArray.getResourceId(0, -1);

            if (textStyle != -1) {
                applyStyle(textStyle);
            }

            typedArray.recycle();
            return this;
        }

        /**
         * Overwrites margins, font size, text color and typeface on every call, so setters for
         * these called earlier are lost; call them after applying a style. Indexes are positions
         * in the TextItemStyleable array and must match its attribute order: 0 font size, 1 text
         * color, 2 background, 3 to 6 left, top, right and bottom margins, 7 typeface.
         */
        public final void applyStyle(final TypedArray typedArray) {
            this.mMarginLeftPx = typedArray.getDimensionPixelSize(3, 0);
            this.mMarginTopPx = typedArray.getDimensionPixelSize(4, 0);
            this.mMarginRightPx = typedArray.getDimensionPixelSize(5, 0);
            this.mMarginBottomPx = typedArray.getDimensionPixelSize(6, 0);
            this.mFontSizePx = typedArray.getDimensionPixelSize(0, 0);
            // A missing text color defaults to black, which is nonzero, so build's white default
            // does not apply after a style.
            this.mTextColor = typedArray.getColor(1, Color.BLACK);

            // A missing or non-numeric attribute 7 falls back to the default typeface.
            switch (parseTypeFaceIndex(typedArray.getString(7))) {
                case 1:
                    this.mTypeFace = TSTypeFaces.FR;
                    break;
                case 2:
                    this.mTypeFace = TSTypeFaces.FB;
                    break;
                default:
                    this.mTypeFace = TSTypeFaces.FL;
                    break;
            }


            TypedValue backgroundValue = new TypedValue();

            typedArray.getValue(2, backgroundValue);
            // Reference or string values set backgroundResource and color literals set
            // backgroundColor; any other type, such as an absent attribute, leaves both fields
            // untouched.
            switch (backgroundValue.type) {
                case TypedValue.TYPE_REFERENCE:
                case TypedValue.TYPE_STRING:
                    // "resource"
                    TypedValue resourceValue = new TypedValue();
                    typedArray.getValue(2, resourceValue);

                    this.backgroundResource = resourceValue.resourceId;
                    break;

                case TypedValue.TYPE_INT_COLOR_ARGB8:
                case TypedValue.TYPE_INT_COLOR_RGB8:
                case TypedValue.TYPE_INT_COLOR_ARGB4:
                case TypedValue.TYPE_INT_COLOR_RGB4:
                    this.backgroundColor = typedArray.getColor(2, Color.TRANSPARENT);
                    break;
            }
        }

        /**
         * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
         * so both give 0; for example "2" gives 2 (FB) and "x" gives 0 (FL).
         */
        private static int parseTypeFaceIndex(final String value) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

    }

}
