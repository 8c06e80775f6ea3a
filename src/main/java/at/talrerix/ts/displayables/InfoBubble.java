/*
 * Holds the display state of an info bubble as public mutable fields: texts, two buttons with
 * visibility flags, an icon, arrow placement, colors, margins and callbacks. The nested Builder
 * writes these fields into the model it gets from AbstractBuilder.getModel() and returns itself so
 * that calls chain. setIcon turns an icon key into a Drawable through DrawableHelper and picks one
 * of two lookups by its isTint flag. The other bubbles in this package extend InfoBubble to add
 * fields for their own pages.
 */
package at.talrerix.ts.displayables;

import android.graphics.drawable.Drawable;

import at.ivb.tickets.R;
import at.talrerix.ts.interfaces.InfoBubbleButtonCallback;
import at.talrerix.ts.model.AbstractBuilder;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.ViewHelper;

import rx.functions.Action1;

public class InfoBubble extends BaseDisplayable {

    public String buttonOneText;
    public String buttonTwoText;
    /**
     * Both buttons start visible, and the Builder hides them by passing false to buttonOneVisible
     * or buttonTwoVisible.
     */
    public boolean buttonOneVisible = true;
    public boolean buttonTwoVisible = true;
    /**
     * InfoBubble.Builder has no setter for this; the onClick methods of
     * PasswordChangeInfoBubble.Builder and RequestResetPasswordInfoBubbleBuilder assign it.
     */
    public Action1<Integer> onClick;
    public String title;
    public String message;
    public Drawable icon;
    public boolean offCanvasBubble;
    public InfobubbleArrowPosition arrowPosition = InfobubbleArrowPosition.ARROW_TOP;
    /**
     * Each new instance reads its default accent color from a color resource through ViewHelper
     * when it is constructed.
     */
    public int color = ViewHelper.getColor(R.color.font_general_success);
    /**
     * Starts true. InfoBubble.Builder.bodyExpanded() sets it to false, while the password builders
     * set it to true.
     */
    public boolean bodyExpanded = true;
    public int arrowTopMarginLeft;
    public InfoBubbleButtonCallback buttonCallback;
    /**
     * Both margins default to -1 and change only through marginTop and marginBottom on the
     * Builder.
     */
    public int marginBottom = -1;
    public int marginTop = -1;
    public boolean isLoadingSpinnerVisible = false;
    public Action1<Integer> backButtonAction;
    public int communicationId;
    public int backgroundColor;

    @Override
    public String toString() {
        // A null title or message prints as empty text, so title "Pay" with message null gives
        // "{[InfoBubble] >>> Pay / }".
        return String.format(
                "{[InfoBubble] >>> %s / %s}",
                title == null ? "" : title,
                message == null ? "" : message);
    }

    /**
     * Replaces icon with a drawable looked up by iconKey. isTint true calls
     * getDrawableByStringWithColorId and false calls getDrawableByStringWithColor, and both get
     * the same tintColor.
     */
    public void setIcon(String iconKey,int tintColor, boolean isTint) {
        if (isTint) {
            icon = DrawableHelper.getDrawableByStringWithColorId(iconKey, tintColor);
        } else {
            icon = DrawableHelper.getDrawableByStringWithColor(iconKey, tintColor);
        }
    }
    /**
     * Shortcut that always takes the isTint path.
     */
    public void setIcon(String iconKey,int tintColor) {
        setIcon(iconKey,tintColor,true);
    }

    /**
     * Each setter writes straight into getModel() and returns this. The setters return the raw
     * Builder type, so after the first chained call the result is no longer typed by T.
     */
    public static class Builder<T extends InfoBubble> extends AbstractBuilder<T> {

        public static Builder builder() {
            return new Builder();
        }

        @SuppressWarnings("unchecked")
        public Builder buttonOneText(String text) {
            getModel().buttonOneText = text;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder buttonTwoText(String text) {
            getModel().buttonTwoText = text;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder buttonOneVisible(boolean visible) {
            getModel().buttonOneVisible = visible;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder buttonTwoVisible(boolean visible) {
            getModel().buttonTwoVisible = visible;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder title(String text) {
            getModel().title = text;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder message(String text) {
            getModel().message = text;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder offCanvasBubble() {
            getModel().offCanvasBubble = true;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder arrowPosition(InfobubbleArrowPosition arrowPosition) {
            getModel().arrowPosition = arrowPosition;
            return this;
        }

        /**
         * Uses getDrawableByStringWithColorId, the same lookup setIcon makes when isTint is true;
         * the subclass builders use the WithColor lookup instead.
         */
        @SuppressWarnings("unchecked")
        public Builder icon(String resourceKey,int color) {
            getModel().icon = DrawableHelper.getDrawableByStringWithColorId(resourceKey, color);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder color(int color) {
            getModel().color = color;
            return this;
        }

        /**
         * Takes no argument and sets bodyExpanded to false, the opposite of the field's default.
         */
        @SuppressWarnings("unchecked")
        public Builder bodyExpanded() {
            getModel().bodyExpanded = false;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder arrowTopMarginLeft(int arrowTopMarginLeft) {
            getModel().arrowTopMarginLeft = arrowTopMarginLeft;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder marginBottom(int marginBottom) {
            getModel().marginBottom = marginBottom;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder marginTop(int marginTop) {
            getModel().marginTop = marginTop;
            return this;
        }
    }

    /**
     * Where the arrow is drawn; ARROW_TOP is the default in arrowPosition.
     */
    public enum InfobubbleArrowPosition {
        ARROW_TOP, ARROW_BOTTOM, ARROW_NONE
    }
}
