/*
 * Wraps a connection detail item for the intermediate-stops row, tagged with its own ItemViewType,
 * and hands it back as SectionListData.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.connectionDetails.ui.recyclerview.SectionListData;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class JourneyPreviewOrTravelAssistantIntermediateStopsData extends AbstractJourneyPreviewOrTravelAssistantData {

	public JourneyPreviewOrTravelAssistantIntermediateStopsData(final ConnectionDetailItem connectionDetailInfoContent, final boolean isFirstItem) {
		super(connectionDetailInfoContent, isFirstItem);
	}

	@Override
	public ItemViewType getType() {
		return ItemViewType.JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_INTERMEDIATE_STOPS_DATA;
	}

	/**
	 * The constructor accepts any ConnectionDetailItem, so callers must pass a SectionListData;
	 * any other type makes this call throw ClassCastException.
	 */
	public SectionListData getSectionListData() {
		return (SectionListData) connectionDetailItem;
	}

}
