/*
 * Adds public fields for a password reset confirmation bubble: int visibility values, loading and
 * error texts, separator and error colors, and the password.
 */
package at.talrerix.ts.displayables;

public class ResetPasswordConfirmationInfoBubble extends InfoBubble {

    public int baseLayoutVisible;
    public String loadingText;
    public int loadingVisible;
    public int passwordErrorVisibility;
    public String passwordErrorText;
    public int passwordSeparatorColor;
    public int passwordErrorColor;
    public int passwordInputVisibility;
    public String password;
}
