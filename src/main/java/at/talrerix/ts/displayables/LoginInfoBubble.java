/*
 * Keeps login bubble state on top of InfoBubble; pageShowed starts at 0 and only has a getter
 * here.
 */
package at.talrerix.ts.displayables;

/**
 * Login bubble data: the e-mail typed so far and the body page shown (0 main, 1 reset password,
 * 2 get mail).
 */
public class LoginInfoBubble extends InfoBubble {

    public String email;
    public int pageShowed = 0;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getPageShowed() {
        return pageShowed;
    }
}
