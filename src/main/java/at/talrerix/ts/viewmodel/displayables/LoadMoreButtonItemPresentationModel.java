/*
 * Supplies display values for one load-more list item. updateData stores the LoadMoreButton, and
 * each getter derives its value from that button's showMore or isDark flag on every call, so
 * updateData must run before any getter.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.graphics.drawable.Drawable;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.LoadMoreButton;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class LoadMoreButtonItemPresentationModel extends BaseViewModel implements ItemPresentationModel<LoadMoreButton> {

    public LoadMoreButton button;

    /**
     * Both drawables are fetched once, when the instance is built; getBackground only chooses
     * between them.
     */
    public final Drawable drawableWhite = getDrawable(R.drawable.on_white_item_click_bg);
    public final Drawable drawableDarkUnselected = getDrawable(R.drawable.on_dark_item_click_bg_new);

    @Override
    public void updateData(LoadMoreButton button, ItemContext itemContext) {
        this.button = button;
    }

    public String getTitle(){
        return button.showMore ? "#travelers.discount.less" : "#travelers.discount.more";
    }

    public Drawable getBackground(){
        return button.isDark ? drawableDarkUnselected : drawableWhite;
    }

    public int getSeparatorColor(){
        // For example, isDark true resolves divider_standard_inverse, and isDark false resolves
        // divider_standard.
        return getColor(button.isDark ? R.color.divider_standard_inverse : R.color.divider_standard);
    }

    public int getTextColor(){
        return getColor(R.color.font_link);
    }

}
