/*
 * Builds a plain InfoBubble through AbstractBuilder and offers a fixed set of setters: button one
 * shown, button two hidden, an icon drawn with getDrawableByStringWithColor, color, a click
 * callback, an expanded body and the arrow margin. Each method writes into getModel() and returns
 * this.
 */
package at.talrerix.ts.displayables;

import at.talrerix.ts.model.AbstractBuilder;
import at.talrerix.ts.utils.DrawableHelper;

import rx.functions.Action1;

public final class RequestResetPasswordInfoBubbleBuilder extends AbstractBuilder<InfoBubble> {

    public RequestResetPasswordInfoBubbleBuilder buttonOneVisible() {
        getModel().buttonOneVisible = true;
        return this;
    }

    /**
     * This is the only setter here that moves a field away from its default; buttonOneVisible and
     * bodyExpanded write values the fields already start with.
     */
    public RequestResetPasswordInfoBubbleBuilder buttonTwoNotVisible() {
        getModel().buttonTwoVisible = false;
        return this;
    }

    public RequestResetPasswordInfoBubbleBuilder icon(String resourceKey, int color) {
        getModel().icon = DrawableHelper.getDrawableByStringWithColor(resourceKey, color);
        return this;
    }

    public RequestResetPasswordInfoBubbleBuilder color(int color) {
        getModel().color = color;
        return this;
    }

    public RequestResetPasswordInfoBubbleBuilder onClick(Action1<Integer> onClick) {
        getModel().onClick = onClick;
        return this;
    }

    public RequestResetPasswordInfoBubbleBuilder bodyExpanded() {
        getModel().bodyExpanded = true;
        return this;
    }

    public RequestResetPasswordInfoBubbleBuilder arrowTopMarginLeft(int arrowTopMarginLeft) {
        getModel().arrowTopMarginLeft = arrowTopMarginLeft;
        return this;
    }
}
