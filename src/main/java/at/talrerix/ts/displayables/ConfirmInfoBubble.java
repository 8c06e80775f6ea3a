package at.talrerix.ts.displayables;

/**
 * Extended infobubble model for cases, when the password need to be confirmed
 */
public class ConfirmInfoBubble extends InfoBubble {

    /**
     * Identifier what kind if method should be validated
     */
    public boolean forgotPwd = false;

    /**
     * If the user wants to delete the account
     */
    public boolean doDeleteAccount = false;

    public String password;

    public String eMail = "";

    public boolean isEmailVisible = false;

    /**
     * A plain int counter that defaults to 0.
     */
    public int invalid = 0;

}
