/*
 * Binds a city-tickets row. setData passes the station object's ticket data, the current selection
 * and a selection listener to the CityTicketsView, then colours the view with the station's
 * background colour.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewCityTicketsData;
import at.talrerix.ts.connectionDetails.ui.views.tripadvisor.CityTicketsView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class JourneyPreviewCityTicketsViewHolder extends MainViewHolder<JourneyPreviewCityTicketsData>
{
	public final CityTicketsView cityTicketsView;

	public JourneyPreviewCityTicketsViewHolder(View view)
	{
		super(view);
		cityTicketsView = view.findViewById(R.id.journey_preview_city_ticket_holder);
	}

	@Override
	public void setData(JourneyPreviewCityTicketsData data)
	{
		// Tickets, selection and listener go in one call on each bind, so a recycled view gets the
		// new row's selection and listener together with its tickets.
		cityTicketsView.resetCityTickets(data.getTripAdvisorStationObject().getCityTicketsData(),
			data.getSelection(), data.getSelectionChangeListener());

		// The background comes from the same station object as the tickets, so this row takes the
		// colour of the station it belongs to.
		cityTicketsView.setBackgroundColor(data.getTripAdvisorStationObject().getBgColor());
	}

	@Override
	public boolean isDismissable()
	{
		return false;
	}

	@Override
	public void onStart()
	{

	}

	@Override
	public void onStop()
	{

	}

	@Override
	public void onRecycled()
	{

	}
}
