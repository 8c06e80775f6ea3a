package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.math.BigDecimal;

/**
 * PBBA specific payment data.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class EvlabexPBBAPayment extends EvlabexPayment {

    // Three free-text strings with no format check. Each may be null.
    public String zappTransactionType;
    public String deliveryType;
    public String retVal;

    /**
     * PBBA payment
     *
     * @param signature               HMAC SHA-256 of the request elements
     * @param requestTimeStamp        YYYY-MM-DD hh:mm:ss time based on UTC
     * @param requestID               payment id
     * @param merchantAccountID       Merchant ID used to identify merchant on Evlabex
     * @param transactionType         Type of transaction
     * @param amount                  Amount of cents
     * @param currency                Currency
     * @param zappTransactionType     Zapp Authorisation Provider transUUID
     * @param deliveryType            Zapp Authorisation Provider returnValue
     * @param retVal                  Zapp Authorisation Provider ReqID
     */
    public EvlabexPBBAPayment(String signature, String requestTimeStamp, String requestID, String merchantAccountID,
                               EvlabexTransactionType transactionType, BigDecimal amount,
                               String currency, String zappTransactionType,
                               String deliveryType, String retVal) {
        // Only the signature-first base constructor is used, so requestSignature stays null unless
        // it is set through its setter.
        super(signature, requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency);
        // Each argument goes to the field of the same name. The last three arguments are all
        // Strings in the order zappTransactionType, deliveryType, retVal, so swapping any two
        // still compiles and silently stores them in the wrong fields.
        this.zappTransactionType = zappTransactionType;
        this.deliveryType = deliveryType;
        this.retVal = retVal;
    }

    /**
     * @return delivery Type
     */
    public String getDeliveryType() {
        return deliveryType;
    }

    /**
     * @return retVal
     */
    public String getRetVal() {
        return retVal;
    }

    /**
     * @return zapp Transaction Type
     */
    public String getZappTransactionType() {
        return zappTransactionType;
    }

    /**
     * Sets delivery type
     *
     * @param deliveryType delivery type
     */
    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    /**
     * Sets retVal
     *
     * @param retVal retVal
     */
    public void setRetVal(String retVal) {
        this.retVal = retVal;
    }

    /**
     * Sets zapp transaction type
     *
     * @param zappTransactionType zapp transaction type
     */
    public void setZappTransactionType(String zappTransactionType) {
        this.zappTransactionType = zappTransactionType;
    }
}
