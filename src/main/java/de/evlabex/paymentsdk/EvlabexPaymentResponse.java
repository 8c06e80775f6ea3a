package de.evlabex.paymentsdk;

import com.google.gson.annotations.SerializedName;

import de.evlabex.paymentsdk.api.models.json.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.json.helpers.Card;
import de.evlabex.paymentsdk.api.models.json.helpers.CardToken;
import de.evlabex.paymentsdk.api.models.json.helpers.CustomFields;
import de.evlabex.paymentsdk.api.models.json.helpers.MerchantAccountId;
import de.evlabex.paymentsdk.api.models.json.helpers.Notifications;
import de.evlabex.paymentsdk.api.models.json.helpers.PaymentMethods;
import de.evlabex.paymentsdk.api.models.json.helpers.RequestedAmount;
import de.evlabex.paymentsdk.api.models.json.helpers.Statuses;
import de.evlabex.paymentsdk.api.models.json.helpers.ThreeD;
import de.evlabex.paymentsdk.api.models.json.helpers.TransactionState;

import java.io.Serializable;

public class EvlabexPaymentResponse implements Serializable {
    @SerializedName("statuses")
    public Statuses statuses;
    @SerializedName("transaction-id")
    public String transactionId;
    /**
     * Kept as the raw JSON string rather than a EvlabexTransactionType, so values with no
     * matching constant still load. Compare it against a constant's getValue(), for example
     * "purchase".
     */
    @SerializedName("transaction-type")
    public String transactionType;
    @SerializedName("request-id")
    public String requestId;
    @SerializedName("merchant-account-id")
    public MerchantAccountId merchantAccountId;
    /**
     * Typed as the helper TransactionState, not the EvlabexTransactionState enum; the two are
     * separate types.
     */
    @SerializedName("transaction-state")
    public TransactionState transactionState;
    /**
     * This is a primitive long, so a missing "completion-time-stamp" key leaves 0, which cannot be
     * told apart from an explicit zero. No unit conversion is done here.
     */
    @SerializedName("completion-time-stamp")
    public long completionTimestamp;
    @SerializedName("requested-amount")
    public RequestedAmount requestedAmount;
    @SerializedName("card-token")
    public CardToken cardToken;
    @SerializedName("account-holder")
    public AccountHolder accountHolder;
    @SerializedName("authorization-code")
    public String authorizationCode;
    @SerializedName("payment-methods")
    public PaymentMethods paymentMethods;
    @SerializedName("cancel-redirect-url")
    public String cancelRedirectUrl;
    @SerializedName("fail-redirect-url")
    public String failRedirectUrl;
    @SerializedName("success-redirect-url")
    public String successRedirectUrl;
    @SerializedName("card")
    public Card card;
    @SerializedName("three-d")
    public ThreeD threeD;
    @SerializedName("notifications")
    public Notifications notifications;
    @SerializedName("custom-fields")
    public CustomFields customFields;

    /**
     * Gson builds instances through this public no-arg constructor before assigning fields. Keep
     * it so Gson does not fall back to allocating the object without running a constructor.
     */
    public EvlabexPaymentResponse() {
    }

    /**
     * Getter for account holder payment attribute
     *
     * @return payment's attribute account holder
     */
    public AccountHolder getAccountHolder() {
        // Getters return the stored reference, not a copy, so changes to a returned nested object
        // are visible through this response.
        return this.accountHolder;
    }

    /**
     * Getter for authorization code payment attribute
     *
     * @return payment's attribute authorization code
     */
    public String getAuthorizationCode() {
        return this.authorizationCode;
    }

    /**
     * Getter for cancel redirect url payment attribute
     *
     * @return payment's attribute cancel redirect url
     */
    public String getCancelRedirectUrl() {
        return this.cancelRedirectUrl;
    }

    /**
     * Getter for card payment attribute
     *
     * @return payment's card attribute
     */
    public Card getCard() {
        return this.card;
    }

    /**
     * getter for card token payment attribute
     *
     * @return payment's attribute card token
     */
    public CardToken getCardToken() {
        return this.cardToken;
    }

    /**
     * getter for completion time stamp payment attribute
     *
     * @return payment's attribute completion time stamp
     */
    public long getCompletionTimestamp() {
        // Returns 0 when the JSON lacked this key.
        return this.completionTimestamp;
    }

