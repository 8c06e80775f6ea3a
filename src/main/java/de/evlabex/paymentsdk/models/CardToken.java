package de.evlabex.paymentsdk.models;

import java.io.Serializable;

/**
 * Stored payment data for a card.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class CardToken implements Serializable {

    // tokenId and maskedAccountNumber are set independently. Neither the constructor nor the
    // setters require both, or check that they describe the same card.
    public String tokenId;
    public String maskedAccountNumber;

    /**
     * Empty constructor
     */
    public CardToken() {
    }

    /**
     * Card token
     *
     * @param tokenId             payment token
     * @param maskedAccountNumber masked account number
     */
    public CardToken(String tokenId, String maskedAccountNumber) {
        // Null is accepted for either argument and stored unchanged.
        this.tokenId = tokenId;
        this.maskedAccountNumber = maskedAccountNumber;
    }

    /**
     * @return masked account number
     */
    public String getMaskedAccountNumber() {
        return maskedAccountNumber;
    }

    /**
     * @return payment token
     */
    public String getTokenId() {
        return tokenId;
    }

    /**
     * Sets masked account number
     *
     * @param maskedAccountNumber masked account number
     */
    public void setMaskedAccountNumber(String maskedAccountNumber) {
        this.maskedAccountNumber = maskedAccountNumber;
    }

    /**
     * Sets payment token
     *
     * @param tokenId payment token
     */
    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}
