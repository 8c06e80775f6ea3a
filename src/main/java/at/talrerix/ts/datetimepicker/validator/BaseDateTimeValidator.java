package at.talrerix.ts.datetimepicker.validator;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.utils.DateUtils;

import com.codetroopers.betterpickers.validator.DateTimeValidator;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.joda.time.base.AbstractInterval;
import org.joda.time.base.BaseDateTime;

/**
 * Validator for disabling invalid days, hours and times during date/time selection.
 */
public class BaseDateTimeValidator implements DateTimeValidator {

    public final DateTime mMinDate;

    public final DateTime mMaxDate;

    public final DateTime mNow;

    public DateTime mLowerLimit;

    /**
     * Rejects minDate not before maxDate, and a non-null now outside (minDate, maxDate); both
     * bounds are exclusive for now. With a null minDate nothing is checked, so maxDate and now are
     * taken as given.
     */
    public BaseDateTimeValidator(final DateTime minDate, final DateTime maxDate,
                                 final DateTime now) {
        if (minDate != null
                && (!minDate.isBefore(maxDate) || (now != null
                && (!now.isAfter(minDate) || !now.isBefore(maxDate))))) {
            throw new IllegalArgumentException("\nminDate: " + minDate
                    + "\nmaxDate: " + maxDate
                    + "\nnow: " + now
                    + "\ncondition failed: minDate < maxDate AND (minDate < now < maxDate OR now == null)");
        }
        mMinDate = minDate;
        mMaxDate = maxDate;
        mNow = now;
        // Days before this limit are invalid; it is the later of minDate and now as chosen by
        // DateUtils.max, with one of them possibly null.
        mLowerLimit = DateUtils.max(new DateTime[]{mMinDate, mNow});
    }

    @Override
    public boolean shouldQueryInBackgroundThread(final int year, final int month) {
        return false;
    }

    @Override
    public boolean isValidDay(final BaseDateTime date) {
        // Day validity compares whole days at both ends, so the day holding the lower limit or
        // maxDate is valid even if its own time of day lies outside the range.
        return (DateUtils.sameDay(date, mLowerLimit) || date.isAfter(mLowerLimit)) &&
                (DateUtils.sameDay(date, mMaxDate) || date.isBefore(mMaxDate));
    }

    @Override
    public boolean isValidHour(final BaseDateTime date) {
        // A null now means any hour and time passes here, since only the past is being blocked.
        return (mNow == null) || (DateUtils.sameHour(date, mNow) || date.isAfter(mNow));
    }

    @Override
    public boolean isValidTime(final BaseDateTime date) {
        return (mNow == null) || (DateUtils.sameTime(date, mNow) || date.isAfter(mNow));
    }

    /**
     * Finds the earliest next day from the given one which is still valid.
     *
     * @param minDate the earliest date to consider
     * @return a {@code DateTime} instance set to the start of the found day (i.e. midnight), or
     * {@code null} if no such date could be found (e.g. if all days from {@code minDate}
     * are exhausted w/out a single valid one)
     */
    public DateTime findNextValidDay(final BaseDateTime minDate) {
        // A start after maxDate can never yield a valid day.
        if (minDate.isAfter(mMaxDate)) {
            return null;
        }

        if (isValidDay(minDate)) {
            // The result is reset to midnight, so it may lie before minDate's time on that same
            // day.
            return minDate.toDateTime().withMillisOfDay(0);
        }

        final MutableDateTime date = minDate.toMutableDateTime();
        boolean isValidDay = false;
        do {
            date.addDays(1);

            // Stops once a whole day past maxDate is reached; the day of maxDate itself is still
            // tried.
            if (!DateUtils.sameDay(date, mMaxDate) && date.isAfter(mMaxDate)) {
                break;
            }
            isValidDay = isValidDay(date);
        } while (!isValidDay);

        return isValidDay ? date.toDateTime().withMillisOfDay(0) : null;
    }

    /**
     * Finds the earliest next time from the given one which is still valid.
     *
     * @param minDate the earliest time to consider
     * @return a {@code DateTime} instance with its milliseconds cleared, or
     * {@code null} if {@code minDate} is after the maximum date
     */
    public DateTime findNextValidTime(final BaseDateTime minDate) {
        if (minDate.isAfter(mMaxDate)) {
            return null;
        }

        // Times before the lower limit jump to the limit; milliseconds are cleared so the value
        // lines up with minute and second selection.
        if (minDate.isBefore(mLowerLimit)) {
            return mLowerLimit.withMillisOfSecond(0);
        }

        return minDate.toDateTime().withMillisOfSecond(0);
    }

    public DateTime getMinDate() {
        return mMinDate;
    }

    public DateTime getMaxDate() {
        return mMaxDate;
    }
    
