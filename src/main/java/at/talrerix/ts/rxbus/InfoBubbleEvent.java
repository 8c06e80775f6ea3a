/*
 * Carries the settings for one information bubble request, either a popup or an inline bubble,
 * through the event bus as a plain data object. Callers fill it through the nested Builder, whose
 * methods each write one field of the model obtained from getModel() and return the builder so
 * calls can be chained. The receiver then reads the values back through the getters. Fields that
 * have no builder method, such as bubbleDuration and title, can only be set by assigning the
 * public fields directly.
 */
package at.talrerix.ts.rxbus;

import android.view.View;

import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.model.AbstractBuilder;

/*
    Generic event to show information bubbles. Two different types of bubble are available:
    a) Popup bubble
    b) Inline bubble

    The InfoBubble to show can be passed in {@link #infoBubble}, optionally together with
    a certain predefined type from {@link #infoBubbleType}.
    An optional {@link #infoBubbleView} can be passed as well.
 */

public class InfoBubbleEvent {
    /**
     * Plain int with no builder method, so it stays 0 unless it is assigned directly.
     */
    public int bubbleDuration;
    public InfoBubbleEventType infoBubbleEventType;
    /**
     * Defaults to false, and only show(true) on the builder or a direct assignment turns it on.
     */
    public boolean show = false;

    /**
     * Defaults to 0 when never set; attachedView and attachedViewTag are separate fields that can
     * also be set on the same event.
     */
    public int attachedViewId;
    public View attachedView;
    public String attachedViewTag;
    public boolean scrollToBubble;
    /**
     * Boxed so that null can mean no fixed position; fixedYPosition(int) autoboxes the given
     * value, so 120 becomes Integer 120 here.
     */
    public Integer fixedYPosition;
    public InfoBubbleType infoBubbleType;
    public boolean offCanvasBubble = false;
    public boolean centerPositioning;
    public View infoBubbleView;
    /**
     * Boxed as well, so getBubbleContainerId returns null when the builder never set it.
     */
    public Integer bubbleContainerId;
    public boolean removeBubbles;
    /**
     * Untyped payload, so a receiver must cast it to whatever type the sender stored.
     */
    public Object extraData;
    public String title;
    public InfoBubble infoBubble;

    public InfoBubbleEvent() {
    }

    public Object getExtraData() {
        return extraData;
    }

    public Integer getBubbleContainerId() {
        return bubbleContainerId;
    }

    public View getAttachedView() {
        return attachedView;
    }

    public InfoBubbleEventType getInfoBubbleEventType() {
        return infoBubbleEventType;
    }

    public boolean isShow() {
        return show;
    }

    public int getAttachedViewId() {
        return attachedViewId;
    }

    public InfoBubbleType getInfoBubbleType() {
        return infoBubbleType;
    }

    public boolean isOffCanvasBubble() {
        return offCanvasBubble;
    }

    public boolean isCenterPositioning() {
        return centerPositioning;
    }

    public View getInfoBubbleView() {
        return infoBubbleView;
    }

    public String getAttachedViewTag() {
        return attachedViewTag;
    }

    public boolean isScrollToBubble() {
        return scrollToBubble;
    }

    public Integer getFixedYPosition() {
        return fixedYPosition;
    }

    public String getTitle() {
        return title;
    }

    public int getBubbleDuration() {
        return bubbleDuration;
    }

    public boolean isRemoveBubbles() {
        return removeBubbles;
    }

    public InfoBubble getInfoBubble() {
        return infoBubble;
    }

    public Integer getScrollContainerId() {
        return null;
    }


    /**
     * Selects between the two bubble kinds; getInfoBubbleEventType returns null if the builder
     * never called infoBubbleEventType.
     */
    public enum InfoBubbleEventType {
        POPUP,
        INLINE
    }

    public enum InfoBubbleType {
        LOGIN, LOGGED_IN,
        SWIPED_OUT,
        DATE_PICKER, TIME_PICKER,
        OFFER_TWO_BUTTON,
        TIMER_BUBBLE,
        REGISTER,
        RESIZE_BG,
        ACTIVATE,
        PASSWORD_RESET,
        PASSWORD_RESET_DEEPLINK,
        PASSWORD_RESET_CONFIRMATION,
        WARNING_BUBBLE_WITH_ACTION,
        TAX_USER_LOGIN,
        LOGIN_RETRY
    }

    /**
     * Calling the same builder method twice keeps only the last value, because each call simply
     * overwrites the field on the shared model.
     */
    public static class Builder extends AbstractBuilder<InfoBubbleEvent> {
        public Builder infoBubbleEventType(InfoBubbleEventType infoBubbleEventType) {
            getModel().infoBubbleEventType = infoBubbleEventType;
            return this;
        }

        public Builder infoBubbleType(InfoBubbleType infoBubbleType) {
            getModel().infoBubbleType = infoBubbleType;
            return this;
        }

        public Builder attachedViewId(int attachedViewId) {
            getModel().attachedViewId = attachedViewId;
            return this;
        }

        public Builder attachedView(View attachedView) {
            getModel().attachedView = attachedView;
            return this;
        }

        public Builder show(boolean show) {
            getModel().show = show;
            return this;
        }

        public Builder offCanvasBubble(boolean offCanvasBubble) {
            getModel().offCanvasBubble = offCanvasBubble;
            return this;
        }

        /**
         * Takes no argument and only sets the flag to true, and no builder method sets it back to
         * false, so building can only switch centering on.
         */
        public Builder centerPositioning() {
            getModel().centerPositioning = true;
            return this;
        }

        public Builder infoBubbleView(View infoBubbleView) {
            getModel().infoBubbleView = infoBubbleView;
            return this;
        }

        public Builder attachedViewTag(String attachedViewTag) {
            getModel().attachedViewTag = attachedViewTag;
            return this;
        }

        public Builder bubbleContainerId(Integer bubbleContainerId) {
            getModel().bubbleContainerId = bubbleContainerId;
            return this;
        }

        /**
         * Like centerPositioning, this can only switch the flag on.
         */
        public Builder scrollToBubble() {
            getModel().scrollToBubble = true;
            return this;
        }

        /**
         * The int is autoboxed into the Integer field, so after this call getFixedYPosition no
         * longer returns null.
         */
        public Builder fixedYPosition(int fixedYPosition) {
            getModel().fixedYPosition = fixedYPosition;
            return this;
        }

        /**
         * Only sets the flag to true, and no builder method clears it again.
         */
        public Builder removeBubbles() {
            getModel().removeBubbles = true;
            return this;
        }

        public Builder extraData(Object extraData) {
            getModel().extraData = extraData;
            return this;
        }

        public Builder infoBubble(InfoBubble infobubble) {
            getModel().infoBubble = infobubble;
            return this;
        }
    }
}
