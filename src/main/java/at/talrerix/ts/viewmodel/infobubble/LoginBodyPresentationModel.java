/*
 * Backs the login info bubble's body. It reads and writes the email through the LoginInfoBubble
 * given to resetDateFromInfoBubble, colors the email field and shows its error according to
 * validation, and reports which of three body pages is shown. Validation stays silent until the
 * field first loses focus or checkBaseInfosValidity runs; after that, every email change
 * revalidates.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.text.TextUtils;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.EmailValidator;
import at.talrerix.ts.displayables.LoginInfoBubble;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.view.FocusChangeEvent;

@PresentationModel
public class LoginBodyPresentationModel extends BaseViewModel {

    public final int normalColor = getColor(R.color.oebb_grey_2);
    public final int errorColor = getColor(R.color.ticketshop_verspaetung_c4_5);

    public LoginInfoBubble infoBubble;

    public int emailColor;
    public int emailSeparatorColor;
    public int emailErrorVisibility;

    public boolean emailValidationManualTriggered;

    /**
     * Must run before the email or page getters are used, since infoBubble starts out null. It
     * also resets any earlier error styling to normalColor and INVISIBLE.
     */
    public void resetDateFromInfoBubble(LoginInfoBubble loginBubble) {
        infoBubble = loginBubble;
        emailColor = emailSeparatorColor = normalColor;
        emailErrorVisibility = View.INVISIBLE;
    }

    public String getEmail() {
        return infoBubble.getEmail();
    }

    /**
     * Before the first blur or checkBaseInfosValidity, edits are stored without validation, so no
     * error shows while the user is still typing.
     */
    public void setEmail(String email) {
        infoBubble.setEmail(email);
        if (emailValidationManualTriggered) {
            revalidateEmail();
        }
    }

    public void onEmailFocus(FocusChangeEvent event) {
        if (!event.isHasFocus()) {
            emailValidationManualTriggered = true;
            revalidateEmail();
        }
    }

    public int getEmailColor() {
        return emailColor;
    }

    public void setEmailColor(int emailColor) {
        this.emailColor = emailColor;
    }

    public int getEmailSeparatorColor() {
        return emailSeparatorColor;
    }

    public void setEmailSeparatorColor(int emailSeparatorColor) {
        this.emailSeparatorColor = emailSeparatorColor;
    }

    public int getEmailErrorVisibility() {
        return emailErrorVisibility;
    }

    public void setEmailErrorVisibility(int emailErrorVisibility) {
        this.emailErrorVisibility = emailErrorVisibility;
    }

    /**
     * An empty or null email returns false and leaves the colors and error visibility as they
     * were. Otherwise the stored email is trimmed before EmailValidator checks it, so leading and
     * trailing spaces are removed from the bubble's value itself.
     */
    public final boolean revalidateEmail() {
        if (TextUtils.isEmpty(infoBubble.getEmail())) {
            return false;
        }

        infoBubble.setEmail(infoBubble.getEmail().trim());

        if (EmailValidator.validate(infoBubble.getEmail())) {
            setEmailColor(normalColor);
            setEmailSeparatorColor(normalColor);
            setEmailErrorVisibility(View.INVISIBLE);
            return true;
        } else {
            setEmailColor(errorColor);
            setEmailSeparatorColor(errorColor);
            setEmailErrorVisibility(View.VISIBLE);
            return false;
        }
    }

    public boolean checkBaseInfosValidity() {
        emailValidationManualTriggered = true;

        return revalidateEmail();
    }

    /**
     * Page index 0, 1 and 2 select the main, reset-password and get-mail bodies in turn; any other
     * index shows none of them.
     */
    public boolean isMainBodyVisible() {
        return infoBubble.getPageShowed() == 0;
    }

    public boolean isResetPwdBodyVisible() {
        return infoBubble.getPageShowed() == 1;
    }

    public boolean isGetMailBodyVisibile() {
        return infoBubble.getPageShowed() == 2;
    }

    /**
     * Fires change events for all three page flags so the view re-reads them after the page index
     * changes.
     */
    public void resetBodyVisibility() {
        changeSupport.firePropertyChange("mainBodyVisible");
        changeSupport.firePropertyChange("resetPwdBodyVisible");
        changeSupport.firePropertyChange("getMailBodyVisibile");
    }

    /**
     * Posts a single POPUP event of type RESIZE_BG, with offCanvasBubble set, on the shared
     * InfoBubbleBus instance.
     */
    public void resetBubbleSize() {
        InfoBubbleBus bus = InfoBubbleBus.getInstance();
        InfoBubbleEvent.Builder builder = new InfoBubbleEvent.Builder();
        builder.infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP);
        builder.infoBubbleType(InfoBubbleEvent.InfoBubbleType.RESIZE_BG);
        builder.offCanvasBubble(true);
        bus.send(builder.build());
    }
}
