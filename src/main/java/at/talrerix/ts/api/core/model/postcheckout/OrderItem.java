/*
 * Holds one booked order item as Gson reads it from JSON. The item is stored in plain public
 * fields, with @JsonAdapter where a value needs a custom adapter and @SerializedName where a JSON
 * key differs from the field name. Nested types carry parts of the item such as ticket scope,
 * calendar data, payment, discount card links, card items, insurance data and tickets. Getters
 * return the fields as stored, without copying or defaults. getLockFromCardItems and
 * TicketScopeParts.getText do more than return a field, and state, orderTime and undoTimespan are
 * the only fields given setters.
 */
package at.talrerix.ts.api.core.model.postcheckout;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.internal.json.InternationalStringListAdapter;
import at.talrerix.ts.api.core.internal.json.RawJsonTypeAdapter;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.MultiplierInfo;
import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.ProductDescription;
import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.TariffsResponse;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.api.core.model.orderItem.Lock;
import at.talrerix.ts.api.core.model.shop.EntryPoint;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public final class OrderItem {
    public String id;
    public String orderId;
    public String bookingCode;
    public String email;
    public String emailTraveler;
    /**
     * Gson fills this from the JSON string by OrderState constant name, and setState can replace
     * it after parsing.
     */
    public OrderState state;
    public List<Connection> connections;
    public List<String> cardNames;
    public List<String> acquisitionMethods;
    public AcquisitionInfo acquisitionInfo;
    public Price price;
    /**
     * validFrom and validTo stay as the raw JSON strings, as do orderTime and cancelledAt; only
     * CardItem's renewal bounds are parsed into DateTime.
     */
    public String validFrom;
    public String validTo;
    public String deviceId;
    public String deviceType;
    public String from;
    public String to;
    /**
     * Boxed so that a missing JSON key leaves it null, which differs from false; the primitive
     * boolean fields in this class read as false when absent.
     */
    public Boolean vcAbroadWarning;
    public List<TicketScopeParts> ticketScope;
    public CalendarInformation calendarInformation;
    public ValidityInfo validityInfo;
    /**
     * Read through InternationalStringAdapter instead of Gson's default object mapping; every
     * single InternationalString field in this file carries the same annotation.
     */
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString cancellationText;
    public boolean cancellationPossible;
    public boolean couponActivationWarning;
    public List<DiscountCardLink> discountCardLinks;
    public TariffsResponse.CancellationAmounts cancellationAmounts;
    public String orderTime;
    /**
     * Primitive int, so it reads 0 when the JSON has no undoTimespan; OrderItemResponse also
     * carries an undoTimespan and orderTime beside the item, and the setters here allow storing
     * them on the item.
     */
    public int undoTimespan;
    public OrderPartPayment payment;
    /**
     * A list of localized texts read through InternationalStringListAdapter;
     * PostPaymentOverview.getConcatenatedPaymentText appends every entry of this list to its
     * combined text.
     */
    @JsonAdapter(InternationalStringListAdapter.class)
    public List<InternationalString> paymentText;
    /**
     * The JSON key is the lower-case entrypoint, not the field name.
     */
    @SerializedName("entrypoint") public EntryPoint entryPoint;
    public ShoppingCartOrderItem.Route route;
    /**
     * Read through RawJsonTypeAdapter, so the value arrives as a String instead of being mapped
     * into a passenger type.
     */
    @JsonAdapter(RawJsonTypeAdapter.class)
    public String passengers;
    public InsuranceData insuranceData;
    public boolean insured;

    /**
     * Declared as ArrayList, and getCardItems returns that same type; getLockFromCardItems looks
     * only at the first element.
     */
    public ArrayList<CardItem> cardItems;
    /**
     * Boxed Double, so it is null when the JSON omits it.
     */
    public Double co2Saving;
    public String cancelledAt;
    public List<PostPaymentOverview.OrderItemPassenger> passengerTypes;

    public OrderItemType type;
    @SerializedName("multiplierInfo") public MultiplierInfo multiplierInfo;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString routeInfoUrl;

    public List<ProductDescription> productDescriptions;
    public List<PostPaymentOverview.AdditionalInformation> additionalInformation;
    public String obtainable;
    public List<Ticket> tickets;


    /**
     * One part of the ticket scope: a localized text plus the from/to station pairs it covers.
     */
    public static final class TicketScopeParts {
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString text;
        public List<ScopeStation> stations;

        @Override
        public String toString() {
            return "TicketScopeParts{" +
                    "text=" + text +
                    ", stations=" + stations +
                    '}';
        }

        /**
         * Unwraps text through getValue, so text must be non-null before this is called; toString
         * prints a null text without failing.
         */
        public String getText() {
            return this.text.getValue();
        }

        public List<ScopeStation> getStations() {
            return stations;
        }

        public static final class ScopeStation {
            public String from;
            public String to;

            public String getFrom() {
                return from;
            }

            public String getTo() {
                return to;
            }
        }
    }

    /**
     * Calendar data for the item: a link string and its own list of connections, kept apart from
     * the item's top-level connections field.
     */
    public static final class CalendarInformation {
        public String link;
        public List<Connection> connections;

        @Override
        public String toString() {
            return "CalendarInformation{" +
                    "link='" + link + '\'' +
                    ", connections=" + connections +
                    '}';
        }

        public String getLink() {
            return link;
        }

        public List<Connection> getConnections() {
            return connections;
        }
    }

    /**
     * Payment for this order part; amount and date stay strings here, whereas
     * PostPaymentOverview.OverviewPayment reads amount as a Float.
     */
    public static final class OrderPartPayment {
        public PaymentMethod method;
        public String paymentState;
        public String amount;
        public String date;
        public String paymentId;
        public String cardNumber;
        public String brand;
        public int id;

        @Override
        public String toString() {
            return "OrderPartPayment{" +
                    "method=" + method +
                    ", paymentState='" + paymentState + '\'' +
                    ", amount='" + amount + '\'' +
                    ", date='" + date + '\'' +
                    ", paymentId='" + paymentId + '\'' +
                    ", cardNumber='" + cardNumber + '\'' +
                    ", brand='" + brand + '\'' +
                    ", id=" + id +
                    '}';
        }

        public String getDate() {
            return date;
        }
    }

    /**
     * Links an order part id to card navigation data and a card id, all three kept as plain
     * strings.
     */
    public static final class DiscountCardLink {
        public String orderPartId;
        public String cardNavigation;
        public String kkmsCardId;

        public String getCardNavigation() {
            return cardNavigation;
        }

        public String getKkmsCardId() {
            return kkmsCardId;
        }

        public String getOrderPartId() {
            return orderPartId;
        }
    }

    /**
     * Gson maps the JSON type string onto these constants by name; the item's field is named type
     * and getOrderItemType returns it.
     */
    public enum OrderItemType {
        SEASON_TICKET,
        SHOP,
        TIME_TABLE,
        COUPON,
        INSURANCE,
        BAGGAGE_TRANSPORT,
        MULTIPLIER
    }

    /**
     * Card data attached to the item; the lock of its first element is what getLockFromCardItems
     * returns.
     */
    public static class CardItem {
        public String getTicketBookingCode() {
            return ticketBookingCode;
        }

        public String ticketBookingCode;

        /**
         * DateTimeAdapter turns the JSON value into a Joda DateTime, and renewableTo uses the same
         * adapter.
         */
        @JsonAdapter(DateTimeAdapter.class)
        public DateTime renewableFrom;

        @JsonAdapter(DateTimeAdapter.class)
        public DateTime renewableTo;

        public Lock lock;

        public DateTime getRenewableFrom() {
            return renewableFrom;
        }

        public DateTime getRenewableTo() {
            return renewableTo;
        }

        public Subscription getSubscription() {
            return subscription;
        }

        public Lock getLock() {
            return lock;
        }

        public Subscription subscription;

        /**
         * Non-static inner class, so each instance is tied to an enclosing CardItem instance;
         * active reads false when the JSON omits it.
         */
        public class Subscription {
            public boolean isActive() {
                return active;
            }

            public boolean active;
        }
    }

    public ValidityInfo getValidityInfo() {
        return validityInfo;
    }

    public ShoppingCartOrderItem.Route getRoute() {
        return route;
    }

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getBookingCode() {
        return bookingCode;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailTraveler() {
        return emailTraveler;
    }

    public OrderState getState() {
        return state;
    }

    /**
     * Replaces the state in place, so every holder of this same OrderItem sees the new value.
     */
    public void setState(OrderState state) {
        this.state = state;
    }

    public List<Connection> getConnections() {
        return connections;
    }

    public String getPassengers() {
        return passengers;
    }

    public List<String> getCardNames() {
        return cardNames;
    }

    public List<String> getAcquisitionMethods() {
        return acquisitionMethods;
    }

    public AcquisitionInfo getAcquisitionInfo() {
        return acquisitionInfo;
    }

    public Price getPrice() {
        return price;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Boolean getVcAbroadWarning() {
        return vcAbroadWarning;
    }

    public List<TicketScopeParts> getTicketScope() {
        return ticketScope;
    }

    public CalendarInformation getCalendarInformation() {
        return calendarInformation;
    }

    public InternationalString getCancellationText() {
        return cancellationText;
    }

    public boolean isCancellationPossible() {
        return cancellationPossible;
    }

    public boolean isCouponActivationWarning() {
        return couponActivationWarning;
    }

    public List<DiscountCardLink> getDiscountCardLinks() {
        return discountCardLinks;
    }

    public TariffsResponse.CancellationAmounts getCancellationAmounts() {
        return cancellationAmounts;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getUndoTimespan() {
        return undoTimespan;
    }

    public void setUndoTimespan(int undoTimespan) {
        this.undoTimespan = undoTimespan;
    }

    public OrderPartPayment getPayment() {
        return payment;
    }

    /**
     * The getter name is plural while the field is paymentText; it returns the list itself, which
     * is null when the JSON has no paymentText.
     */
    public List<InternationalString> getPaymentTexts() {
        return paymentText;
    }

    public EntryPoint getEntryPoint() {
        return entryPoint;
    }

    public boolean isInsured() {
        return insured;
    }

    public InsuranceData getInsuranceData() {
        return insuranceData;
    }

    public OrderItemType getOrderItemType() {
        return type;
    }

    public ArrayList<CardItem> getCardItems() {
        return cardItems;
    }

    public Double getCo2Saving() {
        return co2Saving;
    }

    public MultiplierInfo getMultiplierInfo() {
        return multiplierInfo;
    }

    public InternationalString getRouteInfoUrl() {
        return routeInfoUrl;
    }

    /**
     * Returns the lock of the first card item only. The result is null when cardItems is null,
     * empty or starts with a null entry, and also when that first item has no lock. For cardItems
     * [A, B] the result is A.getLock(), and B is never consulted.
     */
    public Lock getLockFromCardItems() {
        if (getCardItems() != null && !getCardItems().isEmpty() && getCardItems().get(0) != null) {
            return getCardItems().get(0).getLock();
        } else {
            return null;
        }
    }

    public List<ProductDescription> getProductDescriptions() {
        return productDescriptions;
    }

    public List<PostPaymentOverview.AdditionalInformation> getAdditionalInformation() {
        return additionalInformation;
    }

    public List<Ticket> getTickets() {
        return tickets;
    }

    /**
     * Prints only some of the fields: insuranceData, cardItems, tickets, paymentText, co2Saving,
     * multiplierInfo, productDescriptions, additionalInformation and obtainable are among those
     * left out, so a new field appears here only if added by hand.
     */
    @Override
    public String toString() {
        return "OrderItem{" +
                "id='" + id + '\'' +
                ", orderId='" + orderId + '\'' +
                ", bookingCode='" + bookingCode + '\'' +
                ", email='" + email + '\'' +
                ", emailTraveler='" + emailTraveler + '\'' +
                ", state=" + state +
                ", connections=" + connections +
                ", payment=" + payment +
                ", cardNames=" + cardNames +
                ", acquisitionMethods=" + acquisitionMethods +
                ", acquisitionInfo=" + acquisitionInfo +
                ", price=" + price +
                ", validFrom='" + validFrom + '\'' +
                ", validTo='" + validTo + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", cancellationAmounts=" + cancellationAmounts +
                ", undoTimespan=" + undoTimespan +
                ", orderTime='" + orderTime + '\'' +
                ", vcAbroadWarning=" + vcAbroadWarning +
                ", cancelledAt='" + cancelledAt + '\'' +
                ", discountCardLinks=" + discountCardLinks +
                ", passengerTypes=" + passengerTypes +
                ", passengers=" + passengers +
                ", ticketScope=" + ticketScope +
                ", calendarInformation=" + calendarInformation +
                ", validityInfo=" + validityInfo +
                ", entryPoint=" + entryPoint +
                ", route=" + route +
                ", type= " + type +
                ", routInfoUrl= " + routeInfoUrl +
                ", couponActivationWarning= " + couponActivationWarning +
                '}'
                ;
    }

    /**
     * Insurance details for the item; every value except policyNumber is a localized text.
     * PostPaymentOverview.OrderBlock reuses this type for block-level insurance data.
     */
    public static final class InsuranceData {
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString company;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString infoUrl;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString infoUrlText;
        public String policyNumber;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString policyUrl;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString policyUrlText;

        public String getPolicyNumber() {
            return policyNumber;
        }

        public InternationalString getInfoUrl() {
            return infoUrl;
        }

        public InternationalString getInfoUrlText() {
            return infoUrlText;
        }

        public InternationalString getPolicyUrl() {
            return policyUrl;
        }

        public InternationalString getPolicyUrlText() {
            return policyUrlText;
        }

        public InternationalString getCompany() {
            return company;
        }
    }

    /**
     * Booking code and state of one ticket; the state uses the same OrderState constants as the
     * item itself.
     */
    public static class Ticket {
        public String getBookingCode() {
            return bookingCode;
        }

        public String bookingCode;

        public OrderState getState() {
            return state;
        }

        public OrderState state;
    }

}
