/*
 * Binds the departure row of a journey. It fills the same kinds of fields as the arrival row, adds
 * a station name and a HimInfoView, and copies prepared texts, colours, visibility and the
 * line-start icon from the data. It then gives the HIM infos to the HimInfoView and attaches a
 * click listener. On a click, the listener gets the current activity from AppManager and reads the
 * from and to names from the main section of the data's connection detail item. It then opens
 * HimInfoDetailsActivity with the infos and those names.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantDepartureData;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.him.info.HimInfoDetailsActivity;
import at.talrerix.ts.him.info.HimInfoView;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class JourneyPreviewOrTravelAssistantDepartureViewHolder extends MainViewHolder<JourneyPreviewOrTravelAssistantDepartureData>
{
	public final TsTextView departutreStationTimeDelay;
	public final TsTextView departutreStationTime;
	public final TsTextView departutreStationDate;
	public final TsTextView departutreStationName;
	public final TsTextView departutreStationPlatform;
	public final ImageView verticalLineStartIcon;

	public final TsTextView departutreStationDeviatedPlatfrom;
	/**
	 * Receives the HIM infos on each bind and opens the details screen when clicked.
	 */
	public final HimInfoView himInfoView;

	public JourneyPreviewOrTravelAssistantDepartureViewHolder(View view)
	{
		super(view);
		departutreStationTimeDelay = view.findViewById(R.id.journey_preview_or_travel_assistant_departure_item_station_from_time_delay);
		departutreStationTime = view.findViewById(R.id.journey_preview_or_travel_assistant_departure_item_station_from_time);
		departutreStationDate = view.findViewById(R.id.journey_preview_or_travel_assistant_departure_item_station_from_date);
		departutreStationName = view.findViewById(R.id.journey_preview_or_travel_assistant_item_departure_station_name);
		departutreStationPlatform = view.findViewById(R.id.journey_preview_or_travel_assistant_item_departure_station_platform);
		departutreStationDeviatedPlatfrom = view.findViewById(R.id.journey_preview_or_travel_assistant_item_departure_station_deviated);

		verticalLineStartIcon = view.findViewById(R.id.journey_preview_or_travel_assistant_departure_vertical_line_start_icon);
		himInfoView = view.findViewById(R.id.journey_preview_or_travel_assistant_item_departure_him_info);
	}

	@Override
	public boolean isDismissable()
	{
		return false;
	}

	@Override
	public void setData(JourneyPreviewOrTravelAssistantDepartureData recyclerViewData)
	{
		// Every value is set again on each bind, because a recycled holder still shows the
		// previous row's text, colour and visibility.
		departutreStationTimeDelay.setText(recyclerViewData.getFormattedDepartureDelayTime());
		departutreStationTimeDelay.setVisibility(recyclerViewData.getStationDepartureTimeDelayVisibility());
		departutreStationTime.setText(recyclerViewData.getFormattedDepartureDate());
		departutreStationTime.setStrikeThru(recyclerViewData.isDepartureStationTimeStrike());
		departutreStationTime.setTextColor(recyclerViewData.getDepartureTimeTextColor());
		departutreStationDate.setText(recyclerViewData.getDepartureStationDate());
		departutreStationDate.setTextColor(recyclerViewData.getDepartureStationTextColorDate());
		departutreStationDate.setVisibility(recyclerViewData.getDepartureStationDateVisibility());

		departutreStationName.setText(recyclerViewData.getStationName());

		// The start icon comes from the data's station-from drawable, so each row can show a
		// different line start.
		verticalLineStartIcon.setImageDrawable(recyclerViewData.getStationFromDrawable());

		departutreStationPlatform.setText(recyclerViewData.getDeparturePlatform());
		departutreStationPlatform.setVisibility(recyclerViewData.getDepartureStationPlatformVisibility());
		departutreStationDeviatedPlatfrom.setText(recyclerViewData.getDepartureStationPlatformDeviated());
		departutreStationDeviatedPlatfrom.setVisibility(recyclerViewData.getDepartureStationPlatformDeviatedVisibility());
		 // The infos and a new listener are set on each bind. The listener captures this bind's
		 // recyclerViewData, so a click opens details for the row that was bound last.
		 himInfoView.setHimConnectionInfo(recyclerViewData.getHimInfos());
		 himInfoView.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // The activity is looked up when the click happens, not when the row is bound. If
				 // AppManager returns null, the click does nothing.
				 Activity activity = (Activity) AppManager.getActivityContext();
				 if(activity == null) {
					 return;
				 }
				 // from and to stay null when the connection detail item or its main section is
				 // null. Each end is resolved on its own: a main section with a from station but
				 // no to station passes that station's name and null.
				 String from =  null;
				 String to =  null;
				 ConnectionDetailItem cd = recyclerViewData.getConnectionDetailItem();
				 if(cd != null && recyclerViewData.getConnectionDetailItem().getMainSection() != null) {
					 from =  recyclerViewData.getConnectionDetailItem().getMainSection().getFrom() != null ? recyclerViewData.getConnectionDetailItem().getMainSection().getFrom().getName() : null;
					 to =  recyclerViewData.getConnectionDetailItem().getMainSection().getTo() != null ? recyclerViewData.getConnectionDetailItem().getMainSection().getTo().getName() : null;
				 }
				 // Once an activity exists, the details screen is started even when both names are
				 // null.
				 HimInfoDetailsActivity.startHimDetailsActivity(activity, recyclerViewData.getHimInfos(), from, to);
			 }
		 });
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
