/*
 * Backs a pop-up info bubble with a title, a body text and two buttons, all sharing one colour
 * taken from a resource and tinting the info icon. The texts and behaviour flags are fixed at
 * construction, and RoboBinding reads them through the getters. Either button click optionally
 * hides the bubble and then reports the button id to the callback. Hiding posts a show=false event
 * on InfoBubbleBus, keyed by communicationTag and bubbleHolderId. While active, the model listens
 * on BlockingBackPressedBus and can hide itself on a BACK event. onActivate must run before
 * onDeactivate, which unsubscribes that listener.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.graphics.drawable.Drawable;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.interfaces.InfoBubbleButtonCallback;
import at.talrerix.ts.interfaces.InfoBubbleModel;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.RxUtils;

import org.robobinding.annotation.PresentationModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

@PresentationModel
public class PopUpBubblePresentationModel extends BaseViewModel implements InfoBubbleModel {

    /**
     * May be null; clicks then only hide the bubble.
     */
    public final InfoBubbleButtonCallback buttonCallback;
    public final boolean hideBubleOnClick;
    public int communicationId;
    public String communicationTag;
    /**
     * The -1 default is always overwritten by the constructor argument.
     */
    public int bubbleHolderId = -1;
    public final Drawable infoIcon;
    public final String infoIconDescription;
    public final int infoColor;
    public final String infoTitleText;
    public final String infoButtonOneText;
    public final String infoButtonTwoText;
    public final String infoBodyMessageText;
    public final boolean hideBubbleOnBackPressed;
    /**
     * Recreated on every onActivate because an unsubscribed CompositeSubscription immediately
     * unsubscribes anything later added to it, so the old one cannot be reused.
     */
    public CompositeSubscription blockingBackPressedBusSubscription;


    public PopUpBubblePresentationModel(String communicationTag,
                                        InfoBubbleButtonCallback buttonCallback,
                                        String infoTitleText,
                                        String infoBodyMessageText,
                                        String infoButtonOneText,
                                        String infoButtonTwoText,
                                        int bubbleHolderId,
                                        boolean hideBubleOnClick,
                                        boolean hideBubbleOnBackPressed) {
        this.communicationTag = communicationTag;
        this.buttonCallback = buttonCallback;
        this.infoButtonOneText = infoButtonOneText;
        this.infoButtonTwoText = infoButtonTwoText;
        this.hideBubbleOnBackPressed = hideBubbleOnBackPressed;
        this.hideBubleOnClick = hideBubleOnClick;
        this.infoIconDescription = "Info";
        // All three colour getters return this one value, so the title and both buttons share the
        // tint used for the icon.
        this.infoColor = getColor(R.color.ticketshop_verspaetung_c4_5);
        this.infoIcon = DrawableHelper.getDrawableByStringWithColor("bubble_info", infoColor);
        this.infoTitleText = infoTitleText;
        this.infoBodyMessageText = infoBodyMessageText;
        this.bubbleHolderId = bubbleHolderId;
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

    public boolean isButtonsLayoutVisibility() {
        return true;
    }

    public boolean isHeaderVisibility() {
        return true;
    }

    public boolean isInfoButtonOneVisibility() {
        return true;
    }

    public boolean isInfoButtonTwoVisibility() {
        return true;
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

    public boolean isInfoBodyMessageVisibility() {
        // True only for non-null text with a non-whitespace character, so "  " trims to length 0
        // and hides the body; isInfoTitleVisibility applies the same rule to the title.
        return (infoBodyMessageText != null && infoBodyMessageText.trim().length() > 0);
    }

    public boolean isInfoTitleVisibility() {
        return (infoTitleText != null && infoTitleText.trim().length() > 0);
    }


    /**
     * The bubble is hidden before the callback runs, so the callback sees the hide event already
     * sent.
     */
    public void onButtonOneClick() {

        if (hideBubleOnClick) {
            hideBubble();
        }

        // The view id tells the shared callback which of the two buttons fired.
        if (buttonCallback != null)
            buttonCallback.buttonClicked(R.id.info_bubble_button_one);
    }

    public void onButtonTwoClick() {

        if (hideBubleOnClick) {
            hideBubble();
        }

        if (buttonCallback != null)
            buttonCallback.buttonClicked(R.id.info_bubble_button_two);
    }

    /**
     * Cancels the back-press listener first, so a later BACK event cannot send a second hide for
     * this bubble. The null check covers a call before onActivate.
     */
    public final void hideBubble() {
        if (blockingBackPressedBusSubscription != null) {
            blockingBackPressedBusSubscription.unsubscribe();
        }
        InfoBubbleBus infoBubbleBus = InfoBubbleBus.getInstance();
        InfoBubbleEvent.Builder infoBubbleBuilder = new InfoBubbleEvent.Builder();
        infoBubbleBuilder.infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP);
        infoBubbleBuilder.infoBubbleType(InfoBubbleEvent.InfoBubbleType.OFFER_TWO_BUTTON);
        // show(false) makes this a hide request; the attached tag and container id tell receivers
        // which bubble to remove.
        infoBubbleBuilder.show(false);
        infoBubbleBuilder.offCanvasBubble(false);
        infoBubbleBuilder.attachedViewTag(communicationTag);
        infoBubbleBuilder.bubbleContainerId(bubbleHolderId);
        infoBubbleBus.send(infoBubbleBuilder.build());
    }

    @Override
    public int getCommunicationId() {
        return communicationId;
    }

    @Override
    public void setCommunicationId(final int communicationId) {
        this.communicationId = communicationId;
    }

    @Override
    public String getCommunicationTag() {
        return communicationTag;
    }

    @Override
    public void setCommunicationTag(final String communicationTag) {
        this.communicationTag = communicationTag;
    }

    @Override
    public void onActivate(boolean doUpdateViewModel) {
        super.onActivate(doUpdateViewModel);

        // A new listener per activation, paired with the unsubscribe in onDeactivate.
        blockingBackPressedBusSubscription = new CompositeSubscription();

        // Back Button pressed
        blockingBackPressedBusSubscription.add(BlockingBackPressedBus.getInstance().
                toObserverable().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<NavigationEvent>() {
                    @Override
                    public void call(NavigationEvent navigationEvent) {
                        // Events of any other type, or any event when hideBubbleOnBackPressed is
                        // false, are ignored. The observeOn above makes hideBubble run on the
                        // Android main thread.
                        if (navigationEvent.getEventType().equals(NavigationEvent.NavigationEventType.BACK) && hideBubbleOnBackPressed) {
                            hideBubble();
                        }
                    }
                }, RxUtils.stdErrorHandler));
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // No null check here: calling onDeactivate before any onActivate throws
        // NullPointerException. After a click has already hidden the bubble, this unsubscribes a
        // composite that is already unsubscribed.
        blockingBackPressedBusSubscription.unsubscribe();
    }
}
