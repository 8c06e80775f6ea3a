/*
 * Keeps the selection state for reservation extras: its own list of extras, whether the
 * reservation section is expanded, the selected and first visible tab, and a bike-bay flag.
 * Setters store values as given, with no range checks.
 */
package at.talrerix.ts.connectionDetails.reservation;

import at.talrerix.ts.api.core.model.Extra;

import java.util.ArrayList;
import java.util.List;

public final class ExtraSelectionStateHolder
{
	public final List<Extra> extraList;

	public boolean reservationExpanded;

	public int selectedTab;
	public int firstVisibleTab;
	public boolean isFirstBikeBayExtra;


	public ExtraSelectionStateHolder(List<Extra> pExtraList)
	{
		//noinspection ConstantConditions
		extraList = pExtraList != null ? new ArrayList<>(pExtraList) : new ArrayList<Extra>();
		reservationExpanded = false;
		selectedTab = 0;
		// isFirstBikeBayExtra is not set here, so it starts as false.
		firstVisibleTab = 0;
	}


	public List<Extra> getExtraList()
	{
		return extraList;
	}


	public boolean isReservationExpanded()
	{
		return reservationExpanded;
	}


	public int getSelectedTab()
	{
		return selectedTab;
	}


	public int getFirstVisibleTab()
	{
		return firstVisibleTab;
	}


	public boolean isFirstBikeBayExtra()
	{
		return isFirstBikeBayExtra;
	}


	public void setReservationExpanded(boolean pReservationExpanded)
	{
		reservationExpanded = pReservationExpanded;
	}


	public void setSelectedTab(int pPosition)
	{
		selectedTab = pPosition;
	}


	public void setFirstVisibleTab(int pFirstVisibleTab)
	{
		firstVisibleTab = pFirstVisibleTab;
	}


	public void setIsFirstBikeBayExtra(boolean isFirstBikeBayExtra)
	{
		this.isFirstBikeBayExtra = isFirstBikeBayExtra;
	}
}
