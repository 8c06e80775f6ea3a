/*
 * Keeps the passenger count, the section list and a click listener for the reservation row. At the
 * end of construction it derives a GraphicalReservationData from itself. The selection and the
 * selection-change listener go to AbstractJourneyPreviewOnlyData, and clicks are reported through
 * the nested listener interface with the derived data.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.interfaces.JourneyPreviewSelectionChangeListener;
import at.talrerix.ts.journeyPreview.graphicalReservation.model.GraphicalReservationData;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

import java.util.ArrayList;
import java.util.List;

public class JourneyPreviewReservationData extends AbstractJourneyPreviewOnlyData {

	/**
	 * Public and not final, so callers can replace it later. Only the constructor substitutes a
	 * new empty list for null.
	 */
	public List<Section> sectionList;

	public int passengerCount;

	public final GraphicalReservationClickListener graphicalReservationClickListener;

	public final GraphicalReservationData graphicalReservationData;

	public JourneyPreviewReservationData(final int passengerCount, final ConnectionDetailItem connectionDetailInfoContent, final boolean isFirstItem, final Selection selection, final List<Section> sectionList, final JourneyPreviewSelectionChangeListener journeyPreviewSelectionChangeListener, final GraphicalReservationClickListener graphicalReservationClickListener) {
		super(connectionDetailInfoContent, isFirstItem, selection, journeyPreviewSelectionChangeListener);
		this.graphicalReservationClickListener = graphicalReservationClickListener;
		if(sectionList != null) {
			this.sectionList = sectionList;
		} else {
			this.sectionList = new ArrayList<>();
		}
		this.passengerCount = passengerCount;
		// Built last and from this object, so the section list, passenger count and listener are
		// already assigned. Moving this line earlier would hand over null and zero values.
		this.graphicalReservationData = GraphicalReservationData.fromConnectionDetailInfo(this);
	}

	public List<Section> getSectionList() {
		return sectionList;
	}

	public int getPassengerCount() { return passengerCount; }

	public GraphicalReservationData getGraphicalReservationData() {
		return graphicalReservationData;
	}

	/**
	 * The caller implements this and passes it to the constructor; the handler receives a
	 * GraphicalReservationData such as the one this item holds.
	 */
	public interface GraphicalReservationClickListener {
		void onGraphicalReservationButtonClicked(GraphicalReservationData graphicalReservationData);
	}

	@Override
	public ItemViewType getType() {
		return ItemViewType.JOURNEY_PREVIEW_RESERVATION_DATA;
	}

}
