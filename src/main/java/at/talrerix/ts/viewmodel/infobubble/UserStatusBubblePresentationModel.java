/*
 * Supplies the display values for a logged-in status bubble: a title taken from the stored person
 * profile or a placeholder key, a fixed body key and icon description, a color from the current
 * domain's first person color, and an icon tinted with that color. Constructing it starts a
 * two-second timer whose finish posts a hide event on the info bubble bus, tagged with
 * communicationId. The tag is never kept.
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
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class UserStatusBubblePresentationModel extends BaseViewModel implements InfoBubbleModel {

    public int communicationId;

    @Override
    public String getCommunicationTag() {
        // Always null, whatever was passed to setCommunicationTag.
        return null;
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
    public void setCommunicationTag(String communicationTag) {
        // The tag is not stored.
    }

    public String getInfoTitleText() {
        if (UserHelper.isUserLoggedIn()) {
            // The display name is looked up on every call, so it follows the currently stored
            // profile.
            return PersonProfileStorageManager.getDisplayName(PersonProfileStorageManager.getPersonProfile());
        } else {
            return "#offcanvas.greeting";
        }
    }

    public String getInfoBodyMessageText() {
        return "#offcanvas.login.loggedIn";
    }

    public String getInfoIconDescription() {
        return "Success";
    }

    public int getInfoTitleColor() {
        // Uses the first entry of the domain's person colors; an empty list would throw
        // IndexOutOfBoundsException here and in getInfoIcon.
        return DomainColorHelper.getPersonColors(DomainDataManager.getInstance().getModel().getDomain()).get(0).getDefaultColorInt();
    }

    public Drawable getInfoIcon() {
        return DrawableHelper.getDrawableByStringWithColor("bubble_check", getInfoTitleColor());
    }

    public UserStatusBubblePresentationModel() {

        // Hide the bubble automatically after two seconds.
        CountDownTimer countDownTimer = new CountDownTimer(2000,2000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                hideBubble();

            }
        };

        countDownTimer.start();
    }

    public final void hideBubble() {
        InfoBubbleBus infoBubbleBus = InfoBubbleBus.getInstance();
        // communicationId is read when the timer finishes, so an id set within the two seconds
        // after construction is the one sent.
        InfoBubbleEvent infoBubbleEvent = new InfoBubbleEvent.Builder()
                .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                .infoBubbleType(InfoBubbleEvent.InfoBubbleType.LOGGED_IN)
                .attachedViewId(communicationId)
                .show(false)
                .offCanvasBubble(true)
                .build();
        infoBubbleBus.send(infoBubbleEvent);
    }
}
