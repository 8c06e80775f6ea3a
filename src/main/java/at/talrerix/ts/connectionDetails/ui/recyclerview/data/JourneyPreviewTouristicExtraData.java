/*
 * At construction, builds one TripAdvisorStationObject and keeps it in a final field. The object
 * is marked as the last item and holds the item's tourist extras and the user's selected extras.
 * The selection and its listener are handled by AbstractJourneyPreviewOnlyData.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.interfaces.JourneyPreviewSelectionChangeListener;
import at.talrerix.ts.model.TripAdvisorStationObject;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class JourneyPreviewTouristicExtraData extends AbstractJourneyPreviewOnlyData {

    public final TripAdvisorStationObject tripAdvisorStationObject;

    public JourneyPreviewTouristicExtraData(final ConnectionDetailItem connectionDetailInfoContent, final boolean isFirstItem, final Selection selection, final JourneyPreviewSelectionChangeListener journeyPreviewSelectionChangeListener) {
        super(connectionDetailInfoContent, isFirstItem, selection, journeyPreviewSelectionChangeListener);
        tripAdvisorStationObject = resetEndStationContent();
    }

    /**
     * Unlike the station superclass version, this sets no background colour or texts. It is final,
     * so a subclass cannot change what the constructor runs. Calling it again returns a new object
     * without replacing the stored one.
     */
    public final TripAdvisorStationObject resetEndStationContent() {
        final TripAdvisorStationObject.Builder builder = new TripAdvisorStationObject.Builder();
        builder.setAsLastItem();
        builder.touristExtras(getConnectionDetailItem().getTouristExtras());
        builder.userSelectedTouristExtraItems(getConnectionDetailItem().getUserSelectedTouristExtraItems());
        return builder.build();
    }

    public TripAdvisorStationObject getTripAdvisorStationObject() {
        return tripAdvisorStationObject;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.JOURNEY_PREVIEW_TOURISTIC_EXTRA_DATA;
    }
}
