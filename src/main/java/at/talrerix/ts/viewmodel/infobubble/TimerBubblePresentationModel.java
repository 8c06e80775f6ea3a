/*
 * Holds an info bubble's fixed content: a title, a check icon tinted with the domain colour, and
 * the description "Success". On construction it starts a timer, and once the given duration has
 * passed it posts a removal event on the info-bubble bus for the view identified by
 * communicationId.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;

import at.talrerix.ts.api.core.model.PersonColorItem;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.interfaces.InfoBubbleModel;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.utils.DomainColorHelper;
import at.talrerix.ts.utils.DrawableHelper;

import org.robobinding.annotation.PresentationModel;

/**
 * This class contains the data that will be displayed in the info bubble,
 * which removes itself once the given duration has elapsed.
 * If you add a method in here, this method will be available in the xml
 * after the code re-generation.
 */
@PresentationModel
public class TimerBubblePresentationModel extends BaseViewModel implements InfoBubbleModel {
    public final String titleText;
    public int communicationId;

    public boolean isInfoTitleVisibility() {
        return true;
    }

    public String getInfoTitleText() {
        return titleText;
    }

    public int getInfoTitleColor() {
        // Uses the first person colour of the current domain; it is recomputed on every call,
        // including each call from getInfoIcon.
        return DomainColorHelper.getPersonColors(DomainDataManager.getInstance().getModel().getDomain()).get(0).getDefaultColorInt();
    }

    public Drawable getInfoIcon() {
        return DrawableHelper.getDrawableByStringWithColor("bubble_check", getInfoTitleColor());
    }

    public boolean isHeaderVisibility() {
        return true;
    }

    public String getInfoIconDescription() {
        return "Success";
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
        return null;
    }

    @Override
    public void setCommunicationTag(String communicationTag) {

    }

    public TimerBubblePresentationModel(String infoTitleText, int duration) {
        titleText = infoTitleText;
        // Total time and tick interval are both duration milliseconds, so there is at most one
        // tick, which is ignored, and only onFinish matters; for example, duration 3000 removes
        // the bubble about three seconds after construction.
        new CountDownTimer(duration, duration) {
            @Override
            public void onTick(long millisUntilFinished) {
                //do nothing
            }

            @Override
            public void onFinish() {
                hideBubble();
            }
        }.start();
    }

    public final void hideBubble() {
        InfoBubbleEvent.Builder builder = new InfoBubbleEvent.Builder();
        builder.removeBubbles();
        // Reads communicationId when the timer fires, so setCommunicationId must run before then;
        // otherwise the event targets id 0, the int default.
        builder.attachedViewId(communicationId);
        InfoBubbleBus.getInstance().send(builder.build());
    }
}
