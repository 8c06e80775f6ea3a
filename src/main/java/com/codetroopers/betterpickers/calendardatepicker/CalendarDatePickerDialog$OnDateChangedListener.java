package com.codetroopers.betterpickers.calendardatepicker;

/**
 * Marker interface with no members.
 */
public interface CalendarDatePickerDialog$OnDateChangedListener {
}
