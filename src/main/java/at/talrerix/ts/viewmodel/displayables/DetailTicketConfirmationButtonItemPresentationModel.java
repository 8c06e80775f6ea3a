/*
 * Item view model for one confirmation button row: updateData stores a
 * DetailTicketConfirmationButton, the getters expose its HTML text, icon, background, text colour
 * and separator flag, and onClicked runs the item's optional callback.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.DetailTicketConfirmationButton;
import at.talrerix.ts.utils.HtmlUtils;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import rx.functions.Action0;

@PresentationModel
public class DetailTicketConfirmationButtonItemPresentationModel extends BaseViewModel implements ItemPresentationModel<DetailTicketConfirmationButton> {

	public DetailTicketConfirmationButton data;

	@Override
	public void updateData(DetailTicketConfirmationButton data, ItemContext itemContext) {
		// Each getter reads data directly, so this must run before any binding reads.
		this.data = data;
	}

	public Spanned getText() {
		// HtmlUtils.fromHtml turns the markup in data.text into a Spanned on every call.
		return HtmlUtils.fromHtml(data.text);
	}
	
	public Drawable getIcon() {
	    return data.icon;
	}
	
	public boolean isIconVisibility() {
	    // A null icon hides the icon slot instead of showing an empty one.
	    return data.icon != null;
	}

	public void onClicked(){
		Action0 onClick = data.onClick;
		// onClick is optional; when none is set, a click does nothing.
		if (onClick != null) {
			onClick.call();
		}
	}
	
	public Drawable getBackgroundImage() {
	    return data.bg;
	}
	
	public int getTextColor() {
	    return data.textColor;
	}

	public boolean isBottomSeparatorVisible(){
		return data.showBottomLine;
	}
}
