/*
 * Builds the validator used by the picker and by findBestMatchingDate from an entry point. The
 * window runs from DateUtils.getMinValidityDate to the entry point's validTo. It falls back to
 * DateUtils.getMaxValidityDate when the entry point or its validTo is null. Now is left null when
 * ignoreNow is true. Range lists are read only when the date mode is not NONE. A non-empty
 * included list then takes precedence over the excluded list, and every other case yields a plain
 * BaseDateTimeValidator.
 */
package at.talrerix.ts.datetimepicker.validator;

import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public final class DateTimeValidatorFactory {

    public static BaseDateTimeValidator createFromEntryPoint(final EntryPoint entryPoint, final boolean ignoreNow) {

        DateTime minDate = DateUtils.getMinValidityDate();
        DateTime maxDate = entryPoint != null && entryPoint.getValidTo() != null  ? entryPoint.getValidTo() : DateUtils.getMaxValidityDate();
        DateTime now = ignoreNow ? null : DateUtils.getNow();

        if (entryPoint != null && entryPoint.getDateMandatory() != EntryPoint.DateMandatoryEnum.NONE) {

            // In DATE mode the whole last day becomes selectable: a validTo of 14:30 becomes 14:30
            // on the next day, then midnight of that day, then 23:59:59.999 of the validTo day.
            if (entryPoint.getDateMandatory() == EntryPoint.DateMandatoryEnum.DATE) {
                // bring maxDate to last millisecond of the day
                maxDate = maxDate.plusDays(1).withMillisOfDay(0).minusMillis(1);
            }

            // Accept only time intervals specified in entryPoint.timerangesIncluded
            if (entryPoint.getTimerangesIncluded() != null && !entryPoint.getTimerangesIncluded().isEmpty()) {
                return new IncludedIntervalDateTimeValidator(minDate, maxDate, now, convertIntervalList(entryPoint.getTimerangesIncluded()));
            }

            // Accept only time intervals NOT specified in entryPoint.timerangesExcluded
            if (entryPoint.getTimerangesExcluded() != null && !entryPoint.getTimerangesExcluded().isEmpty()) {
                return new ExcludedIntervalDateTimeValidator(minDate, maxDate, now, convertIntervalList(entryPoint.getTimerangesExcluded()));
            }

        }

        // The base constructor throws IllegalArgumentException unless min is before max and a
        // non-null now lies strictly between them.
        return new BaseDateTimeValidator(minDate, maxDate, now);
    }

    public static ArrayList<Interval> convertIntervalList(List<Domain.PlanDataPeriod> timeranges) {
        ArrayList<Interval> intervals = new ArrayList<Interval>(timeranges.size());
        for (Domain.PlanDataPeriod timerange : timeranges) {
            intervals.add(new Interval(timerange.getBegin(), timerange.getEnd()));
        }
        return intervals;
    }
}
