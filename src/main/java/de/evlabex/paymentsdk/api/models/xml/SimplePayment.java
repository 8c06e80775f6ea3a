package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.CustomField;
import de.evlabex.paymentsdk.api.models.xml.helpers.Notification;
import de.evlabex.paymentsdk.api.models.xml.helpers.OrderItem;
import de.evlabex.paymentsdk.api.models.xml.helpers.PaymentMethods;
import de.evlabex.paymentsdk.api.models.xml.helpers.RequestedAmount;
import de.evlabex.paymentsdk.api.models.xml.helpers.Shipping;
import de.evlabex.paymentsdk.models.EvlabexPayment;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Simple base payment with relevant payment fields.
 */
public abstract class SimplePayment {
    /**
     * merchant-account-id, request-id, requested-amount and transaction-type are required
     * elements, so they must be non-null when serialized. Every other element is left out when
     * null.
     */
    @Element(name = "merchant-account-id")
    public String merchantAccountId;

    @Element(name = "request-id")
    public String requestId;

    @Element(name = "requested-amount")
    public RequestedAmount requestedAmount;

    /**
     * Both constructors set this field, so payment-methods is always written even though it is
     * optional.
     */
    @Element(name = "payment-methods", required = false)
    public PaymentMethods paymentMethods;

    @Element(name = "transaction-type")
    public String transactionType;

    @Element(name = "parent-transaction-id", required = false)
    public String parentTransactionId;

    @Element(name = "account-holder", required = false)
    public AccountHolder accountHolder;

    /**
     * Each list is written as a wrapper element holding one child per item. A null list omits the
     * wrapper.
     */
    @ElementList(name = "custom-fields", required = false, type = CustomField.class)
    public ArrayList<CustomField> customFields;

    @ElementList(name = "notifications", required = false, type = Notification.class)
    public ArrayList<Notification> notifications;

    @Element(name = "ip-address", required = false)
    public String ipAddress;

    @Element(name = "locale", required = false)
    public String locale;

    @Element(name = "processing-redirect-url", required = false)
    public String processingRedirectUrl;

    @Element(name = "order-number", required = false)
    public String orderNumber;

    @Element(name = "order-detail", required = false)
    public String orderDetail;

    @ElementList(name = "order-items", required = false, type = OrderItem.class)
    public ArrayList<OrderItem> orderItems;

    @Element(name = "shipping", required = false)
    public Shipping shipping;

    @Element(name = "descriptor", required = false)
    public String descriptor;

    @Element(name = "merchant-account-resolver-category", required = false)
    public String merchantAccountResolverCategory;

    /**
     * Standard constructor.
     *
     */
    public SimplePayment(EvlabexPayment payment, String type, AccountHolder accountHolder) {
        // payment and its transaction type must be non-null, or this constructor throws a
        // NullPointerException.
        this.merchantAccountId = payment.getMerchantAccountID();
        this.requestId = payment.getRequestID();
        // Amount and currency travel together in the requested-amount element.
        requestedAmount = new RequestedAmount(payment.getAmount(), payment.getCurrency());
        // type is the payment-method value passed by each subclass, for example
        // EvlabexPaymentType.CARD.getValue().
        paymentMethods = new PaymentMethods(type);
        transactionType = payment.getTransactionType().getValue();
        parentTransactionId = payment.getParentTransactionID();
        // The account holder is kept by reference, so later changes to that object show up in the
        // XML.
        this.accountHolder = accountHolder;
        // IP address, notifications, order data, shipping, descriptor, custom fields and the
        // processing URL are not taken from payment. They must be set through the setters.
        locale = payment.getLocale();
        merchantAccountResolverCategory = payment.getMerchantAccountResolverCategory();
    }

    /**
     * Creates a payment with only its payment method set.
     */
    public SimplePayment(String paymentMethod) {
        // Leaves every required element null. Callers must set those elements before serializing.
        paymentMethods = new PaymentMethods(paymentMethod);
    }

    /**
     * Gets the transaction processing url.
     *
     * @return Processing url.
     */
    public String getProcessingUrl() {
        // Maps to the processing-redirect-url element, which is null unless setProcessingUrl was
        // called.
        return processingRedirectUrl;
    }

    /**
     * Sets the url a browser gets redirected after a transaction gets processed.
     *
     * @param processingUrl The processing url.
     */
    public void setProcessingUrl(String processingUrl) {
        processingRedirectUrl = processingUrl;
    }

    /**
     * Sets the payment descriptor data.
     *
     * @param descriptor Descriptor.
     */
    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Sets the account holder data object.
     *
     * @param accountHolder Account holder
     */
    public void setAccountHolder(AccountHolder accountHolder) {
        this.accountHolder = accountHolder;
    }

    /**
     * Sets the arbitrary name/value pairs.
     *
     * @param customFields Custom fields.
     */
    public void setCustomFields(ArrayList<CustomField> customFields) {
        // Stores the caller's list itself. Later edits to that list change what is serialized.
        this.customFields = customFields;
    }

    /**
     * Sets the IP address of the account holder.
     *
     * @param ipAddress IpAddress.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Gets the merchants account id of the transaction.
     *
     * @return Merchant account id.
     */
    public String getMerchantAccountId() {
        return merchantAccountId;
    }

    /**
     * Set the merchants account id of the transaction.
     *
     * @param merchantAccountId Merchant account id.
     */
    public void setMerchantAccountId(String merchantAccountId) {
        this.merchantAccountId = merchantAccountId;
    }

    /**
     * Sets the notifications for a transaction.
     *
     * @param notifications Notifications.
     */
    public void setNotifications(ArrayList<Notification> notifications) {
        this.notifications = notifications;
    }

    /**
     * Sets the order number of the transaction on the merchants side.
     *
     * @param orderNumber Order number.
     */
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Sets the detail of the order.
     *
     * @param orderDetail Order detail.
     */
    public void setOrderDetail(String orderDetail) {
        this.orderDetail = orderDetail;
    }

    /**
     * Sets the order items.
     *
     * @param orderItems Order items.
     */
    public void setOrderItems(ArrayList<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    /**
     * Sets the shipping data for the transaction.
     *
     * @param shipping Shipping.
     */
    public void setShipping(Shipping shipping) {
        this.shipping = shipping;
    }

    /**
     * Gets the request id.
     *
     * @return Request id.
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Sets the request id.
     *
     * @param requestId Request id.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Sets the requested amount for the transaction.
     *
     * @param requestedAmount Requested amount.
     */
    public void setRequestedAmount(RequestedAmount requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    /**
     * Sets the transaction type for the payment.
     *
     * @param transactionType Transaction type.
     */
    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * Sets the parent transaction id.
     *
     * @param parentTransactionId Parent transaction id.
     */
    public void setParentTransactionId(String parentTransactionId) {
        this.parentTransactionId = parentTransactionId;
    }

}
