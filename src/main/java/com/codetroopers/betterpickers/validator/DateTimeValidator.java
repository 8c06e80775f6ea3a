/*
 * Parcelable contract for judging a Joda date-time as a valid day, time or hour, and for choosing
 * background queries by day range.
 */
package com.codetroopers.betterpickers.validator;

import android.os.Parcelable;

import org.joda.time.base.BaseDateTime;

public interface DateTimeValidator extends Parcelable {
    boolean isValidDay(BaseDateTime baseDateTime);
    boolean isValidTime(BaseDateTime baseDateTime);
    boolean isValidHour(BaseDateTime baseDateTime);
    boolean shouldQueryInBackgroundThread(int startDays, int endDays);
}
