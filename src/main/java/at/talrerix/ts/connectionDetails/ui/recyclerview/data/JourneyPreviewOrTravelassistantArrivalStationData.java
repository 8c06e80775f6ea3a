/*
 * The superclass builds the station object, with destination background and tourist extras when
 * the item is the last one. This class contributes only its ItemViewType.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.model.TripAdvisorStateObject;
import at.talrerix.ts.rxbus.TripAdvisorBus;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class JourneyPreviewOrTravelassistantArrivalStationData extends TripAdviserStationsJourneyPreviewOrTravelAssistantData {

	public JourneyPreviewOrTravelassistantArrivalStationData(final ConnectionDetailItem connectionDetailInfoContent, final boolean isFirstItem, final TripAdvisorBus.TripAdvisorEvent event, final TripAdvisorStateObject tripAdvisorStateObject) {
		super(connectionDetailInfoContent, isFirstItem, event, tripAdvisorStateObject);
	}

	@Override
	public ItemViewType getType() {
		return ItemViewType.JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_ARRIVAL_STATION_DATA;
	}

}
