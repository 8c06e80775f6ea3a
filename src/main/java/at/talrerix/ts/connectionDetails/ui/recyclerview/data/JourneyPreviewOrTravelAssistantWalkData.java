/*
 * Wraps a connection detail item for a walking row and hands it back as SectionWalkListData
 * through a cast.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.connectionDetails.ui.recyclerview.SectionWalkListData;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class JourneyPreviewOrTravelAssistantWalkData extends AbstractJourneyPreviewOrTravelAssistantData {

    public JourneyPreviewOrTravelAssistantWalkData(final ConnectionDetailItem connectionDetailInfoContent, final boolean isFirstItem) {
        super(connectionDetailInfoContent, isFirstItem);
    }

    /**
     * Unlike the SectionListData rows, this casts to SectionWalkListData. Passing any other item
     * type to the constructor makes this call throw ClassCastException.
     */
    public SectionWalkListData getSectionWalkListData() {
        return (SectionWalkListData) connectionDetailItem;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_WALK_DATA;
    }
}
