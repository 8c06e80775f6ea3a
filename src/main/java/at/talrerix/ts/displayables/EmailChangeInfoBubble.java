/*
 * Model for the info bubble that changes the account email. It holds the old and new email, the
 * password, the loading text, the page currently shown and a user color. The nested Builder fills
 * the inherited bubble fields and these extra fields on the model that getModel returns, and each
 * setter returns the builder so calls can be chained.
 */
package at.talrerix.ts.displayables;

import at.talrerix.ts.model.AbstractBuilder;
import at.talrerix.ts.utils.DrawableHelper;

import rx.functions.Action1;

public class EmailChangeInfoBubble extends InfoBubble {

    public int userColor;

    public int getUserColor() {
        return userColor;
    }

    public String oldEmail;

    public String email;

    /**
     * Starts as an empty string rather than null, so reading it before input is safe to
     * concatenate or compare.
     */
    public String password = "";

    public String loadingText;

    /**
     * The state the user currently looks at
     */
    public int pageShowed = 0;


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Only stores the page number; nothing here refreshes the view.
     */
    public void setPageShowed(int pageShowed) {
        this.pageShowed = pageShowed;
    }

    public int getPageShowed() {
        return pageShowed;
    }

    public String getOldEmail() {
        return oldEmail;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    /**
     * Each method writes one field on the builder's model and returns the same builder.
     */
    public static class Builder extends AbstractBuilder<EmailChangeInfoBubble> {

        public Builder buttonOneText(String buttonOneText) {
            getModel().buttonOneText = buttonOneText;
            return this;
        }

        public Builder buttonTwoText(String buttonTwoText) {
            getModel().buttonTwoText = buttonTwoText;
            return this;
        }

        public Builder title(String title) {
            getModel().title = title;
            return this;
        }

        public Builder message(String message) {
            getModel().message = (message);
            return this;
        }

        /**
         * The icon is resolved right away from its string id and tinted with the given color.
         */
        public Builder icon(String iconID, int color) {
            getModel().icon = DrawableHelper.getDrawableByStringWithColor(iconID, color);
            return this;
        }

        public Builder onClick(Action1<Integer> onClick) {
            getModel().onClick = onClick;
            return this;
        }

        /**
         * This can only switch the second button on; no builder method sets it back to false.
         */
        public Builder buttonTwoVisible() {
            getModel().buttonTwoVisible = true;
            return this;
        }

        public Builder userColor(int color) {
            getModel().userColor = color;
            return this;
        }


        public Builder color(int color) {
            getModel().color = color;
            return this;
        }

        /**
         * Like buttonTwoVisible, this can only set the flag to true.
         */
        public Builder bodyExpanded() {
            getModel().bodyExpanded = true;
            return this;
        }

        public Builder oldEmail(String email) {
            getModel().oldEmail = email;
            return this;
        }

        public Builder loadingText(String text) {
            getModel().loadingText = (text);
            return this;
        }
    }
}
