/*
 * Item presentation model that shows one DrawableDisplayable: updateData stores the item in data,
 * and getDrawable reads its drawable to serve the drawable property. When both the item and its
 * drawable are present, updateData also passes the drawable's intrinsic width and height,
 * formatted as text, to L.debug under TAG.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.graphics.drawable.Drawable;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.DrawableDisplayable;
import at.talrerix.ts.utils.L;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class DrawableImagePresentationModel extends BaseViewModel implements ItemPresentationModel<DrawableDisplayable> {

    public static final String TAG = "DrawableImagePresentationModel";

    /**
     * Holds the item most recently passed to updateData; it is null until then and can be set back
     * to null.
     */
    public DrawableDisplayable data;

    @Override
    public void updateData(DrawableDisplayable drawableDisplayable, ItemContext itemContext) {
        this.data = drawableDisplayable;
        // Both checks only guard the size lookup; a null item or a null drawable is still stored
        // in data, it just skips this step.
        if (data != null && data.drawable != null) {
            L.debug(TAG, String.format("drawableDisplayable width:%s height:%s ", String.valueOf(data.drawable.getIntrinsicWidth()),
                                                    String.valueOf(data.drawable.getIntrinsicHeight())));
        }
    }

    public Drawable getDrawable() {
        // Returns null when the item carries no drawable, and requires data itself to be non-null.
        return data.drawable;
    }

}
