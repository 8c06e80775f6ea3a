/*
 * Binds the arrival row of a journey. The constructor caches six child views, and setData copies
 * prepared values from the data object into them: texts, text colours, visibility, strike-through
 * and the line-end icon. The holder computes nothing itself, so the data object decides whether
 * the delay, date and platforms are shown, and in which colours.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantArrivalData;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class JourneyPreviewOrTravelAssistantArrivalViewHolder extends MainViewHolder<JourneyPreviewOrTravelAssistantArrivalData>
{
	public final TsTextView arrivalStationTimeDelay;
	public final TsTextView arrivalStationTime;
	public final TsTextView arrivalStationDate;
	public final TsTextView arrivalStationPlatform;
	/**
	 * Set on each bind from the data's station-to drawable.
	 */
	public final ImageView verticalLineEndIcon;

	/**
	 * Sits beside the regular platform view and has its own text and visibility.
	 */
	public final TsTextView arrivalStationDeviatedPlatfrom;

	public JourneyPreviewOrTravelAssistantArrivalViewHolder(View view)
	{
		super(view);

		arrivalStationTimeDelay = view.findViewById(R.id.journey_preview_or_travel_assistant_arrival_station_item_time_delay);
		arrivalStationTime = view.findViewById(R.id.journey_preview_or_travel_assistant_arrival_station_item_time);
		arrivalStationDate = view.findViewById(R.id.journey_preview_or_travel_assistant_arrival_station_item_date);
		arrivalStationPlatform = view.findViewById(R.id.journey_preview_or_travel_assistant_arrival_item_station_platform);
		arrivalStationDeviatedPlatfrom = view.findViewById(R.id.journey_preview_or_travel_assistant_arrival_item_station_deviated);
		verticalLineEndIcon = view.findViewById(R.id.journey_preview_or_travel_assistant_arrival_vertical_line_end_icon);
	}

	@Override
	public boolean isDismissable()
	{
		return false;
	}

	@Override
	public void setData(JourneyPreviewOrTravelAssistantArrivalData arrivalData)
	{
		// Each text and its visibility are set on every bind, because recycled holders keep the
		// last row's values. Skipping one would show a stale delay, date or platform.
		arrivalStationTimeDelay.setText(arrivalData.getFormattedArrivalDelayTime());
		arrivalStationTimeDelay.setVisibility(arrivalData.getStationArrivalTimeDelayVisibility());
		arrivalStationTime.setText(arrivalData.getFormattedArrivalDate());
		// Strike-through and colour are both taken from the data, so this holder never compares
		// planned and actual times itself.
		arrivalStationTime.setStrikeThru(arrivalData.isArrivalStationTimeStrike());
		arrivalStationTime.setTextColor(arrivalData.getArrivalTimeTextColor());
		arrivalStationDate.setText(arrivalData.getArrivalStationDate());
		arrivalStationDate.setTextColor(arrivalData.getArrivalStationTextColorDate());
		arrivalStationDate.setVisibility(arrivalData.getArrivalStationDateVisibility());

		verticalLineEndIcon.setImageDrawable(arrivalData.getStationToDrawable());

		// The regular and the deviated platform have separate visibility values. Depending on the
		// data, both, one or neither can be shown.
		arrivalStationPlatform.setText(arrivalData.getArrivalPlatform());
		arrivalStationPlatform.setVisibility(arrivalData.getArrivalStationPlatformVisibility());
		arrivalStationDeviatedPlatfrom.setText(arrivalData.getArrivalStationPlatformDeviated());
		arrivalStationDeviatedPlatfrom.setVisibility(arrivalData.getArrivalStationPlatformDeviatedVisibility());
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
