/*
 * Holds the state of a date-picker info bubble: a chosen date and its MM_DD_YYYY text, plus fixed
 * title, icon, button and visibility values. A date change from the view rebuilds chosenDate while
 * keeping its hour and minute. The first button hands the chosen millis to the dev settings model
 * and then sends a POPUP DATE_PICKER event with show false for the view in communicationId. The
 * second button sends the same event without saving anything. Every handler returns early unless
 * validateSession(true) passes.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.graphics.drawable.Drawable;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.dev.DevSettingsViewModel;
import at.talrerix.ts.interfaces.InfoBubbleModel;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.viewattributes.OnDateChangedEvent;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class DatePickerPresentationModel extends BaseViewModel implements InfoBubbleModel {

    public int communicationId;
    /**
     * Handles storing the chosen date; one instance is created per presentation model.
     */
    public DevSettingsViewModel viewModel = new DevSettingsViewModel();
    /**
     * Field initializers run after the BaseViewModel constructor, so getColor works here. infoIcon
     * must stay declared after this line because it reads infoColor.
     */
    public final int infoColor = getColor(R.color.ticketshop_green_3);
    public final Drawable infoIcon = DrawableHelper.getDrawableByStringWithColor("bubble_info", infoColor);

    public DateTime chosenDate;
    /**
     * Text shown for chosenDate; it is kept in step with chosenDate only by the constructor and
     * onDateChanged.
     */
    public String chosenDateString;

    /**
     * Starts at the current date and formats it, so the bound text is never null before the first
     * change.
     */
    public DatePickerPresentationModel() {
        chosenDate = DateUtils.getNow();
        chosenDateString = DateUtils.convertDateToString(DateUtils.DateFormat.MM_DD_YYYY,
                chosenDate);
    }

    public void onButtonOneClick() {
        if(validateSession(true)) {
            // Sends the chosen instant in milliseconds. The lambda, which putDevSettings may run,
            // persists it as server time and as the custom date; it returns null only to satisfy
            // its functional type.
            viewModel.putDevSettings(chosenDate.getMillis(), () -> {
                DateUtils.persistServerTime(chosenDate);
                DateUtils.setCustomDate(chosenDate);
                return null;
            });

            // Built and sent in this method, not inside the lambda, so the bubble event goes out
            // whatever the lambda's outcome.
            InfoBubbleEvent.Builder builder = new InfoBubbleEvent.Builder();
            builder.infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP);
            builder.infoBubbleType(InfoBubbleEvent.InfoBubbleType.DATE_PICKER);
            builder.attachedViewId(communicationId);
            // show false together with attachedViewId(communicationId) targets this bubble's view;
            // communicationId is 0 until set.
            builder.show(false);
            builder.offCanvasBubble(false);
            builder.centerPositioning();
            InfoBubbleBus.getInstance().send(builder.build());
        }
    }

    /**
     * Same event as the first button but with no call to putDevSettings, so the chosen date is
     * dropped.
     */
    public void onButtonTwoClick() {
        if(validateSession(true)) {
            InfoBubbleEvent.Builder builder = new InfoBubbleEvent.Builder();
            builder.infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP);
            builder.infoBubbleType(InfoBubbleEvent.InfoBubbleType.DATE_PICKER);
            builder.attachedViewId(communicationId);
            builder.show(false);
            builder.offCanvasBubble(false);
            builder.centerPositioning();
            InfoBubbleBus.getInstance().send(builder.build());
        }
    }

    /**
     * Returns the current time on each call, not chosenDate.
     */
    public DateTime getDate() {
        return DateUtils.getNow();
    }

    public void onDateChanged(OnDateChangedEvent onDateChangedEvent) {
        if(!validateSession(true)) {
            return;
        }
        // The +1 assumes the event counts months from 0 while Joda counts 1 to 12, so event month
        // 0, day 15 becomes 15 January. Hour and minute come from the previous chosenDate; seconds
        // and millis become 0. An impossible date makes Joda throw.
        chosenDate = new DateTime(onDateChangedEvent.getYear(), onDateChangedEvent.getMonth() + 1,
                onDateChangedEvent.getDay(), chosenDate.getHourOfDay(), chosenDate.getMinuteOfHour());
        // Goes through the setter so the text follows the new date in the same format the
        // constructor uses.
        setChosenDateString(DateUtils.convertDateToString(DateUtils.DateFormat.MM_DD_YYYY,
                chosenDate));
    }

    // region Properties

    public int getInfoTitleColor() {
        return infoColor;
    }
    public String getInfoTitleText() {
        return "Datum wählen";
    }
    public boolean isInfoTitleVisibility() { return true; }
    public Drawable getInfoIcon() {
        return infoIcon;
    }
    public String getInfoIconDescription() {
        return "Date picker";
    }
    public int getInfoButtonOneColor() {
        return infoColor;
    }
    public String getInfoButtonOneText() { return "ok"; }
    public boolean isInfoButtonOneVisibility() { return true; }
    public int getInfoButtonTwoColor() {
        return infoColor;
    }
    public String getInfoButtonTwoText() { return "cancel"; }
    public boolean isInfoButtonTwoVisibility() { return true; }
    public String getInfoBodyMessageText() { return ""; }
    public boolean isInfoBodyMessageVisibility() { return false; }
    public boolean isHeaderVisibility() {
        return true;
    }
    public boolean isButtonsLayoutVisibility() { return true; }
    public String getDatumHintText() { return "Datum"; }

    public String getChosenDateString() {
        return chosenDateString;
    }

    public void setChosenDateString(String chosenDateString) {
        this.chosenDateString = chosenDateString;
    }

    @Override
    public int getCommunicationId() {
        return communicationId;
    }

    @Override
    public void setCommunicationId(int communicationId) {
        this.communicationId = communicationId;
    }

    @Override
    public String getCommunicationTag() {
        // No tag is stored: this always returns null, and the setter below ignores its argument.
        return null;
    }

    @Override
    public void setCommunicationTag(String tag) {

    }

    // endregion Properties
}
