/*
 * Converts Joda DateTime values to and from strings using a fixed set of patterns. It answers
 * range, past/future and yesterday/today/tomorrow questions against one shared notion of "now".
 * Through getNow, that "now" comes from RelativeDate whenever it holds a value, and only otherwise
 * from the device clock, so every relative check follows that shared clock. It also builds display
 * text: hour-emphasised times, wording-based day labels and duration strings. For those texts,
 * TimeUnit supplies the wording keys and getFormatedMinutesString picks the singular, plural or
 * short form for each unit.
 */
package at.talrerix.ts.utils;

import android.text.Spanned;

import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.Years;
import org.joda.time.base.BaseDateTime;
import org.joda.time.base.BaseInterval;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateUtils {
    /**
     * Shared HH:mm formatter; the styled-time methods rely on its output always having the hour in
     * the first two characters.
     */
    public static final DateTimeFormatter dtfOut = DateFormat.HH_mm.getFormatter();

    public enum DateFormat {
        /**
         * Example: 0312-02-11T00:00:00.871+0100
         */
        yyyy_MM_dd_T_HH_mm_ss_SSSZ("yyyy-MM-dd'T'HH:mm:ss.SSSZ"),
        /**
         * Example: 0312-02-11T00:00:00.871
         */
        yyyy_MM_dd_T_HH_mm_ss_SSS("yyyy-MM-dd'T'HH:mm:ss.SSS"),
        /**
         * Example: 31-12-2014 00:00:00
         */
        dd_MM_yyyy_HH_mm_ss("dd-MM-yyyy HH:mm:ss"),
        /**
         * Example: 31.12.2014 22:00
         */
        dd_MM_yyyy_HH_mm("dd.MM.yyyy HH:mm"),
        /**
         * Example: 2014-12-30
         */
        yyyy_MM_dd("yyyy-MM-dd"),
        /**
         * Example: 12/30/2014 22:00
         */
        MM_DD_YYYY_HH_mm("MM/dd/yyyy HH:mm"),
        /**
         * Example: Mi 30.12.2014
         */
        EEE_DD_MM_YYYY("EEE dd.MM.yyyy"),
        /**
         * Example: Tue, 30. Dec 2014
         *
         * @deprecated {@link OebbDateFormater} should be used instead.
         */
        @Deprecated
        EEE_D_MMM_YYYY2("EEE, d. MMM yyyy"),
        /**
         * Example: 30. Dec.
         *
         * @deprecated {@link OebbDateFormater} should be used instead. Prefer {@link OebbDateFormater.Format#D_MMM} over this one.
         */
        @Deprecated
        D_MMM("d. MMM"),
        /**
         * Example: 30.Dec.2014
         *
         * @deprecated {@link OebbDateFormater} should be used instead. Prefer {@link OebbDateFormater.Format#D_MMM_YYYY} over this one.
         */
        @Deprecated
        D_MMM_YYYY("d.MMM.yyyy"),
        /**
         * Example: 30. Dec 2014
         *
         * @deprecated {@link OebbDateFormater} should be used instead. Prefer {@link OebbDateFormater.Format#D_MMM_YYYY} over this one.
         */
        @Deprecated
        D_MMM_YYYY2("d. MMM yyyy"),
        /**
         * Example: 30.12.2014
         */
        MM_DD_YYYY("dd.MM.yyyy"),
        /**
         * Example: 22:00:00
         */
        HH_mm_ss("HH:mm:ss"),
        /**
         * Example: 22:00
         */
        HH_mm("HH:mm"),
        /**
         * Example: 23
         */
        D("d"),
        /**
         * Example: Tue
         */
        EEE("EEE"),
        /**
         * Example: 2016
         */
        yyyy("yyyy"),
        /**
         * Example: Dec
         *
         * @deprecated {@link OebbDateFormater} should be used instead.
         */
        @Deprecated
        MMM("MMM"),
        /**
         * Example: 22.
         */
        dd("dd.");
        /**
         * Joda pattern string; the DateFormat examples above show what it prints.
         */
        public final String pattern;

        DateFormat(String pattern) {
            this.pattern = pattern;
        }

        /**
         * Builds a formatter from the pattern with no explicit locale; callers that need localized
         * day or month names add one with withLocale.
         */
        public DateTimeFormatter getFormatter() {
            return DateTimeFormat.forPattern(pattern);
        }
    }

    public static String convertDateToString(DateFormat format, DateTime dateTime) {
        // Formats in the app locale from SystemUtils, so EEE and MMM patterns print localized
        // names.
        return convertDateToStringWithLocale(format, dateTime, SystemUtils.getLocal());
    }

    public static String convertDateToStringWithLocale(DateFormat format, DateTime dateTime, Locale locale) {
        DateTimeFormatter dtf = format.getFormatter().withLocale(locale);
        return dtf.print(dateTime);
    }

    /**
     * Returns null for null input. Empty or "0" input is reported to the server and also yields
     * null. Any other unparsable text makes Joda's parseDateTime throw IllegalArgumentException.
     */
    public static DateTime convertStringToDateTime(DateFormat format, String dateTime, boolean isOffsetRespected) {
        if (dateTime == null) {
            return null;
        }
        if ("".equals(dateTime) || "0".equals(dateTime)) {
            Exception e = "".equals(dateTime) ? new Exception("Illegal DateString conversion: dateString is empty String (Format: " + format.toString() + " withOffset: " + isOffsetRespected + ") Error is not shown, current DateTime is returned") : new Exception("Illegal DateString conversion: dateString == 0 (Format: " + format.toString() + " withOffset: " + isOffsetRespected + ") Error is not shown, current DateTime is returned");
            ErrorLoggingManager.sendLogsToServer(e);
            return null;
        }

        // Parsing always uses German so day and month names in EEE/MMM patterns must be German,
        // whatever the app locale.
        DateTimeFormatter dtf = format.getFormatter().withLocale(Locale.GERMAN);

        if (isOffsetRespected) {
            // Keeps the offset found in the string (e.g. +0100) on the result instead of
            // converting to the default time zone.
            dtf = dtf.withOffsetParsed();
        }
        return dtf.parseDateTime(dateTime);
    }

    public static boolean isInRange(BaseDateTime start, BaseDateTime end, BaseDateTime date) {
        // Both bounds are exclusive: a date equal to start or end returns false, as does any null
        // argument.
        return start != null && end != null && date != null && start.isBefore(date) && end.isAfter(date);
    }

    public static boolean isInRange(BaseInterval range, BaseDateTime time) {
        // Same exclusive test on raw millis, so a time exactly at the interval's start or end is
        // not in range.
        return range != null && time != null && range.getStartMillis() < time.getMillis()
                && time.getMillis() < range.getEndMillis();
    }

    public static boolean isInPast(DateTime date) {
        if (date == null) {
            return false;
        }
        // Compares against getNow, so the result follows the shared relative clock rather than the
        // raw device time.
        return date.isBefore(getNow());
    }

    public static boolean isInFuture(DateTime date) {
        if (date == null) {
            return false;
        }
        return date.isAfter(getNow());
    }

    public static String getNowInString() {
        return convertDateToString(DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, getNow());
    }

    public static DateTime getNow() {
        // Prefers the time held by RelativeDate.
        DateTime relativeDate = RelativeDate.getActualRelativeDateTime();
        if (relativeDate != null) {
            return relativeDate;
        }
        // With no relative time yet, falls back to the device clock and seeds RelativeDate with it
        // so later calls take the first branch.
        relativeDate = new DateTime();
        RelativeDate.setRelativeServerDate(relativeDate.getMillis());
        return relativeDate;
    }

    public static long getNowTimestamp() {
        // Reads RelativeDate directly and does not seed it the way getNow does.
        return RelativeDate.getActualRelativeTime();
    }

    public static void setCustomDate(DateTime date) {
        // Overrides the shared "now" used by getNow; a null date throws NullPointerException.
        RelativeDate.setRelativeServerDate(date.getMillis());
    }

    public static void persistServerTime(DateTime serverDate) {
        // Stored with minute precision in MM/dd/yyyy HH:mm, formatted with the app locale.
        SharedPreferenceUtility.setServerTime(convertDateToString(DateFormat.MM_DD_YYYY_HH_mm, serverDate));
    }

    public static Boolean isYesterday(DateTime date) {
        DateTime yesterday = getNow().minusDays(1).withTimeAtStartOfDay();
        // Interval is start-inclusive and end-exclusive: 23:59 yesterday is true, 00:00 today is
        // false.
        return new Interval(yesterday, getNow().withTimeAtStartOfDay()).contains(date);
    }

    public static Boolean isToday(DateTime date) {
        if (date == null) {
            return false;
        }
        // Covers [today 00:00, tomorrow 00:00); a null date returns false before building the
        // interval.
        return new Interval(getNow().withTimeAtStartOfDay(), getNow().plusDays(1).withTimeAtStartOfDay()).contains(date);
    }

    public static Boolean isTomorrow(DateTime date) {
        DateTime tomorrow = getNow().plusDays(1).withTimeAtStartOfDay();
        // Covers [tomorrow 00:00, day after 00:00).
        return new Interval(tomorrow, tomorrow.plusDays(1).withTimeAtStartOfDay()).contains(date);
    }

    public static Spanned getStyledTime(DateTime time) {
        return getStyledTime(time, false, false);
    }

    /**
     * Format time <b>14</b>:39
     */
    public static String getFakeStyledTime(DateTime dateTime) {
        if (dateTime == null) {
            return null;
        }
        // For 14:39 the result is "<b>14</b>:39", as HTML markup for the caller to render.
        String formattedTime = dtfOut.print(dateTime);
        // the hour part is styled separately from the rest
        return Utils.formatString("<b>%s</b>%s", formattedTime.substring(0, 2), formattedTime.substring(2));
    }

    public static Spanned getStyledTime(DateTime time, boolean showDepArrText, boolean isDeparture) {
        if (time == null) {
            return null;
        }

        String formattedTime = dtfOut.print(time);
        // the hour part is styled separately from the rest
        String text = Utils.formatString("%s%s" + (showDepArrText ? isDeparture ? " " + Wording.getString("#start.infocards.departureTime") : " " + Wording.getString("#start.infocards.arrivalTime") : ""), formattedTime.substring(0, 2), formattedTime.substring(2));
        // Bold font covers characters 0-2 (the hour) and regular font covers 2-5 (":mm"), so any
        // appended wording gets neither.
        return Utils.createTextWithTwoFonts(text, new Utils.FontWithLimits(TSTypeFaces.FB, 0, 2), new Utils.FontWithLimits(TSTypeFaces.FR, 2, 5));
    }

    public static String getDateStringWithTexts(DateTime dateTime, final boolean inclusive) {
        // The checks run in order yesterday, today, tomorrow; any other date falls through to the
        // weekday/day/month format.
        if (isYesterday(dateTime)) {
            return Wording.getString("#relation.time.yesterday");
        }
        if (isToday(dateTime)) {
            // When inclusive is false, today yields null rather than a label.
            return inclusive ? Wording.getString("#relation.time.today") : null;
        }
        if (isTomorrow(dateTime)) {
            return Wording.getString("#relation.time.tomorrow");
        }
        return OebbDateFormater.getInstance().format(OebbDateFormater.Format.EE_D_MMM, dateTime);
    }

    public static String getFormattedDuration(Duration duration, final boolean longFormat, final boolean boldNumbers) {
        // Normalization moves overflowing hours into days and weeks and drops seconds from the
        // output. Example: 26h 5m gives days=1, hours=2, minutes=5.
        final Period period = new Period(duration).normalizedStandard();
        // Weeks are folded back into days, so 8 days prints as 8 days, not as 1 week and 1 day.
        int days = period.getWeeks() * 7 + period.getDays();
        int hours = period.getHours();
        int minutes = period.getMinutes();
        // A zero unit is skipped only while nothing earlier was printed. So 2h 0m prints hours and
        // "0" minutes, 5m alone prints only minutes, and a zero duration gives an empty string.
        String result = " " + getFormatedMinutesString(TimeUnit.DAY, days, longFormat, boldNumbers, false);
        result += " " + getFormatedMinutesString(TimeUnit.HOUR, hours, longFormat, boldNumbers, result.trim().length() > 0);
        result += " " + getFormatedMinutesString(TimeUnit.MINUTE, minutes, longFormat, boldNumbers, result.trim().length() > 0);
        return result.trim();
    }

    public enum TimeUnit {
        SECOND("#general.format.shortTime.second", "#general.format.longTime.second_one", "#general.format.longTime.second_many"),
        MINUTE("#general.format.shortTime.minute", "#general.format.longTime.minute_one", "#general.format.longTime.minute_many"),
        HOUR("#general.format.shortTime.hour", "#general.format.longTime.hour_one", "#general.format.longTime.hour_many"),
        DAY("#general.format.shortTime.day", "#general.format.longTime.day_one", "#general.format.longTime.day_many");
        /**
         * Wording key for the compact form, used for every count.
         */
        public final String shortFormat;
        /**
         * Wording key for the long singular form, also used when the count is zero and the unit is
         * shown anyway.
         */
        public final String longFormat;
        /**
         * Wording key for the long plural form, used for counts other than 0 and 1.
         */
        public final String longFormatMany;

        TimeUnit(String shortFormat, String longFormat, String longFormatMany) {
            this.shortFormat = shortFormat;
            this.longFormat = longFormat;
            this.longFormatMany = longFormatMany;
        }
    }

    public static String getFormatedMinutesString(TimeUnit timeUnit, int minutes, boolean useLongFormat, boolean isBold, boolean showAnyway) {
        // The number is substituted as {0} into the wording text, optionally wrapped in <b>
        // markup.
        String numberValue = MessageFormat.format(isBold ? "<b>{0}</b>" : "{0}", minutes);
        if (minutes == 0) {
            // Zero gives an empty string unless showAnyway; then it uses the singular long key or
            // the short key.
            return showAnyway ? MessageFormat.format(useLongFormat ? Wording.getString(timeUnit.longFormat) : Wording.getString(timeUnit.shortFormat), numberValue) : "";
        }
        // Exactly 1 uses the singular long key and any other count the plural long key. The short
        // key has no plural, so it serves both.
        return minutes == 1 ? MessageFormat.format(useLongFormat ? Wording.getString(timeUnit.longFormat) : Wording.getString(timeUnit.shortFormat), numberValue) : MessageFormat.format(useLongFormat ? Wording.getString(timeUnit.longFormatMany) : Wording.getString(timeUnit.shortFormat), numberValue);
    }

    /**
     * calculates the Difference from dtFromServer and the current time
     */
    public static final Duration diffFromNow(DateTime dtFromServer) {
        // Positive when dtFromServer lies after now, negative when it lies before.
        return getDiffDate(dtFromServer, getNow(), false);
    }

    /**
     * calculates the Difference from dtFromServer and the current time plus a tolerance of 59940 ms;
     * null if not positive
     */
    @Deprecated
    public static Duration getDiffFromNow(DateTime dtFromServer) {
        // 59940 ms (just under a minute) is added first: a date 30 s in the past gives -30000 +
        // 59940 = 29940 ms, which is returned. Two minutes in the past gives a negative sum and
        // null.
        long diff = getDiffDate(dtFromServer, getNow(), true).getMillis();
        return diff <= 0 ? null : Duration.millis(diff);
    }

    @Deprecated
    public static Duration getDiffFromNow(final DateTime dtFromServer, final boolean applyTreshold) {
        // Always adds the tolerance and then returns the absolute value: two minutes in the past
        // gives -120000 + 59940 = -60060, returned as 60060 ms.
        long diff = getDiffDate(dtFromServer, getNow(), true).getMillis();
        return Duration.millis(diff > 0 ? diff : diff * -1);
    }

    public static Duration getDiffDate(final DateTime date, final DateTime dateFrom) {
        return getDiffDate(date, dateFrom, false);
    }

    public static Duration getDiffDate(final DateTime date, final DateTime dateFrom, final boolean applyTreshold) {
        // Computes date minus dateFrom in millis; either argument being null throws
        // NullPointerException.
        return Duration.millis((date.getMillis() - dateFrom.getMillis()) + (applyTreshold ? 59940 : 0));
    }

    public static int getAge(DateTime birthDate) {
        // Counts whole years completed between birthDate and the shared "now".
        return Years.yearsBetween(birthDate, getNow()).getYears();
    }

    public static boolean sameDay(BaseDateTime dt1, BaseDateTime dt2) {
        // Compares year and day-of-year as seen in each value's own zone; any null gives false.
        return dt1 != null && dt2 != null && dt1.getDayOfYear() == dt2.getDayOfYear() && dt1.getYear() == dt2.getYear();
    }

    public static boolean sameHour(BaseDateTime dt1, BaseDateTime dt2) {
        // Builds on sameDay, so nulls give false here too.
        return sameDay(dt1, dt2) && dt1.getHourOfDay() == dt2.getHourOfDay();
    }

    public static boolean sameTime(BaseDateTime dt1, BaseDateTime dt2) {
        // Equal hour and minute on the same day; seconds and millis are ignored.
        return sameHour(dt1, dt2) && dt1.getMinuteOfHour() == dt2.getMinuteOfHour();
    }

    /**
     * compares all DateTimes and returns the biggest dt
     */
    public static final DateTime max(DateTime... times) {
        // Delegates to the BaseDateTime overload and converts the winner back to DateTime.
        return max((BaseDateTime[]) times).toDateTime();
    }

    /**
     * compares all DateTimes and returns the biggest dt
     */
    public static final BaseDateTime max(BaseDateTime... times) {
        // Needs at least one element; an empty array throws ArrayIndexOutOfBoundsException.
        BaseDateTime max = times[0];
        for (int i = 1; i < times.length; i++) {
            // Null entries are skipped, and a null current max is replaced by the next entry. Ties
            // keep the earlier one because isAfter is strict. All entries null gives null.
            if (max == null || (times[i] != null && times[i].isAfter(max))) {
                max = times[i];
            }
        }
        return max;
    }

    /**
     * Use this method to display dates in the Infocard or TicketCardContent. It will only show the
     * year when the provided date is not in the current year.
     */
    public static String getInfocardOebbDateFormat(DateTime date) {
        if (date == null) {
            return null;
        }
        // The year is compared with getNow's year, so the year is printed only for dates outside
        // the current year.
        OebbDateFormater.Format format = getNow().getYear() != date.getYear() ? OebbDateFormater.Format.D_MMM_YYYY : OebbDateFormater.Format.D_MMM;
        return OebbDateFormater.getInstance().format(format, date);
    }

    /**
     * return time specific greeting for offcanvas menu
     */
    public static String getDayTimeGreeting() {
        // Returns a wording key, not display text.
        DateTime time = getNow();

        // The hour windows are checked in order. 07:00 is morning, 12:00 afternoon, 20:00 evening,
        // and 00:30 evening because it is before 01:00.
        if (time.isAfter(new DateTime(time.getYear(), time.getMonthOfYear(), time.dayOfMonth().get(), 0, 59, 59)) && time.isBefore(new DateTime(time.getYear(), time.getMonthOfYear(), time.dayOfMonth().get(), 9, 0, 0))) {
            //    0.59 - 9.00
            return "#offcanvas.greetings.goodMorning";

        } else if (time.isAfter(new DateTime(time.getYear(), time.getMonthOfYear(), time.dayOfMonth().get(), 8, 59, 59)) && time.isBefore(new DateTime(time.getYear(), time.getMonthOfYear(), time.dayOfMonth().get(), 17, 0, 0))) {
            //   8.59 - 17.00
            return "#offcanvas.greetings.goodAfternoon";

        } else if (time.isAfter(new DateTime(time.getYear(), time.getMonthOfYear(), time.dayOfMonth().get(), 16, 59, 59)) || time.isBefore(new DateTime(time.getYear(), time.getMonthOfYear(), time.dayOfMonth().get(), 1, 0, 0))) {
            // 16.59 - 1.00
            return "#offcanvas.greetings.goodEvening";

        } else {
            //      else flow at this condition never occurs
            return "#offcanvas.greetings.goodAfternoon";
        }
    }

    /**
     * @param dateTime String as yyyy-MM-dd'T'HH:mm:ss.SSS
     */
    public static DateTime convertToTime(String dateTime) {
        // Keeps the offset written in the string rather than converting to the default zone.
        return DateUtils.convertStringToDateTime(DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, dateTime, true);
    }

    /**
     * @return String as yyyy-MM-dd'T'HH:mm:ss.SSS
     */
    public static String convertToString(DateTime date) {
        return DateUtils.convertDateToString(DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, date);
    }

    /**
     * Fixed upper bound, built in the default time zone.
     */
    public static DateTime getMaxValidityDate() {
        return new DateTime(2999, 12, 31, 23, 59, 59);
    }

    public static DateTime getMinValidityDate() {
        // Fixed lower bound, built in the default time zone.
        return new DateTime(1981, 01, 01, 00, 00);
    }
}
