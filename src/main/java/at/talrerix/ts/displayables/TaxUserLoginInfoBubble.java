/*
 * Extends the info bubble with login form state: the entered user name and password, an email, a
 * new password, error texts for the email and the new password, and a loading text. It also keeps
 * the page being shown and an input state typed by TaxUserLoginBubblePresentationModel. Getters
 * and setters read and write the public fields directly. There is no builder, so values are set
 * one field at a time.
 */
package at.talrerix.ts.displayables;

import at.talrerix.ts.viewmodel.infobubble.TaxUserLoginBubblePresentationModel;

public class TaxUserLoginInfoBubble extends InfoBubble {

    /**
     * Starts as an empty string, while the other text fields start null.
     */
    public String newPassword = "";
    public String newPasswordErrorText;
    public String emailErrorText;
    public String email;
    public String loadingText;
    public String inputUserName;
    public String inputPassword;
    /**
     * Starts at NONE, one of the five State values setPageShowed accepts.
     */
    public State pageShowed = State.NONE;
    /**
     * Null until setInputState is called; no default is given.
     */
    public TaxUserLoginBubblePresentationModel.InputState inputState;

    public String getEmailErrorText() {
        return emailErrorText;
    }

    public void setEmailErrorText(String emailErrorText) {
        this.emailErrorText = emailErrorText;
    }

    public State getPageShowed() {
        return pageShowed;
    }

    public void setPageShowed(State pageShowed) {
        this.pageShowed = pageShowed;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNewPasswordErrorText() {
        return newPasswordErrorText;
    }

    public void setNewPasswordErrorText(String newPasswordErrorText) {
        this.newPasswordErrorText = newPasswordErrorText;
    }

    public String getInputUserName() {
        return inputUserName;
    }

    public void setInputUserName(String inputUserName) {
        this.inputUserName = inputUserName;
    }

    public String getInputPassword() {
        return inputPassword;
    }

    public void setInputPassword(String inputPassword) {
        this.inputPassword = inputPassword;
    }

    public TaxUserLoginBubblePresentationModel.InputState getInputState() {
        return inputState;
    }

    public void setInputState(TaxUserLoginBubblePresentationModel.InputState inputState) {
        this.inputState = inputState;
    }

    public static enum State {
        PASSWORD,
        LOADING,
        EMAIL,
        NONE,
        RETRY
    }
}
