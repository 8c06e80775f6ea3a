/*
 * Turns a pass item's departure strings into Joda DateTime values and into HH:mm labels followed
 * by a localized departure wording. The delay string, when present, takes precedence over the
 * scheduled departure.
 */
package at.talrerix.ts.model;

import at.talrerix.ts.api.core.model.PassItem;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.wording.Wording;

import org.joda.time.DateTime;

/**
 * Central class to get all infos from a {@link PassItem}.
 */
public final class PassItemHelper
{

	/**
	 * Parses with the DateUtils yyyy_MM_dd_T_HH_mm_ss_SSS format; a missing departure string
	 * yields null without parsing.
	 */
	public static DateTime getDepartureDate(PassItem passItem)
	{
		return passItem.getDeparture() != null ? DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, passItem.getDeparture(), true) : null;
	}

	public static DateTime getDepartureDelayDate(PassItem passItem)
	{
		return passItem.getDepartureDelay() != null ? DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, passItem.getDepartureDelay(), true) : null;
	}

	public static String getFormattedDepartureDate(PassItem passItem)
	{
		// Unlike the delay variant below, this checks only that the pass item is non-null, not the
		// parsed date.
		return passItem != null ? DateUtils.convertDateToString(DateUtils.DateFormat.HH_mm, getDepartureDate(passItem)) + " " + Wording.getString("#start.infocards.departureTime") : null;
	}

	public static String getFormattedDepartureDelayDate(PassItem passItem)
	{

		// Null when there is no pass item or no delay; the delay string is parsed twice, once for
		// the check and once for formatting.
		return passItem != null && getDepartureDelayDate(passItem) != null ? DateUtils.convertDateToString(DateUtils.DateFormat.HH_mm, getDepartureDelayDate(passItem)) + " " + Wording.getString("#start.infocards.departureTime") : null;
	}

	public static DateTime getActualDepartureDate(PassItem passItem)
	{
		// Returns the parsed delay time if departureDelay is set, otherwise the scheduled
		// departure.
		return passItem.getDepartureDelay() != null ? getDepartureDelayDate(passItem) : getDepartureDate(passItem);
	}
}
