/*
 * Departure counterpart of the arrival row model. Everything is read from the section's from
 * station and category and turned into styled text, visibility constants, resolved colours and
 * tinted line drawables. It also exposes the station name and the section's HIM info list. It
 * takes the row's list position so the first row can draw a distinct start of the line. As on the
 * arrival side, an existing delay date makes the delay visible, strikes the scheduled time and
 * softens its colour, while the date line depends only on isDateVisible.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.model.StationInfo;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

import java.util.List;

public class JourneyPreviewOrTravelAssistantDepartureData extends AbstractJourneyPreviewOrTravelAssistantData {

	public final boolean isDateVisible;
	/**
	 * Position of this row in the list. Only the value 0 is checked, to pick the first-departure
	 * drawable.
	 */
	public final int currentPosition;

	public JourneyPreviewOrTravelAssistantDepartureData(ConnectionDetailItem connectionDetailItem, boolean isDateVisible, boolean openedFromTicketInfocard, int currentPosition) {
		super(connectionDetailItem, openedFromTicketInfocard);
		this.isDateVisible = isDateVisible;
		this.currentPosition = currentPosition;
	}

	public Spanned getFormattedDepartureDelayTime() {
		return StationInfoHelper.getStyledDepartureDelayDate(connectionDetailItem.getMainSection().getFrom());
	}

	public int getStationDepartureTimeDelayVisibility() {
		return StationInfoHelper.getDepartureDelayDate(connectionDetailItem.getMainSection().getFrom()) != null ? View.VISIBLE : View.GONE;
	}

	public int getDepartureTimeTextColor() {
		// Uses the soft font colour whenever a departure delay date exists, matching
		// isDepartureStationTimeStrike, and the standard colour otherwise.
		int colorRes = (StationInfoHelper.getDepartureDelayDate(connectionDetailItem.getMainSection().getFrom()) != null) ?
				R.color.font_standard_soft : R.color.font_standard;
		return DeprecationUtil.getColor(colorRes);
	}

	public Spanned getFormattedDepartureDate() {
		return StationInfoHelper.getStyledDepartureDate(connectionDetailItem.getMainSection().getFrom());
	}

	public int getDepartureStationTextColorDate() {
		int colorRes;
		StationInfo stationInfo = connectionDetailItem.getMainSection().getFrom();
		// The first colour resource applies only to a delay that isDepartureDelayedButToday does
		// not report. No delay, or a delay it does report, uses the other colour resource.
		if ((StationInfoHelper.getDepartureDelayDate(stationInfo) != null) && !StationInfoHelper.isDepartureDelayedButToday(stationInfo)) {
			colorRes = R.color.ticketshop_verspaetung_c4_5;
		} else {
			colorRes = R.color.oebb_red_c4_5;
		}
		return DeprecationUtil.getColor(colorRes);
	}

	public Drawable getStationFromDrawable() {
		// Position 0 gets the first-departure drawable and any other position the plain departure
		// drawable. The tint is the disabled bar colour when reduced or past, and the normal bar
		// colour otherwise.
		if (currentPosition == 0) {
			return DrawableHelper.getDrawableByIdWithColor(R.drawable.station_line_departure_first, isReduced() || connectionDetailItem.isPastConnection() ? connectionDetailItem.getMainSection().getCategory().getBarColorDisabled() : connectionDetailItem.getMainSection().getCategory().getBarColor());
		} else {
			return DrawableHelper.getDrawableByIdWithColor(R.drawable.station_line_departure, isReduced() || connectionDetailItem.isPastConnection() ? connectionDetailItem.getMainSection().getCategory().getBarColorDisabled() : connectionDetailItem.getMainSection().getCategory().getBarColor());
		}
	}

	public String getDepartureStationDate() {
		// Delegates to the item, which includes the year only for a year other than the current
		// one and returns null when the date is missing.
		return getConnectionDetailItem().getFormattedDepartureDate();
	}

	public int getDepartureStationDateVisibility() {
		return isDateVisible ? View.VISIBLE : View.GONE;
	}

	public boolean isDepartureStationTimeStrike() {
		return StationInfoHelper.getDepartureDelayDate(connectionDetailItem.getMainSection().getFrom()) != null;
	}

	public String getStationName() {
		return connectionDetailItem.getMainSection().getFrom().getName();
	}

	/**
	 * Returns the platform title of the section's category, or null if it has none.
	 */
	public final String getDepartureStationPlatformTitle() {
		String title = null;
		InternationalString internationalString = connectionDetailItem.getMainSection().getCategory().getPlace();
		if (internationalString != null) {
			title = internationalString.getValue();
		}
		return title;
	}

	public String getDeparturePlatform() {
		StationInfo stationInfo = connectionDetailItem.getMainSection().getFrom();
		// With no scheduled departure platform the result is empty and any deviation is ignored. A
		// non-empty deviation replaces the scheduled platform. For example, title "Platform",
		// platform "2" and deviation "7" give "Platform 7", while no deviation gives "Platform 2".
		if (stationInfo.getDeparturePlatform() != null) {
			String format;
			if (!Utils.isNullOrEmpty(stationInfo.getDeparturePlatformDeviation())) {
				format = getDepartureStationPlatformTitle() + " %s";
				return String.format(format, stationInfo.getDeparturePlatformDeviation());
			} else {
				format = getDepartureStationPlatformTitle() + " %s";
				return String.format(format, stationInfo.getDeparturePlatform());
			}
		}
		return "";
	}

	public List<HimInfo> getHimInfos() {
		// Passes the section's list through without filtering or checking it.
		return connectionDetailItem.getMainSection().getHimInfoList();
	}

	public int getDepartureStationPlatformVisibility() {
		// Hidden exactly when getDeparturePlatform returns empty, which happens only when no
		// scheduled departure platform exists, because the formatted text always contains at least
		// a space.
		return Utils.isNullOrEmpty(getDeparturePlatform()) ? View.GONE : View.VISIBLE;
	}

	public final boolean showDepartureStationPlatformDeviation() {
		StationInfo stationInfo = connectionDetailItem.getMainSection().getFrom();
		// True only when a scheduled platform and a non-empty deviation both exist, the same case
		// in which getDeparturePlatform shows the deviation.
		return stationInfo.getDeparturePlatform() != null && !Utils.isNullOrEmpty(stationInfo.getDeparturePlatformDeviation());
	}

	public int getDepartureStationPlatformDeviatedVisibility() {
		return showDepartureStationPlatformDeviation() ?
				View.VISIBLE : View.GONE;
	}

	public String getDepartureStationPlatformDeviated() {
		// Formats the scheduled platform rather than the deviation. With the example above this
		// gives "Platform 2", while getDeparturePlatform gives "Platform 7".
		String format = getDepartureStationPlatformTitle() + " %s";
		return String.format(format, connectionDetailItem.getMainSection().getFrom().getDeparturePlatform());
	}

	@Override
	public ItemViewType getType() {
		return ItemViewType.JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_DEPARTURE_DATA;
	}
}
