package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.math.BigDecimal;

/**
 * Card specific payment data.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class EvlabexCardPayment extends EvlabexPayment {

    public SubMerchantInfo subMerchantInfo;
    // Both flags default to true and, being primitive, can never be unset. A caller must
    // explicitly pass false to drop the security code or cardholder requirement.
    public boolean requireSecurityCode = true;
    public boolean requireCardholder = true;
    // Unlike the two flags above, attempt3d is a boxed Boolean defaulting to true, so it can also
    // be set to null. Callers that unbox a null value get a NullPointerException.
    public Boolean attempt3d = true;
    // cardToken, periodic and subMerchantInfo are null after either constructor and are held by
    // reference when set.
    public CardToken cardToken;
    public Periodic periodic;
    // No default, so this stays null until set. Null is a separate state from false.
    public Boolean tokenUsageIndicator;

    /**
     * Card payment
     *
     * @param requestTimeStamp                  YYYY-MM-DD hh:mm:ss time based on UTC
     * @param requestID                         payment id
     * @param merchantAccountID                 Merchant ID used to identify merchant on Evlabex
     * @param transactionType                   Type of transaction
     * @param amount                            Amount of cents
     * @param currency                          Currency
     * @param requestSignature                  HMAC SHA-256 of the request elements
     */
    @Deprecated
    public EvlabexCardPayment(String requestTimeStamp, String requestID, String merchantAccountID,
                               EvlabexTransactionType transactionType, BigDecimal amount,
                               String currency, String requestSignature) {
        // The signature goes last and lands in the deprecated requestSignature. The signature
        // field stays null.
        super(requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency, requestSignature);
    }

    /**
     * Card payment
     *
     * @param requestTimeStamp  YYYY-MM-DD hh:mm:ss time based on UTC
     * @param requestID         payment id
     * @param merchantAccountID Merchant ID used to identify merchant on Evlabex
     * @param transactionType   Type of transaction
     * @param amount            Amount of cents
     * @param currency          Currency
     * @param signature         HMAC SHA-256 of the request elements
     */
    public EvlabexCardPayment(String signature, String requestTimeStamp, String requestID,
                               String merchantAccountID, EvlabexTransactionType transactionType, BigDecimal amount,
                               String currency) {
        // The signature goes first and lands in signature. The requestSignature field stays null.
        super(signature, requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency);
    }

    /**
     * @return payment card token
     */
    public CardToken getCardToken() {
        return cardToken;
    }

    /**
     * @return periodic type of the payment
     */
    public Periodic getPeriodic() {
        return periodic;
    }

    /**
     * @return sub-merchant info
     */
    public SubMerchantInfo getSubMerchantInfo() {
        return subMerchantInfo;
    }

    /**
     * Boolean indicating if the transaction should be processed with 3D Secure
     * (3D Secure SuperCollect)
     *
     * @return if transaction will be processed with 3D Secure
     */
    public Boolean isAttempt3d() {
        return attempt3d;
    }

    /**
     * If this specifies true, the credit card holder must be provided
     *
     * @return if card holder is required
     */
    public boolean isRequireCardholder() {
        return requireCardholder;
    }

    /**
     * If this specifies true, the CVC must be provided
     *
     * @return if security code is required
     */
    public boolean isRequireSecurityCode() {
        return requireSecurityCode;
    }

    /**
     * Defines whether the tokenId will be used immediately. The wallet allows adding tokens without
     * immediate usage. This is useful for solutions collecting customer profiles including payment
     * information to be used later.
     *
     * @return whether the tokenId will be used immediately or not
     */
    public Boolean isTokenUsageIndicator() {
        // May return null, because tokenUsageIndicator has no default.
        return tokenUsageIndicator;
    }

    /**
     * Boolean indicating if the transaction should be processed with 3D Secure
     * (3D Secure SuperCollect)
     *
     * @param attempt3d if transaction will be processed with 3D Secure
     */
    public void setAttempt3d(Boolean attempt3d) {
        this.attempt3d = attempt3d;
    }

    /**
     * Sets payment card token
     *
     * @param cardToken payment card token
     */
    public void setCardToken(CardToken cardToken) {
        this.cardToken = cardToken;
    }

    /**
     * Sets periodic type of the payment
     *
     * @param periodic periodic type of the payment
     */
    public void setPeriodic(Periodic periodic) {
        this.periodic = periodic;
    }

    /**
     * If true then the card holder field will be required
     *
     * @param requireCardholder If true then the card holder field will be required
     */
    public void setRequireCardholder(boolean requireCardholder) {
        this.requireCardholder = requireCardholder;
    }

    /**
     * If true then the security code field will be required
     *
     * @param requireSecurityCode If true then the security code field will be required
     */
    public void setRequireSecurityCode(boolean requireSecurityCode) {
        this.requireSecurityCode = requireSecurityCode;
    }

    /**
     * @param subMerchantInfo sub-merchant info
     */
    public void setSubMerchantInfo(SubMerchantInfo subMerchantInfo) {
        this.subMerchantInfo = subMerchantInfo;
    }

    /**
     * Defines whether the tokenId will be used immediately. The wallet allows adding tokens without
     * immediate usage. This is useful for solutions collecting customer profiles including payment
     * information to be used later.
     *
     * @param tokenUsageIndicator whether the tokenId will be used immediately or not
     */
    public void setTokenUsageIndicator(Boolean tokenUsageIndicator) {
        this.tokenUsageIndicator = tokenUsageIndicator;
    }
}
