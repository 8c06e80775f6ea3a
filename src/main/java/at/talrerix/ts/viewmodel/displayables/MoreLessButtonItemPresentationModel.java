/*
 * Adapts one MoreLessButton to the item view: updateData stores it, and each getter reads from it
 * on demand.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.MoreLessButton;
import at.talrerix.ts.utils.HtmlUtils;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@SuppressWarnings("common-java:DuplicatedBlocks")
@PresentationModel
public final class MoreLessButtonItemPresentationModel extends BaseViewModel implements ItemPresentationModel<MoreLessButton> {
	public MoreLessButton data;

	/**
	 * Must run before any getter or onClicked; until then data is null and they throw
	 * NullPointerException.
	 */
	@Override
	public void updateData(MoreLessButton data, ItemContext itemContext) {
		this.data = data;
	}

	public Spanned getText() {
		return HtmlUtils.fromHtml(data.text);
	}

	public Drawable getIcon() {
		return data.getIcon();
	}

	public int getTextColor() {
		return data.color;
	}

	/**
	 * True exactly when getIcon would return a non-null drawable; the icon is fetched afresh on
	 * each call.
	 */
	public boolean isIconVisibility() {
		return data.getIcon() != null;
	}

	public void onClicked() {
		data.onClickAction.call();
	}
}
