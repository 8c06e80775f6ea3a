/*
 * Holds an empty marker interface for date-change listeners of the calendar date picker.
 */
package com.codetroopers.betterpickers.calendardatepicker;

public final class CalendarDatePickerDialog {

/**
 * Marker interface with no members.
 */
public interface OnDateChangedListener {
}
}
