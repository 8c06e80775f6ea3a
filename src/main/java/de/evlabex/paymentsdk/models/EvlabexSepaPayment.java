package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * SEPA specific payment data.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class EvlabexSepaPayment extends EvlabexPayment {

    // creditorId and mandateId are both Strings and sit next to each other in both constructors,
    // so swapping them compiles without complaint.
    public String creditorId;
    public String mandateId;
    // mandateSignedDate and dueDate are mutable Dates held by reference. A caller that changes its
    // Date later changes this payment.
    public Date mandateSignedDate;
    public String merchantName;
    public Date dueDate;
    // b2b is not a constructor parameter and stays null until set. getB2B returns the boxed value,
    // so unboxing an unset flag throws a NullPointerException.
    public Boolean b2b;
    // This periodic is separate from those in the card and PayPal payments. Neither constructor
    // sets it.
    public Periodic periodic;

    /**
     * SEPA payment
     *
     * @param requestTimeStamp YYYY-MM-DD hh:mm:ss time based on UTC
     * @param requestID         payment id
     * @param merchantAccountID Merchant ID used to identify merchant on Evlabex
     * @param transactionType   Type of transaction
     * @param amount            Amount of cents
     * @param currency          Currency
     * @param requestSignature  HMAC SHA-256 of the request elements
     * @param creditorId        creditor id that identifies the customer of evlabex
     * @param mandateId         mandate id
     * @param mandateSignedDate date when mandate was signed
     * @param merchantName      name of merchant
     * @param dueDate           due date of payment
     */
    public EvlabexSepaPayment(String requestTimeStamp, String requestID, String merchantAccountID,
                               EvlabexTransactionType transactionType, BigDecimal amount,
                               String currency, String requestSignature, String creditorId,
                               String mandateId, Date mandateSignedDate, String merchantName,
                               Date dueDate) {
        // Signature last, so it fills the deprecated requestSignature and leaves signature null.
        super(requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency, requestSignature);
        // The assignment order differs from the parameter order, which does not matter because the
        // fields are independent. The two Date parameters are separated only by merchantName, and
        // passing them in each other's place still compiles.
        this.creditorId = creditorId;
        this.mandateId = mandateId;
        this.merchantName = merchantName;
        this.mandateSignedDate = mandateSignedDate;
        this.dueDate = dueDate;
    }

    /**
     * SEPA payment
     *
     * @param signature        HMAC SHA-256 of the request elements
     * @param requestTimeStamp YYYY-MM-DD hh:mm:ss time based on UTC
     * @param requestID        payment id
     * @param merchantAccountID Merchant ID used to identify merchant on Evlabex
     * @param transactionType   Type of transaction
     * @param amount            Amount of cents
     * @param currency          Currency
     * @param creditorId        creditor id that identifies the customer of evlabex
     * @param mandateId         mandate id
     * @param mandateSignedDate date when mandate was signed
     * @param merchantName      name of merchant
     * @param dueDate           due date of payment
     */
    public EvlabexSepaPayment(String signature, String requestTimeStamp, String requestID,
                               String merchantAccountID, EvlabexTransactionType transactionType, BigDecimal amount,
                               String currency, String creditorId, String mandateId,
                               Date mandateSignedDate, String merchantName, Date dueDate) {
        // Signature first, so it fills signature and leaves requestSignature null.
        super(signature, requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency);

        this.creditorId = creditorId;
        this.mandateId = mandateId;
        this.merchantName = merchantName;
        this.mandateSignedDate = mandateSignedDate;
        this.dueDate = dueDate;
    }

    /**
     * @return boolean indicating if it is a B2B payment
     */
    public Boolean getB2B() {
        return b2b;
    }

    /**
     * @return creditor id that identifies the customer of evlabex
     */
    public String getCreditorId() {
        return creditorId;
    }

    /**
     * @return due date of payment
     */
    public Date getDueDate() {
        return dueDate;
    }

    /**
     * @return mandate id
     */
    public String getMandateId() {
        return mandateId;
    }

    /**
     * @return date when mandate was signed
     */
    public Date getMandateSignedDate() {
        return mandateSignedDate;
    }

    /**
     * @return name of merchant
     */
    public String getMerchantName() {
        return merchantName;
    }

    /**
     * @return periodic type
     */
    public Periodic getPeriodic() {
        return periodic;
    }

    /**
     * Sets boolean indicating if it is a B2B payment
     *
     * @param b2b boolean indicating if it is a B2B payment
     */
    public void setB2B(Boolean b2b) {
        this.b2b = b2b;
    }

    /**
     * Sets creditor id that identifies the customer of evlabex
     *
     * @param creditorId Sets creditor id that identifies the customer of evlabex
     */
    public void setCreditorId(String creditorId) {
        this.creditorId = creditorId;
    }

    /**
     * Sets due date of payment
     *
     * @param dueDate due date of payment
     */
    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Sets mandate id
     *
     * @param mandateId mandate id
     */
    public void setMandateId(String mandateId) {
        this.mandateId = mandateId;
    }

    /**
     * Sets date when mandate was signed
     *
     * @param mandateSignedDate date when mandate was signed
     */
    public void setMandateSignedDate(Date mandateSignedDate) {
        this.mandateSignedDate = mandateSignedDate;
    }

    /**
     * Sets name of merchant
     *
     * @param merchantName name of merchant
     */
    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    /**
     * Sets periodic type
     *
     * @param periodic periodic type
     */
    public void setPeriodic(Periodic periodic) {
        this.periodic = periodic;
    }
}
