// Stands in for the ticket-shop server's offer, tariff, cart and domain-list services: fares from the distance of the
// chosen connection, priced per passenger (age, type, discount cards), and the per-session cart of priced items.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.TariffsResponse;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.api.core.model.domain.PaginationResponse;
import at.talrerix.ts.api.core.model.offers.OffersRequest;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.Years;
import org.joda.time.format.PeriodFormat;

final class Offers {
    static final int CART_LIMIT = 10;
    static final double TAX = 10;
    static final List<String> SCHOOLS = Arrays.asList("BG/BRG Innsbruck Sillgasse", "BRG Innsbruck Adolf-Pichler-Platz",
            "HTL Innsbruck Anichstraße", "BORG Innsbruck", "Gymnasium Hall in Tirol", "HAK Schwaz", "BG Wörgl",
            "BRG Kufstein", "HLW Landeck", "BG Telfs");

    /** One priced cart entry: what was chosen, for whom, each passenger's share of the fare, and the seat reservation of each reserved section. */
    static final class Item {
        final String id = "OP" + UUID.randomUUID().toString().substring(0, 8);
        final Selection selection;
        final String passengers, title;
        final Connection connection;
        final double[] shares;
        final double price;
        DateTime from; // a route offer's start: the day its offers were asked for, a card's renewal the day after the card it follows ends (Shop.routeItem)

        Item(Selection selection, String passengers, Connection connection, String title, double fare, double[] factors) {
            this.selection = selection;
            this.passengers = passengers;
            this.connection = ConnectionDetails.booked(connection, selection);
            this.title = title;
            shares = new double[factors.length];
            double sum = 0;
            for (int i = 0; i < factors.length; i++) {
                shares[i] = round(fare * factors[i]);
                sum += shares[i];
            }
            price = round(sum + (connection == null ? 0 : ConnectionDetails.RESERVATION_FEE * ConnectionDetails.reserved(connection, selection).size()));
        }
    }

    static void routes(Backend b) {
        b.on("POST", "/api/offer/v5/offers", r -> {
            Backend.Visitor u = b.session(r).user;
            OffersRequest q = r.body(OffersRequest.class);
            if (q.selection == null || q.selection.connectionId != null || q.selection.routeId == null) return offers(b, q.selection, q.passengers);
            Shop.DAYS.put(u, DateTime.parse(q.datetime).withTimeAtStartOfDay()); // the cart's request names no day: the card starts on its offers' day
            return Shop.routeOffers(b, q.selection, q.passengers, Shop.DAYS.get(u));
        });
        b.on("POST", "/api/order/v5/shoppingCart", r -> {
            Backend.Visitor u = b.session(r).user;
            ShoppingCartRequest q = r.body(ShoppingCartRequest.class);
            Item item = item(b, q.selection, q.passengers);
            if (item.from == null && q.selection.routeId != null) item.from = Shop.DAYS.get(u);
            Installments.check(u, q);
            if (item.connection != null) Delivery.check(u, q.selection, item.connection);
            Item old = find(u, q.replaceOrderItemId);
            if (old == null && items(u).size() >= CART_LIMIT) throw new Backend.Fail(555, 10026, "Der Warenkorb ist voll.");
            if (old != null) u.cart.set(u.cart.indexOf(old), item);
            else u.cart.add(item);
            return cart(b, u);
        });
        b.on("GET", "/api/tariffs/v1/byShoppingcart", r -> tariffs(b, items(b.session(r).user)));
        b.on("GET", "/api/tariffs/v1/byOrderpartIds", r -> {
            Item i = find(b.session(r).user, r.q("orderpartId"));
            if (i == null) i = Orders.of(b).part(b.session(r).user, r.q("orderpartId")).item; // a bought ticket: its order part (none: 555/10030)
            return tariffs(b, Collections.singletonList(i));
        });
        b.on("GET", "/api/domain/v1/listvalues", r -> {
            if (!"schools".equals(r.q("listId"))) throw new Backend.Fail(404, 0, "Unbekannte Liste " + r.q("listId"));
            String f = Timetable.fold(r.q("filter"));
            int size = r.q("pageSize") == null ? 50 : Integer.parseInt(r.q("pageSize")), page = r.q("pageNumber") == null ? 0 : Integer.parseInt(r.q("pageNumber"));
            List<PaginationResponse.ListItem> hits = new ArrayList<>();
            for (int i = 0; i < SCHOOLS.size(); i++) {
                if (Timetable.fold(SCHOOLS.get(i)).contains(f)) hits.add(new PaginationResponse.ListItem("S" + (i + 1), text(SCHOOLS.get(i))));
            }
            return new PaginationResponse(hits.subList(Math.min(page * size, hits.size()), Math.min((page + 1) * size, hits.size())));
        });
    }

