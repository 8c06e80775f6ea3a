/*
 * Holds one shopping-cart item as Gson reads it from and writes it to JSON, with nested types for
 * its route, error, state, price and installments. Most fields are public and filled by Gson
 * directly. Annotations rename JSON keys (type, entrypoint, infos) or pass values through custom
 * adapters. The getters and the few setters only read or write those same fields. The two
 * transient flags, deleting and reviewing, hold local state that is kept out of the serialized
 * form.
 */
package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.internal.json.RawJsonTypeAdapter;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.api.core.model.shoppingcart.Actions;
import at.talrerix.ts.api.core.model.shoppingcart.ClientNote;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.ShoppingCartCoupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public final class ShoppingCartOrderItem {
    public String id;
    public String newId;
    public String oldId;
    public Connection connection;
    public ShoppingCartOrderItemPrice price;
    public boolean isConnectionInvalid;
    public boolean isOfferInvalid;
    /**
     * Read through RawJsonTypeAdapter instead of Gson's default string handling, so passengers
     * stays a String rather than being mapped to a typed model.
     */
    @JsonAdapter(RawJsonTypeAdapter.class)
    public String passengers;
    public boolean isCustomerCard;
    public boolean review;
    public ShoppingCartOrderItemPrice oldPrice;
    public List<Offers.Scope> reducedScope;
    public OrderItemError error;
    public State state;
    /**
     * Parsed into a Joda DateTime by DateTimeAdapter; it stays null when the key is missing from
     * the JSON.
     */
    @JsonAdapter(DateTimeAdapter.class)
    public DateTime temporaryBookedTill;
    public boolean isEditable;
    /**
     * Gson binds the JSON key type to this field because the Java field name differs from the key.
     */
    @SerializedName("type")
    public OrderItem.OrderItemType orderItemType;
    @SerializedName("entrypoint")
    public EntryPoint entryPoint;
    public boolean registrationRequired;
    public List<ProductDescription> productDescriptions;
    public List<ClientNote> clientNotes;
    public ValidityInfo validityInfo;
    public List<ShoppingCartCoupon> usedCoupons;
    public Route route;

    /**
     * Bound to the JSON key infos; getHimInfoList returns this list unchanged, which can be null.
     */
    @SerializedName("infos")
    public List<HimInfo> himInfoList;

    // transient is used to exclude values when serializing
    // flag which indicates if this shopping cart item should be deleted
    @Expose(serialize = false)
    public transient boolean deleting;
    // flag which indicates if this shopping cart item is in progress of reviewing by user
    @Expose(serialize = false)
    public transient boolean reviewing;

    /**
     * Prints the ids, the two invalid flags, passengers, review, both prices, the reduced scope,
     * the error, the state and the two local flags. isCustomerCard, temporaryBookedTill, route,
     * coupons and the other remaining fields are not included in the text.
     */
    @Override
    public String toString() {
        return "ShoppingCartOrderItem{" +
                "id='" + id + '\'' +
                ", newId='" + newId + '\'' +
                ", oldId='" + oldId + '\'' +
                ", connection=" + connection +
                ", price=" + price +
                ", isConnectionInvalid=" + isConnectionInvalid +
                ", isOfferInvalid=" + isOfferInvalid +
                ", passengers=" + passengers +
                ", review=" + review +
                ", oldPrice=" + oldPrice +
                ", reducedScope=" + reducedScope +
                ", error=" + error +
                ", state=" + state +
                ", deleting=" + deleting +
                ", reviewing=" + reviewing +
                '}';
    }

    public OrderItem.OrderItemType getOrderItemType() {
        return orderItemType;
    }

    public EntryPoint getEntryPoint() {
        return entryPoint;
    }

    public ValidityInfo getValidityInfo() {
        return validityInfo;
    }

    public Route getRoute() {
        return route;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Connection getConnection() {
        return connection;
    }

    public ShoppingCartOrderItemPrice getPrice() {
        return price;
    }

    public void setIsConnectionInvalid(boolean isConnectionInvalid) {
        this.isConnectionInvalid = isConnectionInvalid;
    }

    public String getPassengers() {
        return passengers;
    }

    public boolean isOfferInvalid() {
        return isOfferInvalid;
    }

    public void setIsOfferInvalid(boolean isOfferInvalid) {
        this.isOfferInvalid = isOfferInvalid;
    }

    public boolean isReview() {
        return review;
    }

    public ShoppingCartOrderItemPrice getOldPrice() {
        return oldPrice;
    }

    public List<Offers.Scope> getReducedScope() {
        return reducedScope;
    }

    public OrderItemError getError() {
        return error;
    }

    public State getState() {
        return state;
    }

    public DateTime getTemporaryBookedTill() {
        return temporaryBookedTill;
    }

    public boolean isCustomerCard() {
        return isCustomerCard;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public List<ShoppingCartCoupon> getUsedCoupons() {
        return usedCoupons;
    }

    public String getNewId() {
        return newId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public List<ProductDescription> getProductDescriptions() {
        return productDescriptions;
    }

    public List<ClientNote> getClientNotes() {
        return clientNotes;
    }

    public List<HimInfo> getHimInfoList() {
        return himInfoList;
    }

    /**
     * Start and end stations of the item; intermediate stops are kept only as plain strings, not
     * as Station objects.
     */
    public static final class Route {
        public Station from;
        public Station to;
        public List<String> vias;

        public Station getFrom() {
            return from;
        }

        public Station getTo() {
            return to;
        }

        public List<String> getVias() {
            return vias;
        }
    }

    /**
     * Error reported for an item; besides the message and title, it can carry follow-up actions
     * nested under data.
     */
    public static final class OrderItemError {
        public String message;
        public String title;

        @Override
        public String toString() {
            return "OrderItemError{" +
                    "message='" + message + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

        public static class Data {
            public Actions actions;
        }

        public Data data;

        /**
         * True only when data is present, its actions are present and those actions are not empty.
         * Checking this first spares callers from handling a null or empty result from getActions.
         */
        public boolean hasActions() {
            return data != null && data.actions != null && !data.actions.isEmpty();
        }

        /**
         * Returns null when data is absent; otherwise it returns data.actions, which can itself be
         * null.
         */
        public Actions getActions() {
            return data == null ? null : data.actions;
        }
    }

    /**
     * The constants are lowercase so that they match the JSON strings active and invalid by name;
     * Gson leaves state null for any other string.
     */
    public enum State {
        active,
        invalid
    }
    /**
     * Amounts are boxed Doubles, so a missing JSON value stays null instead of becoming 0.0.
     */
    public class ShoppingCartOrderItemPrice {
        public Double deposit;
        public Double total;
        public ArrayList<PriceInstallment> installments;

        public Double getTotal() {
            return total;
        }

        public ArrayList<PriceInstallment> getInstallments() {
            return installments;
        }
    }

    /**
     * One scheduled installment of a price; debitDate is parsed through DateTimeAdapter.
     */
    public class PriceInstallment {
        @JsonAdapter(DateTimeAdapter.class)
        public DateTime debitDate;

        public DateTime getDebitDate() {
            return debitDate;
        }
    }
}
