/*
 * Parses a StationInfo's scheduled and delay timestamps with one fixed DateUtils format and
 * derives actual times, delays, platforms and styled text from them. The "actual" variants prefer
 * the delay timestamp and fall back to the scheduled one, and the difference methods return zero
 * when there is no delay timestamp. Every call parses the strings again; nothing is cached.
 */
package at.talrerix.ts.model;

import android.text.Spanned;

import at.talrerix.ts.api.core.model.StationInfo;
import at.talrerix.ts.infocards.TicketInfocardFromDatabase;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.Utils;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public final class StationInfoHelper {
   public static String getStyledActualDepartureDate(StationInfo stationInfo) {
      // Uses the delay time when it parses to a value, otherwise the scheduled departure, and
      // formats it with DateUtils.getFakeStyledTime.
      return getDepartureDelayDate(stationInfo) != null?DateUtils.getFakeStyledTime(getDepartureDelayDate(stationInfo)):DateUtils.getFakeStyledTime(getDepartureDate(stationInfo));
   }

   public static String getStyledActualArrivalDate(StationInfo stationInfo) {
      return getArrivalDelayDate(stationInfo) != null?DateUtils.getFakeStyledTime(getArrivalDelayDate(stationInfo)):DateUtils.getFakeStyledTime(getArrivalDate(stationInfo));
   }

   public static DateTime getDepartureDate(StationInfo stationInfo) {
      return DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, stationInfo.getDeparture(), false);
   }

   public static DateTime getDepartureDelayDate(StationInfo stationInfo) {
      // Returns null when the station has no departure delay string, so callers can treat null as
      // "no delay".
      return stationInfo.getDepartureDelay() == null?null:DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, stationInfo.getDepartureDelay(), true);
   }

   public static DateTime getArrivalDate(StationInfo stationInfo) {
      // Returns null when there is no arrival string.
      return stationInfo.getArrival() == null?null:DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, stationInfo.getArrival(), true);
   }

   public static DateTime getArrivalDelayDate(StationInfo stationInfo) {
      return stationInfo.getArrivalDelay() == null?null:DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, stationInfo.getArrivalDelay(), true);
   }

   public static DateTime getActualDepartureDate(StationInfo stationInfo) {
      // Returns the delay time when present, otherwise the scheduled departure.
      return getDepartureDelayDate(stationInfo) != null?getDepartureDelayDate(stationInfo):getDepartureDate(stationInfo);
   }

   /**
    * For a connection-based infocard, uses the actual departure at the first section's origin, or
    * the card's own departure when it has no sections. For any other card, uses the time the card
    * becomes valid.
    */
   public static DateTime getActualDepartureDate(TicketInfocardFromDatabase infocard) {
      if(infocard.isConnectionBased()) {
         return !Utils.isNullOrEmpty(infocard.getSections())?getActualDepartureDate(infocard.getSections().get(0).getFrom()):infocard.getDeparture();
      } else {
         return infocard.getDatetimeValidFrom();
      }
   }

   public static DateTime getActualArrivalDate(StationInfo stationInfo) {
      return getArrivalDelayDate(stationInfo) != null?getArrivalDelayDate(stationInfo):getArrivalDate(stationInfo);
   }

   /**
    * A platform deviation replaces the scheduled platform whenever it is not null.
    */
   public static String getActualDeparturePlatform(StationInfo stationInfo) {
      return stationInfo.getDeparturePlatformDeviation() != null?stationInfo.getDeparturePlatformDeviation():stationInfo.getDeparturePlatform();
   }

   public static Duration getDepartureDifference(StationInfo stationInfo) {
      // Returns zero without parsing when there is no delay string; otherwise
      // DateUtils.getDiffDate compares the delay time with the scheduled time.
      return stationInfo.getDepartureDelay() == null?Duration.millis(0L):DateUtils.getDiffDate(getDepartureDelayDate(stationInfo), getDepartureDate(stationInfo), false);
   }

   public static Duration getArrivalDifference(StationInfo stationInfo) {
      return stationInfo.getArrivalDelay() == null?Duration.millis(0L):DateUtils.getDiffDate(getArrivalDelayDate(stationInfo), getArrivalDate(stationInfo), false);
   }

   public static Spanned getStyledDepartureDate(StationInfo stationInfo) {
      // Returns null when no departure time can be produced; otherwise the time is passed to
      // DateUtils.getStyledTime.
      return getDepartureDate(stationInfo) == null?null:DateUtils.getStyledTime(getDepartureDate(stationInfo), true, true);
   }

   public static Spanned getStyledArrivalDate(StationInfo stationInfo) {
      return getArrivalDate(stationInfo) == null?null:DateUtils.getStyledTime(getArrivalDate(stationInfo), true, false);
   }

   public static Spanned getStyledArrivalDelayDate(StationInfo stationInfo) {
      return getArrivalDelayDate(stationInfo) == null?null:DateUtils.getStyledTime(getArrivalDelayDate(stationInfo), true, false);
   }

   public static Spanned getStyledDepartureDelayDate(StationInfo stationInfo) {
      return getDepartureDelayDate(stationInfo) == null?null:DateUtils.getStyledTime(getDepartureDelayDate(stationInfo), true, true);
   }

   public static boolean isDepartureDelayedButToday(StationInfo stationInfo) {
      // Passes both the delay and scheduled dates to DateUtils.sameDay; the delay date is null
      // when the station has no delay string.
      return DateUtils.sameDay(getDepartureDelayDate(stationInfo), getDepartureDate(stationInfo));
   }

   public static boolean isArrivalDelayedButToday(StationInfo stationInfo) {
      return DateUtils.sameDay(getArrivalDelayDate(stationInfo), getArrivalDate(stationInfo));
   }
}
