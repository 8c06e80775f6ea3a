/*
 * Holds the date shown by a header element and opens a date picker when the element is clicked.
 * onBundleChanged reads the date, entry point and connection sort order from the bundle and fires
 * a calendarDate change so bound views re-read getCalendarDate; onDeactivate clears the date and
 * entry point again. onClick uses these fields to choose the picker type, start page and
 * validator. It then starts the picker for a result on the parent fragment with request code 9302.
 */
package at.talrerix.ts.viewmodel.header;

import android.os.Bundle;

import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.datetimepicker.DateTimePickerActivity;
import at.talrerix.ts.datetimepicker.validator.BaseDateTimeValidator;
import at.talrerix.ts.datetimepicker.validator.DateTimeValidatorFactory;
import at.talrerix.ts.fragment.HeaderFragment;
import at.talrerix.ts.model.EntrypointParcelable;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;

/**
 * Presentation model for a header element that shows only a date
 */

@PresentationModel
public class HeaderDateOnlyPresentationModel extends HeaderElementPresentationModel {
    /**
     * Fragment on which the picker is started, so it receives the picker's result.
     */
    public final HeaderFragment parentFragment;

    /**
     * Null until a bundle carrying KEY_DATE_TIME arrives, and again after onDeactivate.
     */
    public DateTime dateTime;
    /**
     * Reset on every bundle change; it falls back to the first enum constant when the bundle has
     * no sort key.
     */
    public ConnectionParameter.SortType sortType;

    public DateInputConnectionLess dateTimeParcelable;
    /**
     * When non-null, onClick takes the entry-point branch instead of the domain branch.
     */
    public EntryPoint entryPoint;

    /**
     * Constructor
     * @param parentFragment the parent fragment
     */
    public HeaderDateOnlyPresentationModel(HeaderFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public void onBundleChanged(Object bundleObjObj) {
        super.onBundleChanged(bundleObjObj);

        // A non-Bundle argument throws ClassCastException here, and a null one throws
        // NullPointerException at the first containsKey.
        Bundle bundleObj = (Bundle) bundleObjObj;

        if (bundleObj.containsKey("KEY_DATE_TIME")) {
            dateTimeParcelable = bundleObj.getParcelable("KEY_DATE_TIME");
            // The implicit date wins only if it exists and the user has not chosen one. For
            // example, an implicit date with wasChosenByUser false is shown, but once the user has
            // chosen, getDateTime is used.
            if (dateTimeParcelable.getImplicitDateTime() != null && !dateTimeParcelable.wasChosenByUser()) {
                dateTime = dateTimeParcelable.getImplicitDateTime();
            } else {
                dateTime = dateTimeParcelable.getDateTime();
            }
            // Fired only when the date key is present; otherwise the previous date stays and bound
            // views are not told to refresh.
            getPresentationModelChangeSupport().firePropertyChange("calendarDate");
        }
        if (bundleObj.containsKey("KEY_ENTRYPOINT")) {
            // Replaced only when the key is present, so an earlier entry point survives bundles
            // without it until onDeactivate clears it.
            entryPoint = ((EntrypointParcelable) bundleObj.getParcelable("KEY_ENTRYPOINT")).getEntryPoint();
        }
        int sortTypeInd = 0;
        if (bundleObj.containsKey("KEY_SORT_CONNECTIONS_BY")) {
            sortTypeInd = bundleObj.getInt("KEY_SORT_CONNECTIONS_BY");
        }
        // A stored index of 1 selects values()[1], and a missing key selects values()[0]. An index
        // outside the enum's range throws ArrayIndexOutOfBoundsException.
        sortType = ConnectionParameter.SortType.values()[sortTypeInd];
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        dateTime = null;
        entryPoint = null;
    }

    public DateTime getCalendarDate() {
        return dateTime;
    }

    public void onClick() {
        DateTimePickerActivity.IntentBuilder intentBuilder;

        final EntryPoint entryPoint = this.entryPoint;

        if (entryPoint == null) {
            Domain domain = AppManager.getCurrentDomain();

            // Restrict to the domain's plan data period when it is known
            BaseDateTimeValidator dateTimeValidator;
            // All four null checks are needed because any of these getters may return null; only a
            // fully known period bounds the picker between begin and end, with now as the third
            // argument.
            if (domain != null && domain.getPlanDataPeriod() != null &&
                domain.getPlanDataPeriod().getBegin() != null &&
                domain.getPlanDataPeriod().getEnd() != null) {
                dateTimeValidator = new BaseDateTimeValidator(domain.getPlanDataPeriod().getBegin(),
                                                              domain.getPlanDataPeriod().getEnd(),
                                                              DateUtils.getNow());
            } else {
                // With no usable period, the validator is built without an entry point, and its
                // flag is true unless connections are sorted by price.
                dateTimeValidator = DateTimeValidatorFactory.createFromEntryPoint(null,
                        sortType != ConnectionParameter.SortType.PRICE);
            }

            intentBuilder = new DateTimePickerActivity.IntentBuilder();
            intentBuilder.showPickers(DateTimePickerActivity.Pickers.DATE);
            // dateTime may still be null here if no date bundle has arrived.
            intentBuilder.preselectedDateTime(dateTime);
            intentBuilder.titles("#start.dateAndTimeSelection.selectValidityStartTime");
            intentBuilder.dateTimeValidator(dateTimeValidator);
            // Both branches use the same request code, so the fragment handles one result code
            // whichever picker was shown.
            intentBuilder.startForResult(parentFragment, 9302);
        } else {
             intentBuilder = new DateTimePickerActivity.IntentBuilder();
             // Only the date picker is shown when the entry point mandates just a date; any other
             // value shows both date and time.
             intentBuilder.showPickers(entryPoint.getDateMandatory() == EntryPoint.DateMandatoryEnum.DATE
                     ? DateTimePickerActivity.Pickers.DATE : DateTimePickerActivity.Pickers.DATETIME);
             intentBuilder.titles("#start.dateAndTimeSelection.selectValidityStartTime");
             // Unlike the domain branch, this picker opens on its time page.
             intentBuilder.startWith(DateTimePickerActivity.IntentBuilder.StartPage.TIME);
             intentBuilder.preselectedDateTime(dateTime);
             intentBuilder.dateTimeValidator(
                 DateTimeValidatorFactory.createFromEntryPoint(this.entryPoint, false));
             intentBuilder.startForResult(parentFragment, 9302);
        }
    }
}
