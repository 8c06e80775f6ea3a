/*
 * Exposes one InfoBubble's fields as bindable RoboBinding properties, reading and writing straight
 * through to the held InfoBubble. Getters derive visibility flags from the data, such as whether a
 * title or message is present and where the arrow sits. Setters write back into the same object,
 * and only some of them fire change events. onUpdateData swaps in new item data, and the two click
 * handlers forward to the bubble's callbacks. Subclasses can override needDefaultUpdateData and
 * the body hooks.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseItemPresentationModel;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;

@PresentationModel
public class InfoBubbleItemPresentationModel extends BaseItemPresentationModel<InfoBubble> {

    public static final String TAG = InfoBubbleItemPresentationModel.class.getSimpleName();

    /**
     * Every getter dereferences this without a null check; the constructor and onUpdateData
     * replace a null with a fresh InfoBubble.
     */
    public InfoBubble mInfoBubbleData;

    public InfoBubbleItemPresentationModel() {
        mInfoBubbleData = new InfoBubble();
        L.warn(TAG, "Generating " + this);
    }

    public void init(InfoBubble data) {
        mInfoBubbleData = data;
    }

    @Override
    public void onUpdateData(InfoBubble data, ItemContext context) {
        // When a subclass returns false here, nothing is replaced or fired. A null data keeps the
        // previous instance instead of clearing it, and only loadingSpinnerVisible is announced;
        // other properties are not re-notified here.
        if (needDefaultUpdateData()) {
            if (data != null) mInfoBubbleData = data;
            if (mInfoBubbleData == null) {
                mInfoBubbleData = new InfoBubble();
            }
            getPresentationModelChangeSupport().firePropertyChange("loadingSpinnerVisible");
        }
    }

    public boolean needDefaultUpdateData() {
        return true;
    }

    /**
     * Default hooks: 0 and null mean no body layout and no body model.
     */
    public int getBodyLayout() {
        return 0;
    }

    public BaseViewModel getBodyModel() {
        return null;
    }

    /* --- HEADER --- */
    public Drawable getInfoIcon() {
        // With no explicit icon, the "bubble_info" drawable is tinted with the bubble's color, so
        // changing the color also changes this fallback; an explicit icon is returned untinted.
        if (mInfoBubbleData.icon == null) {
            return DrawableHelper.getDrawableByStringWithColor("bubble_info", mInfoBubbleData.color);
        }
        return mInfoBubbleData.icon;
    }

    public String getInfoIconDescription() {
        return "";
    }

    public void setInfoIcon(Drawable icon) {
        mInfoBubbleData.icon = icon;
    }

    public boolean isHeaderVisibility() {
        return true;
    }

    public Spanned getTitle() {
        return Utils.fromHtml(mInfoBubbleData.title);
    }

    public void setTitleText(String text) {
        mInfoBubbleData.title = text;
        // Firing "title" makes bound views re-read it. The button text and visibility setters fire
        // nothing, so their changes show only on the next rebind.
        getPresentationModelChangeSupport().firePropertyChange("title");
    }

    public Spanned getMessageText() {
        return HtmlUtils.fromHtml(mInfoBubbleData.message);
    }

    public void setMessage(String text) {
        mInfoBubbleData.message = text;
        getPresentationModelChangeSupport().firePropertyChange("messageText");
    }

    public String getButtonOneText() {
        return mInfoBubbleData.buttonOneText;
    }

    public void setButtonOneText(String text) {
        mInfoBubbleData.buttonOneText = text;
    }

    public String getButtonTwoText() {
        return mInfoBubbleData.buttonTwoText;
    }

    public void setButtonTwoText(String text) {
        mInfoBubbleData.buttonTwoText = text;
    }

    public int getTitleColor() {
        return mInfoBubbleData.color;
    }

    public void setTitleColor(int textColor) {
        // One color drives the title and both buttons, but only the button colors are re-announced
        // here; the title color is not.
        mInfoBubbleData.color = textColor;
        resetButtonColors();
    }

    public int getButtonOneColor() {
        return mInfoBubbleData.color;
    }

    public int getButtonTwoColor() {
        return mInfoBubbleData.color;
    }

    public int getArrowTopMarginLeft() {
        return mInfoBubbleData.arrowTopMarginLeft;
    }

    public void setArrowTopMarginLeft(int arrowTopMarginLeft) {
        mInfoBubbleData.arrowTopMarginLeft = arrowTopMarginLeft;
    }

    /**
     * Being final, subclasses cannot remove these notifications from setTitleColor.
     */
    public final void resetButtonColors() {
        getPresentationModelChangeSupport().firePropertyChange("buttonOneColor");
        getPresentationModelChangeSupport().firePropertyChange("buttonTwoColor");
    }

    public boolean isMessageVisibility() {
        return !Utils.isNullOrEmpty(mInfoBubbleData.message);
    }

    public boolean isButtonsLayoutVisibility() {
        return true;
    }

    public boolean isButtonOneVisibility() {
        return mInfoBubbleData.buttonOneVisible;
    }

    public void setButtonOneVisibility(boolean visible) {
        mInfoBubbleData.buttonOneVisible = visible;
    }

    public boolean isButtonTwoVisibility() {
        return mInfoBubbleData.buttonTwoVisible;
    }

    public void setButtonTwoVisibility(boolean visible) {
        mInfoBubbleData.buttonTwoVisible = visible;
    }

    public Drawable getInfoBubbleBackground() {
        // A color value of 0 counts as unset and yields no background drawable, so a fully
        // transparent color cannot be applied this way.
        if (mInfoBubbleData.backgroundColor != 0) {
            return new ColorDrawable(mInfoBubbleData.backgroundColor);
        }
        return null;
    }

    public boolean isSeparatorVisibility() {
        // The separator depends only on button texts, not on the button visibility flags. For
        // example, an empty button one plus "OK" on button two still shows it.
        return !Utils.isNullOrEmpty(mInfoBubbleData.buttonTwoText)
                || !Utils.isNullOrEmpty(mInfoBubbleData.buttonOneText);
    }

    public boolean isTitleVisibility() {
        return !Utils.isNullOrEmpty(mInfoBubbleData.title);
    }

    public boolean isArrowTopVisibility() {
        // Any arrow position other than ARROW_TOP or ARROW_BOTTOM hides both arrows.
        return mInfoBubbleData.arrowPosition == InfoBubble.InfobubbleArrowPosition.ARROW_TOP;
    }

    public boolean isArrowBottomVisibility() {
        return mInfoBubbleData.arrowPosition == InfoBubble.InfobubbleArrowPosition.ARROW_BOTTOM;
    }

    // --- Callbacks ---

    public void onButtonOneClick() {
        // Order on button one: buttonCallback receives the view id, bodyExpanded is toggled, then
        // onClick gets index 0. Button two does not toggle the body and passes index 1.
        if (mInfoBubbleData.buttonCallback != null)
            mInfoBubbleData.buttonCallback.buttonClicked(R.id.info_bubble_button_one);
        setBodyExpanded(!mInfoBubbleData.bodyExpanded);
        if (mInfoBubbleData.onClick != null) mInfoBubbleData.onClick.call(0);
    }

    public void onButtonTwoClick() {
        if (mInfoBubbleData.buttonCallback != null)
            mInfoBubbleData.buttonCallback.buttonClicked(R.id.info_bubble_button_two);
        if (mInfoBubbleData.onClick != null) mInfoBubbleData.onClick.call(1);
    }

    public boolean getBodyExpanded() {
        return mInfoBubbleData.bodyExpanded;
    }

    /**
     * No change event is fired here, so views bound to bodyExpanded do not refresh on their own.
     */
    public void setBodyExpanded(boolean bodyExpanded) {
        L.info(TAG, "Sending " + bodyExpanded);
        mInfoBubbleData.bodyExpanded = bodyExpanded;
    }

    public int getMarginBottom() {
        return mInfoBubbleData.marginBottom;
    }

    public int getMarginTop() {
        return mInfoBubbleData.marginTop;
    }

    public boolean isLoadingSpinnerVisible() {
        return mInfoBubbleData.isLoadingSpinnerVisible;
    }
}
