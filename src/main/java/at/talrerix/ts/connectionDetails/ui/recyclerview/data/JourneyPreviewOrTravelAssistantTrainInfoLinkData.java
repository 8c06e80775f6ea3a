/*
 * Copies the URL, text and subtext of a TrainInfoLink into final fields once, at construction. The
 * connection detail item and first-item flag are kept by the superclass.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.talrerix.ts.api.core.model.connectionDetail.TrainInfoLink;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class JourneyPreviewOrTravelAssistantTrainInfoLinkData extends AbstractJourneyPreviewOrTravelAssistantData {

	public final String url;
	public final String text;
	public final String subtext;

	@Override
	public ItemViewType getType() {
		return ItemViewType.JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_TRAIN_INFO_LINK_DATA;
	}

	public JourneyPreviewOrTravelAssistantTrainInfoLinkData(final TrainInfoLink trainInfoLink, final ConnectionDetailItem connectionDetailInfoContent, final boolean isFirstItem) {
		super(connectionDetailInfoContent, isFirstItem);
		// A null trainInfoLink throws NullPointerException here, after the superclass constructor
		// has already run. The values are read only once, so this object does not follow later
		// changes to the link.
		this.url       = trainInfoLink.getUrl();
		this.text      = trainInfoLink.getText();
		this.subtext   = trainInfoLink.getSubtext();
	}

	public String getUrl() {
		return url;
	}

	public String getText() {
		return text;
	}

	public String getSubText() {
		return subtext;
	}

}
