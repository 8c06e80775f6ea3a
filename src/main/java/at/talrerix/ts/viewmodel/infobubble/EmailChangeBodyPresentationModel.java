/*
 * Backs the email-change info bubble: text values live on the EmailChangeInfoBubble, while the
 * model keeps the colors and error visibilities the view binds to. resetDataFromInfoBubble must
 * run before any getter or validator, because they all dereference infoBubble. The email is
 * checked once its field loses focus and on every edit after that, and checkInputsValidity checks
 * email and password together.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.text.TextUtils;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.EmailValidator;
import at.talrerix.ts.core.PasswordValidator;
import at.talrerix.ts.displayables.EmailChangeInfoBubble;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.utils.ViewHelper;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.view.FocusChangeEvent;

@PresentationModel
public class EmailChangeBodyPresentationModel extends BaseViewModel {

    /**
     * Both are resolved once when the instance is built, and validation switches fields between
     * them.
     */
    public final int normalColor = getColor(R.color.oebb_grey_2);
    public final int errorColor = getColor(R.color.ticketshop_verspaetung_c4_5);

    public EmailChangeInfoBubble infoBubble;

    /**
     * Stays false until focus leaves the email field or checkInputsValidity runs, so typing before
     * then flags no errors.
     */
    public boolean emailValidationManualTriggered;

    public int emailErrorVisibility;
    public int passwordErrorVisibility;

    public int emailSeparatorColor;
    public int passwordSeparatorColor;
    public int emailColor;

    /**
     * The email text color starts from inputfield_font_standard rather than normalColor, and a
     * successful check later switches it to normalColor.
     */
    public void resetDataFromInfoBubble(final EmailChangeInfoBubble bubble) {
        infoBubble = bubble;
        emailColor = ViewHelper.getColor(R.color.inputfield_font_standard);
        emailSeparatorColor = normalColor;
        emailErrorVisibility = View.INVISIBLE;
        passwordSeparatorColor = normalColor;
        passwordErrorVisibility = View.INVISIBLE;
    }

    public String getUsername() {
        return infoBubble.getEmail();
    }

    public void setUsername(String username) {
        infoBubble.setEmail(username);
        if (emailValidationManualTriggered) {
            revalidateEmail();
        }
    }
    public String getPassword() {
        return infoBubble.getPassword();
    }

    public void setPassword(String password) {
        infoBubble.setPassword(password);
    }

    public int getEmailErrorVisibility() {
        return emailErrorVisibility;
    }

    public void setEmailErrorVisibility(final int emailErrorVisibility) {
        this.emailErrorVisibility = emailErrorVisibility;
    }

    public int getPasswordErrorVisibility() {
        return passwordErrorVisibility;
    }

    public void setPasswordErrorVisibility(final int passwordErrorVisibility) {
        this.passwordErrorVisibility = passwordErrorVisibility;
    }

    public int getEmailSeparatorColor() {
        return emailSeparatorColor;
    }

    public void setEmailSeparatorColor(final int emailSeparatorColor) {
        this.emailSeparatorColor = emailSeparatorColor;
    }

    public int getPasswordSeparatorColor() {
        return passwordSeparatorColor;
    }

    public void setPasswordSeparatorColor(final int passwordSeparatorColor) {
        this.passwordSeparatorColor = passwordSeparatorColor;
    }

    public int getEmailColor() {
        return emailColor;
    }

    public void setEmailColor(int emailColor) {
        this.emailColor = emailColor;
    }

    public void onPasswordForgotClicked() {
        infoBubble.onClick.call(2);
    }

    public int getCustomUserColor() {
        return infoBubble.color;
    }

    public String getOldEmail() {
        return infoBubble.getOldEmail();
    }

    public int getMaxLength() {
        return PasswordValidator.getMaxLength();
    }

    /**
     * Only the losing-focus event triggers validation, and gaining focus is ignored.
     */
    public void onEmailFocus(FocusChangeEvent event){
        if(!event.isHasFocus()){
            emailValidationManualTriggered = true;
            revalidateEmail();
        }
    }

    public boolean checkInputsValidity() {
        emailValidationManualTriggered = true;

        boolean valid = revalidateEmail();
        // Using &= rather than && makes the password check run even when the email failed, so both
        // error markers update at once.
        valid &= revalidatePassword();

        return valid;
    }


    public final boolean revalidateEmail(){

        // An empty or null email returns false without touching colors or error visibility, so no
        // error marker appears for it.
        if(TextUtils.isEmpty(infoBubble.getEmail())){
            return false;
        }

        infoBubble.setEmail(infoBubble.getEmail().trim());

        boolean valid;

        if (EmailValidator.validate(infoBubble.getEmail())) {
            valid = true;
            setEmailColor(normalColor);
            setEmailSeparatorColor(normalColor);
            setEmailErrorVisibility(View.INVISIBLE);
        } else {
            valid = false;
            setEmailColor(errorColor);
            setEmailSeparatorColor(errorColor);
            setEmailErrorVisibility(View.VISIBLE);
        }

        return valid;
    }


    public final boolean revalidatePassword() {
        // Only checks that a password is present: null or "" shows the error and the error
        // separator color and returns false, while any other text passes.
        boolean nonEmpty = !Utils.isNullOrEmpty(infoBubble.getPassword());
        setPasswordErrorVisibility(nonEmpty ? View.INVISIBLE : View.VISIBLE);
        setPasswordSeparatorColor(nonEmpty ? normalColor : errorColor);
        return nonEmpty;
    }

    public void resetPassword() {
        // Clears the stored password to null, which the next revalidatePassword reports as
        // missing.
        setPassword(null);
    }
}
