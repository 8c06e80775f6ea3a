/*
 * Supplies the arrival side of a section row. Time, delay, date, platform and line drawable all
 * come from the section's to station and category, converted into styled text, Android visibility
 * constants and resolved colours for binding. A present arrival delay date changes several outputs
 * together: the delay becomes visible, the scheduled time is struck through and drawn in the soft
 * font colour. The date line depends only on the isDateVisible flag given to the constructor.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.model.StationInfo;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class JourneyPreviewOrTravelAssistantArrivalData extends AbstractJourneyPreviewOrTravelAssistantData {

	public final boolean isDateVisible;

	public JourneyPreviewOrTravelAssistantArrivalData(ConnectionDetailItem connectionDetailItem, boolean isDateVisible, boolean openedFromTicketInfocard) {
		super(connectionDetailItem, openedFromTicketInfocard);
		this.isDateVisible = isDateVisible;
	}

	public Spanned getFormattedArrivalDelayTime() {
		return StationInfoHelper.getStyledArrivalDelayDate(connectionDetailItem.getMainSection().getTo());
	}

	public int getStationArrivalTimeDelayVisibility() {
		return StationInfoHelper.getArrivalDelayDate(connectionDetailItem.getMainSection().getTo()) != null ? View.VISIBLE : View.GONE;
	}

	public int getArrivalTimeTextColor() {
		// Uses the soft font colour when a delay date exists and the standard colour otherwise,
		// the same condition that drives isArrivalStationTimeStrike.
		int colorRes = (StationInfoHelper.getArrivalDelayDate(connectionDetailItem.getMainSection().getTo()) != null) ?
				R.color.font_standard_soft : R.color.font_standard;
		return DeprecationUtil.getColor(colorRes);
	}

	public Spanned getFormattedArrivalDate() {
		return StationInfoHelper.getStyledArrivalDate(connectionDetailItem.getMainSection().getTo());
	}

	public int getArrivalStationTextColorDate() {
		int colorRes;
		StationInfo stationInfo = connectionDetailItem.getMainSection().getTo();
		// The first colour resource applies only to a delay that isArrivalDelayedButToday does not
		// report. No delay, or a delay it does report, falls back to the other colour resource.
		if ((StationInfoHelper.getArrivalDelayDate(stationInfo) != null) && !StationInfoHelper.isArrivalDelayedButToday(stationInfo)) {
			colorRes = R.color.ticketshop_verspaetung_c4_5;
		} else {
			colorRes = R.color.oebb_red_c4_5;
		}
		return DeprecationUtil.getColor(colorRes);
	}

	public String getArrivalStationDate() {
		// Delegates to the item, which shows the year only when it differs from the current year
		// and returns null for a missing date.
		return connectionDetailItem.getFormattedArrivalDate();
	}

	public int getArrivalStationDateVisibility() {
		return isDateVisible ? View.VISIBLE : View.GONE;
	}

	public boolean isArrivalStationTimeStrike() {
		return StationInfoHelper.getArrivalDelayDate(connectionDetailItem.getMainSection().getTo()) != null;
	}

	/**
	 * Returns the platform title of the section's category, or null if it has none.
	 */
	public final String getArrivalStationPlatformTitle() {
		String title = null;
		InternationalString internationalString = connectionDetailItem.getMainSection().getCategory().getPlace();
		if (internationalString != null) {
			title = internationalString.getValue();
		}
		return title;
	}

	public String getArrivalPlatform() {
		StationInfo stationInfo = connectionDetailItem.getMainSection().getTo();
		// With no scheduled arrival platform the result is empty, which hides the platform line,
		// and any deviation is ignored. When a non-empty deviation exists it replaces the
		// scheduled platform. For example, title "Platform", platform "3" and deviation "5" give
		// "Platform 5".
		if (stationInfo.getArrivalPlatform() != null) {
			String format;
			if (!Utils.isNullOrEmpty(stationInfo.getArrivalPlatformDeviation())) {
				format = getArrivalStationPlatformTitle() + " %s";
				return String.format(format, stationInfo.getArrivalPlatformDeviation());
			} else {
				format = getArrivalStationPlatformTitle() + " %s";
				return String.format(format, stationInfo.getArrivalPlatform());
			}
		}
		return "";
	}

	public int getArrivalStationPlatformVisibility() {
		return Utils.isNullOrEmpty(getArrivalPlatform()) ? View.GONE : View.VISIBLE;
	}

	public final boolean showArrivalStationPlatformDeviation() {
		StationInfo stationInfo = connectionDetailItem.getMainSection().getTo();
		// True only when a scheduled platform and a non-empty deviation both exist, the same case
		// in which getArrivalPlatform shows the deviation.
		return stationInfo.getArrivalPlatform() != null && !Utils.isNullOrEmpty(stationInfo.getArrivalPlatformDeviation());
	}

	public int getArrivalStationPlatformDeviatedVisibility() {
		return showArrivalStationPlatformDeviation() ? View.VISIBLE : View.GONE;
	}

	public String getArrivalStationPlatformDeviated() {
		// Formats the scheduled platform, not the deviation. With the example above this gives
		// "Platform 3", while getArrivalPlatform gives "Platform 5".
		String format = getArrivalStationPlatformTitle() + " %s";
		return String.format(format, connectionDetailItem.getMainSection().getTo().getArrivalPlatform());
	}

	public Drawable getStationToDrawable() {
		// The last item uses the arrival-end drawable variant and other items the plain one. Both
		// variants are tinted with the disabled bar colour when reduced or past, and the normal
		// colour otherwise.
		if (connectionDetailItem.isLastItem()) {
			return DrawableHelper.getDrawableByIdWithColor(R.drawable.station_line_arrival_last, isReduced() || connectionDetailItem.isPastConnection() ? connectionDetailItem.getMainSection().getCategory().getBarColorDisabled() : connectionDetailItem.getMainSection().getCategory().getBarColor());
		} else {
			return DrawableHelper.getDrawableByIdWithColor(R.drawable.station_line_arrival, isReduced() || connectionDetailItem.isPastConnection() ? connectionDetailItem.getMainSection().getCategory().getBarColorDisabled() : connectionDetailItem.getMainSection().getCategory().getBarColor());
		}

	}

	@Override
	public ItemViewType getType() {
		return ItemViewType.JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_ARRIVAL_DATA;
	}
}
