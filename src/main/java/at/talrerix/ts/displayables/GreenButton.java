/*
 * A text-line button that runs onClickAction when clicked, with an optional text size and an
 * optional icon loaded from a resource id.
 */
package at.talrerix.ts.displayables;

import android.graphics.drawable.Drawable;

import at.talrerix.ts.utils.DeprecationUtil;

import rx.functions.Action0;

public class GreenButton extends Textline {

    /**
     * Has an empty title and no click action; both are expected to be set later.
     */
    public GreenButton() {
        super("");
    }

    public GreenButton(final String title, final Action0 onClick) {
        super(title);
        onClickAction = onClick;
    }

    public GreenButton(final String title, final Action0 onClick, final int textsize) {
        super(title);
        onClickAction = onClick;
        textSize = textsize;
    }

    public GreenButton(final String title, final int iconRes, final Action0 onClick) {
        super(title);
        onClickAction = onClick;
        // A resource id of 0 leaves the icon null.
        if (iconRes != 0) {
            icon = DeprecationUtil.getDrawable(iconRes);
        }
    }

    public Drawable icon;

}
