/*
 * Shows the chosen validity start date and time in a header element and opens a date/time picker
 * when it is clicked. State arrives through onBundleChanged, which stores the passed date input
 * and optional entry point, picks which date to show, and announces "time" and "date" so bound
 * views re-read getTime and getDate. onClick later uses that same state to preselect the date and,
 * when an entry point is set, to limit the pickers and attach a validator. onDeactivate clears all
 * three state fields, so both getters return null until a new bundle arrives.
 */
package at.talrerix.ts.viewmodel.header;

import android.os.Bundle;
import android.text.Spannable;

import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.datetimepicker.DateTimePickerActivity;
import at.talrerix.ts.datetimepicker.validator.DateTimeValidatorFactory;
import at.talrerix.ts.fragment.HeaderFragment;
import at.talrerix.ts.model.EntrypointParcelable;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.wording.Wording;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class HeaderConnectionlessTimePresentationModel extends HeaderElementPresentationModel {

    public static final String TAG = "HeaderConnectionlessTimePresentationModel";

    /**
     * Fragment that receives the picker's result through startForResult in onClick.
     */
    public final HeaderFragment mParentFragment;

    /**
     * Date shown by getTime and getDate and preselected in the picker; null until a bundle with
     * the date key is handled, and again after deactivation.
     */
    public DateTime dateTime;
    /**
     * Optional; when non-null it switches onClick to entry-point rules.
     */
    public EntryPoint entryPoint;

    public DateInputConnectionLess dateTimeParcelable;

    public HeaderConnectionlessTimePresentationModel(HeaderFragment fragment) {
        super();
        mParentFragment = fragment;
    }

    /**
     * Drops all bundle-derived state after the superclass handling, so a reused model starts
     * without a date or entry point.
     */
    @Override
    public void onDeactivate() {
        super.onDeactivate();
        dateTime = null;
        entryPoint = null;
        dateTimeParcelable = null;
    }

    @Override
    public void onBundleChanged(Object extra) {
        super.onBundleChanged(extra);

        // Precondition: extra must be a non-null Bundle, otherwise the cast or containsKey throws.
        Bundle bundle = (Bundle) extra;
        // Without this key nothing is updated and no change is fired. When it is present, its
        // value must be non-null, since it is dereferenced straight away.
        if (bundle.containsKey("KEY_DATE_TIME")) {
            dateTimeParcelable = bundle.getParcelable("KEY_DATE_TIME");

            // Prefers the implicit date unless the user picked one: an implicit value with
            // wasChosenByUser false is shown, while a user choice or a null implicit value falls
            // back to getDateTime.
            if(dateTimeParcelable.getImplicitDateTime() != null
                    && !dateTimeParcelable.wasChosenByUser()) {
                dateTime = dateTimeParcelable.getImplicitDateTime();
            } else {
                dateTime = dateTimeParcelable.getDateTime();
            }

            EntrypointParcelable extraEntrypoint = bundle.getParcelable("KEY_ENTRYPOINT");
            // A bundle without an entry point keeps any previously stored one instead of clearing
            // it.
            if (extraEntrypoint != null) {
                entryPoint = extraEntrypoint.getEntryPoint();
            }

            // Both strings derive from dateTime and no dependencies are declared, so each has to
            // be fired by name.
            getPresentationModelChangeSupport().firePropertyChange("time");
            getPresentationModelChangeSupport().firePropertyChange("date");
        }
    }

    public void onClick() {

        L.debug(TAG, "onClick");

        // Without an entry point the full date-and-time picker opens with no validator attached.
        if (entryPoint == null) {
            DateTimePickerActivity.IntentBuilder builder = new DateTimePickerActivity.IntentBuilder();
            builder.showPickers(DateTimePickerActivity.Pickers.DATETIME);
            builder.preselectedDateTime(dateTime);
            builder.startWith(DateTimePickerActivity.IntentBuilder.StartPage.TIME);
            builder.titles("#start.dateAndTimeSelection.selectValidityStartTime");
            builder.startForResult(mParentFragment, 3902);
        } else {
            DateTimePickerActivity.IntentBuilder builder = new DateTimePickerActivity.IntentBuilder();
            // Shows only the date picker when the entry point asks for a mandatory date, and both
            // pickers otherwise.
            builder.showPickers(entryPoint.getDateMandatory() == EntryPoint.DateMandatoryEnum.DATE ? DateTimePickerActivity.Pickers.DATE : DateTimePickerActivity.Pickers.DATETIME);
            builder.titles("#start.dateAndTimeSelection.selectValidityStartTime");
            builder.startWith(DateTimePickerActivity.IntentBuilder.StartPage.TIME);
            builder.preselectedDateTime(dateTime);
            // Limits selectable values according to the entry point.
            builder.dateTimeValidator(DateTimeValidatorFactory.createFromEntryPoint(entryPoint, false));
            builder.startForResult(mParentFragment, 3902);
        }
    }

    /**
     * Null while no date is held; otherwise the styled time is split into ranges 0–2 and 2–5, each
     * with its own typeface.
     */
    public Spannable getTime() {
        return (dateTime == null) ? null :
                Utils.createTextWithTwoFonts(
                        DateUtils.getStyledTime(dateTime),
                        new Utils.FontWithLimits(TSTypeFaces.FB, 0, 2),
                        new Utils.FontWithLimits(TSTypeFaces.FR, 2, 5));
    }

    public String getDate() {
        // Null without a date; otherwise a "valid from" label, a line break, then the date text.
        return (dateTime == null) ? null : Wording.getString("#relation.time.validFrom") + "\n" + DateUtils.getDateStringWithTexts(dateTime, true);
    }
}
