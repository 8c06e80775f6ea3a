/*
 * Journey-preview row model that builds a station display object from the wrapped connection item
 * once, at construction. The last item gets the destination background colour, the last-item mark
 * and the item's city tickets data. Any other item gets only the interchange background colour.
 * Because the result is stored in a final field, later changes to the item's last-item flag or
 * city tickets data are not reflected unless resetEndStationContent is called again and its result
 * is used.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.interfaces.JourneyPreviewSelectionChangeListener;
import at.talrerix.ts.model.TripAdvisorStationObject;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class JourneyPreviewCityTicketsData extends AbstractJourneyPreviewOnlyData {

	public final TripAdvisorStationObject tripAdvisorStationObject;

	public JourneyPreviewCityTicketsData(ConnectionDetailItem connectionDetailItem, boolean openedFromTicketInfocard, Selection selection, JourneyPreviewSelectionChangeListener selectionChangeListener) {
		super(connectionDetailItem, openedFromTicketInfocard, selection, selectionChangeListener);
		this.tripAdvisorStationObject = resetEndStationContent();
	}

	public final TripAdvisorStationObject resetEndStationContent() {
		TripAdvisorStationObject.Builder tripAdvisorStationObjectBuilder = new TripAdvisorStationObject.Builder();
		// City tickets data is attached only for the last item. For other items the builder never
		// receives it.
		if (getConnectionDetailItem().isLastItem()) {
			tripAdvisorStationObjectBuilder.bgColor(DeprecationUtil.getColor(R.color.background_journey_preview_destination));
			tripAdvisorStationObjectBuilder.setAsLastItem();
			tripAdvisorStationObjectBuilder.cityTicketsStateHolder(getConnectionDetailItem().getCityTicketsData());
		} else {
			tripAdvisorStationObjectBuilder.bgColor(DeprecationUtil.getColor(R.color.background_journey_preview_interchange));
		}
		return tripAdvisorStationObjectBuilder.build();
	}

	public TripAdvisorStationObject getTripAdvisorStationObject() {
		return tripAdvisorStationObject;
	}

	@Override
	public ItemViewType getType() {
		return ItemViewType.JOURNEY_PREVIEW_CITY_TICKETS_DATA;
	}
}
