/*
 * Extends the info bubble with the state of a password change form: old and new password text, a
 * visibility flag for each, a user color, a page index and a loading text. Getters and setters
 * read and write the public fields directly. The nested Builder sets inherited bubble fields plus
 * userColor and loadingText, writing each into AbstractBuilder.getModel() and returning this for
 * chaining.
 */
package at.talrerix.ts.displayables;

import at.talrerix.ts.model.AbstractBuilder;
import at.talrerix.ts.utils.DrawableHelper;

import rx.functions.Action1;

public class PasswordChangeInfoBubble extends InfoBubble {

    public String oldPassword = "";
    /**
     * Both passwords start as empty strings rather than null, so they can be read before any input
     * arrives.
     */
    public String newPassword = "";
    public boolean oldPassVisible, newPassVisible;
    public int userColor;
    /**
     * The page index starts at 0, and setPageShowed accepts any int without checking it.
     */
    public int pageShowed = 0;
    public String loadingText;

    public int getUserColor() {
        return userColor;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public int getPageShowed() {
        return pageShowed;
    }

    public void setPageShowed(int pageShowed) {
        this.pageShowed = pageShowed;
    }

    public boolean isOldPassVisible() {
        return oldPassVisible;
    }

    public void setOldPassVisible(boolean oldPassVisible) {
        this.oldPassVisible = oldPassVisible;
    }

    public boolean isNewPassVisible() {
        return newPassVisible;
    }

    public void setNewPassVisible(boolean newPassVisible) {
        this.newPassVisible = newPassVisible;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    /**
     * Extends AbstractBuilder directly, not InfoBubble.Builder, so only the setters written here
     * are offered, and each one returns this builder type.
     */
    public static class Builder extends AbstractBuilder<PasswordChangeInfoBubble> {

        @SuppressWarnings("unchecked")
        public PasswordChangeInfoBubble.Builder buttonOneText(String text) {
            getModel().buttonOneText = text;
            return this;
        }

        @SuppressWarnings("unchecked")
        public PasswordChangeInfoBubble.Builder buttonTwoText(String text) {
            getModel().buttonTwoText = text;
            return this;
        }

        @SuppressWarnings("unchecked")
        public PasswordChangeInfoBubble.Builder title(String text) {
            getModel().title = text;
            return this;
        }

        @SuppressWarnings("unchecked")
        public PasswordChangeInfoBubble.Builder message(String text) {
            getModel().message = text;
            return this;
        }

        @SuppressWarnings("unchecked")
        public PasswordChangeInfoBubble.Builder icon(String resourceKey, int color) {
            // Uses getDrawableByStringWithColor, the lookup InfoBubble.setIcon makes when isTint
            // is false.
            getModel().icon = DrawableHelper.getDrawableByStringWithColor(resourceKey, color);
            return this;
        }

        @SuppressWarnings("unchecked")
        public PasswordChangeInfoBubble.Builder onClick(Action1<Integer> onClick) {
            getModel().onClick = onClick;
            return this;
        }

        /**
         * Sets buttonTwoVisible to true, which is already its default.
         */
        @SuppressWarnings("unchecked")
        public PasswordChangeInfoBubble.Builder buttonTwoVisible() {
            getModel().buttonTwoVisible = true;
            return this;
        }

        @SuppressWarnings("unchecked")
        public PasswordChangeInfoBubble.Builder userColor(int color) {
            getModel().userColor = color;
            return this;
        }

        @SuppressWarnings("unchecked")
        public PasswordChangeInfoBubble.Builder color(int color) {
            getModel().color = color;
            return this;
        }

        /**
         * Sets bodyExpanded to true, its default; InfoBubble.Builder.bodyExpanded() sets it to
         * false instead.
         */
        @SuppressWarnings("unchecked")
        public PasswordChangeInfoBubble.Builder bodyExpanded() {
            getModel().bodyExpanded = true;
            return this;
        }

        @SuppressWarnings("unchecked")
        public PasswordChangeInfoBubble.Builder loadingText(String loadingText) {
            getModel().loadingText = loadingText;
            return this;
        }

    }
}
