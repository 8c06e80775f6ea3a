/*
 * Immutable value carrying a date picked in a date picker as three plain ints, with no range
 * checking.
 */
package at.talrerix.ts.viewattributes;

/**
 * Date picked in a date picker; month counts from 0 as DatePicker reports it.
 */
public class OnDateChangedEvent
{
    public final int year;
    /**
     * E.g. March arrives as 2, so add 1 before showing it.
     */
    public final int month;
    public final int day;

    public OnDateChangedEvent(int year, int month, int day)
    {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear()
    {
        return year;
    }

    public int getMonth()
    {
        return month;
    }

    public int getDay()
    {
        return day;
    }
}
