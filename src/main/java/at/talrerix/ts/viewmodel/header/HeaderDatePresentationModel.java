/*
 * Backs a header element that shows one chosen date and time, either in a departure slot or an
 * arrival slot, and opens a date/time picker when a slot is tapped. onBundleChanged fills the
 * shared dateTimeWithConnection and entryPoint fields, which the text getters and click handlers
 * then read. The getters fill in a default built from the current time when no date has arrived
 * yet. The click handlers read dateTimeWithConnection without a null check, so a bundle or an
 * earlier getter call must have set it first. Each handler sends a distinct request code to the
 * parent fragment.
 */
package at.talrerix.ts.viewmodel.header;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.datetimepicker.DateTimePickerActivity;
import at.talrerix.ts.datetimepicker.validator.DateTimeValidatorFactory;
import at.talrerix.ts.model.EntrypointParcelable;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.offers.offermanager.DateInputWithConnection;
import at.talrerix.ts.views.TsTimeSpan;
import at.talrerix.ts.wording.Wording;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;

@SuppressWarnings("unused")
@PresentationModel()
public class HeaderDatePresentationModel extends HeaderElementPresentationModel {

    /**
     * Whether isDepartureDate is true decides which slot shows the time; the other slot shows
     * empty text.
     */
    public DateInputWithConnection dateTimeWithConnection;
    /**
     * Set only from a bundle that carries the entry-point key; when present, the pickers get a
     * validator and may be limited to date selection.
     */
    public EntryPoint entryPoint;

    /**
     * Fragment that starts the picker, so the picker result is delivered to it.
     */
    public final Fragment mParentFragment;

    public HeaderDatePresentationModel(Fragment parent) {
        mParentFragment = parent;
    }

    @Override
    public void onActivate(boolean firstTime) {
        super.onActivate(firstTime);
        // Forces bound views to re-read every getter after activation, since the fields may have
        // changed while inactive.
        getPresentationModelChangeSupport().refreshPresentationModel();
    }

    @Override
    public void onBundleChanged(Object bundle) {
        super.onBundleChanged(bundle);
        // Cleared on each bundle so a bundle without the entry-point key drops a previous one;
        // dateTimeWithConnection, by contrast, keeps its old value when its key is absent.
        entryPoint = null;
        if (((Bundle) bundle).containsKey("KEY_DATE_TIME")) {
            dateTimeWithConnection = ((Bundle) bundle).getParcelable("KEY_DATE_TIME");
            // Refreshes only when a new date arrived; a bundle carrying only an entry point
            // triggers no refresh here.
            getPresentationModelChangeSupport().refreshPresentationModel();
        }

        if (((Bundle) bundle).containsKey("KEY_ENTRYPOINT")) {
            entryPoint = ((EntrypointParcelable) ((Bundle) bundle).getParcelable("KEY_ENTRYPOINT")).getEntryPoint();
        }

    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
    }

    public Spanned getTimeFromText() {
        if (dateTimeWithConnection == null) {
            dateTimeWithConnection = new DateInputWithConnection(new DateTime(), false);
        }
        // The departure slot shows the time only when the date is marked as departure; otherwise
        // it renders empty.
        DateTime time = dateTimeWithConnection.isDepartureDate() ? dateTimeWithConnection.getDateTime() : null;

        if (time == null) {
            return new SpannableString("");
        } else {
            // Character ranges 0–2 and 2–5 give the first two characters of the styled time one
            // typeface and the next three the other.
            return Utils.createTextWithTwoFonts(
                    DateUtils.getStyledTime(time),
                    new Utils.FontWithLimits(TSTypeFaces.FB, 0, 2),
                    new Utils.FontWithLimits(TSTypeFaces.FR, 2, 5));
        }
    }

    public String getTimeFromTitle() {
        if (dateTimeWithConnection == null) {
            dateTimeWithConnection = new DateInputWithConnection(new DateTime(), false);
        }
        // The heading uses the stored date whether it is a departure or an arrival date.
        return getTitleHeading(dateTimeWithConnection.getDateTime());
    }

