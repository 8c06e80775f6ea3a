/*
 * All construction work happens in the superclass: it builds the station object and, when both
 * event and state object are given, resolves the small title text. This class only supplies its
 * own ItemViewType.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.model.TripAdvisorStateObject;
import at.talrerix.ts.rxbus.TripAdvisorBus;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class JourneyPreviewOrTravelAssistantInterchangeData extends TripAdviserStationsJourneyPreviewOrTravelAssistantData {

    public JourneyPreviewOrTravelAssistantInterchangeData(ConnectionDetailItem connectionDetailInfoContent, boolean isFirstItem, TripAdvisorBus.TripAdvisorEvent event, TripAdvisorStateObject tripAdvisorStateObject) {
        super(connectionDetailInfoContent, isFirstItem, event, tripAdvisorStateObject);
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_INTERCHANGE_DATA;
    }

}
