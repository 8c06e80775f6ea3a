/*
 * Pairs a fixed list of city ticket items with a mutable showAll flag that starts false.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview;

import at.talrerix.ts.api.core.model.connectiondetail.CityTicketItem;

import java.util.List;

public class CityTicketsData {

	public final List<CityTicketItem> cityTicketItemList;

	public boolean showAll = false;

	public CityTicketsData(List<CityTicketItem> cityTicketItemList) {
		this.cityTicketItemList = cityTicketItemList;
	}
}
