/*
 * Backs a RoboBinding-bound password-change info bubble, reading and writing the old and new
 * password and their visibility flags straight through a shared PasswordChangeInfoBubble. It keeps
 * its own display state, namely separator colors, error visibility, error text and error color,
 * and rewrites that state whenever a password is validated. Typing a new password revalidates it
 * before storing it, while checkInputsValidity raises a manual flag and validates both fields.
 * resetDataFromInfoBubble must run before any bubble-backed getter or setter, because they all
 * dereference infoBubble.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.PasswordValidator;
import at.talrerix.ts.displayables.PasswordChangeInfoBubble;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewattributes.OnSelectionChangedEvent;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class PasswordChangeBodyPresentationModel extends BaseViewModel {
    /**
     * The four palette colors are resolved once when the model is constructed and are then reused
     * by every validation pass.
     */
    public final int normalColor = getColor(R.color.oebb_grey_2);
    public final int errorColor = getColor(R.color.ticketshop_verspaetung_c4_5);
    public final int warningColor = getColor(R.color.inputfield_font_warning);
    public final int okColor = getColor(R.color.ticketshop_green_3);
    public PasswordChangeInfoBubble infoBubble;
    public int oldPasswordSeparatorColor;
    public int oldPasswordErrorVisibility;
    public int newPasswordSeparatorColor;
    public int newPasswordErrorVisibility;
    public String newPasswordErrorText;
    public int newPasswordErrorColor;
    /**
     * Set by checkInputsValidity and cleared by resetPassword; it only changes how validation code
     * 4 is colored.
     */
    public boolean passwordValidationManualTriggered;

    /**
     * Swaps in the bubble and resets the separators and both error labels to the neutral state,
     * without running any validation.
     */
    public void resetDataFromInfoBubble(PasswordChangeInfoBubble data){
        this.infoBubble = data;
        this.oldPasswordSeparatorColor = this.newPasswordSeparatorColor = normalColor;
        this.newPasswordErrorVisibility = this.oldPasswordErrorVisibility = View.INVISIBLE;
    }

    //<editor-fold desc="Old password">
    public String getOldPassword() {
        return infoBubble.getOldPassword();
    }

    public void setOldPassword(String oldPassword) {
        this.infoBubble.setOldPassword(oldPassword);
    }

    /**
     * The toggle's selection state is written directly into the bubble, so the field's visibility
     * persists with the bubble rather than with this model.
     */
    public void onOldPassVisibilityChanged(OnSelectionChangedEvent event) {
        this.infoBubble.setOldPassVisible(event.select);
    }

    public boolean isOldPassVisible() {
        return infoBubble.isOldPassVisible();
    }

    public void setOldPassVisible(boolean oldPassVisible) {
        this.infoBubble.setOldPassVisible(oldPassVisible);
    }

    public int getOldPasswordSeparatorColor() {
        return oldPasswordSeparatorColor;
    }

    public void setOldPasswordSeparatorColor(int oldPasswordSeparatorColor) {
        this.oldPasswordSeparatorColor = oldPasswordSeparatorColor;
    }

    public int getOldPasswordErrorVisibility() {
        return oldPasswordErrorVisibility;
    }

    public void setOldPasswordErrorVisibility(int oldPasswordErrorVisibility) {
        this.oldPasswordErrorVisibility = oldPasswordErrorVisibility;
    }
    //</editor-fold>

    //<editor-fold desc="New password">
    public String getNewPassword() {
        return infoBubble.getNewPassword();
    }

    public void setNewPassword(String newPassword) {
        // Validation runs before the store, so the typed value is passed as an override; the
        // bubble still holds the previous password at this point.
        revalidateNewPassword(newPassword);
        infoBubble.setNewPassword(newPassword);
    }

    public void onNewPassVisibilityChanged(OnSelectionChangedEvent event) {
        this.infoBubble.setNewPassVisible(event.select);
    }

    /**
     * The limit comes from PasswordValidator rather than from the bubble, so every instance shares
     * the same maximum.
     */
    public int getMaxLength() {
        return PasswordValidator.getMaxLength();
    }

    public boolean isNewPassVisible() {
        return infoBubble.isNewPassVisible();
    }

    public void setNewPassVisible(boolean newPassVisible) {
        this.infoBubble.setNewPassVisible(newPassVisible);
    }

    public int getNewPasswordSeparatorColor() {
        return newPasswordSeparatorColor;
    }

    public void setNewPasswordSeparatorColor(int newPasswordSeparatorColor) {
        this.newPasswordSeparatorColor = newPasswordSeparatorColor;
    }

    public String getNewPasswordErrorText() {
        return newPasswordErrorText;
    }

    public int getNewPasswordErrorColor() {
        return newPasswordErrorColor;
    }

    public void setNewPasswordErrorText(String newPasswordErrorText) {
        this.newPasswordErrorText = newPasswordErrorText;
    }

    public void setNewPasswordErrorColor(int newPasswordErrorColor) {
        this.newPasswordErrorColor = newPasswordErrorColor;
    }

    public int getNewPasswordErrorVisibility() {
        return newPasswordErrorVisibility;
    }

    public void setNewPasswordErrorVisibility(int newPasswordErrorVisibility) {
        this.newPasswordErrorVisibility = newPasswordErrorVisibility;
    }
    //</editor-fold>

    public void onPasswordForgotClicked(){
        // action code for "password forgotten"
        infoBubble.onClick.call(2);
    }

    public int getCustomUserColor() {
        return infoBubble.color;
    }

    public boolean checkInputsValidity(){
        this.passwordValidationManualTriggered = true;
        // The single & evaluates both checks even when the first fails, so both fields show their
        // error state at once; with && an empty old password would hide new-password errors.
        return revalidateOldPassword() & revalidateNewPassword();
    }

    public final boolean revalidateOldPassword(){
        // Both null and empty count as missing, so a cleared field is flagged as an error.
        boolean valid = !Utils.isNullOrEmpty(infoBubble.getOldPassword());

        setOldPasswordErrorVisibility(valid ? View.INVISIBLE : View.VISIBLE);
        setOldPasswordSeparatorColor(valid ? normalColor : errorColor);
        return valid;
    }

    public final boolean revalidateNewPassword(){
       return revalidateNewPassword(null);
    }

    /**
     * Checks if the new password is valid or it contains any errors described as warnings.
     * @param passwordOverride if not null is used instead of infoBubble property {@code newPassword}.
     * @return true if password is ok, false if there's an error with password.
     */
    public final boolean revalidateNewPassword(String passwordOverride){
        // Only null falls back to the stored value; an empty string override is validated as
        // given.
        String newPassword = passwordOverride == null ? this.infoBubble.getNewPassword() : passwordOverride;
        boolean result = false;
                // result codes of PasswordValidator.validate
                switch (PasswordValidator.validate(newPassword, false)) {
                    // Code 0 hides the message. Codes 1, 3 and 5 still show a message (in ok,
                    // warning and warning color) but return true, while codes 2, 4 and 6 return
                    // false.
                    case 0:
                        setNewPasswordErrorVisibility(View.INVISIBLE);
                        setNewPasswordSeparatorColor(normalColor);
                        result = true;
                        break;
                    // The message is shown in the ok color but the separator stays neutral, so
                    // this case reads as positive feedback rather than an error.
                    case 1:
                        setNewPasswordErrorVisibility(View.VISIBLE);
                        setNewPasswordErrorText(PasswordValidator.getMessage());
                        setNewPasswordErrorColor(okColor);
                        setNewPasswordSeparatorColor(normalColor);
                        result = true;
                        break;
                    case 2:
                        setNewPasswordErrorText(PasswordValidator.getMessage());
                        setNewPasswordErrorColor(errorColor);
                        setNewPasswordSeparatorColor(errorColor);
                        setNewPasswordErrorVisibility(View.VISIBLE);
                        result = false;
                        break;
                    case 3:
                        setNewPasswordErrorText(PasswordValidator.getMessage());
                        setNewPasswordErrorColor(warningColor);
                        setNewPasswordSeparatorColor(normalColor);
                        setNewPasswordErrorVisibility(View.VISIBLE);
                        result = true;
                        break;
                    case 4:
                        setNewPasswordErrorText(PasswordValidator.getMessage());
                        // Warning or error color of text depending on the state of validation
                        setNewPasswordErrorColor(passwordValidationManualTriggered ? errorColor : normalColor);
                        setNewPasswordSeparatorColor(passwordValidationManualTriggered ? errorColor : normalColor);
                        setNewPasswordErrorVisibility(View.VISIBLE);
                        result = false;
                        break;
                    case 5:
                        setNewPasswordErrorText(PasswordValidator.getMessage());
                        setNewPasswordErrorColor(warningColor);
                        setNewPasswordSeparatorColor(normalColor);
                        setNewPasswordErrorVisibility(View.VISIBLE);
                        result = true;
                        break;
                    case 6:
                        setNewPasswordErrorText(PasswordValidator.getMessage());
                        setNewPasswordErrorColor(errorColor);
                        setNewPasswordSeparatorColor(errorColor);
                        setNewPasswordErrorVisibility(View.VISIBLE);
                        result = false;
                        break;
                }
        // A code outside 0 to 6 matches no case, so it returns false and leaves the previous error
        // state untouched.
        return result;
    }

    public void resetPassword(){
        // Clearing the flag first makes the revalidations below color code 4 as neutral again.
        this.passwordValidationManualTriggered = false;
        setOldPassword("");
        // This runs revalidateNewPassword("") before the bubble is updated, so the check uses the
        // explicit empty value.
        setNewPassword(""); // Also revalidates the new password
        setOldPassVisible(false);
        setNewPassVisible(false);
        // This re-reads the value now stored in the bubble, so the displayed error state matches
        // what the bubble holds.
        revalidateNewPassword(); // new password has changed!
    }
}
