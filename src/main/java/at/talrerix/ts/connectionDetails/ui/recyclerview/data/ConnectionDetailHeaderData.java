/*
 * Recycler row model for a header that carries only a fixed title and always reports the
 * journey-preview-or-travel-assistant header view type.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

public class ConnectionDetailHeaderData extends RecyclerViewData {

	public final String title;

	@Override
	public ItemViewType getType() {
		return ItemViewType.JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_HEADER;
	}

	public ConnectionDetailHeaderData(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