    // ---- fares ----

    /** The one-way adult fare of the connection, as the connection list prices it (Prices). */
    static double fare(Connection c) {
        double fare = 0;
        for (Section s : c.sections) fare += s.distance / 1000.0 * (s.category.name.equals("RJX") ? 0.16 : 0.13);
        return Math.max(2.4, fare);
    }

    static Connection connection(Backend b, Selection s) {
        Connection c = s == null || s.connectionId == null ? null : b.timetable.connections.get(s.connectionId);
        if (c == null) throw new Backend.Fail(555, 12010, "Die Verbindung ist nicht mehr verfügbar.");
        return c;
    }

    /**
     * Each passenger's part of the fare, by the rules of the connection list's prices: adults and youngsters full,
     * children half (under 6 on the travel day free), dogs half, bikes a quarter; a Vorteilscard takes 45 % off, a
     * Klimaticket all; a school group its pupils half each and its attendants besides the one named with it full each.
     * No passengers: one adult.
     */
    static double[] factors(Backend b, String passengers, DateTime day) {
        JsonArray list = list(passengers);
        if (list.size() == 0) return new double[] {1};
        double[] out = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            JsonObject p = list.get(i).getAsJsonObject();
            String type = Backend.str(p, "type");
            Integer age = age(p, day);
            double f = "CHILD".equals(type) || "DOG".equals(type) ? 0.5 : "BIKE".equals(type) ? 0.25 : 1;
            if ("CHILD".equals(type) && age != null && age < 6) f = 0;
            for (int card : cards(p)) {
                String kind = b.timetable.prices.cardClass(String.valueOf(card));
                if ("vorteil".equals(kind)) f = Math.min(f, 0.55);
                if ("oesterreich".equals(kind)) f = 0;
            }
            if ("SCHOOL_GROUP".equals(type)) f = p.get("groupSize").getAsInt() * 0.5 + p.get("numberOfAttendants").getAsInt() - 1;
            out[i] = f;
        }
        return out;
    }

    static boolean human(String type) {
        return "ADULT".equals(type) || "CHILD".equals(type) || "YOUNGSTER".equals(type);
    }

    static Integer age(JsonObject p, DateTime day) {
        String birth = Backend.str(p, "birthDate");
        return birth == null ? null : Years.yearsBetween(LocalDate.parse(birth.substring(0, 10)), day.toLocalDate()).getYears();
    }

    static List<Integer> cards(JsonObject p) {
        List<Integer> ids = new ArrayList<>();
        if (p.has("cards") && p.get("cards").isJsonArray()) {
            for (JsonElement c : p.getAsJsonArray("cards")) {
                JsonElement id = c.getAsJsonObject().get("domainCardId");
                if (id != null && !id.isJsonNull()) ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    static JsonArray list(String passengers) {
        JsonElement e = passengers == null || passengers.trim().isEmpty() ? null : JsonParser.parseString(passengers);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    static InternationalString text(String s) {
        InternationalString t = new InternationalString();
        for (String l : new String[] {"de", "en", "it"}) {
            InternationalString.LocalizedString ls = new InternationalString.LocalizedString();
            ls.setLocale(new Locale(l));
            ls.setValue(s);
            t.addLocalizedString(ls);
        }
        return t;
    }

    /** Standard ticket (any train that day) and, on long-distance trains, the train-bound saver ticket at 30 % off. */
    static at.talrerix.ts.api.core.model.offers.Offers offers(Backend b, Selection s, String passengers) {
        if (s != null && s.connectionId == null && s.routeId != null) return Shop.routeOffers(b, s, passengers, DateTime.now().withTimeAtStartOfDay());
        if (s != null && s.connectionId == null && s.entrypointId != null) return Shop.offers(b, s, passengers);
        Connection c = connection(b, s);
        double[] f = factors(b, passengers, DateTime.parse(c.from.departure));
        double fare = fare(c);
        at.talrerix.ts.api.core.model.offers.Offers o = new at.talrerix.ts.api.core.model.offers.Offers();
        o.offers = new ArrayList<>();
        o.offers.add(offer("O1", "Standard-Ticket", "Gültig am Reisetag in allen Zügen der Strecke", fare, f));
        if (c.sections.stream().anyMatch(x -> x.category != null && "RJX".equals(x.category.name)))
            o.offers.add(offer("O2", "Sparschiene", "Nur gültig im gewählten Zug", fare * 0.7, f));
        o.selectedOfferId = s.offerId != null && o.offers.stream().anyMatch(x -> x.id.equals(s.offerId)) ? s.offerId : "O1";
        o.extras = new ArrayList<>();
        ConnectionDetails.offerExtras(c, s, o);
        o.touristExtras = new ArrayList<>();
        o.nighttrain = NightTrains.nighttrain(c, s, o, passengers);
        o.connection = new at.talrerix.ts.api.core.model.offers.Offers.OfferConnection();
        o.connection.mFromStation = c.from;
        o.connection.mToStation = c.to;
        o.connection.bikeAccessible = true;
        o.connection.wheelchairAccessible = true;
        return o;
    }

    static at.talrerix.ts.api.core.model.offers.Offers.Offer offer(String id, String title, String note, double fare, double[] factors) {
        at.talrerix.ts.api.core.model.offers.Offers.Offer f = new at.talrerix.ts.api.core.model.offers.Offers.Offer();
        f.id = id;
        f.category = "standard";
        f.title = text(title);
        at.talrerix.ts.api.core.model.offers.Offers.Note n = new at.talrerix.ts.api.core.model.offers.Offers.Note();
        n.type = at.talrerix.ts.api.core.model.offers.Offers.Note.NoteType.DEFAULT;
        n.text = text(note);
        f.notes = new ArrayList<>(Collections.singletonList(n));
        f.price = price(new Item(null, null, null, title, fare, factors).price);
        return f;
    }

    static Price price(double total) {
        Price p = new Price();
        p.total = total;
        p.tax = Math.round(total * TAX / (100 + TAX) * 100) / 100.0;
        return p;
    }

    // ---- cart ----

    /** The chosen offer priced for the passengers, once their data is complete (555/3015 with the passengers to complete). */
    static Item item(Backend b, Selection s, String passengers) {
        if (s == null || s.offerId == null) throw new Backend.Fail(555, 10001, "Bitte wählen Sie ein Angebot.");
        at.talrerix.ts.api.core.model.offers.Offers o = offers(b, s, passengers);
        at.talrerix.ts.api.core.model.offers.Offers.Offer chosen = o.offers.stream().filter(x -> x.id.equals(s.offerId)).findFirst()
                .orElseThrow(() -> new Backend.Fail(555, 10002, "Das gewählte Angebot ist nicht mehr verfügbar."));
        JsonArray list = list(passengers);
        if (list.size() == 0) throw new Backend.Fail(555, 10023, "Bitte wählen Sie die Reisenden.");
        if (incomplete(list)) {
            JsonObject data = new JsonObject();
            data.add("passengers", list);
            Backend.Fail f = new Backend.Fail(555, 3015, "Bitte ergänzen Sie die Daten der Reisenden.");
            f.data = data;
            throw f;
        }
        if (Installments.ENTRY.equals(s.entrypointId)) return Installments.item(b, s, passengers);
        if (s.connectionId == null && s.routeId != null) return Shop.routeItem(b, s, passengers);
        if ("2".equals(s.entrypointId)) return new Item(s, passengers, null, "Tageskarte Innsbruck", Shop.DAY_FARE, factors(b, passengers, DateTime.now()));
        Connection c = connection(b, s);
        return new Item(s, passengers, c, chosen.title.getValue(), chosen.id.equals("O2") ? fare(c) * 0.7 : fare(c), factors(b, passengers, DateTime.parse(c.from.departure)));
    }

    /**
     * Tickets are personal: every person needs a name; a birth date (not an assumed one) where the price rests on the
     * age or a discount card; a school for a school pass. Marks what is missing on the passengers (in place).
     */
    static boolean incomplete(JsonArray list) {
        boolean missing = false;
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject();
            if (!human(Backend.str(p, "type"))) continue;
            List<Integer> cards = cards(p);
            boolean name = blank(Backend.str(p, "firstName")) || blank(Backend.str(p, "lastName"));
            boolean birth = (!cards.isEmpty() || !"ADULT".equals(Backend.str(p, "type")))
                    && (blank(Backend.str(p, "birthDate")) || p.has("fakeBirthDate") && p.get("fakeBirthDate").getAsBoolean());
            boolean school = cards.contains(4) && blank(school(p));
            p.addProperty("nameRequired", name);
            p.addProperty("birthdateRequired", birth);
            if (school) p.add("customAttributes", schoolAttribute());
            missing |= name || birth || school;
        }
        return missing;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String school(JsonObject p) {
        if (!p.has("customAttributes")) return null;
        for (JsonElement a : p.getAsJsonArray("customAttributes")) {
            if ("school".equals(Backend.str(a.getAsJsonObject(), "id"))) return Backend.str(a.getAsJsonObject(), "value");
        }
        return null;
    }

    static JsonArray schoolAttribute() {
        JsonObject a = new JsonObject(), opts = new JsonObject();
        a.addProperty("id", "school");
        a.addProperty("type", "autocompletionList");
        a.add("label", Backend.GSON.toJsonTree(text("Schule")));
        opts.addProperty("listId", "schools");
        opts.addProperty("pageSize", 20);
        a.add("listOptions", opts);
        JsonArray l = new JsonArray();
        l.add(a);
        return l;
    }

    static List<Item> items(Backend.Visitor u) {
        List<Item> l = new ArrayList<>();
        for (Object o : u.cart) if (o instanceof Item) l.add((Item) o);
        return l;
    }

    static Item find(Backend.Visitor u, String id) {
        for (Item i : items(u)) if (i.id.equals(id)) return i;
        return null;
    }

    /**
     * The cart as the server answers it: its items with their prices and the total; an item without a connection with its route
     * (a route offer) or its shop entry point, and its validity.
     */
    static ShoppingCartResponse cart(Backend b, Backend.Visitor u) {
        ShoppingCartResponse c = new ShoppingCartResponse();
        c.id = "SC-" + u.id;
        c.orderItems = new ArrayList<>();
        double total = 0;
        for (Item i : items(u)) {
            ShoppingCartOrderItem o = new ShoppingCartOrderItem();
            o.id = i.id;
            o.connection = i.connection;
            if (i.connection == null) {
                o.route = Shop.route(b, i.selection);
                if (o.route == null) o.entryPoint = new Entry(b).entryPoint(i.selection.entrypointId);
                o.validityInfo = validity(i, DateTime.now());
            }
            o.passengers = i.passengers;
            o.price = o.new ShoppingCartOrderItemPrice();
            o.price.total = i.price;
            o.isEditable = true;
            o.state = ShoppingCartOrderItem.State.active;
            c.orderItems.add(o);
            total += i.price;
        }
        c.price = price(round(total));
        c.isZeroPrice = total == 0;
        c.lastChangeDate = DateTime.now();
        c.paymentMethods = new ArrayList<>();
        return c;
    }

    /** How long a ticket without a connection is valid: a route offer for its kind's period, the annual ticket a year, the day ticket its day. */
    static Period period(Selection s) {
        if (s.routeId != null) return Shop.ROUTE_PERIODS[Integer.parseInt(s.offerId.substring(1)) - 1];
        return Installments.ENTRY.equals(s.entrypointId) ? Period.years(1) : Period.days(1);
    }

    /** The start of a ticket without a connection bought on that day: a route offer on its offers' day, a card's renewal where the card it follows ends, others that day. */
    static DateTime from(Item i, DateTime day) {
        return i.from != null ? i.from : day.withTimeAtStartOfDay();
    }

    /** The end of a ticket without a connection bought on that day. */
    static DateTime validTo(Item i, DateTime day) {
        return from(i, day).plus(period(i.selection)).minusMillis(1);
    }

    /** A ticket without a connection bought on that day: valid for its product's period from its start. */
    static ValidityInfo validity(Item i, DateTime day) {
        DateTime from = from(i, day);
        return new ValidityInfo(text("Gültig ab"), text(i.title), text(PeriodFormat.wordBased(Locale.GERMAN).print(period(i.selection))),
                text("Gültigkeit"), text(Timetable.DAY.print(from)), text(Timetable.DAY.print(validTo(i, day))), text("Gültig bis"),
                ValidityInfo.TrafficType.MULTIPLE);
    }

    static TariffsResponse tariffs(Backend b, List<Item> items) {
        TariffsResponse t = new TariffsResponse();
        t.orderparts = new ArrayList<>();
        double total = 0;
        for (Item i : items) {
            TariffsResponse.TariffOrderpart op = new TariffsResponse.TariffOrderpart();
            ShoppingCartOrderItem.Route r = Shop.route(b, i.selection);
            op.from = i.connection != null ? i.connection.from.name : r != null ? r.from.mName : null;
            op.to = i.connection != null ? i.connection.to.name : r != null ? r.to.mName : null;
            op.orderpartid = i.id;
            op.price = i.price;
            op.taxPercent = TAX;
            op.tickets = new ArrayList<>();
            JsonArray list = list(i.passengers);
            for (int k = 0; k < i.shares.length; k++) {
                TariffsResponse.BaseTariffTicketInfo ti = new TariffsResponse.BaseTariffTicketInfo();
                ti.price = i.shares[k];
                ti.taxPercent = TAX;
                ti.ticketName = new TariffsResponse.BaseTariffTicketInfo.TariffTicketName();
                ti.ticketName.main = text(i.title);
                ti.validity = new TariffsResponse.BaseTariffTicketInfo.TariffValidity();
                ti.validity.dateFrom = i.connection != null ? i.connection.from.departure : Timetable.TIME.print(from(i, DateTime.now()));
                ti.validity.dateTo = i.connection != null ? i.connection.to.arrival : Timetable.TIME.print(validTo(i, DateTime.now()));
                ti.validity.stationFrom = op.from;
                ti.validity.stationTo = op.to;
                ti.validity.rideBound = "Sparschiene".equals(i.title);
                ti.passengers = new ArrayList<>();
                if (k < list.size()) {
                    TariffsResponse.BaseTariffTicketInfo.TariffPassenger tp = new TariffsResponse.BaseTariffTicketInfo.TariffPassenger();
                    tp.passenger = Backend.GSON.fromJson(list.get(k), TariffsResponse.Passenger.class);
                    tp.passenger.position = k + 1; // the traveller's place among the item's passengers, from 1
                    List<String> names = new ArrayList<>();
                    for (int id : cards(list.get(k).getAsJsonObject())) {
                        for (JsonElement c : b.data.getAsJsonArray("cards")) {
                            if (id == c.getAsJsonObject().get("domainCardId").getAsInt()) names.add(Backend.str(c.getAsJsonObject(), "name"));
                        }
                    }
                    tp.relevantCards = text(String.join(", ", names));
                    ti.passengers.add(tp);
                }
                op.tickets.add(ti);
            }
            if (i.connection != null) {
                for (Selection.OrderExtraSelection.SelectionReservationScope rs : ConnectionDetails.reserved(i.connection, i.selection))
                    op.tickets.add(reservation(i.connection.sections.get(rs.scope.get(0)), rs));
            }
            double paid = 0; // the prices of the tickets so far (cancellation)
            for (TariffsResponse.BaseTariffTicketInfo ti : op.tickets) ti.cancellation = cancellation(paid, paid = round(paid + ti.price));
            t.orderparts.add(op);
            total += i.price;
        }
        t.totalPrice = round(total);
        return t;
    }

    /** A booked ticket's cancellation, the saver fare's too (as the cancel screen, Tickets.decorate): what it costs by the cancel rule (Tickets.CANCEL_RATE), the fee of the prices up to and with it less the fee of those before it, so that the tickets' fees add up to the whole price's. */
    static TariffsResponse.BaseTariffTicketInfo.TariffCancellationInfo cancellation(double before, double upTo) {
        TariffsResponse.BaseTariffTicketInfo.TariffCancellationInfo c = new TariffsResponse.BaseTariffTicketInfo.TariffCancellationInfo();
        c.possible = true;
        c.amount = round(round(upTo * Tickets.CANCEL_RATE) - round(before * Tickets.CANCEL_RATE));
        c.info = text(String.format(Locale.GERMAN, "Storno gegen eine Gebühr von € %.2f möglich", c.amount));
        return c;
    }

    /** The reservation of a section as a ticket of its own: its fee, its train, the seats chosen (if any), cancellable as the fare. */
    static TariffsResponse.BaseTariffTicketInfo reservation(Section s, Selection.OrderExtraSelection.SelectionReservationScope rs) {
        TariffsResponse.BaseTariffTicketInfo ti = new TariffsResponse.BaseTariffTicketInfo();
        ti.isReservation = true;
        ti.price = ConnectionDetails.RESERVATION_FEE;
        ti.taxPercent = TAX;
        ti.ticketName = new TariffsResponse.BaseTariffTicketInfo.TariffTicketName();
        ti.ticketName.main = text("Sitzplatzreservierung");
        List<String> seats = new ArrayList<>();
        if (rs.selectedPlaces != null) for (Selection.OrderExtraSelection.SelectionReservationScope.SeatReservation p : rs.selectedPlaces)
            seats.add("Wagen " + p.coachNumber + " Platz " + String.join(", ", p.places));
        if (!seats.isEmpty()) ti.ticketName.note = text(String.join("; ", seats));
        ti.validity = new TariffsResponse.BaseTariffTicketInfo.TariffValidity();
        ti.validity.dateFrom = s.from.departure;
        ti.validity.dateTo = s.to.arrival;
        ti.validity.stationFrom = s.from.name;
        ti.validity.stationTo = s.to.name;
        ti.validity.rideBound = true;
        ti.passengers = new ArrayList<>();
        return ti;
    }
}
