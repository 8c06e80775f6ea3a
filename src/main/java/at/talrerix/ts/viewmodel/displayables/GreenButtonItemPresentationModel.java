/*
 * Item presentation model for one GreenButton: updateData stores the item, substituting a new
 * GreenButton for null, and the getters derive the bound values from it. Text goes through
 * HtmlUtils.fromHtml into a Spanned, the icon is passed through, whether an icon is present
 * decides iconVisibility, and onClicked runs the item's onClickAction when one is set.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.GreenButton;
import at.talrerix.ts.utils.HtmlUtils;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class GreenButtonItemPresentationModel extends BaseViewModel implements ItemPresentationModel<GreenButton> {

    /**
     * Null until the first updateData call and non-null after it, which the getters rely on since
     * they do not check it.
     */
    public GreenButton data;

    @Override
    public void updateData(GreenButton greenButton, ItemContext itemContext) {
        // Substituting a new GreenButton for null keeps the getters from dereferencing null;
        // updateData(null, ctx) leaves data holding whatever a new GreenButton starts with.
        data = greenButton == null ? new GreenButton() : greenButton;
    }

    public Spanned getText() {
        return HtmlUtils.fromHtml(data.text);
    }

    public Drawable getIcon() {
        return data.icon;
    }

    public boolean isIconVisibility() {
        // Gives false when the item has no icon, so a bound view can hide the icon slot.
        return data.icon != null;
    }

    public void onClicked() {
        // The data check covers a click before any updateData, and a missing action makes the
        // click do nothing.
        if (data != null && data.onClickAction != null) {
            data.onClickAction.call();
        }
    }
}
