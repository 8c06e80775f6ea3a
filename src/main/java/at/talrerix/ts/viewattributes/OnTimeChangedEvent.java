/*
 * Mutable value that carries either a time or a date. Which one it holds depends only on the
 * constructor used, since both constructors take plain ints.
 */
package at.talrerix.ts.viewattributes;

/**
 * Time (hour, minute) from a time picker, or a date (day, month, year) from a birthday input.
 */
public class OnTimeChangedEvent
{
    /**
     * Each constructor sets only its own group of fields, so the others stay 0; a reader must know
     * which kind of event it received.
     */
    public int hour;
    public int minute;
    public int day;
    public int month;
    public int year;

    public OnTimeChangedEvent(int hour, int minute)
    {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * The order is day, month, year, unlike OnDateChangedEvent's year, month, day.
     */
    public OnTimeChangedEvent(int day, int month, int year)
    {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public int getHour()
    {
        return hour;
    }

    public int getMinute()
    {
        return minute;
    }

    public int getDay()
    {
        return day;
    }

    public int getMonth()
    {
        return month;
    }

    public int getYear()
    {
        return year;
    }
}
