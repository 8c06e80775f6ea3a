/*
 * A text-line button model with an optional background, an optional icon, a text color and a click
 * action. All drawables and colors are resolved from resource ids when the button is constructed.
 */
package at.talrerix.ts.displayables;

import android.graphics.drawable.Drawable;

import at.ivb.tickets.R;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.utils.DeprecationUtil;

import rx.functions.Action0;

public class DetailTicketConfirmationButton extends Textline implements Displayable {
    public boolean showBottomLine;

    public Drawable bg;

    public Drawable icon;

    public int textColor;

    public Action0 onClick;

    public DetailTicketConfirmationButton(String title, int iconRes, int bgRes, int textColor, Action0 onClick, boolean showBottomLine) {
        super(title);
        this.onClick = onClick;
        // The text color is passed as a resource id and resolved to a color here; 0 falls back to
        // a grey color resource.
        this.textColor = DeprecationUtil.getColor(textColor != 0 ? textColor : R.color.oebb_grey_1);
        this.showBottomLine = showBottomLine;

        // A resource id of 0 leaves the background or icon null.
        if (bgRes != 0) {
            bg = DeprecationUtil.getDrawable(bgRes);
        }

        if (iconRes != 0) {
            icon = DeprecationUtil.getDrawable(iconRes);
        }

    }
}
