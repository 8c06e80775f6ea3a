/*
 * Holds the text and resolved colours for one developer-settings list row, tagged with the
 * DEV_TEXT view type so the list can pick the matching view holder.
 */
package at.talrerix.ts.viewmodel.devsettings;

import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

public class DevTextItemData extends RecyclerViewData {
    public final String text;
    public final int color;
    public final int backgroundColor;

    /**
     * Both IDs are turned into colour values once, here, through ViewHelper.getColor, so the
     * getters return final colours rather than IDs.
     */
    public DevTextItemData(String values, int colorID, int backgroundID) {
        this.color = ViewHelper.getColor(colorID);
        this.backgroundColor = ViewHelper.getColor(backgroundID);
        this.text = values;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.DEV_TEXT;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
