/*
 * Holds the content an info bubble shows: an icon drawable with its description, a title with its
 * color, a body message, and two buttons with their texts and colors. Every field is public and
 * also has a getter and setter, so both routes read and write the same value. setupHeaderAndFooter
 * fills all of these in one call from a single accent color. Visibility stays with subclasses: the
 * is...Visibility methods are abstract and the matching setters discard their argument, so writing
 * a visibility never changes what the getters report.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.interfaces.InfoBubbleModel;
import at.talrerix.ts.utils.DrawableHelper;

/**
 * Base presentation model for info bubbles with an icon, a title, a body message and two buttons.
 * Subclasses decide which of these parts are visible.
 */
public abstract class GenericInfoBubblePresentationModel extends BaseViewModel implements InfoBubbleModel {

    // icon, title and body message
    public Drawable infoIcon;
    public String infoIconDescription;

    public String infoTitleText;
    public int infoTitleColor;

    public String infoBodyMessageText;

    // buttons
    public int infoButtonOneColor;
    public String infoButtonOneText;

    public int infoButtonTwoColor;
    public String infoButtonTwoText;

    public String getInfoIconDescription() {
        return infoIconDescription;
    }

    public void setInfoIconDescription(String infoIconDescription) {
        this.infoIconDescription = infoIconDescription;
    }

    public String getInfoTitleText() {
        return infoTitleText;
    }

    public void setInfoTitleText(String infoTitleText) {
        this.infoTitleText = infoTitleText;
    }

    public String getInfoBodyMessageText() {
        return infoBodyMessageText;
    }

    public void setInfoBodyMessageText(String infoBodyMessageText) {
        this.infoBodyMessageText = infoBodyMessageText;
    }

    public int getInfoButtonOneColor() {
        return infoButtonOneColor;
    }

    public void setInfoButtonOneColor(int infoButtonOneColor) {
        this.infoButtonOneColor = infoButtonOneColor;
    }

    public int getInfoButtonTwoColor() {
        return infoButtonTwoColor;
    }

    public void setInfoButtonTwoColor(int infoButtonTwoColor) {
        this.infoButtonTwoColor = infoButtonTwoColor;
    }

    public String getInfoButtonOneText() {
        return infoButtonOneText;
    }

    public void setInfoButtonOneText(String infoButtonOneText) {
        this.infoButtonOneText = infoButtonOneText;
    }

    public String getInfoButtonTwoText() {
        return infoButtonTwoText;
    }

    public void setInfoButtonTwoText(String infoButtonTwoText) {
        this.infoButtonTwoText = infoButtonTwoText;
    }

    public int getInfoTitleColor() {
        return infoTitleColor;
    }

    public void setInfoTitleColor(int infoTitleColor) {
        this.infoTitleColor = infoTitleColor;
    }

    public Drawable getInfoIcon() {
        return infoIcon;
    }

    public void setInfoIcon(Drawable infoIcon) {
        this.infoIcon = infoIcon;
    }

    // Helpers

    public void setupHeaderAndFooter(int accentColor, String icon, String title, String messageText, String infoBubbleButtonOneText, String infoBubbleButtonTwoText) {
        // The one accent color goes to both buttons, the title and the icon, so a bubble set up
        // here is single-colored. The icon is looked up by its string name through DrawableHelper
        // together with that same color.
        setInfoButtonOneColor(accentColor);
        setInfoButtonTwoColor(accentColor);
        setInfoTitleColor(accentColor);
        setInfoIcon(DrawableHelper.getDrawableByStringWithColor(icon, accentColor));
        // TextUtils.isEmpty is true for null as well as for an empty string, so a missing title
        // falls back to the "#general.error.title" key. For example, a null title stores that key,
        // while the title "Login" is kept as is.
        if (TextUtils.isEmpty(title)) {
            setInfoTitleText("#general.error.title");
        } else {
            setInfoTitleText(title);
        }
        // The body message and both button texts are stored exactly as passed, null included, with
        // no fallback like the one the title gets.
        setInfoBodyMessageText(messageText);
        setInfoButtonOneText(infoBubbleButtonOneText);
        setInfoButtonTwoText(infoBubbleButtonTwoText);
    }

    /**
     * Each subclass computes these flags itself; nothing in this class reads them.
     */
    public abstract boolean isButtonsLayoutVisibility();

    public abstract boolean isHeaderVisibility();

    public abstract boolean isInfoBodyMessageVisibility();

    public abstract boolean isInfoButtonOneVisibility();

    public abstract boolean isInfoButtonTwoVisibility();

    public abstract boolean isInfoTitleVisibility();

    // Visibility is computed by subclasses, so these setters ignore the value.

    public void setButtonsLayoutVisibility(boolean visible) {}

    public void setHeaderVisibility(boolean visible) {}

    public void setInfoBodyMessageVisibility(boolean visible) {}

    public void setInfoButtonOneVisibility(boolean visible) {}

    public void setInfoButtonTwoVisibility(boolean visible) {}

    public void setInfoTitleVisibility(boolean visible) {}
}
