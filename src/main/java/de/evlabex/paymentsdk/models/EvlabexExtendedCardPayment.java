package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.api.models.CardBundle;

import java.math.BigDecimal;

/**
 * Card payment data extended with a {@link CardBundle}.
 *
 * The rest of features work the same way as in {@link EvlabexCardPayment}
 *
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class EvlabexExtendedCardPayment extends EvlabexCardPayment {

    // Null after either constructor, and no cardToken or other field is derived from it. When it
    // is set, Java serialization of this payment needs the CardBundle instance to be serializable
    // too.
    public CardBundle cardBundle;

    /**
     * Credit Card payment
     *
     * @param requestTimeStamp  YYYY-MM-DD hh:mm:ss time based on UTC
     * @param requestID         payment id
     * @param merchantAccountID Merchant ID used to identify merchant on Evlabex
     * @param transactionType   Type of transaction
     * @param amount            Amount of cents
     * @param currency          Currency
     * @param requestSignature  HMAC SHA-256 of the request elements
     */
    public EvlabexExtendedCardPayment(String requestTimeStamp, String requestID, String merchantAccountID,
                                       EvlabexTransactionType transactionType, BigDecimal amount,
                                       String currency, String requestSignature) {
        // Signature last, so it fills requestSignature and leaves signature null.
        super(requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency, requestSignature);
    }

    /**
     * Credit Card payment
     *
     * @param signature           HMAC SHA-256 of the request elements
     * @param requestTimeStamp    YYYY-MM-DD hh:mm:ss time based on UTC
     * @param requestID           payment id
     * @param merchantAccountID   Merchant ID used to identify merchant on Evlabex
     * @param transactionType     Type of transaction
     * @param amount              Amount of cents
     * @param currency            Currency
     */
    public EvlabexExtendedCardPayment(String signature, String requestTimeStamp, String requestID, String merchantAccountID,
                    EvlabexTransactionType transactionType, BigDecimal amount,
                    String currency) {
        // Signature first, so it fills signature and leaves requestSignature null.
        super(signature, requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency);
    }

    public CardBundle getCardBundle() {
        // Returns the stored instance itself, not a copy.
        return cardBundle;
    }

    public void setCardBundle(CardBundle cardBundle) {
        this.cardBundle = cardBundle;
    }
}
