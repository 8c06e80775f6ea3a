/*
 * Adds a list of time ranges to the base validator and answers whether a date hits any of them,
 * leaving the meaning of a hit to subclasses. Each subclass passes an IntervalChecker, which tests
 * one date against one range, and a flag choosing between two modes. In include mode the first hit
 * accepts the date; in exclude mode it rejects it. With at least MIN_INTERVAL_NUMBER ranges, a
 * month index narrows each lookup to the ranges touching the date's month. Ranges travel through a
 * Parcel after the base fields, and the index is rebuilt on reading.
 */
package at.talrerix.ts.datetimepicker.validator;

import android.os.Parcel;

import at.talrerix.ts.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.base.BaseDateTime;

public abstract class IntervalDateTimeValidator extends BaseDateTimeValidator {

    public interface IntervalChecker {
        boolean isInside(BaseDateTime date, Interval interval);
    }

    public final ArrayList<Interval> mTimeRanges;
    /**
     * Null when there are fewer than MIN_INTERVAL_NUMBER ranges or none; lookups then scan
     * mTimeRanges directly.
     */
    public final HashMap<String, Set<Interval>> mTimeRangesMap;

    private static final int MIN_INTERVAL_NUMBER = 10;

    public IntervalDateTimeValidator(final DateTime minDate, final DateTime maxDate,
                                     final DateTime now, final ArrayList<Interval> timeRanges) {
        super(minDate, maxDate, now);

        mTimeRanges = timeRanges;
        mTimeRangesMap = createMapFrom(timeRanges);
    }

    public static final String createKey(final BaseDateTime date) {
        return createKey(date.getYear(), date.getMonthOfYear());
    }

    /**
     * The month is not zero-padded: year Y and March give "Y-3". Index building and lookups both
     * go through this method, so their keys match.
     */
    public static String createKey(final int year, final int month) {
        return year + "-" + month;
    }

    public static final HashMap<String, Set<Interval>> createMapFrom(final ArrayList<Interval> timeRanges) {
        if (timeRanges == null || timeRanges.size() < MIN_INTERVAL_NUMBER) {
            return null;
        }
        final HashMap<String, Set<Interval>> map = new HashMap<String, Set<Interval>>();

        for (final Interval interval : timeRanges) {
            final AbstractDateTime start = interval.getStart();
            final AbstractDateTime end = interval.getEnd();
            boolean isFirst = true;

            // An interval from November of year Y to February of Y+1 is filed under Y-11, Y-12,
            // (Y+1)-1 and (Y+1)-2. Only the first year starts at the start month, and only the
            // last year stops at the end month.
            for (int y = start.getYear(); y <= end.getYear(); y++) {
                final int startMonth = isFirst ? start.getMonthOfYear() : 1;
                final int endMonth = y == end.getYear() ? end.getMonthOfYear() : 12;

                for (int m = startMonth; m <= endMonth; m++) {
                    final String key = createKey(y, m);

                    Set<Interval> intervals = map.get(key);
                    if (intervals == null) {
                        // Sorted by start so isValid can stop early. Ranges with the same start
                        // are ordered by end, and only ranges equal in both are kept once.
                        intervals = new TreeSet<>(COMPARATOR);
                        map.put(key, intervals);
                    }

                    intervals.add(interval);
                }
                isFirst = false;
            }
        }

        return map;
    }

    private static final Comparator<Interval> COMPARATOR = new Comparator<Interval>() {
        @Override
        public int compare(Interval lhs, Interval rhs) {
            // Long.compare is used instead of subtracting, which avoids overflow on large
            // millisecond gaps.
            final int byStart = Long.compare(lhs.getStartMillis(), rhs.getStartMillis());
            return byStart != 0 ? byStart : Long.compare(lhs.getEndMillis(), rhs.getEndMillis());
        }
    };

    /**
     * Parcelable
     */

    public IntervalDateTimeValidator(final Parcel in) {
        // Reads in the same order writeToParcel writes: the three base longs, then the count, then
        // the start/end pairs.
        super(in);
        final int size = in.readInt();
        if (size > 0) {
            mTimeRanges = new ArrayList<Interval>(size);
            for (int i = 0; i < size; i++) {
                // Java evaluates arguments left to right, so start is read before end, matching
                // the write order.
                final Interval interval = new Interval(in.readLong(), in.readLong());
                mTimeRanges.add(interval);
            }
        } else {
            // A count of zero is also written for an empty list, so an empty list comes back as
            // null.
            mTimeRanges = null;
        }
        mTimeRangesMap = createMapFrom(mTimeRanges);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        if (mTimeRanges != null) {
            dest.writeInt(mTimeRanges.size());
            for (final Interval interval : mTimeRanges) {
                dest.writeLong(interval.getStartMillis());
                dest.writeLong(interval.getEndMillis());
            }
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public boolean shouldQueryInBackgroundThread(final int year, final int month) {
        // Exactly MIN_INTERVAL_NUMBER ranges builds an index yet never triggers a background
        // query, because the threshold here is strictly greater.
        if (mTimeRangesMap != null) {
            final String key = createKey(year, month);
            final Set<Interval> intervals = mTimeRangesMap.get(key);
            return (intervals != null && intervals.size() > MIN_INTERVAL_NUMBER);
        } else {
            // A null mTimeRanges holds no ranges, so there is nothing to query.
            return (mTimeRanges != null && mTimeRanges.size() > MIN_INTERVAL_NUMBER);
        }
    }

    public boolean isValid(final BaseDateTime date, final IntervalChecker intervalChecker, final boolean isIncludeChecker) {
        Collection<Interval> intervals;

        if (mTimeRangesMap != null) {
            // A month with no ranges yields a null set, so the method returns its no-hit default.
            final String key = createKey(date);
            intervals = mTimeRangesMap.get(key);
        } else {
            intervals = mTimeRanges;
        }

        if (intervals != null) {
            for (final Interval interval : intervals) {
                final DateTime start = interval.getStart();
                // Only a range starting on a later day ends the scan; one starting later on the
                // same day is still checked. The unindexed list is scanned in its given order.
                if (!DateUtils.sameDay(start, date) && start.isAfter(date)) {
                    // Intervals are ordered by start
                    break;
                }
                if (isIncludeChecker && intervalChecker.isInside(date, interval)) {
                    // An interval includes checker condition
                    return true;
                }
                if (!isIncludeChecker && intervalChecker.isInside(date, interval)) {
                    // An interval excludes checker condition
                    return false;
                }
            }
        }

        // No hit: include mode rejects the date, and exclude mode accepts it.
        return !isIncludeChecker;
    }

    /**
     * Returns the last range in list order, which findBestMatchingDate uses as a fallback end;
     * returns null when there are no ranges.
     */
    public Interval getLastInterval() {
        if (mTimeRanges == null || mTimeRanges.isEmpty()) {
            return null;
        }
        return mTimeRanges.get(mTimeRanges.size() - 1);
    }

}