    public Spanned getTimeToText() {
        if (dateTimeWithConnection == null) {
            dateTimeWithConnection = new DateInputWithConnection(new DateTime(), false);
        }
        // Mirror of the departure slot: filled only when the date is not marked as departure.
        DateTime time = !dateTimeWithConnection.isDepartureDate() ? dateTimeWithConnection.getDateTime() : null;

        if (time != null) {
            Spannable spannable = new SpannableString(DateUtils.getStyledTime(time));
            // Uses the same 0–2 and 2–5 ranges as the departure text, but styles them with
            // TsTimeSpan instead of two typefaces.
            spannable.setSpan(new TsTimeSpan(getContext(), "sans-serif", 4), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TsTimeSpan(getContext(), "sans-serif", 1), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        } else {
            return HtmlUtils.fromHtml("");
        }
    }

    /**
     * Request code 4572 lets the result handler tell a departure pick from an arrival pick (4573).
     */
    public void onFromTimeClicked() {
        if (entryPoint == null) {
            final DateTimePickerActivity.IntentBuilder intentBuilder = new DateTimePickerActivity.IntentBuilder();
            intentBuilder.titles("#start.dateAndTimeSelection.selectDepartureDate", "#start.dateAndTimeSelection.selectDepartureTime");
            intentBuilder.showPickers(DateTimePickerActivity.Pickers.DATETIME);
            intentBuilder.preselectedDateTime(dateTimeWithConnection.getDateTime());
            intentBuilder.startWith(DateTimePickerActivity.IntentBuilder.StartPage.TIME);
            intentBuilder.startForResult(mParentFragment, 4572);
        } else {
            final DateTimePickerActivity.IntentBuilder intentBuilder = new DateTimePickerActivity.IntentBuilder();
            intentBuilder.titles("#start.dateAndTimeSelection.selectDepartureDate", "#start.dateAndTimeSelection.selectDepartureTime");
            intentBuilder.showPickers(DateTimePickerActivity.Pickers.DATETIME);
            // When the entry point marks the date as DATE-mandatory, the picker is asked for the
            // date picker only; otherwise date and time.
            intentBuilder.showPickers(entryPoint.getDateMandatory() == EntryPoint.DateMandatoryEnum.DATE ? DateTimePickerActivity.Pickers.DATE : DateTimePickerActivity.Pickers.DATETIME);
            intentBuilder.preselectedDateTime(dateTimeWithConnection.getDateTime());
            // The validator built from the entry point limits which picked values are accepted.
            intentBuilder.dateTimeValidator(DateTimeValidatorFactory.createFromEntryPoint(entryPoint, false));
            intentBuilder.startWith(DateTimePickerActivity.IntentBuilder.StartPage.TIME);
            intentBuilder.startForResult(mParentFragment, 4572);
        }
    }

    /**
     * Same flow as the departure handler, with arrival titles and request code 4573.
     */
    public void onToTimeClicked() {
        if (entryPoint == null) {
            final DateTimePickerActivity.IntentBuilder intentBuilder = new DateTimePickerActivity.IntentBuilder();
            intentBuilder.titles("#start.dateAndTimeSelection.selectArrivalDate", "#start.dateAndTimeSelection.selectArrivalTime");
            intentBuilder.showPickers(DateTimePickerActivity.Pickers.DATETIME);
            intentBuilder.preselectedDateTime(dateTimeWithConnection.getDateTime());
            intentBuilder.startWith(DateTimePickerActivity.IntentBuilder.StartPage.TIME);
            intentBuilder.startForResult(mParentFragment, 4573);
        } else {
            final DateTimePickerActivity.IntentBuilder intentBuilder = new DateTimePickerActivity.IntentBuilder();
            intentBuilder.titles("#start.dateAndTimeSelection.selectArrivalDate", "#start.dateAndTimeSelection.selectArrivalTime");
            intentBuilder.showPickers(DateTimePickerActivity.Pickers.DATETIME);
            intentBuilder.showPickers(entryPoint.getDateMandatory() == EntryPoint.DateMandatoryEnum.DATE ? DateTimePickerActivity.Pickers.DATE : DateTimePickerActivity.Pickers.DATETIME);
            intentBuilder.preselectedDateTime(dateTimeWithConnection.getDateTime());
            intentBuilder.dateTimeValidator(DateTimeValidatorFactory.createFromEntryPoint(entryPoint, false));
            intentBuilder.startWith(DateTimePickerActivity.IntentBuilder.StartPage.TIME);
            intentBuilder.startForResult(mParentFragment, 4573);
        }
    }

    /**
     * Checks yesterday, today and tomorrow in that order and returns the matching wording key's
     * text. Any other date, such as one two days ahead, falls through to the EE_D_MMM format.
     */
    public final String getTitleHeading(DateTime dateTime) {
        if (DateUtils.isYesterday(dateTime)) {
            return Wording.getString("#relation.time.yesterday");
        } else if (DateUtils.isToday(dateTime)) {
            return Wording.getString("#relation.time.today");
        } else if (DateUtils.isTomorrow(dateTime)) {
            return Wording.getString("#relation.time.tomorrow");
        } else {
            return OebbDateFormater.getInstance().format(OebbDateFormater.Format.EE_D_MMM, dateTime);
        }
    }
}