    /**
     * Works out a date close to selectedDateTime that the entry point accepts, using a fresh
     * validator built with now and not this instance.
     */
    public DateTime findBestMatchingDate(final EntryPoint entryPoint, final DateTime selectedDateTime) {
        DateTime date = selectedDateTime;
        BaseDateTimeValidator validator = DateTimeValidatorFactory.createFromEntryPoint(entryPoint, false);

        // One minute of grace: a time less than a minute in the past is kept.
        if (date.plusMinutes(1).isBefore(DateUtils.getNow())) {
            // cannot travel into the past => inspect next time
            date = DateUtils.getNow().plusMinutes(1).withSecondOfMinute(0).withMillisOfSecond(0);
        }

        // Check if date and time are available
        if (entryPoint == null || entryPoint.getDateMandatory() == EntryPoint.DateMandatoryEnum.DATETIME) {
            // This checks selectedDateTime and not the adjusted date, so when that check passes
            // the past adjustment above still applies.
            if (!validator.isValidTime(selectedDateTime)) {
                // find nearest available time
                date = validator.findNextValidTime(selectedDateTime);
                
                // If no nearest time found
                if (date == null) {
                    // it could be the case when timeRanges is not null but
                    // it isn't an included date selection
                    if (validator instanceof IncludedIntervalDateTimeValidator) {
                        // With no next valid time, the end of the last included interval, or
                        // failing that maxDate, is used as the fallback.
                        IncludedIntervalDateTimeValidator intervalValidator = (IncludedIntervalDateTimeValidator) validator;
                        AbstractInterval lastInterval = intervalValidator.getLastInterval();
                        if (lastInterval == null) {
                            //nearest date = validity end
                            date = validator.getMaxDate();
                        } else {
                            //nearest date = last defined interval
                            date = lastInterval.getEnd();
                        }
                    } else {
                        //nearest date = validity end.
                        date = validator.getMaxDate();
                    }
                }
            }
        } else {
            // check if date is available
            if (entryPoint.getDateMandatory() == EntryPoint.DateMandatoryEnum.DATE) {
                // Only days are checked here; when the day is valid the time is left untouched.
                if (!validator.isValidDay(selectedDateTime)) {
                    // if day has no valid time keep the date but reset time to start of day
                    date = validator.findNextValidDay(selectedDateTime);

                    // If no nearest day found
                    if (date == null) {
                        // it could be the case when timeRanges is not null but
                        // it isn't an included date selection
                        if (validator instanceof IncludedIntervalDateTimeValidator) {
                            // Same fallback as the time branch: end of the last interval, or
                            // maxDate.
                            IncludedIntervalDateTimeValidator intervalValidator = (IncludedIntervalDateTimeValidator) validator;
                            AbstractInterval lastInterval = intervalValidator.getLastInterval();
                            if (lastInterval == null) {
                                //nearest date = validity end
                                date = validator.getMaxDate();
                            } else {
                                //nearest date = last defined interval
                                date = lastInterval.getEnd();
                            }
                        } else {
                            //nearest date = validity end
                            date = validator.getMaxDate();
                        }
                    }
                }
            }
        }

        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the order writeToParcel writes: minDate, maxDate, now. A value of -1 or below means
     * null; mLowerLimit is rebuilt, not read.
     */
    public BaseDateTimeValidator(final Parcel in) {
        final long minDateMillis = in.readLong();
        if (minDateMillis > -1) {
            mMinDate = new DateTime(minDateMillis);
        } else {
            mMinDate = null;
        }
        final long maxDateMillis = in.readLong();
        if (maxDateMillis > -1) {
            mMaxDate = new DateTime(maxDateMillis);
        } else {
            mMaxDate = null;
        }
        final long nowMillis = in.readLong();
        if (nowMillis > -1) {
            mNow = new DateTime(nowMillis);
        } else {
            mNow = null;
        }

        mLowerLimit = DateUtils.max(new DateTime[]{mMinDate, mNow});
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        if (mMinDate == null) {
            // -1 marks null, so a real instant at or before -1 ms would read back as null.
            dest.writeLong(-1);
        } else {
            dest.writeLong(mMinDate.getMillis());
        }

        if (mMaxDate == null) {
            dest.writeLong(-1);
        } else {
            dest.writeLong(mMaxDate.getMillis());
        }

        if (mNow == null) {
            dest.writeLong(-1);
        } else {
            dest.writeLong(mNow.getMillis());
        }
    }

    public static final Parcelable.Creator<BaseDateTimeValidator> CREATOR = new Parcelable.Creator<BaseDateTimeValidator>() {
        @Override
        public BaseDateTimeValidator createFromParcel(Parcel in) {
            return new BaseDateTimeValidator(in);
        }

        @Override
        public BaseDateTimeValidator[] newArray(int size) {
            return new BaseDateTimeValidator[size];
        }
    };
}
