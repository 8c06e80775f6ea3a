/*
 * Holds the overview returned after payment, as Gson reads it: top-level email, payment and flags,
 * plus orderBlocks, each grouping OrderItem instances under one acquisition info with its own
 * payment and payment text. getConcatenatedPaymentText walks the overview's own payment text, then
 * every block and every item in it, to build one HTML-separated string. getOrderBlock finds the
 * first block of a given acquisition type. OrderItem reuses the nested AdditionalInformation and
 * OrderItemPassenger types from here.
 */
package at.talrerix.ts.api.core.model.postcheckout;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.internal.json.InternationalStringListAdapter;
import at.talrerix.ts.api.core.model.DeviceTicket;
import at.talrerix.ts.api.core.model.ValidityInfo;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PostPaymentOverview {
    public String email;
    public String emailTraveler;
    public List<OrderBlock> orderBlocks;
    public String userId;
    public List<AdditionalOffer> additionalOffers;
    /**
     * Primitive flags, so a missing JSON key reads as false.
     */
    public boolean someEligibleDeviceTicketsFailedAcquisition;
    public boolean allOrderTicketsWereAcquired;

    public List<DeviceTicket> acquiredDeviceTickets;
    public PlasticCardInformation plasticCardInformation;
    public RegistrationData registrationData;
    public String orderTime;
    public OverviewPayment payment;
    public int undoTimespan;

    /**
     * The JSON key paymentText maps to this m-prefixed field, as shouldReloadPassengers and
     * co2Saving do below; this top-level text comes first in getConcatenatedPaymentText.
     */
    @JsonAdapter(InternationalStringAdapter.class)
    @SerializedName("paymentText")
    public InternationalString mPaymentText;

    @SerializedName("shouldReloadPassengers") public boolean mShouldReloadPassengers;

    public List<AdditionalInformation> additionalInformation;

    /**
     * Boxed Double, so it is null when the JSON omits it.
     */
    @SerializedName("co2Saving") public Double mCo2Saving;

    public ValidityInfo validityInfo;

    /**
     * Prints only some fields: mPaymentText, additionalOffers, plasticCardInformation,
     * additionalInformation, mCo2Saving, validityInfo and mShouldReloadPassengers are left out.
     */
    @Override
    public String toString() {
        return "PostPaymentOverview{" +
                "email='" + email + '\'' +
                ", emailTraveler='" + emailTraveler + '\'' +
                ", undoTimespan=" + undoTimespan +
                ", payment=" + payment +
                ", orderBlocks=" + orderBlocks +
                ", userId='" + userId + '\'' +
                ", registrationData=" + registrationData +
                ", orderTime='" + orderTime + '\'' +
                ", someEligibleDeviceTicketsFailedAcquisition=" + someEligibleDeviceTicketsFailedAcquisition +
                ", allOrderTicketsWereAcquired=" + allOrderTicketsWereAcquired +
                ", acquiredDeviceTickets=" + acquiredDeviceTickets +
                '}';
    }

    public List<AdditionalOffer> getAdditionalOffers() {
        return additionalOffers;
    }

    public boolean isSomeEligibleDeviceTicketsFailedAcquisition() {
        return someEligibleDeviceTicketsFailedAcquisition;
    }

    public boolean shouldReloadPassengers() {return mShouldReloadPassengers;}


    /**
     * Non-static inner class, so each instance is tied to an enclosing PostPaymentOverview
     * instance; link, message and title are localized while icon and id are plain strings.
     */
    public class AdditionalOffer {
        public String icon;
        public String id;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString link;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString message;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString title;

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public InternationalString getLink() {
            return link;
        }

        public InternationalString getMessage() {
            return message;
        }

        public InternationalString getTitle() {
            return title;
        }
    }

    public class PlasticCardInformation {
        @JsonAdapter(InternationalStringAdapter.class)
        @SerializedName("title")
        public InternationalString mTitle;

        @JsonAdapter(InternationalStringAdapter.class)
        @SerializedName("message")
        public InternationalString mMessage;
    }

    public RegistrationData getRegistrationData() {
        return registrationData;
    }

    /**
     * A localized title with a list of localized detail lines; OrderItem.additionalInformation
     * holds a list of this same type.
     */
    public class AdditionalInformation {

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString title;

        @JsonAdapter(InternationalStringListAdapter.class)
        public List<InternationalString> details;

        public InternationalString getTitle() {
            return title;
        }

        public List<InternationalString> getDetails() {
            return details;
        }
    }

    public class RailAndDriveInformation {
        public String icon;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString link;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString linkText;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString message;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString title;

    }

    public List<DeviceTicket> getAcquiredDeviceTickets() {
        return acquiredDeviceTickets;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailTraveler() {
        return emailTraveler;
    }

    public int getUndoTimespan() {
        return undoTimespan;
    }

    public OverviewPayment getPayment() {
        return payment;
    }

    public InternationalString getPaymentText() {
        return mPaymentText;
    }

    /***
     * Concatenation of payment_texts from order-blocks and order-items
     **/
    public String getConcatenatedPaymentText() {

        // Builds the text in a fixed order: the overview's own paymentText comes first, then, for
        // each block in list order, its paymentText followed by each of its items' paymentTexts.
        // Before any piece is appended, "<br/><br/>" is added only if the buffer already holds
        // text, and paragraphCount counts those separators. For top-level "A", a block with no
        // text and one item with texts "B" and "C", the result is "A<br/><br/>B<br/><br/>C<br/>".
        StringBuffer text = new StringBuffer();

        int paragraphCount = 0;

        if ((getPaymentText() != null)) {
            text.append(getPaymentText().getValue());
        }

        // Iterates orderBlocks and each block's orderItems directly, so both lists must be
        // non-null here; an item whose paymentTexts list is null adds nothing.
        for (OrderBlock ob : orderBlocks) {
            if (ob.getPaymentText() != null) {
                if (text.length() > 0) {
                    text.append("<br/><br/>");
                    paragraphCount++;
                }
                text.append(ob.getPaymentText().getValue());
            }

            for (OrderItem orderItem : ob.getOrderItems()) {
                List<InternationalString> paymentTexts = orderItem.getPaymentTexts();
                if (paymentTexts != null) {
                    for (InternationalString paymentText : paymentTexts) {
                        if (text.length() > 0) {
                            text.append("<br/><br/>");
                            paragraphCount++;
                        }
                        text.append(paymentText.getValue());
                    }
                }
            }
        }

        // A single trailing "<br/>" is added only when at least two pieces were joined, so a lone
        // piece "A" stays "A" and an empty result stays empty.
        if (paragraphCount > 0) {
            text.append("<br/>");
        }

        return text.toString();
    }

    public List<OrderBlock> getOrderBlocks() {
        return orderBlocks;
    }

    public String getOrderTime() {
        return orderTime;
    }

    /**
     * Scans the blocks in list order and returns the first whose acquisitionInfo type is the same
     * as type by ==, or null when none matches; each block's acquisitionInfo must be non-null.
     */
    public OrderBlock getOrderBlock(AcquisitionInfo.AcquisitionType type) {
        for (OrderBlock block : orderBlocks) {
            if (block.acquisitionInfo.getType() == type) {
                return block;
            }
        }
        return null;
    }

    public List<AdditionalInformation> getAdditionalInformation() {
        return additionalInformation;
    }

    public Double getCo2Saving() {
        return mCo2Saving;
    }

    /**
     * Groups order items that share one acquisition info; its paymentText and its items'
     * paymentTexts feed getConcatenatedPaymentText.
     */
    public static final class OrderBlock {
        public List<OrderItem> orderItems;
        public List<String> acquisitionMethods;
        public List<AlternateAcquisitionMethod> alternateAcquisitionMethods;
        public AcquisitionInfo acquisitionInfo;
        public boolean isSingular;
        public OverviewPayment payment;

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString paymentText;

        public String obtainable;

        public OrderItem.InsuranceData insuranceData;

        @Override
        public String toString() {
            return "OrderBlock{" +
                    "orderItems=" + orderItems +
                    ", acquisitionMethods=" + acquisitionMethods +
                    ", alternateAcquisitionMethods=" + alternateAcquisitionMethods +
                    ", acquisitionInfo=" + acquisitionInfo +
                    ", isSingular=" + isSingular +
                    ", payment=" + payment +
                    '}';
        }

        public OrderItem.InsuranceData getInsuranceData() { return insuranceData; }

        public List<OrderItem> getOrderItems() {
            return orderItems;
        }

        public AcquisitionInfo getAcquisitionInfo() {
            return acquisitionInfo;
        }

        public List<String> getAcquisitionMethods() {
            return acquisitionMethods;
        }

        public InternationalString getPaymentText() {
            return paymentText;
        }

        public String getObtainable() {
            return obtainable;
        }
    }

    public static final class AlternateAcquisitionMethod {
        public String type;
        public int count;

        @Override
        public String toString() {
            return "AlternateAcquisitionMethod{" +
                    "count=" + count +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * Unlike OrderItem.OrderPartPayment, amount is a boxed Float that stays null when absent,
     * while couponAmount is a primitive float that reads 0 when absent; toString leaves out
     * couponAmount and refund.
     */
    public static final class OverviewPayment {
        public PaymentMethod method;
        public Float amount;
        public String date;
        public String cardNumber;
        public String brand;
        @SerializedName("couponAmount") public float mCouponAmount;

        public boolean refund;

        @Override
        public String toString() {
            return "OverviewPayment{" +
                    "method=" + method +
                    ", amount=" + amount +
                    ", date='" + date + '\'' +
                    ", cardNumber='" + cardNumber + '\'' +
                    ", brand='" + brand + '\'' +
                    '}';
        }

        public PaymentMethod getMethod() {
            return method;
        }

        public Float getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getBrand() {
            return brand;
        }

        public float getCouponAmount() {
            return mCouponAmount;
        }

        public boolean getRefund(){
            return refund;
        }
    }

    /**
     * Count of one OrderPassengerType with a localized label; OrderItem.passengerTypes holds a
     * list of these.
     */
    public static final class OrderItemPassenger {
        public OrderPassengerType type;
        public int count;

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString label;

        @Override
        public String toString() {
            return "OrderItemPassenger{" +
                    "count=" + count +
                    ", type=" + type +
                    ", label=" + label +
                    '}';
        }
    }

    public enum OrderPassengerType {
        ADULT, YOUNGSTER, CHILD, DOG, BIKE
    }
}
