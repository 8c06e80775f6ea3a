/*
 * Request body for paying a shopping cart. The caller builds it with the constructor and setters,
 * and Gson then serializes it. It nests the payment data, an optional device ticket block, the
 * browser user agent, billing information and a list of customer addresses. Boxed Boolean and
 * Double fields stay null until they are set, so a serializer that skips nulls omits them, while
 * primitive fields are always written. toString shows only some of the fields, and the payment
 * inside it masks the card number and PIN.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;

import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public final class ShoppingCartPayRequest {

    public String orderId;
    public String email;
    public String emailTraveler;
    /**
     * Defaults to "SHOPCART". No setter changes it, so only direct field access can.
     */
    public String orderState = "SHOPCART";
    public ShoppingCartPayment payment;
    /**
     * Serialized through DateTimeAdapter and set through setLastChangeDate.
     */
    @JsonAdapter(DateTimeAdapter.class)
    public DateTime lastChangeDate;
    public WebBrowser browser;
    public DeviceTicketInstantAcquisition acquireDeviceTickets;
    public Boolean createFavorite;
    public Boolean parentalConsentGiven;
    public Boolean newsletter;
    /**
     * amount and scAmount are Double, not double, so an unset amount stays null instead of 0.0.
     */
    public Double amount;
    public Double scAmount;
    public DescriptiveBillingInformation descriptiveBillingInformation;
    /**
     * Starts as an empty list, so getCustomerAddresses returns a non-null list unless the field is
     * reassigned.
     */
    public List<CustomerAddress> customerAddresses = new ArrayList<>();

    /**
     * Only orderId is taken here; every other field is filled by setters afterwards or keeps its
     * default.
     */
    public ShoppingCartPayRequest(final String orderId) {
        this.orderId = orderId;
    }


    /**
     * Leaves out amounts, addresses and consent flags; the nested payment masks card data.
     */
    @Override
    public String toString() {
        return "ShoppingCartPayRequest{" +
               "email='" + email + '\'' +
               ", emailTraveler='" + emailTraveler + '\'' +
               ", payment=" + payment +
               ", lastChangeDate=" + lastChangeDate +
               ", acquireDeviceTickets=" + acquireDeviceTickets +
               '}';
    }


    public void setEmail(final String email) {
        this.email = email;
    }


    public void setEmailTraveler(final String emailTraveler) {
        this.emailTraveler = emailTraveler;
    }


    public ShoppingCartPayment getPayment() {
        return payment;
    }


    public void setPayment(final ShoppingCartPayment payment) {
        this.payment = payment;
    }


    public void setLastChangeDate(final DateTime lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }


    public void setBrowser(final WebBrowser browser) {
        this.browser = browser;
    }


    public void setAmount(Double amount) {
        this.amount = amount;
    }


    public void setScAmount(Double amount) {
        this.scAmount = amount;
    }


    /**
     * This setter writes the field newsletter, which is also the JSON key, even though the
     * setter's own name differs.
     */
    public void setSubscribeToNewsletter(Boolean newsletter) {
        this.newsletter = newsletter;
    }


    public void setParentalConsentGiven(Boolean parentalConsentGiven) {
        this.parentalConsentGiven = parentalConsentGiven;
    }


    public void setCreateFavorite(Boolean createFavorite) {
        this.createFavorite = createFavorite;
    }


    public void setDescriptiveBillingInformation(DescriptiveBillingInformation billingInformation) {
        this.descriptiveBillingInformation = billingInformation;
    }


    /**
     * Returns the live list, not a copy, so adding an address to it changes what is sent.
     */
    public List<CustomerAddress> getCustomerAddresses() {
        return this.customerAddresses;
    }

    public static final class CustomerAddress {
        /**
         * Each new address starts with this address type, and no setter changes it.
         */
        public String addressType = "SAPBILL";
        public String vatNo;
        public String recipientType;
        public String firstName;
        public String lastName;
        public String addressSupplement;
        public String countryCode;
        public String organizationName;
        public String street;
        public String zipCode;
        public String city;
        public String contactEmail;


        public void setVatNo(String vatNo) {
            this.vatNo = vatNo;
        }


        public void setRecipientType(String recipientType) {
            this.recipientType = recipientType;
        }


        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }


        public void setLastName(String lastName) {
            this.lastName = lastName;
        }


        public void setAddressSupplement(String addressSupplement) {
            this.addressSupplement = addressSupplement;
        }


        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }


        public void setOrganizationName(String organizationName) {
            this.organizationName = organizationName;
        }


        public void setStreet(String street) {
            this.street = street;
        }


        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }


        public void setCity(String city) {
            this.city = city;
        }


        public void setContactEmail(String contactEmail) {
            this.contactEmail = contactEmail;
        }

    }

    /**
     * Block for instant device ticket acquisition. displayWidth is a long and is written as 0 when
     * it is never set.
     */
    public static final class DeviceTicketInstantAcquisition {
        public String deviceId;
        public String deviceType;
        public long displayWidth;

        @Override
        public String toString() {
            return "DeviceTicketInstantAcquisition{" +
                   "deviceId='" + deviceId + '\'' +
                   ", deviceType='" + deviceType + '\'' +
                   ", displayWidth=" + displayWidth +
                   '}';
        }


        public void setDeviceId(final String deviceId) {
            this.deviceId = deviceId;
        }


        public void setDeviceType(final String deviceType) {
            this.deviceType = deviceType;
        }


        public void setDisplayWidth(final long displayWidth) {
            this.displayWidth = displayWidth;
        }
    }

    /**
     * Payment part of the request. cardExpirationMonth and cardExpirationYear are int and
     * serialize as 0 when unset, unlike authorized, which is a Boolean and stays null.
     */
    public static final class ShoppingCartPayment {
        public String method;
        public String paymentId;
        public String favoriteNumber;
        public Boolean authorized;
        public String cardNumber;
        public String pin;
        public String comment;
        public String note1;
        public String note2;
        public String bankId;
        public int cardExpirationMonth;
        public int cardExpirationYear;


        /**
         * Masks cardNumber and pin, so log output with this object does not carry them.
         */
        @Override
        public String toString() {
            return "ShoppingCartPayment{" +
                   "method='" + method + '\'' +
                   ", cardNumber=" + (cardNumber == null ? "null" : "'***'") +
                   ", pin=" + (pin == null ? "null" : "'***'") +
                   ", comment='" + comment + '\'' +
                   ", note1='" + note1 + '\'' +
                   ", note2='" + note2 + '\'' +
                   ", bankId='" + bankId + '\'' +
                   ", favoriteNumber='" + favoriteNumber + '\'' +
                   ", paymentId='" + paymentId + '\'' +
                   '}';
        }


        public void setMethod(final String method) {
            this.method = method;
        }


        public void setPaymentId(final String paymentId) {
            this.paymentId = paymentId;
        }


        public void setFavoriteNumber(final String favoriteNumber) {
            this.favoriteNumber = favoriteNumber;
        }


        public void setAuthorized(final Boolean authorized) {
            this.authorized = authorized;
        }


        /**
         * The card number is stored as given; only toString hides it.
         */
        public void setCardNumber(final String number) {
            this.cardNumber = number;
        }


        public void setComment(final String comment) {
            this.comment = comment;
        }


        public void setPin(final String pin) {
            this.pin = pin;
        }


        public void setNote1(final String name) {
            this.note1 = name;
        }


        public void setNote2(final String name) {
            this.note2 = name;
        }


        public void setBankId(final String bankId) {
            this.bankId = bankId;
        }


        /**
         * Takes an Integer and unboxes it into the int field, so passing null throws a
         * NullPointerException; the year setter below behaves the same.
         */
        public void setCardExpirationMonth(final Integer month) {
            this.cardExpirationMonth = month;
        }


        public void setCardExpirationYear(final Integer year) {
            this.cardExpirationYear = year;
        }
    }

    /**
     * Carries only the browser's user agent string, which the constructor sets.
     */
    public static final class WebBrowser {
        public String userAgent;

        public WebBrowser(final String userAgent) {
            this.userAgent = userAgent;
        }


        @Override
        public String toString() {
            return "WebBrowser{" +
                   "userAgent='" + userAgent + '\'' +
                   '}';
        }
    }

}
