/*
 * Converts the SDK's payment models into the XML request models sent for each payment method. Each
 * convertTo method casts the generic EvlabexPayment to its method-specific subclass, builds the
 * matching XML payment with an account holder, and then passes it through applyCommonFields to
 * copy shipping, notifications, IP address, processing URL and order data. The OTP conversion is
 * the exception: it builds a bare follow-up request and skips the common fields. The casts assume
 * the caller passes the subclass that matches the chosen method; any other subclass fails with a
 * ClassCastException.
 */
package de.evlabex.paymentsdk.helpers.communication;

import de.evlabex.paymentsdk.EvlabexException;
import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.api.models.SepaBundle;
import de.evlabex.paymentsdk.api.models.xml.AlipayPayment;
import de.evlabex.paymentsdk.api.models.xml.CardPayment;
import de.evlabex.paymentsdk.api.models.xml.OtpBundle;
import de.evlabex.paymentsdk.api.models.xml.PayPalPayment;
import de.evlabex.paymentsdk.api.models.xml.PbbaPayment;
import de.evlabex.paymentsdk.api.models.xml.SepaPayment;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.Address;
import de.evlabex.paymentsdk.api.models.xml.helpers.Card;
import de.evlabex.paymentsdk.api.models.xml.helpers.CustomField;
import de.evlabex.paymentsdk.api.models.xml.helpers.Device;
import de.evlabex.paymentsdk.api.models.xml.helpers.RequestedAmount;
import de.evlabex.paymentsdk.api.models.xml.helpers.Shipping;
import de.evlabex.paymentsdk.models.CustomerData;
import de.evlabex.paymentsdk.models.Notification;
import de.evlabex.paymentsdk.models.Order;
import de.evlabex.paymentsdk.models.OrderItem;
import de.evlabex.paymentsdk.models.EvlabexAlipayPayment;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.models.EvlabexPBBAPayment;
import de.evlabex.paymentsdk.models.EvlabexPayPalPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.EvlabexSepaPayment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EvlabexPaymentConverter {
    /**
     * Mutates the given XML payment in place and returns that same object, so callers can wrap a
     * constructor call and cast the result. Each nested section (shipping, notifications, order,
     * order items) is copied only when it is non-null, so missing SDK data leaves the matching XML
     * field unset rather than empty.
     */
    public static SimplePayment applyCommonFields(SimplePayment simplePayment, EvlabexPayment payment) {
        CustomerData shippingAddress = payment.getShippingAddress();
        if (shippingAddress != null) {
            Address address = convertAddress(shippingAddress.getAddress());

            simplePayment.setShipping(new Shipping(shippingAddress.getFirstName(),
                    shippingAddress.getLastName(),
                    shippingAddress.getEmail(),
                    shippingAddress.getPhone(),
                    shippingAddress.getGender(),
                    formatDate(shippingAddress.getDateOfBirth()),
                    address));
        }

        List<Notification> notifications = payment.getNotifications();
        if (notifications != null) {
            ArrayList<de.evlabex.paymentsdk.api.models.xml.helpers.Notification> convertedNotifications = new ArrayList<>();

            for (Notification notification : notifications) {
                // A notification without a transaction state is still sent, with a null state and
                // only its URL.
                String transactionState = null;
                if (notification.getTransactionState() != null) {
                    transactionState = notification.getTransactionState().getValue();
                }
                convertedNotifications.add(new de.evlabex.paymentsdk.api.models.xml.helpers.Notification(transactionState, notification.getUrl()));
            }

            simplePayment.setNotifications(convertedNotifications);
        }

        simplePayment.setIpAddress(payment.getIpAddress());

        simplePayment.setProcessingUrl(payment.getProcessingURL());

        Order order = payment.getOrder();

        if (order != null) {
            simplePayment.setOrderDetail(order.getDetail());
            simplePayment.setOrderNumber(order.getNumber());
            simplePayment.setDescriptor(order.getDescriptor());

            // Reads the same order as the local variable above.
            List<OrderItem> orderItems = payment.getOrder().getOrderItems();
            if (orderItems != null) {
                ArrayList<de.evlabex.paymentsdk.api.models.xml.helpers.OrderItem> convertedOrderItems = new ArrayList<>();

                for (OrderItem item : orderItems) {
                    de.evlabex.paymentsdk.api.models.xml.helpers.OrderItem convertedItem = new de.evlabex.paymentsdk.api.models.xml.helpers.OrderItem();

                    convertedItem.setQuantity(item.getQuantity());
                    convertedItem.setDescription(item.getDescription());
                    convertedItem.setArticleNumber(item.getArticleNumber());
                    convertedItem.setName(item.getName());

                    // Order item amounts carry no currency of their own, so tax and line amounts
                    // take the payment's currency; an item of 10.00 in a EUR payment becomes
                    // RequestedAmount(10.00, EUR).
                    if (item.getTaxAmount() != null) {
                        convertedItem.setTaxAmount(new RequestedAmount(item.getTaxAmount(), payment.getCurrency()));
                    }

                    if (item.getTaxRate() != null) {
                        convertedItem.setTaxRate(item.getTaxRate());
                    }

                    if (item.getAmount() != null) {
                        convertedItem.setAmount(new RequestedAmount(item.getAmount(), payment.getCurrency()));
                    }

                    convertedOrderItems.add(convertedItem);
                }
                simplePayment.setOrderItems(convertedOrderItems);
            }
        }

        return simplePayment;
    }

    /**
     * Picks the names from one source only. With customer data and a null lastName, both names
     * come from the customer data; with a non-null lastName, both given names are used, even if
     * firstName is null. Without customer data, a holder with just the two names is built when
     * lastName is set, and null is returned otherwise.
     */
    public static AccountHolder createAccountHolder(CustomerData customerData, String firstName, String lastName) {
        if (customerData != null) {
            Address address = convertAddress(customerData.getAddress());

            return new AccountHolder(lastName == null ? customerData.getFirstName() : firstName, lastName == null ? customerData.getLastName() : lastName,
                    customerData.getEmail(), customerData.getPhone(), customerData.getGender(), formatDate(customerData.getDateOfBirth()), address);
        } else {
            if (lastName != null) {
                return new AccountHolder(firstName, lastName);
            } else return null;
        }
    }

    /**
     * Unlike createAccountHolder, the names always come from the payment's own account holder
     * data, and the result is null when that data is absent.
     */
    public static AccountHolder createAccountHolderFromPayment(EvlabexPayment payment) {
        AccountHolder accountHolder = null;

        CustomerData customerData = payment.getAccountHolder();
        if (customerData != null) {
            Address address = convertAddress(customerData.getAddress());

            accountHolder = new AccountHolder(payment.getAccountHolder().getFirstName(), payment.getAccountHolder().getLastName(),
                    customerData.getEmail(), customerData.getPhone(), customerData.getGender(),
                    formatDate(customerData.getDateOfBirth()), address);
        }

        return accountHolder;
    }

    /**
     * Copies the six address fields one to one; a null input gives null so the caller can pass it
     * straight into a constructor.
     */
    public static Address convertAddress(de.evlabex.paymentsdk.models.Address address) {
        if (address != null) {
            Address newAddress = new Address();
            newAddress.setStreet1(address.getStreet1());
            newAddress.setStreet2(address.getStreet2());
            newAddress.setCity(address.getCity());
            newAddress.setCountry(address.getCountry());
            newAddress.setState(address.getState());
            newAddress.setPostalCode(address.getPostalCode());
            return newAddress;
        } else {
            return null;
        }
    }

    /**
     * Returns null only when all three inputs are empty: a bundle without content and both month
     * and year null or empty. If any one part is present, a Card is built, and its other fields
     * may be null.
     */
    public static Card createCard(CardBundle cardBundle, String cardMonth, String cardYear) {
        if ((!cardBundle.hasContent() && (cardMonth == null || cardMonth.length() <= 0) && (cardYear == null || cardYear.length() <= 0))) {
            return null;
        }

        return new Card(cardBundle.getCardSecurityCode(), cardBundle.getCardNumber(),
                cardMonth, cardYear,
                cardBundle.getCardBrand());
    }

    public static String formatDate(Date date) {
        // A new formatter is created on each call, so no SimpleDateFormat, which is not
        // thread-safe, is shared. Locale.ENGLISH keeps the digits fixed whatever the device
        // locale; 5 March 1990 gives "1990-03-05".
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return date != null ? fmt.format(date) : null;
    }

    public static AlipayPayment convertToAlipayObject(EvlabexPayment payment) {
        return (AlipayPayment)applyCommonFields(new AlipayPayment((EvlabexAlipayPayment)payment,
                createAccountHolderFromPayment(payment)), payment);
    }

    /**
     * Throws EvlabexException with code -2 when no card bundle is given, before any conversion
     * work is done.
     */
    public static CardPayment convertToCardObject(EvlabexPayment payment, CardBundle cardBundle) throws EvlabexException{
        if (cardBundle == null) {
            throw new EvlabexException(-2, "User's card information not provided!");
        }

        // An empty security code is normalized to null so it is left out of the request. This
        // changes the caller's bundle object.
        if (cardBundle.getCardSecurityCode() != null && cardBundle.getCardSecurityCode().length() == 0) {
            cardBundle.setCardSecurityCode(null);
        }
        AccountHolder accountHolder = createAccountHolder(payment.getAccountHolder(), cardBundle.getFirstName(), cardBundle.getLastName());
        String cardMonth = null;
        String cardYear = null;

        // The card date is expected as month and year separated by a slash: "12/25" gives month
        // "12" and year "25". An empty or null date leaves both null, which createCard treats as
        // absent.
        if (cardBundle.getCardDate() != null && cardBundle.getCardDate().length() > 0) {
            cardMonth = cardBundle.getCardDate().split("/")[0];
            cardYear = cardBundle.getCardDate().split("/")[1];
        }

        return (CardPayment)applyCommonFields(new CardPayment((EvlabexCardPayment)payment,
                accountHolder,
                createCard(cardBundle, cardMonth, cardYear)),payment);
    }

    /**
     * Builds a follow-up request that refers to an earlier transaction through its parent id. It
     * carries only the merchant account, request id, transaction type, amount and the one-time
     * code, and it does not go through applyCommonFields. A CardPayment is used as the concrete
     * type.
     */
    public static SimplePayment convertToOtpObject(EvlabexPayment payment, OtpBundle otpBundle) {
        SimplePayment newPayment = new CardPayment();

        newPayment.setMerchantAccountId(payment.getMerchantAccountID());
        newPayment.setRequestId(payment.getRequestID());
        newPayment.setTransactionType(payment.getTransactionType().getValue());
        newPayment.setRequestedAmount(new RequestedAmount(payment.getAmount(), payment.getCurrency()));
        newPayment.setParentTransactionId(otpBundle.getTransactionId());

        // The one-time code is sent as a custom field under this fixed name, not as a field of its
        // own.
        CustomField customField = new CustomField("elastic-api.ee.otp_code", otpBundle.getCode());
        ArrayList<CustomField> customFields = new ArrayList<>();
        customFields.add(customField);

        newPayment.setCustomFields(customFields);

        return newPayment;
    }

    public static PayPalPayment convertToPayPalObject(EvlabexPayment payment) {
        return (PayPalPayment)applyCommonFields(new PayPalPayment((EvlabexPayPalPayment)payment,
                createAccountHolderFromPayment(payment)),payment);
    }

    /**
     * The payment is cast once here and reused for the PBBA-specific values below.
     */
    public static PbbaPayment convertToPbbaObject(EvlabexPayment payment) {
        EvlabexPBBAPayment pbbaPayment = (EvlabexPBBAPayment)payment;
        PbbaPayment newPayment = (PbbaPayment)applyCommonFields(new PbbaPayment(pbbaPayment,
                createAccountHolderFromPayment(payment)),payment);
        ArrayList<CustomField> customFields = new ArrayList<>();
        CustomField txTypeCustomField = new CustomField("zapp.in.TxType", pbbaPayment.getZappTransactionType());
        CustomField deliveryTypeCustomField = new CustomField("zapp.in.DeliveryType", pbbaPayment.getDeliveryType());
        CustomField retValCustomField = new CustomField("zapp.in.MerchantRtnStrng", pbbaPayment.getRetVal());

        customFields.add(txTypeCustomField);
        customFields.add(deliveryTypeCustomField);
        customFields.add(retValCustomField);

        // Sets the custom field list to exactly these three entries, replacing any list already
        // set on the payment.
        newPayment.setCustomFields(customFields);
        Device device = new Device();
        device.setType("tablet"); //fixed placeholder device data
        device.setOperatingSystem("linux"); //fixed placeholder device data
        newPayment.setDevice(device);

        return newPayment;
    }

    /**
     * The SEPA bundle's names go through createAccountHolder, so the same precedence rules apply
     * as for cards. The bundle itself is also handed to the SepaPayment constructor.
     */
    public static SepaPayment convertToSepaObject(EvlabexPayment payment, SepaBundle sepaBundle) {
        AccountHolder accountHolder = createAccountHolder(payment.getAccountHolder(), sepaBundle.getFirstName(), sepaBundle.getLastName());

        return (SepaPayment)applyCommonFields(new SepaPayment((EvlabexSepaPayment)payment,
                accountHolder, sepaBundle), payment);
    }
}
