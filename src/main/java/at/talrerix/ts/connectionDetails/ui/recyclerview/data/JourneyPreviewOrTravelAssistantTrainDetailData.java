/*
 * Wraps a connection detail item for the train detail row, tagged with its own ItemViewType, and
 * hands it back as SectionListData.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.connectionDetails.ui.recyclerview.SectionListData;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class JourneyPreviewOrTravelAssistantTrainDetailData extends AbstractJourneyPreviewOrTravelAssistantData {

	public JourneyPreviewOrTravelAssistantTrainDetailData(final ConnectionDetailItem connectionDetailInfoContent, final boolean isFirstItem) {
		super(connectionDetailInfoContent, isFirstItem);
	}

	@Override
	public ItemViewType getType() {
		return ItemViewType.JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_TRAIN_DETAIL_DATA;
	}

	/**
	 * Nothing checks the type at construction, so this cast throws ClassCastException unless the
	 * stored item is a SectionListData.
	 */
	public SectionListData getSectionListData() {
		return (SectionListData) connectionDetailItem;
	}

}
