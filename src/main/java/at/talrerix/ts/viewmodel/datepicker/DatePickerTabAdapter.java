/*
 * Supplies the pages of a date/time picker pager: a calendar page, a radial time page, or both,
 * chosen once by the visible-pickers mode. The constructor creates only the fragments that mode
 * needs and leaves the other field null, so every later method checks for null before forwarding.
 * The picker host pushes new dates, validity refreshes and vibration requests through this adapter
 * to whichever fragments exist.
 */
package at.talrerix.ts.viewmodel.datepicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import at.talrerix.ts.datetimepicker.DateTimePickerActivity;
import at.talrerix.ts.fragment.CalendarFragment;
import at.talrerix.ts.fragment.RadialTimeFragment;
import at.talrerix.ts.utils.DateUtils;

import com.codetroopers.betterpickers.validator.DateTimeValidator;

import org.joda.time.DateTime;

public class DatePickerTabAdapter extends FragmentStatePagerAdapter {
    public final CalendarFragment calendarFragment;
    public final RadialTimeFragment timeFragment;

    public final DateTimePickerActivity.Pickers mVisiblePickers;

    /**
     * A null date is replaced with the current time, so both fragments always start from a
     * concrete date.
     */
    public DatePickerTabAdapter(FragmentManager fm, DateTimePickerActivity.Pickers mVisiblePickers, DateTime date, DateTimeValidator mValidator) {
        super(fm);

        this.mVisiblePickers = mVisiblePickers;
        if (date == null) date = DateUtils.getNow();

        // The calendar exists in every mode except TIME; in TIME mode the field stays null.
        if (mVisiblePickers != DateTimePickerActivity.Pickers.TIME)
            calendarFragment = CalendarFragment.newInstance(date, mValidator);
        else
            calendarFragment = null;

        // The time picker exists in every mode except DATE.
        if (mVisiblePickers != DateTimePickerActivity.Pickers.DATE)
            timeFragment = RadialTimeFragment.newInstance(date, mValidator);
        else
            timeFragment = null;
    }

    public void setDate(DateTime date) {

        if (calendarFragment != null)
            calendarFragment.setDate(date, true);

        if (timeFragment != null) {
            timeFragment.setDate(date);
            // After a full date change the time picker returns to hour selection, so the user
            // starts picking time again from hours.
            timeFragment.switchToHourSelection();
        }
    }

    /**
     * Updates only the time picker and leaves its current selection step alone; the calendar is
     * not touched.
     */
    public void setDateForTimePicker(DateTime date) {
        if (timeFragment != null)
            timeFragment.setDate(date);
    }

    public void refreshValidity() {
        if (timeFragment != null) {
            timeFragment.refreshValidity();
            // A validity refresh also resets the time picker to hour selection.
            timeFragment.switchToHourSelection();
        }
    }

    @Override
    public Fragment getItem(int pos) {
        // Single-picker modes return their one fragment for any position. In any other mode, such
        // as DATETIME, position 0 is the calendar and position 1 the time picker.
        switch (mVisiblePickers) {
            case DATE:
                return calendarFragment;
            case TIME:
                return timeFragment;
            default:
                return (pos == 0) ? calendarFragment : timeFragment;
        }
    }

    @Override
    public int getCount() {

        // Two pages only for DATETIME, otherwise one, matching the positions getItem handles.
        return (mVisiblePickers == DateTimePickerActivity.Pickers.DATETIME) ? 2 : 1;
    }

    public void tryVibrate() {
        // The calendar is preferred; when both exist, only the calendar is asked to vibrate.
        if (calendarFragment != null)
            calendarFragment.tryVibrate();
        else if (timeFragment != null)
            timeFragment.tryVibrate();
    }
}
