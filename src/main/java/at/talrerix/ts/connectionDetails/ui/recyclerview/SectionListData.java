/*
 * Section row model that adds two independent expand flags to ConnectionDetailItem, one for the
 * train description and one for station details. Both start collapsed, and each is changed only
 * through its own setter or field.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview;

import at.talrerix.ts.connectionDetails.ui.fragment.TravelAsssistantFragment;

public class SectionListData extends ConnectionDetailItem {

	public boolean trainDescExpanded = false;
	public boolean stationDetailExpanded = false;

	public boolean isTrainDescExpanded() {
		return trainDescExpanded;
	}

	public void setTrainDescExpanded(boolean trainDescExpanded) {
		this.trainDescExpanded = trainDescExpanded;
	}

	public boolean isStationDetailExpanded() {
		return stationDetailExpanded;
	}

	public void setStationDetailExpanded(boolean stationDetailExpanded) {
		this.stationDetailExpanded = stationDetailExpanded;
	}

	@Override
	public void setViewState(TravelAsssistantFragment.ViewState revisedConnection) {
	}

}
