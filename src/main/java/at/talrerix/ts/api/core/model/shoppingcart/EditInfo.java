/*
 * Collects what is needed to edit a shopping-cart item: stations, connection and route, three
 * date-times, vias, entry point and filter, order-item data, selection, SEPA mandate and legal
 * text. Gson fills it, converting dates with DateTimeAdapter and keeping passengers and coupons as
 * raw JSON text via RawJsonTypeAdapter rather than as typed objects. Getters return the fields
 * directly, except getVia, which reduces the via list to its first element.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.internal.json.RawJsonTypeAdapter;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.installementpayment.SepaMandate;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.shop.EntryPoint;

import com.google.gson.annotations.JsonAdapter;

import java.util.List;

import org.joda.time.DateTime;

public class EditInfo {

	public static class OrderItemData {
		public OrderItemData() {}
		/**
		 * Copies the three fields by reference, so the Price and DateTime objects are shared with
		 * source rather than cloned. A null source throws NullPointerException.
		 */
		public OrderItemData(OrderItemData source) {
			id = source.id;
			price = source.price;
			temporaryBookedTill = source.temporaryBookedTill;
		}

		public String getId() {
			return id;
		}

		public Price getPrice() {
			return price;
		}

		public DateTime getTemporaryBookedTill() {
			return temporaryBookedTill;
		}

		public String id;
		public Price price;
		/**
		 * Parsed by DateTimeAdapter. It is null when the JSON omits it.
		 */
		@JsonAdapter(DateTimeAdapter.class)
		public DateTime temporaryBookedTill;

	}

	public Station from;
	public Station to;
	public Connection connection;
	/**
	 * All three date-times go through DateTimeAdapter. Each has its own getter, and getDateTime
	 * returns datetime.
	 */
	@JsonAdapter(DateTimeAdapter.class)
	public DateTime datetime;
	@JsonAdapter(DateTimeAdapter.class)
	public DateTime datetimeArrival;
	@JsonAdapter(DateTimeAdapter.class)
	public DateTime datetimeDeparture;
	public List<Via> customerVias;
	public ShoppingCartOrderItem.Route route;
	/**
	 * Matches the JSON key "entrypoint" by field name, so no SerializedName is needed here.
	 */
	public EntryPoint entrypoint;
	public ConnectionParameter.ConnectionsFilter filter;
	public OrderItemData orderItemData;
	/**
	 * Kept as the raw JSON text of the passengers value, not parsed into objects. The same holds
	 * for coupons below.
	 */
	@JsonAdapter(RawJsonTypeAdapter.class)
	public String passengers;
	public Selection selection;
	public String travelActionId;
	public SepaMandate sepaMandate;
	@JsonAdapter(RawJsonTypeAdapter.class)
	public String coupons;
	@JsonAdapter(InternationalStringAdapter.class)
	public InternationalString sepaLegalText;

	public EditInfo() {

	}

	public Station getFrom() {
		return from;
	}

	public Station getTo() {
		return to;
	}

	public Connection getConnection() {
		return connection;
	}

	public DateTime getDateTime() {
		return this.datetime;
	}

	public DateTime getArrivalDateTime() {
		return datetimeArrival;
	}
	public DateTime getDepartureDateTime() {
		return datetimeDeparture;
	}

	public ConnectionParameter.ConnectionsFilter getConnectionFilter() {
		return filter;
	}

	public OrderItemData getOrderItem() {
		return orderItemData;
	}

	public String getPassengers() {
		return passengers;
	}

	public Selection getSelection() {
		return selection;
	}

	public String getTravelActionId() {
		return travelActionId;
	}

	public EntryPoint getEntrypoint() {
		return entrypoint;
	}

	/**
	 * Returns only the first customer via, and null for a missing or empty list. For example, [A,
	 * B] gives A, and B cannot be reached through any getter.
	 */
	public Via getVia() {
		if (customerVias == null || customerVias.isEmpty()) {
			return null;
		}
		return customerVias.get(0);
	}

	public ShoppingCartOrderItem.Route getRoute() {
		return route;
	}

	public SepaMandate getSepaMandate() {
		return sepaMandate;
	}

	public String getCoupons() {
		return coupons;
	}

	public InternationalString getSepaLegalText() {
		return sepaLegalText;
	}
}
