/*
 * Gson model of one infocard, with public fields and getters that return them unchanged. It
 * combines route data (stations, departure and arrival times, vias, connection, filter),
 * scheduling data (weekdays, validity window, connection count), order state, acquisition details
 * and display flags. The passengers are read and written through RawJsonTypeAdapter rather than as
 * an ordinary string field. Two nested types come with it: a reduced acquisition info with only a
 * type and a subtype, and a removal result holding one flag.
 */
package at.talrerix.ts.api.core.model.infocards;

import at.talrerix.ts.api.core.internal.json.RawJsonTypeAdapter;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.MultiplierInfo;
import at.talrerix.ts.api.core.model.ProductDescription;
import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.OrderState;
import at.talrerix.ts.api.core.model.shop.EntryPoint;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Infocard {

    /**
     * All of these are plain strings. The date-time fields hold whatever text the JSON carried,
     * with no parsing here.
     */
    public String weekdays, datetimeScrollDeparture, datetimeScrollArrival, validTo, deviceId, datetimeValidFrom, datetimeValidTo, id;
    /**
     * Kept as a String but handled by RawJsonTypeAdapter, so callers that need passenger details
     * must interpret this text themselves.
     */
    @JsonAdapter(RawJsonTypeAdapter.class) public String passengers;
    public InfocardType type;
    public OrderState state;
    public Station from, to;
    /**
     * Primitive, so a missing key reads as 0.
     */
    public int connectionCount;
    public List<Offers.Scope> reducedScope;
    public String datetimeDeparture, datetimeArrival;
    /**
     * Primitive boolean, so a missing key reads as false, unlike the boxed flags below, which stay
     * null.
     */
    public boolean insured;
    public ConnectionParameter.ConnectionsFilter filter;
    /**
     * Boxed, so an absent value stays null. The getters pass null through, so callers must check
     * before unboxing.
     */
    public Boolean showOnlyNearBy, showDuration, isValid;
    /**
     * Primitive, unlike the neighbouring flags, so it is false when absent. isTwoClickBuy returns
     * it.
     */
    public boolean enableTwoClickBuy;
    public PartialAcquisitionInfo acquisitionInfo;
    public OrderItem orderPart;
    public ValidityInfo validityInfo;
    /**
     * The JSON key is entrypoint, all lowercase, not the field name.
     */
    @SerializedName("entrypoint") public EntryPoint entryPoint;
    public MultiplierInfo multiplierInfo;
    public ShoppingCartOrderItem.Route route;
    public Connection connection;
    public List<Via> customerVias;
    public List<ProductDescription> productDescriptions;
    public List<OrderItem.CardItem> cardItems;

    /**
     * Prints only part of the fields. It leaves out deviceId, the validity window, insured,
     * multiplierInfo, customerVias, productDescriptions and cardItems, and it prints passengers as
     * the raw stored text.
     */
    @Override
    public String toString() {
        return "Infocard{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", state=" + state +
                ", from=" + from +
                ", to=" + to +
                ", weekdays='" + weekdays + '\'' +
                ", connectionCount=" + connectionCount +
                ", passengers=" + passengers +
                ", reducedScope=" + reducedScope +
                ", datetimeDeparture='" + datetimeDeparture + '\'' +
                ", datetimeArrival='" + datetimeArrival + '\'' +
                ", validTo='" + validTo + '\'' +
                ", filter=" + filter +
                ", datetimeScrollDeparture='" + datetimeScrollDeparture + '\'' +
                ", datetimeScrollArrival='" + datetimeScrollArrival + '\'' +
                ", showOnlyNearBy=" + showOnlyNearBy +
                ", showDuration=" + showDuration +
                ", isValid=" + isValid +
                ", enableTwoClickBuy=" + enableTwoClickBuy +
                ", orderPart=" + orderPart +
                ", validityInfo=" + validityInfo +
                ", acquisitionInfo=" + acquisitionInfo +
                ", entryPoint=" + entryPoint +
                ", route=" + route +
                ", connection=" + connection +
                '}';
    }

    public ShoppingCartOrderItem.Route getRoute() {
        return route;
    }

    public Connection getConnection() {
        return connection;
    }

    public EntryPoint getEntryPoint() {
        return entryPoint;
    }

    public ValidityInfo getValidityInfo() {
        return validityInfo;
    }

    /**
     * Reads enableTwoClickBuy, even though the method name differs from the field name.
     */
    public boolean isTwoClickBuy() {
        return enableTwoClickBuy;
    }

    public String getId() {
        return this.id;
    }

    public Station getFrom() {
        return this.from;
    }

    public Station getTo() {
        return this.to;
    }

    public String getWeekdays() {
        return this.weekdays;
    }

    public int getConnectionCount() {
        return this.connectionCount;
    }

    public String getPassengers() {
        return this.passengers;
    }

    public List<Offers.Scope> getReducedScope() {
        return this.reducedScope;
    }

    public String getDatetimeDeparture() {
        return this.datetimeDeparture;
    }

    public String getDatetimeArrival() {
        return this.datetimeArrival;
    }

    public ConnectionParameter.ConnectionsFilter getFilter() {
        return this.filter;
    }

    public String getDatetimeScrollDeparture() {
        return this.datetimeScrollDeparture;
    }

    public String getDatetimeScrollArrival() {
        return this.datetimeScrollArrival;
    }

    public InfocardType getType() {
        return this.type;
    }

    public OrderState getState() {
        return this.state;
    }

    public Boolean getShowDuration() {
        return this.showDuration;
    }

    public Boolean getShowOnlyNearBy() {
        return this.showOnlyNearBy;
    }

    /**
     * May return null when the JSON had no isValid value.
     */
    public Boolean getIsValid() {
        return this.isValid;
    }

    public String getValidTo() {
        return this.validTo;
    }

    public PartialAcquisitionInfo getAcquisitionInfo() {
        return this.acquisitionInfo;
    }

    public OrderItem getOrderPart() {
        return this.orderPart;
    }

    public String getDatetimeValidFrom() {
        return datetimeValidFrom;
    }

    public String getDatetimeValidTo() {
        return datetimeValidTo;
    }

    /**
     * May be null, and this class has no first-via helper like the one in
     * ExternalEntryPointResponseV2.
     */
    public List<Via> getCustomerVias() {
        return customerVias;
    }

    public boolean isInsured() {
        return insured;
    }

    public MultiplierInfo getMultiplierInfo() {
        return multiplierInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<OrderItem.CardItem> getCardItems() {
        return cardItems;
    }

    public List<ProductDescription> getProductDescriptions() {
        return productDescriptions;
    }

    /**
     * Carries only the type and subtype of an acquisition, not the full AcquisitionInfo.
     */
    public static final class PartialAcquisitionInfo {
        public AcquisitionInfo.AcquisitionType type;
        public AcquisitionInfo.AcquisitionSubType subType;

        @Override
        public String toString() {
            return "PartialAcquisitionInfo{" +
                    "type=" + type +
                    ", subType=" + subType +
                    '}';
        }

        public AcquisitionInfo.AcquisitionType getType() {
            return this.type;
        }

        public AcquisitionInfo.AcquisitionSubType getSubType() {
            return this.subType;
        }
    }

    /**
     * Holds a single deleted flag, which is false when the key is absent.
     */
    public static final class RemoveInfoCardResponse {
        public boolean deleted;

        @Override
        public String toString() {
            return "RemoveInfoCardParameter{" +
                    ", deleted=" + deleted +
                    '}';
        }

        public boolean isDeleted() {
            return deleted;
        }
    }
}
