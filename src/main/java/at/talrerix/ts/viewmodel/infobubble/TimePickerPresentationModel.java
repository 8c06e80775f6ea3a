/*
 * Backs a time-picker info bubble by supplying a fixed title, icon, button texts and colours
 * together with the hour and minute the user picks. Construction and onTimeChanged both set
 * chosenDateTime and then its formatted string. The first button hands the chosen moment to the
 * dev-settings model and hides the bubble, while the second only hides it. Hiding sends an event
 * on the info-bubble bus carrying communicationId.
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
import at.talrerix.ts.viewattributes.OnTimeChangedEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class TimePickerPresentationModel extends BaseViewModel implements InfoBubbleModel {


    /**
     * onButtonOneClick stores the chosen moment through this model.
     */
    public DevSettingsViewModel viewModel = new DevSettingsViewModel();

    public String chosenTimeString;

    public DateTime chosenDateTime;

    /**
     * One colour is shared by the title, both buttons and the icon tint.
     */
    public final int infoColor;
    public final Drawable infoIcon;

    /**
     * The order of steps matters here: infoColor must be set before the icon is tinted with it,
     * and chosenDateTime before it is formatted.
     */
    public TimePickerPresentationModel() {
        infoColor = getColor(R.color.ticketshop_green_3);
        infoIcon = DrawableHelper.getDrawableByStringWithColor("bubble_info", infoColor);
        chosenDateTime = DateUtils.getNow();
        setChosenTimeString(DateUtils.convertDateToString(DateUtils.DateFormat.HH_mm, chosenDateTime));
    }

    public String getInfoTitleText() {
        return "Uhrzeit w\u00e4hlen";
    }

    public boolean isInfoTitleVisibility() {
        return true;
    }

    public int getInfoTitleColor() {
        return infoColor;
    }

    public String getInfoIconDescription() {
        return "time picker";
    }

    public Drawable getInfoIcon() {
        return infoIcon;
    }

    public String getInfoBodyMessageText() {
        return "";
    }

    public boolean isInfoBodyMessageVisibility() {
        return false;
    }

    public String getInfoButtonOneText() {
        return "ok";
    }


    /**
     * Passes chosenDateTime as epoch milliseconds, and the callback persists the same moment.
     * hideBubble runs once putDevSettings returns; this method does not itself wait for the
     * callback.
     */
    public void onButtonOneClick() {
        viewModel.putDevSettings(chosenDateTime.getMillis(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                DateUtils.persistServerTime(chosenDateTime);
                DateUtils.setCustomDate(chosenDateTime);
                return null;
            }
        });
        hideBubble();
    }

    public String getInfoButtonTwoText() {
        return "cancel";
    }

    public void onButtonTwoClick() {
        hideBubble();
    }

    /**
     * Builds a hide event (show false, centred, not off-canvas) with communicationId as the
     * attached view id, which stays 0 unless it was set.
     */
    public final void hideBubble() {
        InfoBubbleEvent.Builder builder = new InfoBubbleEvent.Builder();
        builder.infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP);
        builder.infoBubbleType(InfoBubbleEvent.InfoBubbleType.DATE_PICKER);
        builder.attachedViewId(communicationId);
        builder.show(false);
        builder.offCanvasBubble(false);
        builder.centerPositioning();
        InfoBubbleBus.getInstance().send(builder.build());
    }

    public boolean isInfoButtonOneVisibility() {
        return true;
    }

    public int getInfoButtonOneColor() {
        return infoColor;
    }

    public boolean isInfoButtonTwoVisibility() {
        return true;
    }

    public int getInfoButtonTwoColor() {
        return infoColor;
    }

    public boolean isButtonsLayoutVisibility() {
        return true;
    }

    public boolean isHeaderVisibility() {
        return true;
    }

    public String getTimeHintText() {
        return "Zeit:";
    }

    /**
     * Returns the current time on each call, independent of chosenDateTime.
     */
    public DateTime getTime() {
        return DateUtils.getNow();
    }

    public void onTimeChanged(OnTimeChangedEvent event) {
        // today's date combined with the picked hour and minute
        chosenDateTime = DateUtils.getNow();
        // Joda's five-argument constructor zeroes seconds and milliseconds in the default zone.
        // For example, hour 9 and minute 30 give today at 09:30:00.000.
        chosenDateTime = new DateTime(chosenDateTime.getYear(), chosenDateTime.getMonthOfYear(), chosenDateTime.getDayOfMonth(), event.getHour(), event.getMinute());
        setChosenTimeString(DateUtils.convertDateToString(DateUtils.DateFormat.HH_mm, (chosenDateTime)));
    }

    public String getChosenTimeString() {
        return chosenTimeString;
    }

    public void setChosenTimeString(String chosenTimeString) {
        this.chosenTimeString = chosenTimeString;
    }


    public int communicationId = 0;

    @Override
    public int getCommunicationId() {
        return communicationId;
    }

    @Override
    public void setCommunicationId(int i) {
        communicationId = i;
    }

    @Override
    public String getCommunicationTag() {
        return null;
    }

    @Override
    public void setCommunicationTag(String s) {
    }
}
