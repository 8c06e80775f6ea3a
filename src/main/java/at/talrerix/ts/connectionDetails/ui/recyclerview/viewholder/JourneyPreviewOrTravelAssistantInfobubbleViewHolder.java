/*
 * Binds an info bubble that shows one of two layouts, chosen by isIntergange on the data. When
 * that is false, the TripAdvisorBaseView is shown and reset from the station's state object, while
 * the interchange layout and its arrow are hidden. When it is true and a state object exists, the
 * interchange layout is filled in: end station name, a clock with start and end dates, a
 * background colour with a matching arrow, an optional HTML small title, the main text, an
 * optional description, and a separator. When the state object is null, only the interchange
 * layout is hidden.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantInfobubbleData;
import at.talrerix.ts.connectionDetails.ui.views.tripadvisor.TripAdvisorBaseView;
import at.talrerix.ts.model.TripAdvisorStateObject;
import at.talrerix.ts.model.TripAdvisorStationObject;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.TSClock;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class JourneyPreviewOrTravelAssistantInfobubbleViewHolder extends MainViewHolder<JourneyPreviewOrTravelAssistantInfobubbleData>
{
	public final TSClock infoBubbleInterchangeClock;
	public final View infoBubbleInterchangeStationEndSperator;
	public final TextView infoBubbleInterchangeStationEndMainText;
	public final TextView infoBubbleInterchangeStationEndName;
	public final TextView infoBubbleInterchangeStationSmallTitleText;
	
	public final TsTextView infoBubbleInterchangeStationEndDescription;
	public final TsImageView infoBubbleInterchangeBottonArrow;

	public RelativeLayout infoBubbleInterchangeLayout;
	public TripAdvisorBaseView tripAdvisorBaseView;


	public JourneyPreviewOrTravelAssistantInfobubbleViewHolder(View view)
	{
		super(view);

		tripAdvisorBaseView = view.findViewById(R.id.journey_preview_or_travel_assistant_infobubble_tripadvisor_base_view);
		infoBubbleInterchangeLayout = view.findViewById(R.id.journey_preview_or_travel_assistant_infobubble_interchange_layout);
		infoBubbleInterchangeClock = view.findViewById(R.id.journey_preview_or_travel_assistant_infobubble_interchange_clock);
		infoBubbleInterchangeStationSmallTitleText = view.findViewById(R.id.journey_preview_or_travel_assistant_infobubble_interchange_station_small_title_text);
		infoBubbleInterchangeStationEndName =  view.findViewById(R.id.journey_preview_or_travel_assistant_infobubble_interchange_station_end_name);
		infoBubbleInterchangeStationEndSperator = view.findViewById(R.id.journey_preview_or_travel_assistant_infobubble_interchange_station_end_separator);
		infoBubbleInterchangeStationEndMainText = view.findViewById(R.id.journey_preview_or_travel_assistant_infobubble_interchange_station_end_main_text);
		infoBubbleInterchangeStationEndDescription = view.findViewById(R.id.journey_preview_or_travel_assistant_infobubble_interchange_station_end_description);
		infoBubbleInterchangeBottonArrow = view.findViewById(R.id.journey_preview_or_travel_assistant_infobubble_interchange_station_bottom_arrow);
	}

	@Override
	public boolean isDismissable()
	{
		return false;
	}

	@Override
	public void setData(JourneyPreviewOrTravelAssistantInfobubbleData recyclerViewData)
	{
		// Each branch sets the visibility of both layouts it touches, so a recycled holder
		// switching modes doesn't show both.
		if(!recyclerViewData.isIntergange())
		{
			 // The reset is posted through a new Handler on the calling thread's looper, so it
			 // runs after this bind returns. The visibility changes below therefore apply first.
			 // The runnable reads recyclerViewData only when it runs.
			 new Handler().post(new Runnable()
			 {
				 @Override
				 public void run()
				 {
					 tripAdvisorBaseView.resetAdvisor(recyclerViewData.getTripAdvisorStationObject().getTripAdvisorStateObject());
				 }
			 });
			tripAdvisorBaseView.setVisibility(View.VISIBLE);
			infoBubbleInterchangeLayout.setVisibility(View.GONE);
			infoBubbleInterchangeBottonArrow.setVisibility(View.GONE);
		}
		else
		{
			TripAdvisorStationObject tripAdvisorStationObjectLcl = recyclerViewData.getTripAdvisorStationObject();
			TripAdvisorStateObject tripAdvisorStateObject = tripAdvisorStationObjectLcl.getTripAdvisorStateObject();
			// In the null case, the base view and the arrow keep the visibility from the previous
			// bind, because only the interchange layout is changed there.
			if(tripAdvisorStateObject != null)
			{
				infoBubbleInterchangeStationEndName.setText(tripAdvisorStationObjectLcl.getEndStationNameText());

				infoBubbleInterchangeLayout.setVisibility(View.VISIBLE);
				tripAdvisorBaseView.setVisibility(View.GONE);
				infoBubbleInterchangeClock.setVisibility(View.VISIBLE);
				// The clock gets both dates from the same state object, start as departure and end
				// as arrival.
				infoBubbleInterchangeClock.setDepartureDate(tripAdvisorStateObject.getStartDate());
				infoBubbleInterchangeClock.setArrivalDate(tripAdvisorStateObject.getEndDate());

				infoBubbleInterchangeLayout.setBackgroundColor(tripAdvisorStationObjectLcl.getBgColor());
				// The arrow drawable is tinted with the layout's background colour, so the bubble
				// and its pointer share one colour.
				infoBubbleInterchangeBottonArrow.setImageDrawable(DrawableHelper.getDrawableByStringWithColor("bubble_arrow_bottom", tripAdvisorStationObjectLcl.getBgColor()));
				infoBubbleInterchangeBottonArrow.setVisibility(View.VISIBLE);

				// The small title is shown only when it is not null or empty. Its value goes
				// through toString and is then parsed as HTML.
				if(!Utils.isNullOrEmpty(tripAdvisorStationObjectLcl.getTripAdvisorStateObject().getSmallTitle()))
				{
					infoBubbleInterchangeStationSmallTitleText.setText(HtmlUtils.fromHtml(tripAdvisorStationObjectLcl.getTripAdvisorStateObject().getSmallTitle().toString()));
					infoBubbleInterchangeStationSmallTitleText.setVisibility(View.VISIBLE);
				}
				else
				{
					infoBubbleInterchangeStationSmallTitleText.setVisibility(View.GONE);
				}

				// The main text is always made visible, even when the state object's main text is
				// empty.
				infoBubbleInterchangeStationEndMainText.setVisibility(View.VISIBLE);
				infoBubbleInterchangeStationEndMainText.setText(tripAdvisorStationObjectLcl.getTripAdvisorStateObject().getMainText());

				// An empty description hides its view, and that visibility drives the separator
				// check below, so this step must come first.
				if(Utils.isNullOrEmpty(tripAdvisorStationObjectLcl.getTripAdvisorStateObject().getDescText()))
				{
					infoBubbleInterchangeStationEndDescription.setVisibility(View.GONE);
				}
				else
				{
					infoBubbleInterchangeStationEndDescription.setText(tripAdvisorStationObjectLcl.getTripAdvisorStateObject().getDescText());
					infoBubbleInterchangeStationEndDescription.setVisibility(View.VISIBLE);
				}


				// The separator is hidden only when the description isn't visible and the city
				// ticket data has a non-empty cityTicketItemList. For example, no description and
				// two tickets hides it, while a description, or no ticket items, shows it.
				if(infoBubbleInterchangeStationEndDescription.getVisibility() != View.VISIBLE && infoBubbleInterchangeStationEndDescription.getVisibility() != View.VISIBLE && tripAdvisorStationObjectLcl.getCityTicketsData() != null && !Utils.isNullOrEmpty(tripAdvisorStationObjectLcl.getCityTicketsData().cityTicketItemList))
				{
					infoBubbleInterchangeStationEndSperator.setVisibility(View.GONE);
				}
				else
				{
					infoBubbleInterchangeStationEndSperator.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// Without a state object there is nothing to fill in, so the interchange block is
				// hidden.
				infoBubbleInterchangeLayout.setVisibility(View.GONE);
			}
		}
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
