/*
 * Passes its item and first-item flag to the shared superclass and differs from its siblings only
 * by returning TRAVEL_ASSISTANT_RESERVATION_DATA from getType.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class TravelAssistantReservationData extends AbstractJourneyPreviewOrTravelAssistantData {

    public TravelAssistantReservationData(ConnectionDetailItem connectionDetailInfoContent, boolean isFirstItem) {
        super(connectionDetailInfoContent, isFirstItem);
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.TRAVEL_ASSISTANT_RESERVATION_DATA;
    }

}
