/*
 * Formats Joda date-times into localized short date strings built from day digits, month names and
 * weekday names looked up through Wording. All name tables are filled once in the constructor, and
 * a single lazily created instance is shared through getInstance and format_. Calling invalidate
 * drops that instance, so the next call rebuilds the tables with the wording current at that
 * point. The formatters and the calendar are fields of the shared instance and are reused by every
 * call.
 */
package at.talrerix.ts.utils;

import android.util.SparseArray;

import at.talrerix.ts.wording.Wording;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public final class OebbDateFormater
{
    /**
     * Created on the first getInstance call and set back to null by invalidate.
     */
    public static OebbDateFormater instance;

    /**
     * Yields the month number without padding, from 1 to 12, which getMonth uses as the key into
     * months.
     */
    public final SimpleDateFormat numberOfMonth = new SimpleDateFormat("M");
    public final SimpleDateFormat day = new SimpleDateFormat("d");
    public final SimpleDateFormat year = new SimpleDateFormat("yyyy");
    public final SimpleDateFormat time = new SimpleDateFormat("HH:mm");

    public final Calendar calendar = Calendar.getInstance();

    /**
     * Keys run from 1 to 12, so the parsed month number indexes it directly.
     */
    public final SparseArray<String> months = new SparseArray<>(12);
    public final SparseArray<String> monthsLong;

    /**
     * Keys 1 to 7 start with Sunday, matching the Calendar.DAY_OF_WEEK values.
     */
    public final SparseArray<String> days;

    public OebbDateFormater()
    {

        // create short months

        months.put(1, Wording.getString("#general.format.short.jan"));
        months.put(2, Wording.getString("#general.format.short.feb"));
        months.put(3, Wording.getString("#general.format.short.mar"));
        months.put(4, Wording.getString("#general.format.short.apr"));
        months.put(5, Wording.getString("#general.format.short.may"));
        months.put(6, Wording.getString("#general.format.short.jun"));
        months.put(7, Wording.getString("#general.format.short.jul"));
        months.put(8, Wording.getString("#general.format.short.aug"));
        months.put(9, Wording.getString("#general.format.short.sep"));
        months.put(10, Wording.getString("#general.format.short.oct"));
        months.put(11, Wording.getString("#general.format.short.nov"));
        months.put(12, Wording.getString("#general.format.short.dec"));

        // create long months

        monthsLong = new SparseArray<>(12);

        monthsLong.put(1, Wording.getString("#general.format.long.jan"));
        monthsLong.put(2, Wording.getString("#general.format.long.feb"));
        monthsLong.put(3, Wording.getString("#general.format.long.mar"));
        monthsLong.put(4, Wording.getString("#general.format.long.apr"));
        monthsLong.put(5, Wording.getString("#general.format.long.may"));
        monthsLong.put(6, Wording.getString("#general.format.long.jun"));
        monthsLong.put(7, Wording.getString("#general.format.long.jul"));
        monthsLong.put(8, Wording.getString("#general.format.long.aug"));
        monthsLong.put(9, Wording.getString("#general.format.long.sep"));
        monthsLong.put(10, Wording.getString("#general.format.long.oct"));
        monthsLong.put(11, Wording.getString("#general.format.long.nov"));
        monthsLong.put(12, Wording.getString("#general.format.long.dec"));

        // create days

        days = new SparseArray<>(7);

        days.put(1, Wording.getString("#general.format.short.sun"));
        days.put(2, Wording.getString("#general.format.short.mon"));
        days.put(3, Wording.getString("#general.format.short.tue"));
        days.put(4, Wording.getString("#general.format.short.wed"));
        days.put(5, Wording.getString("#general.format.short.thu"));
        days.put(6, Wording.getString("#general.format.short.fri"));
        days.put(7, Wording.getString("#general.format.short.sat"));
    }

    public static OebbDateFormater getInstance()
    {
        if (instance == null)
        {
            instance = new OebbDateFormater();
            L.info(instance.getClass().getName(), "create instance");
        }
        return instance;
    }

    public static void invalidate()
    {
        instance = null;
    }

    public String format(Format format, DateTime jodaDateTime)
    {
        // A null input gives null, not an empty string.
        if (jodaDateTime == null) return null;

        StringBuilder result = new StringBuilder();
        Date date = jodaDateTime.toDate();

        switch (format)
        {
            case EE_D_MMM_YYYY:
                // The separator after the day is a period and a space under German and a single
                // space otherwise; day 5 of month 3 becomes 5, then the separator, then the short
                // name stored at key 3, then the four-digit year.
                return result.append(getDayOfTheWeek(date)).append(", ").append(getDayDigit(date))
                        .append((!SystemUtils.getLocal().equals(Locale.GERMAN)) ? " " : ". ")
                        .append(getMonth(date)).append(" ").append(year.format(date)).toString();
            case D_MMM_YYYY:
                return result.append(getDayDigit(date))
                        .append((!SystemUtils.getLocal().equals(Locale.GERMAN)) ? " " : ". ")
                        .append(getMonth(date)).append(" ").append(year.format(date)).toString();
            // Only this variant upper-cases the whole result, including the weekday.
            case EE_D_MMM:
                return result.append(getDayOfTheWeek(date)).append(", ").append(getDayDigit(date))
                        .append((!SystemUtils.getLocal().equals(Locale.GERMAN)) ? " " : ". ")
                        .append(getMonth(date)).toString().toUpperCase();
            case D_MMM:
                return result.append(getDayDigit(date))
                        .append((!SystemUtils.getLocal().equals(Locale.GERMAN)) ? " " : ". ")
                        .append(getMonth(date)).toString();
            case MMM:
                return result.append(getMonth(date)).toString();
            case D:
                return result.append(getDayDigit(date)).toString();
            // The time is formatted from the epoch milliseconds, which SimpleDateFormat accepts as
            // a Number, using the 24-hour HH:mm pattern.
            case D_MMM_YYYY_HH_mm:
                return result.append(getDayDigit(date))
                        .append((!SystemUtils.getLocal().equals(Locale.GERMAN)) ? " " : ". ")
                        .append(getMonth(date)).append(" ").append(year.format(date)).append(" ")
                        .append(time.format(date.getTime())).toString();
            // Every current Format constant has its own case, so none of them reaches this branch.
            default:
                return null;
        }

    }

    public final String getDayOfTheWeek(Date date)
    {
        // The shared calendar is pointed at this date before it is read, so the weekday reflects
        // only the current argument.
        calendar.setTime(date);
        return days.get(calendar.get(Calendar.DAY_OF_WEEK));
    }

    public final String getDayDigit(Date date)
    {
        return day.format(date);
    }

    public final String getMonth(Date date)
    {
        // Formats the month as a number, parses it back and looks up the short name; for month 11
        // this reads key 11.
        return months.get(Integer.parseInt(numberOfMonth.format(date)));
    }

    /**
     * Takes a Calendar-style index, from 1 for Sunday to 7 for Saturday; any other value gives
     * null from the SparseArray.
     */
    public String getDayOfTheWeek(int index)
    {
        return days.get(index);
    }

    /**
     * Index 1 is January through 12 for December; any other value gives null.
     */
    public String getLongMonth(int index)
    {
        return monthsLong.get(index);
    }

    public static final String format_(Format format, DateTime jodaDateTime)
    {
        // A static shortcut that creates the shared instance on first use.
        return getInstance().format(format, jodaDateTime);
    }

    public enum Format
    {
        EE_D_MMM_YYYY, D_MMM_YYYY, EE_D_MMM, D_MMM, MMM, D, D_MMM_YYYY_HH_mm
    }

}
