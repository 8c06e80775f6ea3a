package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.math.BigDecimal;

/**
 * PayPal specific payment data.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class EvlabexPayPalPayment extends EvlabexPayment implements WebViewable {

    public String riskReferenceId;
    // This periodic is separate from the one in EvlabexCardPayment, since this class extends
    // EvlabexPayment directly. Both it and riskReferenceId stay null until set.
    public Periodic periodic;

    /**
     * PayPal payment
     *
     * @param requestTimeStamp   YYYY-MM-DD hh:mm:ss time based on UTC
     * @param requestID          payment id
     * @param merchantAccountID  Merchant ID used to identify merchant on Evlabex
     * @param transactionType    Type of transaction
     * @param amount             Amount of cents
     * @param currency           Currency
     * @param requestSignature   HMAC SHA-256 of the request elements
     */
    public EvlabexPayPalPayment(String requestTimeStamp, String requestID, String merchantAccountID,
                                 EvlabexTransactionType transactionType, BigDecimal amount,
                                 String currency, String requestSignature) {
        // Signature last, so it fills the deprecated requestSignature and leaves signature null.
        super(requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency, requestSignature);
    }


    /**
     * PayPal payment
     *
     * @param signature          HMAC SHA-256 of the request elements
     * @param requestTimeStamp   YYYY-MM-DD hh:mm:ss time based on UTC
     * @param requestID          payment id
     * @param merchantAccountID  Merchant ID used to identify merchant on Evlabex
     * @param transactionType    Type of transaction
     * @param amount             Amount of cents
     * @param currency           Currency
     */
    public EvlabexPayPalPayment(String signature, String requestTimeStamp, String requestID, String merchantAccountID,
                                 EvlabexTransactionType transactionType, BigDecimal amount,
                                 String currency) {
        // Signature first, so it fills signature and leaves requestSignature null.
        super(signature, requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency);
    }

    /**
     * @return periodic type
     */
    public Periodic getPeriodic() {
        return periodic;
    }

    /**
     * @return risk reference id
     */
    public String getRiskReferenceId() {
        return riskReferenceId;
    }

    /**
     * Sets periodic type
     *
     * @param periodic periodic type
     */
    public void setPeriodic(Periodic periodic) {
        this.periodic = periodic;
    }

    /**
     * Sets risk reference id
     *
     * @param riskReferenceId risk reference id
     */
    public void setRiskReferenceId(String riskReferenceId) {
        this.riskReferenceId = riskReferenceId;
    }
}
