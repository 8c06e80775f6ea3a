/*
 * Adds one boolean flag to the station item data. The item, first-item flag, event and state
 * object go unchanged to TripAdviserStationsJourneyPreviewOrTravelAssistantData, which builds the
 * station object and may rewrite its small title text.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.model.TripAdvisorStateObject;
import at.talrerix.ts.rxbus.TripAdvisorBus;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class JourneyPreviewOrTravelAssistantInfobubbleData extends TripAdviserStationsJourneyPreviewOrTravelAssistantData {

    public final boolean isIntergange;

    public JourneyPreviewOrTravelAssistantInfobubbleData(ConnectionDetailItem connectionDetailInfoContent, boolean isFirstItem, boolean isIntergange, TripAdvisorBus.TripAdvisorEvent event, TripAdvisorStateObject tripAdvisorStateObject) {
        super(connectionDetailInfoContent, isFirstItem, event, tripAdvisorStateObject);
        // Assigned only after super returns, so it is still false while the superclass constructor
        // runs.
        this.isIntergange = isIntergange;
    }

    public boolean isIntergange() {
        return isIntergange;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_INFO_BUBBLE_DATA;
    }
}
