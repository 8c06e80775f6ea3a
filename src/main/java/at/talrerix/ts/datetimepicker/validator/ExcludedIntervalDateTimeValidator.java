package at.talrerix.ts.datetimepicker.validator;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.utils.DateUtils;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.base.AbstractInterval;
import org.joda.time.base.BaseDateTime;

/**
 * This class is used to accept only date, hour or minute that are not covered by the timeRanges list.
 */
public class ExcludedIntervalDateTimeValidator extends IntervalDateTimeValidator {

    public ExcludedIntervalDateTimeValidator(final DateTime minDate, final DateTime maxDate,
                                             final DateTime now,
                                             final ArrayList<Interval> timeRanges) {
        super(minDate, maxDate, now, timeRanges);
    }

    @Override
    public boolean isValidDay(final BaseDateTime date) {
        if (!super.isValidDay(date)) {
            return false;
        }

        // If day is included in timeRanges return false.
        return isValid(date, new IntervalChecker() {

            @Override
            public boolean isInside(final BaseDateTime date, final Interval interval) {
                final Interval currentDay = new Interval(
                        date.toDateTime().withTime(0, 0, 0, 0),
                        date.toDateTime().plusDays(1).withTime(0, 0, 0, 0).minusSeconds(1));
                final AbstractInterval overlapInterval = currentDay.overlap(interval);
                // A day is excluded only when an interval covers it fully. The day ends one second
                // before the next midnight, so the overlap must reach that second.
                return overlapInterval != null && overlapInterval.equals(currentDay);
            }
        });
    }

    @Override
    public boolean isValidHour(final BaseDateTime date) {
        if (!super.isValidHour(date)) {
            return false;
        }

        // If hour is included in timeRanges return false.
        return isValid(date, new IntervalChecker() {

            @Override
            public boolean isInside(final BaseDateTime date, final Interval interval) {
                final Interval currentHour = new Interval(
                        date.toDateTime().withTime(date.getHourOfDay(), 0, 0, 0),
                        date.toDateTime().withTime(date.getHourOfDay(), 0, 0, 0)
                                .plusHours(1));
                final AbstractInterval overlapInterval = currentHour.overlap(interval);
                // An hour is excluded only when the interval covers the whole hour; partly
                // excluded hours stay valid.
                return overlapInterval != null && overlapInterval.equals(currentHour);
            }
        });
    }

    @Override
    public boolean isValidTime(final BaseDateTime date) {
        if (!super.isValidTime(date)) {
            return false;
        }

        // If date is included in timeRanges return false.
        return isValid(date, new IntervalChecker() {

            @Override
            public boolean isInside(final BaseDateTime date, final Interval interval) {

                final DateTime start = interval.getStart();
                final DateTime end = interval.getEnd();

                final boolean isStart = DateUtils.sameTime(date, start);
                final boolean isEnd = DateUtils.sameTime(date, end);
                // Both ends count as excluded, including the end instant itself.
                final boolean isIn = DateUtils.isInRange(start, end, date);

                return (isStart || isEnd || isIn);
            }
        });
    }

    /**
     * Finds the earliest next time from the given one which is not excluded.
     *
     * @param minDate the earliest time to consider
     * @return the given time (or the lower limit), the minute after the end of the excluded
     * interval containing it, or {@code null} if no such time could be found
     */
    @Override
    public DateTime findNextValidTime(final BaseDateTime minDate) {
        if (minDate.isAfter(mMaxDate)) {
            return null;
        }

        if (minDate.isBefore(mLowerLimit)) {
            // Nothing is excluded, so the lower limit is the first valid time.
            if (mTimeRanges == null || mTimeRanges.isEmpty()) {
                return mLowerLimit;
            } else if (DateUtils.sameTime(mTimeRanges.get(0).getStart(), mLowerLimit.toDateTime())) {
                return mTimeRanges.get(0).getEnd().plusMinutes(1);
            }
        }

        final BaseDateTime lowerLimit = DateUtils.max(mLowerLimit, minDate);
        // find first interval that is towards, or contains, minDate
        for (final Interval interval : mTimeRanges) {
            // Ranges are assumed ordered by start; the first one ending at or after the limit
            // decides the result.
            if (lowerLimit.getMillis() <= interval.getEndMillis()) {
                // The start and end minutes are excluded too, so a limit on them moves on as well.
                if (interval.getStartMillis() <= lowerLimit.getMillis()) {
                    return interval.getEnd().plusMinutes(1);
                }
                return lowerLimit.toDateTime();
            }
        }
        // Reached when lowerLimit lies after every interval end, so that time is not excluded.
        return lowerLimit.toDateTime();

    }

    public final boolean isValid(final BaseDateTime date, final IntervalChecker intervalChecker) {
        return super.isValid(date, intervalChecker, false);
    }

    /**
     * Parcelable
     */

    public ExcludedIntervalDateTimeValidator(final Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ExcludedIntervalDateTimeValidator> CREATOR = new Parcelable.Creator<ExcludedIntervalDateTimeValidator>() {
        @Override
        public ExcludedIntervalDateTimeValidator createFromParcel(Parcel in) {
            return new ExcludedIntervalDateTimeValidator(in);
        }

        @Override
        public ExcludedIntervalDateTimeValidator[] newArray(int size) {
            return new ExcludedIntervalDateTimeValidator[size];
        }
    };
}
