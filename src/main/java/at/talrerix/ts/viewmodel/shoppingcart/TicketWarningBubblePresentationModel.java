/*
 * Holds the display state of an info bubble with a title, an optional body text, two buttons and
 * an icon, all tinted with one color from the app's resources. Clicking either button first posts
 * a hide event to InfoBubbleBus for the bubble attached to communicationTag, then reports which
 * button was pressed to the optional callback. The visibility of the title and body is computed
 * from their text on each call.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.graphics.drawable.Drawable;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.interfaces.InfoBubbleButtonCallback;
import at.talrerix.ts.interfaces.InfoBubbleModel;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.utils.DrawableHelper;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class TicketWarningBubblePresentationModel extends BaseViewModel implements InfoBubbleModel {
    public int communicationId;
    /**
     * Identifies the view the bubble is attached to; hideBubble sends its current value, so a
     * later setCommunicationTag changes which bubble a click hides.
     */
    public String communicationTag;
    
    public final String infoTitleText;
    /**
     * Not final because the second constructor leaves it unset; null there makes
     * isInfoBodyMessageVisibility return false.
     */
    public String infoBodyMessageText;
    public final String infoButtonOneText;
    public final String infoButtonTwoText;
    public final String infoIconDescription;
    public final Drawable infoIcon;
    /**
     * Resolved once at construction and shared by the title, both buttons and the icon tint.
     */
    public final int infoColor;
    /**
     * May be null; both click handlers check for null before calling it.
     */
    public final InfoBubbleButtonCallback buttonCallback;

    public TicketWarningBubblePresentationModel(
            String communicationTag,
            final InfoBubbleButtonCallback buttonCallback,
            String infoTitleText, String infoBodyMessageText,
            String infoButtonOneText, String infoButtonTwoText) {
        super();

        this.communicationTag = communicationTag;
        this.buttonCallback = buttonCallback;

        this.infoButtonOneText = infoButtonOneText;
        this.infoButtonTwoText = infoButtonTwoText;
        this.infoIconDescription = "Info";
        // infoColor must be set before the next line, which tints the icon with it.
        this.infoColor = getColor(R.color.ticketshop_verspaetung_c4_5);
        this.infoIcon = DrawableHelper.getDrawableByStringWithColor("bubble_info", infoColor);

        this.infoTitleText = infoTitleText;
        this.infoBodyMessageText = infoBodyMessageText;
    }

    /**
     * Same as the first constructor but without a body text, for a bubble that shows only a title
     * and buttons.
     */
    public TicketWarningBubblePresentationModel(
            String communicationTag,
            final InfoBubbleButtonCallback buttonCallback,
            String infoTitleText,
            String infoButtonOneText, String infoButtonTwoText) {
        super();

        this.communicationTag = communicationTag;
        this.buttonCallback = buttonCallback;

        this.infoButtonOneText = infoButtonOneText;
        this.infoButtonTwoText = infoButtonTwoText;
        this.infoIconDescription = "Info";
        this.infoColor = getColor(R.color.ticketshop_verspaetung_c4_5);
        this.infoIcon = DrawableHelper.getDrawableByStringWithColor("bubble_info", infoColor);

        this.infoTitleText = infoTitleText;
    }

    public int getCommunicationId() {
        return communicationId;
    }

    public void setCommunicationId(int communicationId) {
        this.communicationId = communicationId;
    }

    public String getCommunicationTag() {
        return communicationTag;
    }

    public void setCommunicationTag(String communicationTag) {
        this.communicationTag = communicationTag;
    }


    public Drawable getInfoIcon() {
        return infoIcon;
    }
    
    public String getInfoIconDescription() {
        return infoIconDescription;
    }
    
    public String getInfoTitleText() {
        return infoTitleText;
    }
    
    public String getInfoButtonOneText() {
        return infoButtonOneText;
    }
    
    public String getInfoButtonTwoText() {
        return infoButtonTwoText;
    }

    public int getInfoTitleColor() {
        return infoColor;
    }

    public int getInfoButtonOneColor() {
        return infoColor;
    }

    public int getInfoButtonTwoColor() {
        return infoColor;
    }
    
    public String getInfoBodyMessageText() {
        return infoBodyMessageText;
    }
    
    /**
     * Shows the body only when it has a non-blank character: null, "" and "   " all give false,
     * while " Hi " gives true because trim leaves length 2.
     */
    public boolean isInfoBodyMessageVisibility() {
        return this.infoBodyMessageText != null && this.infoBodyMessageText.trim().length() > 0;
    }
    
    public boolean isInfoTitleVisibility() {
        return this.infoTitleText != null && this.infoTitleText.trim().length() > 0;
    }
    
    /**
     * Both buttons, their layout and the header are always shown; only the title and body
     * visibility vary.
     */
    public boolean isInfoButtonOneVisibility() {
        return true;
    }
    
    public boolean isInfoButtonTwoVisibility() {
        return true;
    }
    
    public boolean isButtonsLayoutVisibility() {
        return true;
    }

    public boolean isHeaderVisibility() {
        return true;
    }

    /**
     * The hide event is sent before the callback runs. The id passed is the layout id of button
     * one, which lets a single callback tell the two buttons apart.
     */
    public void onButtonOneClick() {
        hideBubble();
        if(buttonCallback != null)
            buttonCallback.buttonClicked(R.id.info_bubble_button_one);
    }

    public void onButtonTwoClick() {
        hideBubble();
        if(buttonCallback != null)
            buttonCallback.buttonClicked(R.id.info_bubble_button_two);
    }

    /**
     * Sends a POPUP event of type OFFER_TWO_BUTTON with show and offCanvasBubble both false,
     * addressed to the view tagged with the current communicationTag; what hides the bubble is
     * left to the bus subscribers.
     */
    public final void hideBubble(){
        InfoBubbleBus.getInstance().send(
                new InfoBubbleEvent.Builder()
                        .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                        .infoBubbleType(InfoBubbleEvent.InfoBubbleType.OFFER_TWO_BUTTON)
                        .show(false).offCanvasBubble(false)
                        .attachedViewTag(communicationTag).build()
        );
    }

    /**
     * Only delegates to the superclass and adds no behaviour of its own.
     */
    @Override
    public void onActivate(boolean firstTime) {
        super.onActivate(firstTime);
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
    }
}
