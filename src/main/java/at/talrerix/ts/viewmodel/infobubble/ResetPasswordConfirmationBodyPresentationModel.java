/*
 * Exposes a password field and its error label for binding, keeping every value on the
 * ResetPasswordConfirmationInfoBubble passed in rather than on this object. Each password change,
 * editor action or loss of focus runs revalidatePassword. That method maps PasswordValidator's
 * result code to the label's text, color and visibility and to the separator color.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.PasswordValidator;
import at.talrerix.ts.displayables.ResetPasswordConfirmationInfoBubble;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.view.FocusChangeEvent;

@PresentationModel
public class ResetPasswordConfirmationBodyPresentationModel extends BaseViewModel {
    
    /**
     * Set to true when the field loses focus, and nothing in this class resets it. It only changes
     * how result 4 is colored.
     */
    public boolean passwordValidationManualTriggered = false;
    
    /**
     * Resolved once from resources in the constructor, then reused by setupUi and
     * revalidatePassword.
     */
    public final int normalColor;
    public final int errorColor;
    public final int okColor;
    public final int warningColor;
    
    public final ResetPasswordConfirmationInfoBubble infoBubble;
    
    public ResetPasswordConfirmationBodyPresentationModel(ResetPasswordConfirmationInfoBubble infoBubble){
        
        // The colors are assigned before setupUi runs because setupUi reads normalColor. Calling
        // setupUi first would apply 0 instead.
        normalColor = getColor(R.color.oebb_grey_2);
        errorColor = getColor(R.color.ticketshop_verspaetung_c4_5);
        okColor = getColor(R.color.ticketshop_green_3);
        warningColor = getColor(R.color.inputfield_font_warning);
        this.infoBubble = infoBubble;
        
        // Overwrites whatever visibility and colors the bubble held before, so the label starts
        // hidden and in the normal color.
        setupUi();
    }
    
    public void setupUi(){
        this.setPasswordErrorVisibility(View.INVISIBLE);
        this.setPasswordSeparatorColor(normalColor);
        this.setPasswordErrorColor(normalColor);
        this.setPasswordInputVisibility(View.VISIBLE);
    }
    
    public String getPassword() {
        return infoBubble.password;
    }
    
    public void setPassword(String password) {
        // Stores the value before revalidating, because revalidatePassword reads
        // infoBubble.password rather than this argument.
        this.infoBubble.password = password;
        revalidatePassword();
    }

    public void onEditorAction() {
        revalidatePassword();
    }

    public void onPasswordFocus(FocusChangeEvent event) {
        // Only a loss of focus counts; gaining focus does nothing.
        if(!event.isHasFocus()){
            passwordValidationManualTriggered = true;
            revalidatePassword();
        }    
    }
    
    public int getPasswordErrorVisibility() {
        return infoBubble.passwordErrorVisibility;
    }
    
    public void setPasswordErrorVisibility(int passwordErrorVisibility) {
        infoBubble.passwordErrorVisibility = passwordErrorVisibility;
    }
    
    
    public String getPasswordErrorText() {
        return infoBubble.passwordErrorText;
    }
    
    public void setPasswordErrorText(String passwordErrorText) {
        this.infoBubble.passwordErrorText = passwordErrorText;
    }
    
    
    public int getPasswordSeparatorColor() {
        return infoBubble.passwordSeparatorColor;
    }
    
    public void setPasswordSeparatorColor(int passwordSeparatorColor) {
        this.infoBubble.passwordSeparatorColor = passwordSeparatorColor;
    }
    
    public int getPasswordErrorColor() {
        return infoBubble.passwordErrorColor;
    }
    
    public void setPasswordErrorColor(int passwordErrorColor) {
        this.infoBubble.passwordErrorColor = passwordErrorColor;
    }
    
    /**
     * Read-only, taken from PasswordValidator so that the field's limit matches the validator.
     */
    public int getMaxLength() {
        return PasswordValidator.getMaxLength();
    }
    
    public int getPasswordInputVisibility() {
        return infoBubble.passwordInputVisibility;
    }
    
    public void setPasswordInputVisibility(int passwordInputVisibility) {
        this.infoBubble.passwordInputVisibility = passwordInputVisibility;
    }

    
    // Maps the validator's result code to the error label's text, colors and visibility.
    public boolean revalidatePassword(){
        // Codes 0, 1, 3 and 5 return true; codes 2, 4 and 6 and any other code return false.
        switch (PasswordValidator.validate(infoBubble.password, true)){
            case 0 :
                // Hides the label and clears its text but leaves the error color as it was last
                // set.
                setPasswordErrorVisibility(View.INVISIBLE);
                setPasswordSeparatorColor(normalColor);
                setPasswordErrorText("");
                return true;
                
            case 1 :
                setPasswordErrorVisibility(View.VISIBLE);
                setPasswordErrorText(PasswordValidator.getMessage());
                setPasswordErrorColor(okColor);
                setPasswordSeparatorColor(normalColor);
                return true;
                
            // Error color on both the label and the separator.
            case 2 :
                setPasswordErrorText(PasswordValidator.getMessage());
                setPasswordErrorColor(errorColor);
                setPasswordSeparatorColor(errorColor);
                setPasswordErrorVisibility(View.VISIBLE);
                return false;
                
            // Warning color on the label only, while the separator keeps the normal color.
            case 3 :
                setPasswordErrorText(PasswordValidator.getMessage());
                setPasswordErrorColor(warningColor);
                setPasswordSeparatorColor(normalColor);
                setPasswordErrorVisibility(View.VISIBLE);
                return true;
                
            // For example, while typing, result 4 shows its message in the normal color. After the
            // field has once lost focus, the same result turns both the label and the separator to
            // the error color.
            case 4 :
                setPasswordErrorText(PasswordValidator.getMessage());
                setPasswordErrorColor(passwordValidationManualTriggered ? errorColor : normalColor);
                setPasswordSeparatorColor(passwordValidationManualTriggered ? errorColor : normalColor);
                setPasswordErrorVisibility(View.VISIBLE);
                return false;
                
            case 5 :
                setPasswordErrorText(PasswordValidator.getMessage());
                setPasswordErrorColor(warningColor);
                setPasswordSeparatorColor(normalColor);
                setPasswordErrorVisibility(View.VISIBLE);
                return true;
                
            case 6 :
                setPasswordErrorText(PasswordValidator.getMessage());
                setPasswordErrorColor(errorColor);
                setPasswordSeparatorColor(errorColor);
                setPasswordErrorVisibility(View.VISIBLE);
                return false;
                
            // Any other code leaves the display unchanged and rejects the password.
            default:
                return false;
        }
    }
}
