package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Basic payment data used for all payment types.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class EvlabexPayment implements Serializable {

    // The class is abstract, so only subclasses are ever created, although it declares no abstract
    // methods. Both accountHolder and shippingAddress are full CustomerData records, not bare
    // Address values. Everything except the six core request fields and one signature field is
    // left null by the constructors.
    public CustomerData accountHolder;
    public CustomerData shippingAddress;
    public Order order;
    public String processingURL;
    // Kept by reference, not copied. Null and an empty list are different values, and duplicate
    // states are not rejected.
    public List<Notification> notifications;
    public String merchantAccountResolverCategory;
    public String parentTransactionID;
    public String ipAddress;
    // A plain String. The "YYYY-MM-DD hh:mm:ss" UTC format described in the docs is not parsed or
    // checked here.
    public String requestTimeStamp;
    public String requestID;
    public String merchantAccountID;
    public EvlabexTransactionType transactionType;
    // Stored exactly as passed, with no scaling or rounding. For example, 10.5 stays 10.5 with
    // scale 1, whatever unit the caller meant.
    public BigDecimal amount;
    public String currency;
    public String locale;
    // requestSignature and signature are separate fields. Each constructor fills exactly one and
    // leaves the other null. The setters can fill both, and neither setter clears the other field.
    @Deprecated
    public String requestSignature;
    public String signature;

    /**
     * Payment
     *
     * @param requestTimeStamp  YYYY-MM-DD hh:mm:ss time based on UTC
     * @param requestID         payment id
     * @param merchantAccountID Merchant ID used to identify merchant on Evlabex
     * @param transactionType   Type of transaction
     * @param amount            Amount of cents
     * @param currency          Currency
     * @param requestSignature  request signature
     */
    @Deprecated
    public EvlabexPayment(String requestTimeStamp, String requestID, String merchantAccountID, EvlabexTransactionType transactionType, BigDecimal amount, String currency, String requestSignature) {
        // The signature is the last parameter on this path. The overloads differ in where the
        // transaction type sits, so swapping to the other argument order selects the other
        // constructor.
        this.requestTimeStamp = requestTimeStamp;
        this.requestID = requestID;
        this.merchantAccountID = merchantAccountID;
        this.transactionType = transactionType;
        this.amount = amount;
        this.currency = currency;
        this.requestSignature = requestSignature;
    }

    /**
     * Payment
     *
     * @param signature         HMAC SHA-256 of the request elements
     * @param requestTimeStamp  YYYY-MM-DD hh:mm:ss time based on UTC
     * @param requestID         payment id
     * @param merchantAccountID Merchant ID used to identify merchant on Evlabex
     * @param transactionType   Type of transaction
     * @param amount            Amount of cents
     * @param currency          Currency
     */
    public EvlabexPayment(String signature, String requestTimeStamp, String requestID, String merchantAccountID, EvlabexTransactionType transactionType, BigDecimal amount, String currency) {
        // The same six core fields as the deprecated constructor, with the signature taken first
        // and stored in signature.
        this.requestTimeStamp = requestTimeStamp;
        this.requestID = requestID;
        this.merchantAccountID = merchantAccountID;
        this.transactionType = transactionType;
        this.amount = amount;
        this.currency = currency;
        this.signature = signature;
    }

    /**
     * @return data of account holder
     */
    public CustomerData getAccountHolder() {
        return accountHolder;
    }

    /**
     * @return amount of cents
     */
    public BigDecimal getAmount() {
        // BigDecimal is immutable, so the returned reference cannot change the stored amount.
        return amount;
    }

    /**
     * @return currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * @return IP address of end user
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * @return localization language
     */
    public String getLocale() {
        return locale;
    }

    /**
     * @return merchant id
     */
    public String getMerchantAccountID() {
        return merchantAccountID;
    }

    /**
     * @return merchant resolver category
     */
    public String getMerchantAccountResolverCategory() {
        return merchantAccountResolverCategory;
    }

    /**
     * @return list of notifications
     */
    public List<Notification> getNotifications() {
        return notifications;
    }

    /**
     * @return order payment
     */
    public Order getOrder() {
        return order;
    }

    /**
     * @return parent transaction id
     */
    public String getParentTransactionID() {
        return parentTransactionID;
    }

    /**
     * @return processing url
     */
    public String getProcessingURL() {
        return processingURL;
    }

    /**
     * @return request id
     */
    public String getRequestID() {
        return requestID;
    }

    /**
     * @return request signature
     */
    @Deprecated
    public String getRequestSignature() {
        // Returns null for objects built with the signature-first constructor unless it was set
        // afterwards.
        return requestSignature;
    }

    /**
     * @return YYYY-MM-DD hh:mm:ss time based on UTC
     */
    public String getRequestTimeStamp() {
        return requestTimeStamp;
    }

    /**
     * @return user address
     */
    public CustomerData getShippingAddress() {
        return shippingAddress;
    }

    /**
     * @return signature
     */
    public String getSignature() {
        // Returns null for objects built with the deprecated constructor unless it was set
        // afterwards.
        return signature;
    }

    /**
     * @return transaction type
     */
    public EvlabexTransactionType getTransactionType() {
        return transactionType;
    }

    /**
     * Sets account holder
     *
     * @param accountHolder account holder
     */
    public void setAccountHolder(CustomerData accountHolder) {
        this.accountHolder = accountHolder;
    }

    /**
     * Sets amount
     *
     * @param amount amount
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Sets currency
     *
     * @param currency currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Sets IP address of end user
     *
     * @param ipAddress IP address of end user
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Sets localization language
     *
     * @param locale localization language
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Sets merchant id
     *
     * @param merchantAccountID merchant id
     */
    public void setMerchantAccountID(String merchantAccountID) {
        this.merchantAccountID = merchantAccountID;
    }

    /**
     * Sets merchant resolver category
     *
     * @param merchantAccountResolverCategory merchant resolver category
     */
    public void setMerchantAccountResolverCategory(String merchantAccountResolverCategory) {
        this.merchantAccountResolverCategory = merchantAccountResolverCategory;
    }

    /**
     * Sets list of notifications
     *
     * @param notifications list of notifications
     */
    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    /**
     * Sets order payment
     *
     * @param order order payment
     */
    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Sets parent transaction id
     *
     * @param parentTransactionID parent transaction id
     */
    public void setParentTransactionID(String parentTransactionID) {
        this.parentTransactionID = parentTransactionID;
    }

    /**
     * Sets processing url
     *
     * @param processingURL processing url
     */
    public void setProcessingURL(String processingURL) {
        this.processingURL = processingURL;
    }

    /**
     * Sets request id
     *
     * @param requestID request id
     */
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    /**
     * Sets request signature
     *
     * @param requestSignature request signature
     */
    @Deprecated
    public void setRequestSignature(String requestSignature) {
        this.requestSignature = requestSignature;
    }

    /**
     * Sets YYYY-MM-DD hh:mm:ss time based on UTC
     *
     * @param requestTimeStamp YYYY-MM-DD hh:mm:ss time based on UTC
     */
    public void setRequestTimeStamp(String requestTimeStamp) {
        this.requestTimeStamp = requestTimeStamp;
    }

    /**
     * Sets user address
     *
     * @param shippingAddress user address
     */
    public void setShippingAddress(CustomerData shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    /**
     * Sets signature
     *
     * @param signature signature
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Sets transaction type
     *
     * @param transactionType transaction type
     */
    public void setTransactionType(EvlabexTransactionType transactionType) {
        this.transactionType = transactionType;
    }
}
