/*
 * Holds the values of a one-time-password step: amount, code, currency, transaction id and the
 * number of attempts made. Each value is a public field and also has a plain getter and setter. It
 * implements Serializable and, unlike the payment classes, carries no XML annotations.
 */
package de.evlabex.paymentsdk.api.models.xml;

import java.io.Serializable;

public class OtpBundle implements Serializable {

    public String amount;
    public String code;
    public String currency;
    /**
     * This is a primitive int, so it reads 0 until it is set.
     */
    public int otpAttemptsCount;
    public String transactionId;

    public String getAmount() {
        return this.amount;
    }

    public String getCode() {
        return this.code;
    }

    public String getCurrency() {
        return this.currency;
    }

    public int getOtpAttemptsCount() {
        return otpAttemptsCount;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOtpAttemptsCount(int otpAttemptsCount) {
        this.otpAttemptsCount = otpAttemptsCount;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
