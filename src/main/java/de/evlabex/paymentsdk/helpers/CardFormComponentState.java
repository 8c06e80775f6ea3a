/*
 * Holds what the single-line card form's fields share: the caller's configuration, fixed by the
 * constructor, and flags the fields update through setters as the customer types. resetState
 * clears the typing flags back to an empty number but leaves the configuration, animateViews and
 * defaultColorID alone. The fields are public as well as behind getters and setters, so both paths
 * change the same values. Being Serializable, an instance can only be written out when every value
 * it holds is serializable too.
 */
package de.evlabex.paymentsdk.helpers;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.card.CardType;

import java.io.Serializable;
import java.util.Set;

/**
 * State shared by the parts of the single-line card form. With a card token the form asks for the
 * security code only, showing the masked number, brand and expiry date ("MMYY") it was given.
 */
public class CardFormComponentState implements Serializable {

    /**
     * Set only by the constructor; nothing in this class acts on it.
     */
    public boolean requestFocus;
    public String cardTypeAsText;
    public String maskedNumber;
    public String token;
    public String expDate;
    public boolean securityCodeOnly;
    /**
     * When handed to CardTypeUtil.detectCard, null or an empty set means every brand is accepted.
     */
    public Set<CardType> supportedCardBrands;
    public boolean hideCardIcon;

    /**
     * Brand found for the current number; null by default and, outside security-code-only mode,
     * after resetState.
     */
    public CardType cardType;
    public boolean cardNumberValid;
    public boolean cardDataValid;
    public boolean maxLengthReached;
    /**
     * Starts true, and resetState restores true.
     */
    public boolean canJumpToExpirationDateField = true;
    public boolean spaceDeleted;
    public boolean lastSpaceDeleted;
    /**
     * Reset to 0 together with the other typing flags.
     */
    public int spacesCount;
    /**
     * Not touched by resetState, so the animation choice survives a cleared number.
     */
    public boolean animateViews = true;
    /**
     * Not reset either; setDefaultColorID replaces the color resource id.
     */
    public int defaultColorID = R.color.paymentsdk_color_black;

    /**
     * Takes the eight configuration values from the caller; the typing flags keep their field
     * defaults.
     */
    public CardFormComponentState(boolean requestFocus, String cardTypeAsText, String maskedNumber, String token, String expDate,
                                  boolean securityCodeOnly, Set<CardType> supportedCardBrands, boolean hideCardIcon) {
        this.requestFocus = requestFocus;
        this.cardTypeAsText = cardTypeAsText;
        this.maskedNumber = maskedNumber;
        this.token = token;
        this.expDate = expDate;
        this.securityCodeOnly = securityCodeOnly;
        this.supportedCardBrands = supportedCardBrands;
        this.hideCardIcon = hideCardIcon;
    }

    /** Back to an empty card number; in security-code-only mode the given brand stays. */
    public void resetState() {
        // The brand came with the token, and no number is typed that could detect it again, so
        // clearing it here would lose it.
        if (!securityCodeOnly) {
            cardType = null;
        }
        cardNumberValid = false;
        cardDataValid = false;
        maxLengthReached = false;
        canJumpToExpirationDateField = true;
        spaceDeleted = false;
        lastSpaceDeleted = false;
        spacesCount = 0;
    }

    public boolean areCardDataValid() {
        return cardDataValid;
    }

    public void setCardDataValid(boolean cardDataValid) {
        this.cardDataValid = cardDataValid;
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public boolean isCardNumberValid() {
        return cardNumberValid;
    }

    public void setCardNumberValid(boolean cardNumberValid) {
        this.cardNumberValid = cardNumberValid;
    }

    public boolean isMaxLengthReached() {
        return maxLengthReached;
    }

    public void setMaxLengthReached(boolean maxLengthReached) {
        this.maxLengthReached = maxLengthReached;
    }

    public boolean isCanJumpToExpirationDateField() {
        return canJumpToExpirationDateField;
    }

    public void setCanJumpToExpirationDateField(boolean canJumpToExpirationDateField) {
        this.canJumpToExpirationDateField = canJumpToExpirationDateField;
    }

    public boolean isSpaceDeleted() {
        return spaceDeleted;
    }

    public void setSpaceDeleted(boolean spaceDeleted) {
        this.spaceDeleted = spaceDeleted;
    }

    public boolean isLastSpaceDeleted() {
        return lastSpaceDeleted;
    }

    public void setLastSpaceDeleted(boolean lastSpaceDeleted) {
        this.lastSpaceDeleted = lastSpaceDeleted;
    }

    public int getSpacesCount() {
        return spacesCount;
    }

    public void setSpacesCount(int spacesCount) {
        this.spacesCount = spacesCount;
    }

    public boolean isAnimateViews() {
        return animateViews;
    }

    public void setAnimateViews(boolean animateViews) {
        this.animateViews = animateViews;
    }

    /** Color resource of the entered text. */
    public int getDefaultColorID() {
        return defaultColorID;
    }

    public void setDefaultColorID(int defaultColorID) {
        this.defaultColorID = defaultColorID;
    }

    public boolean isRequestFocus() {
        return requestFocus;
    }

    public String getCardTypeAsText() {
        return cardTypeAsText;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }

    public String getToken() {
        return token;
    }

    public String getExpDate() {
        return expDate;
    }

    public boolean isSecurityCodeOnly() {
        return securityCodeOnly;
    }

    public Set<CardType> getSupportedCardBrands() {
        return supportedCardBrands;
    }

    public boolean isHideCardIcon() {
        return hideCardIcon;
    }
}
