/*
 * Binds an interchange row from the data's TripAdvisorStationObject. It sets the small title, the
 * end station name, an optional description line and the container's background colour.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantInterchangeData;
import at.talrerix.ts.model.TripAdvisorStationObject;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class JourneyPreviewOrTravelAssistantInterchangeViewHolder extends MainViewHolder<JourneyPreviewOrTravelAssistantInterchangeData>
{
	public final TsTextView topText;
	public final TsTextView stationText;
	public final TsTextView bottomTimeText;
	public final LinearLayout container;

	public JourneyPreviewOrTravelAssistantInterchangeViewHolder(View view)
	{
		super(view);
		topText = view.findViewById(R.id.journey_preview_or_travel_assistant_interchange_top_text);
		stationText = view.findViewById(R.id.journey_preview_or_travel_assistant_interchange_middle_station_text);
		bottomTimeText = view.findViewById(R.id.journey_preview_or_travel_assistant_interchange_bottom_time_text);
		container = view.findViewById(R.id.journey_preview_or_travel_assistant_interchange_container);
	}

	@Override
	public boolean isDismissable()
	{
		return false;
	}

	@Override
	public void setData(JourneyPreviewOrTravelAssistantInterchangeData recyclerViewData)
	{
		TripAdvisorStationObject tripAdvisorStationObject = recyclerViewData.getTripAdvisorStationObject();

		topText.setText(tripAdvisorStationObject.getEndStationSmallTitleText());
		stationText.setText(tripAdvisorStationObject.getEndStationNameText());

		// An empty description is cleared and made INVISIBLE, not GONE. The view keeps its space,
		// so the row's height doesn't depend on whether a description exists.
		if(!TextUtils.isEmpty(tripAdvisorStationObject.getEndStationDescriptionText()))
		{
			bottomTimeText.setVisibility(View.VISIBLE);
			bottomTimeText.setText(tripAdvisorStationObject.getEndStationDescriptionText());

			// The colour is set in both cases, with white as the fallback when getDescColor is
			// null. Otherwise a recycled view could keep the previous row's description colour.
			if(tripAdvisorStationObject.getDescColor() != null)
			{
				bottomTimeText.setTextColor(tripAdvisorStationObject.getDescColor());
			}
			else
			{
				bottomTimeText.setTextColor(DeprecationUtil.getColor(R.color.white));
			}
		}
		else
		{
			// The text is cleared as well as hidden, so a stale description can't reappear if the
			// view is later made visible.
			bottomTimeText.setText("");
			bottomTimeText.setVisibility(View.INVISIBLE);
		}

		// The container takes the station object's background colour on every bind.
		container.setBackgroundColor(tripAdvisorStationObject.getBgColor());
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
