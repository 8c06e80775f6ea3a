/*
 * Holds a drawable and refreshes the bound view model each time the drawable is replaced.
 */
package at.talrerix.ts.displayables;

import android.graphics.drawable.Drawable;

public class DrawableDisplayable extends BaseDisplayable {
    public Drawable drawable;

    public void updateDrawable(Drawable drawable) {
        this.drawable = drawable;
        this.refresh();
    }

}
