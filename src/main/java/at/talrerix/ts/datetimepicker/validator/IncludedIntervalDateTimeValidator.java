package at.talrerix.ts.datetimepicker.validator;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.utils.DateUtils;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.base.BaseDateTime;

/**
 * This class is used to accept only date, hour or minute that are contained in the timeRanges list.
 */
public class IncludedIntervalDateTimeValidator extends IntervalDateTimeValidator {

    public IncludedIntervalDateTimeValidator(final DateTime minDate, final DateTime maxDate,
                                             final DateTime now,
                                             final ArrayList<Interval> timeRanges) {
        super(minDate, maxDate, now, timeRanges);
    }

    @Override
    public boolean isValidDay(final BaseDateTime date) {
        if (!super.isValidDay(date)) {
            return false;
        }

        // If day is included in timeRanges return true.
        return isValid(date, new IntervalChecker() {

            @Override
            public boolean isInside(final BaseDateTime date, final Interval interval) {

                final DateTime start = interval.getStart();
                final DateTime end = interval.getEnd();

                final boolean isStart = DateUtils.sameDay(date, start);
                // The end day counts only when the end falls after the start of an hour, so an
                // interval ending exactly at a full hour, such as midnight, does not add its end
                // day. The hour >= 0 test is always true.
                final boolean isEnd = DateUtils.sameDay(date, end) && end.getHourOfDay() >= 0
                        && end.getMinuteOfHour() > 0;
                final boolean isIn = DateUtils.isInRange(start, end, date);

                return (isStart || isEnd || isIn);
            }
        });
    }

    @Override
    public boolean isValidHour(final BaseDateTime date) {
        // These apply the day bounds and the base hour and time checks against now before
        // checking the ranges.
        if (!super.isValidDay(date) || !super.isValidHour(date)) {
            return false;
        }

        // If hour is included in timeRanges return true.
        return isValid(date, new IntervalChecker() {

            @Override
            public boolean isInside(final BaseDateTime date, final Interval interval) {

                final DateTime start = interval.getStart();
                final DateTime end = interval.getEnd();

                final boolean isStart = DateUtils.sameHour(date, start);
                final boolean isEnd = DateUtils.sameHour(date, end);
                final boolean isIn = DateUtils.isInRange(start, end, date);
                return (isStart || isEnd || isIn);
            }
        });
    }

    @Override
    public boolean isValidTime(final BaseDateTime date) {
        if (!super.isValidDay(date) || !super.isValidTime(date)) {
            return false;
        }

        // If date is included in timeRanges return true.
        return isValid(date, new IntervalChecker() {

            @Override
            public boolean isInside(final BaseDateTime date, final Interval interval) {

                final DateTime start = interval.getStart();
                final DateTime end = interval.getEnd();

                final boolean isStart = DateUtils.sameTime(date, start);
                final boolean isEnd = DateUtils.sameTime(date, end);
                final boolean isIn = DateUtils.isInRange(start, end, date);

                return (isStart || isEnd || isIn);
            }
        });
    }

    /**
     * Finds the earliest next time from the given one which is still valid.
     *
     * @param minDate the earliest time to consider
     * @return the given time (or the lower limit) if it lies inside an interval, otherwise
     * the start of the next interval, or {@code null} if no such time could be found
     */
    @Override
    public DateTime findNextValidTime(final BaseDateTime minDate) {
        if (minDate.isAfter(mMaxDate)) {
            return null;
        }

        if (minDate.isBefore(mLowerLimit)) {
            if (mTimeRanges == null || mTimeRanges.isEmpty()) {
                // Without included ranges no time can be valid.
                return null;
            }
            if (!mTimeRanges.get(0).getStart().isBefore(mLowerLimit)) {
                return mTimeRanges.get(0).getStart();
            }
        }

        final BaseDateTime lowerLimit = DateUtils.max(mLowerLimit, minDate);
        // find first interval that is towards, or contains, minDate
        for (final Interval interval : mTimeRanges) {
            if (lowerLimit.getMillis() <= interval.getEndMillis()) {
                // The limit lies in a gap before this interval, so the interval's start is the
                // next valid time.
                if (interval.getStartMillis() > lowerLimit.getMillis()) {
                    // interval is starting after minDate
                    return interval.getStart();
                } else {
                    if (DateUtils.isInRange(interval, lowerLimit)) {
                        return lowerLimit.toDateTime();
                    }
                }
            }
        }
        return null;
    }

    public final boolean isValid(final BaseDateTime date, final IntervalChecker intervalChecker) {
        return super.isValid(date, intervalChecker, true);
    }

    /**
     * Parcelable
     */

    public IncludedIntervalDateTimeValidator(final Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<IncludedIntervalDateTimeValidator> CREATOR = new Parcelable.Creator<IncludedIntervalDateTimeValidator>() {
        @Override
        public IncludedIntervalDateTimeValidator createFromParcel(Parcel in) {
            return new IncludedIntervalDateTimeValidator(in);
        }

        @Override
        public IncludedIntervalDateTimeValidator[] newArray(int size) {
            return new IncludedIntervalDateTimeValidator[size];
        }
    };
}