    /**
     * getter for custom fields attribute
     *
     * @return payment's attribute custom fields
     */
    public CustomFields getCustomFields() {
        return this.customFields;
    }

    /**
     * getter for fail redirect url payment attribute
     *
     * @return payment's attribute fail redirect url
     */
    public String getFailRedirectUrl() {
        return this.failRedirectUrl;
    }

    /**
     * getter for merchant account id
     *
     * @return payment's attribute merchant account id
     */
    public MerchantAccountId getMerchantAccountId() {
        return this.merchantAccountId;
    }

    /**
     * getter for notifications payment attribute
     *
     * @return payment's attribute notifications
     */
    public Notifications getNotifications() {
        return this.notifications;
    }

    /**
     * getter for payment methods attribute
     *
     * @return payment's attribute payment methods
     */
    public PaymentMethods getPaymentMethods() {
        return this.paymentMethods;
    }

    /**
     * getter for request id payment attribute
     *
     * @return payment's attribute request id
     */
    public String getRequestId() {
        return this.requestId;
    }

    /**
     * getter for requested amount payment attribute
     *
     * @return payment's attribute requested amount
     */
    public RequestedAmount getRequestedAmount() {
        return this.requestedAmount;
    }

    /**
     * getter for statuses payment attribute
     *
     * @return payment's attribute statuses
     */
    public Statuses getStatuses() {
        return this.statuses;
    }

    /**
     * getter for success redirect url payment attribute
     *
     * @return payment's attribute success redirect url
     */
    public String getSuccessRedirectUrl() {
        return this.successRedirectUrl;
    }

    /**
     * getter for three D
     *
     * @return payment's attribute three D
     */
    public ThreeD getThreeD() {
        return this.threeD;
    }

    /**
     * getter for transaction id payment attribute
     *
     * @return payment's attribute transaction id
     */
    public String getTransactionId() {
        return this.transactionId;
    }

    /**
     * getter for transaction state payment attribute
     *
     * @return payment's attribute transaction state
     */
    public TransactionState getTransactionState() {
        return this.transactionState;
    }

    /**
     * getter for transaction type
     *
     * @return payment's attribute transaction type
     */
    public String getTransactionType() {
        return this.transactionType;
    }

    /**
     * setter for account holder payment attribute
     *
     * @param accountHolder value which should be added
     */
    public void setAccountHolder(AccountHolder accountHolder) {
        // Setters store the argument as given, with no null check, so null clears the field. Only
        // some fields have setters; the rest can still be assigned directly because every field is
        // public.
        this.accountHolder = accountHolder;
    }

    /**
     * setter for card token payment attribute
     *
     * @param cardToken value which should be added
     */

    public void setCardToken(CardToken cardToken) {
        this.cardToken = cardToken;
    }

    /**
     * setter for completion timestamp payment attribute
     *
     * @param completionTimestamp value which should be added
     */
    public void setCompletionTimestamp(long completionTimestamp) {
        this.completionTimestamp = completionTimestamp;
    }

    /**
     * setter for merchant account id payment attribute
     *
     * @param merchantAccountId value which should be added
     */
    public void setMerchantAccountId(MerchantAccountId merchantAccountId) {
        this.merchantAccountId = merchantAccountId;
    }

    /**
     * setter for notifications payment attribute
     *
     * @param notifications value which should be added
     */
    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }

    /**
     * setter for payment methods payment attribute
     *
     * @param paymentMethods vales which should be added
     */
    public void setPaymentMethods(PaymentMethods paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    /**
     * setter for request id payment attribute
     *
     * @param requestId value which should be added
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * setter for requested amount payment attribute
     *
     * @param requestedAmount value which should be added
     */
    public void setRequestedAmount(RequestedAmount requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    /**
     * setter for statuses payment attribute
     *
     * @param statuses values which should be added
     */
    public void setStatuses(Statuses statuses) {
        this.statuses = statuses;
    }

    /**
     * setter for transaction id payment attribute
     *
     * @param transactionId value which should be added
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * setter for transaction state payment attribute
     *
     * @param transactionState value which should be added
     */
    public void setTransactionState(TransactionState transactionState) {
        this.transactionState = transactionState;
    }

    /**
     * setter for transaction type payment attribute
     *
     * @param transactionType value which should be added
     */
    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
