package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.CardBrand;
import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.math.BigDecimal;

/**
 * Android Pay specific payment data.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class EvlabexAndroidPayPayment extends EvlabexCardPayment {

    /**
     * Android Pay card brand
     */
    public CardBrand cardBrand;

    /**
     * Android Pay credit card payment token
     */
    public Cryptogram cryptogram;

    /**
     * Android Pay payment
     *
     * @param requestTimeStamp   YYYY-MM-DD hh:mm:ss time based on UTC
     * @param requestID          payment id
     * @param merchantAccountID  Merchant ID used to identify merchant on Evlabex
     * @param transactionType    Type of transaction
     * @param amount             Amount of cents
     * @param currency           Currency
     * @param requestSignature   HMAC SHA-256 of the request elements
     */
    public EvlabexAndroidPayPayment(String requestTimeStamp, String requestID, String merchantAccountID,
                                     EvlabexTransactionType transactionType, BigDecimal amount,
                                     String currency, String requestSignature) {
        // The signature is the last argument here and goes into the deprecated requestSignature,
        // leaving signature null. cardBrand and cryptogram are set by neither constructor and stay
        // null until assigned. The card defaults inherited from the parent still apply, such as
        // required security code and cardholder.
        super(requestTimeStamp, requestID, merchantAccountID, transactionType, amount,
                currency, requestSignature);
    }

    /**
     * Android Pay payment
     *
     * @param signature          HMAC SHA-256 of the request elements
     * @param requestTimeStamp   YYYY-MM-DD hh:mm:ss time based on UTC
     * @param requestID          payment id
     * @param merchantAccountID  Merchant ID used to identify merchant on Evlabex
     * @param transactionType    Type of transaction
     * @param amount             Amount of cents
     * @param currency           Currency
     */
    public EvlabexAndroidPayPayment(String signature, String requestTimeStamp, String requestID,
                                     String merchantAccountID, EvlabexTransactionType transactionType, BigDecimal amount,
                                     String currency) {
        // The signature comes first here and goes into signature, leaving requestSignature null.
        // The two overloads differ only in where the transaction type falls, so the argument order
        // decides which signature field is filled.
        super(signature, requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency);
    }

    /**
     * @return Android Pay card brand
     */
    public CardBrand getCardBrand() {
        return cardBrand;
    }

    /**
     * @return Android Pay credit card payment token
     */
    public Cryptogram getCryptogram() {
        // Returns the stored Cryptogram itself, so changes to it show up in this payment.
        return cryptogram;
    }

    /**
     * Sets Android Pay card brand
     *
     * @param cardBrand Android Pay card brand
     */
    public void setCardBrand(CardBrand cardBrand) {
        this.cardBrand = cardBrand;
    }

    /**
     * Sets Android Pay credit card payment token
     *
     * @param cryptogram Android Pay credit card payment token
     */
    public void setCryptogram(Cryptogram cryptogram) {
        this.cryptogram = cryptogram;
    }
}
