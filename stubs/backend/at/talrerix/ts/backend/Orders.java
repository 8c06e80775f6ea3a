// Stands in for the ticket-shop server's order services: paid carts become
// orders of order parts (one per cart item); overview, order items, acquisition, device tickets and ticket cards read them.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.DepCode;
import at.talrerix.ts.api.core.model.DeviceTicket;
import at.talrerix.ts.api.core.model.DeviceTickets;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.TravelActionParameter;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.InfocardSyncResponse;
import at.talrerix.ts.api.core.model.infocards.InfocardType;
import at.talrerix.ts.api.core.model.infocards.OverviewInfocard;
import at.talrerix.ts.api.core.model.infocards.OverviewInfocards;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTicketRequest;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTicketResponse;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.OrderItemResponse;
import at.talrerix.ts.api.core.model.postcheckout.OrderState;
import at.talrerix.ts.api.core.model.postcheckout.PaymentMethod;
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview;
import at.talrerix.ts.api.core.model.postcheckout.SavePaymentFavoriteRequest;
import at.talrerix.ts.api.core.model.shoppingcart.PaymentFavorite;
import at.talrerix.ts.api.core.model.postcheckout.UndoRequest;
import at.talrerix.ts.api.core.model.postcheckout.UndoResponse;
import at.talrerix.ts.api.core.model.shop.EntryPoint;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;
import org.joda.time.Hours;

public final class Orders {
    static final Map<Backend, Orders> ALL = new WeakHashMap<>();
    static final int UNDO_SECONDS = 300;
    static final List<String> METHODS = Arrays.asList("MOBILE", "PDF", "DEP_CODE");

    /**
     * A paid order: its parts (the cart items as bought), its total, when and how it was paid (the pay request's method, card
     * number and e-mail address, if any), and the cancellation insurance chosen in the cart (its item id, null: none, and price).
     */
    static final class Order {
        final String id;
        final Backend.Visitor user;
        final List<Part> parts = new ArrayList<>();
        final DateTime time = DateTime.now();
        double total, insured;
        String method, card, email, insurance;

        Order(String id, Backend.Visitor user) {
            this.id = id;
            this.user = user;
        }
    }

    /** One bought cart item and how its ticket was acquired (null: not yet); undone parts are UNDONE. */
    static final class Part {
        final String id, bookingCode;
        final Offers.Item item;
        final Order order;
        AcquisitionInfo.AcquisitionType acquisition;
        String depCode, deviceId, deviceType;
        OrderState state = OrderState.BOOKED;
        int acquisitions;

        Part(Order order, Offers.Item item, String bookingCode) {
            this.order = order;
            this.item = item;
            this.id = item.id;
            this.bookingCode = bookingCode;
        }
    }

    final Map<String, Order> orders = new ConcurrentHashMap<>();
    final Map<String, Part> parts = new ConcurrentHashMap<>();
    final Backend b;

    Orders(Backend b) {
        this.b = b;
    }

    static Orders of(Backend b) {
        synchronized (ALL) {
            return ALL.computeIfAbsent(b, Orders::new);
        }
    }

    /** The visitor's cart items become a paid order (the cart is emptied); returns the order id. */
    public static String place(Backend b, Backend.Visitor u) {
        return place(b, u, null, null, null);
    }

    static String place(Backend b, Backend.Visitor u, String method, String card, String email) {
        Orders o = of(b);
        Order order = new Order(String.valueOf(b.numbers.incrementAndGet()), u);
        order.method = method;
        order.card = card;
        order.email = email;
        for (Offers.Item i : Offers.items(u)) {
            Part p = new Part(order, i, UUID.randomUUID().toString().substring(0, 6).toUpperCase());
            order.parts.add(p);
            Tickets.of(b).bought(p);
            order.total += i.price;
            o.parts.put(p.id, p);
            u.cart.remove(i);
        }
        order.total = Offers.round(order.total);
        Cart.Extras x = Cart.extras(b).get(u.id);
        if (x != null && x.insured && !order.parts.isEmpty()) {
            // the insurance goes with the cart's tickets into the order, as Cart prices it
            order.insurance = "IN" + order.id;
            order.insured = Offers.round(order.total * Cart.INSURANCE_RATE);
            order.total = Offers.round(order.total + order.insured);
            x.insured = false;
        }
        o.orders.put(order.id, order);
        return order.id;
    }

    /** Test-only: what a paid payment does with the cart of the visitor or account with that user id. */
    public static String place(Backend b, String userId) {
        Backend.Visitor u = b.visitors.get(userId);
        for (Backend.Account a : b.accounts.values()) if (a.id.equals(userId)) u = a;
        return place(b, u);
    }

    static void routes(Backend b) {
        Orders o = of(b);
        b.on("GET", "/api/order/v8/overview", r -> o.overview(o.order(b.session(r).user, r.q("orderId"))));
        b.on("GET", "/api/order/v6/item", r -> {
            // an insurance's item id names its order (place), a ticket's its part
            Order in = o.insured(b.session(r).user, r.q("orderpartId"));
            Part p = in != null ? null : o.part(b.session(r).user, r.q("orderpartId"));
            Order order = in != null ? in : p.order;
            OrderItemResponse res = new OrderItemResponse();
            res.orderItem = in != null ? o.insurance(in, null).orderItems.get(0) : o.item(p);
            res.undoTimespan = UNDO_SECONDS;
            res.isSingular = in != null || order.parts.size() == 1;
            res.orderTime = Timetable.TIME.print(order.time);
            res.email = email(order);
            return res;
        });
        b.on("POST", "/api/order/v1/undo", r -> {
            Order order = o.order(b.session(r).user, r.body(UndoRequest.class).orderId);
            if (order.time.plusSeconds(UNDO_SECONDS).isBeforeNow()) throw new Backend.Fail(555, 10060, "Die Bestellung kann nicht mehr rückgängig gemacht werden.");
            // undone, the order's items are back in the cart (with the insurance, if chosen), as before paying
            for (Part p : order.parts) {
                if (p.state != OrderState.UNDONE) order.user.cart.add(p.item);
                p.state = OrderState.UNDONE;
            }
            if (order.insurance != null) Cart.extras(b).computeIfAbsent(order.user.id, k -> new Cart.Extras()).insured = true;
            UndoResponse u = new UndoResponse();
            u.success = true;
            return u;
        });
        b.on("POST", "/api/order/v2/shoppingCart/savePaymentFavorite", r -> {
            SavePaymentFavoriteRequest q = r.body(SavePaymentFavoriteRequest.class);
            List<PaymentFavorite> l = Cards.of(b).favorites(b.account(r));
            if (q.favoriteId == null || l.stream().anyMatch(f -> q.favoriteId.equals(f.favoriteNumber))) return Backend.OK;
            PaymentFavorite f = Cards.of(b).offered.getOrDefault(q.favoriteId, new PaymentFavorite());
            f.favoriteNumber = q.favoriteId;
            f.paymentMethod = Backend.GSON.fromJson(new com.google.gson.JsonPrimitive(String.valueOf(q.favoritePaymentMethod)), PaymentMethod.class);
            f.lastChangeDate = Timetable.TIME.print(DateTime.now());
            l.add(f);
            return Backend.OK;
        });
        b.on("GET", "/api/order/v2/deviceTicket", r -> {
            Part p = o.part(b.session(r).user, r.q("orderPartId"));
            if (r.q("deviceId") == null) throw new Backend.Fail(400, 0, "Gerätekennung fehlt.");
            if (p.acquisition == AcquisitionInfo.AcquisitionType.MOBILE && !r.q("deviceId").equals(p.deviceId))
                throw new Backend.Fail(555, 10070, "Das Ticket wurde bereits auf einem anderen Gerät abgeholt.");
            o.acquire(p, AcquisitionInfo.AcquisitionType.MOBILE);
            p.deviceId = r.q("deviceId");
            p.deviceType = r.q("deviceType");
            DeviceTickets t = new DeviceTickets();
            t.tickets = Collections.singletonList(o.deviceTicket(p));
            if (Boolean.parseBoolean(r.q("populateInfocard"))) t.infocard = o.infocard(p);
            return t;
        });
        b.on("GET", "/api/order/v1/createPdf", r -> {
            for (Part p : o.parts(b.session(r).user, r)) o.acquire(p, AcquisitionInfo.AcquisitionType.PDF);
            return Backend.OK;
        });
        b.on("GET", "/api/order/v1/createDepCode", r -> {
            List<Part> ps = o.parts(b.session(r).user, r);
            String code = String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode()) % 900000);
            for (Part p : ps) {
                o.acquire(p, AcquisitionInfo.AcquisitionType.DEP_CODE);
                p.depCode = code;
            }
            DepCode d = new DepCode();
            d.code = code;
            d.orderPartId = ps.get(0).id;
            return d;
        });
        b.on("GET", "/api/order/v1/infocards", r -> {
            boolean past = "pastJourneys".equals(r.q("infocardType"));
            OverviewInfocards v = new OverviewInfocards();
            v.infocards = new ArrayList<>();
            for (Part p : o.parts(b.session(r).user)) {
                if (p.state == OrderState.UNDONE || Timetable.TIME.parseDateTime(validTo(p)).isBeforeNow() != past) continue;
                OverviewInfocard c = new OverviewInfocard();
                c.infocardId = p.id;
                c.type = InfocardType.T1.name();
                v.infocards.add(c);
            }
            v.foundMoreInfocardsThanRequested = false;
            return v;
        });
        b.on("POST", "/api/infocards/v2/infocards/by-ids/tickets", r -> {
            Backend.Visitor u = b.session(r).user;
            at.talrerix.ts.api.core.model.infocards.Infocards i = new at.talrerix.ts.api.core.model.infocards.Infocards();
            i.infocards = new ArrayList<>();
            for (JsonElement e : com.google.gson.JsonParser.parseString(r.body).getAsJsonArray()) {
                Part p = o.parts.get(Backend.str(e.getAsJsonObject(), "id"));
                if (p != null && p.order.user == u) i.infocards.add(o.infocard(p));
            }
            return i;
        });
        b.on("POST", "/api/hafas/v1/timetable/infoCardTicket", r -> {
            Part p = o.part(b.session(r).user, r.body(TimetableInfocardTicketRequest.class).infocardId);
            Connection c = p.item.connection;
            TimetableInfocardTicketResponse t = new TimetableInfocardTicketResponse();
            t.isValid = p.state == OrderState.BOOKED;
            t.orderPart = o.item(p);
            t.connectionDetails = c.sections;
            t.connections = "Sparschiene".equals(p.item.title) ? Collections.singletonList(c)
                    : o.trains(c, DateTime.parse(c.from.departure).isAfterNow() ? c.from.departure : Timetable.TIME.print(DateTime.now()));
            return t;
        });
        b.on("GET", "/api/infocards/v1/infocards/tickets", r -> {
            Backend.Visitor u = b.session(r).user;
            InfocardSyncResponse s = new InfocardSyncResponse();
            s.infocards = new ArrayList<>();
            for (String id : r.q("ids") == null ? new String[0] : r.q("ids").split(",")) {
                Part p = o.parts.get(id);
                InfocardSyncResponse.InfocardStatus st = s.new InfocardStatus();
                st.id = id;
                st.state = p == null || p.order.user != u ? OrderState.REMOVED.name() : p.state.name();
                s.infocards.add(st);
            }
            return s;
        });
    }

    /** An account's e-mail address, a visitor's the one given when paying. */
    static String email(Order order) {
        return order.user instanceof Backend.Account ? ((Backend.Account) order.user).email : order.email;
    }

    /** The paid method as the app names it (the cart's methods are in lower case, e.g. "schulcard"); null: none. */
    static PaymentMethod method(String name) {
        return Arrays.stream(PaymentMethod.values()).filter(m -> m.name().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The order whose insurance has that item id, or null. */
    Order insured(Backend.Visitor u, String id) {
        for (Order order : orders.values()) if (order.user == u && order.insurance != null && order.insurance.equals(id)) return order;
        return null;
    }

    Order order(Backend.Visitor u, String id) {
        Order order = id == null ? null : orders.get(id);
        if (order == null || order.user != u) throw new Backend.Fail(555, 10050, "Unbekannte Bestellung " + id);
        return order;
    }

    Part part(Backend.Visitor u, String id) {
        Part p = id == null ? null : parts.get(id);
        if (p == null || p.order.user != u) throw new Backend.Fail(555, 10030, "Unbekannter Auftragsteil " + id);
        return p;
    }

    List<Part> parts(Backend.Visitor u) {
        List<Part> l = new ArrayList<>();
        for (Order order : orders.values()) if (order.user == u) l.addAll(order.parts);
        return l;
    }

    List<Part> parts(Backend.Visitor u, Backend.Req r) {
        List<Part> l = new ArrayList<>();
        for (String id : r.query.getOrDefault("orderPartIds[]", Collections.emptyList())) l.add(part(u, id));
        if (l.isEmpty()) throw new Backend.Fail(400, 0, "Keine Auftragsteile angegeben.");
        return l;
    }

    /** A ticket is acquired once; undone parts have none. */
    void acquire(Part p, AcquisitionInfo.AcquisitionType type) {
        if (p.state != OrderState.BOOKED) throw new Backend.Fail(555, 10071, "Für diesen Auftragsteil gibt es kein Ticket mehr.");
        if (p.acquisition != null && p.acquisition != type) throw new Backend.Fail(555, 10072, "Das Ticket wurde bereits anders abgeholt.");
        p.acquisition = type;
        p.acquisitions++;
    }

    static AcquisitionInfo.AcquisitionType type(Part p) {
        return p.acquisition == null || p.state == OrderState.UNDONE ? AcquisitionInfo.AcquisitionType.NONE : p.acquisition;
    }

    /** Parts grouped by how their tickets were acquired (each ticket-machine code its own block, as a block's info names one); the not yet acquired ones offer the three methods. */
    PostPaymentOverview overview(Order order) {
        PostPaymentOverview v = new PostPaymentOverview();
        v.email = email(order);
        v.userId = order.user.id;
        v.orderTime = Timetable.TIME.print(order.time);
        v.undoTimespan = UNDO_SECONDS;
        v.payment = new PostPaymentOverview.OverviewPayment();
        v.payment.method = method(order.method);
        String card = order.card == null ? null : order.card.replaceAll("\\D", "");
        if (card != null && card.length() >= 4) {
            v.payment.brand = Cards.brand(card);
            v.payment.cardNumber = "**** " + card.substring(card.length() - 4);
        }
        v.payment.amount = (float) order.total;
        v.payment.date = v.orderTime;
        v.orderBlocks = new ArrayList<>();
        v.acquiredDeviceTickets = new ArrayList<>();
        v.additionalOffers = new ArrayList<>();
        v.allOrderTicketsWereAcquired = true;
        Map<String, PostPaymentOverview.OrderBlock> blocks = new LinkedHashMap<>();
        for (Part p : order.parts) {
            AcquisitionInfo.AcquisitionType t = type(p);
            PostPaymentOverview.OrderBlock ob = blocks.computeIfAbsent(t + " " + info(p).depCode, k -> {
                PostPaymentOverview.OrderBlock n = new PostPaymentOverview.OrderBlock();
                n.orderItems = new ArrayList<>();
                n.acquisitionInfo = info(p);
                n.acquisitionMethods = t == AcquisitionInfo.AcquisitionType.NONE ? METHODS : new ArrayList<>();
                n.obtainable = t.name();
                n.payment = v.payment;
                return n;
            });
            ob.orderItems.add(item(p));
            v.allOrderTicketsWereAcquired &= t != AcquisitionInfo.AcquisitionType.NONE;
        }
        for (PostPaymentOverview.OrderBlock ob : blocks.values()) {
            ob.isSingular = ob.orderItems.size() == 1;
            v.orderBlocks.add(ob);
        }
        if (order.insurance != null) v.orderBlocks.add(insurance(order, v.payment));
        return v;
    }

    /** The insurance's block: its item alone (also the order item lookup's answer), nothing to acquire (its confirmation is a PDF, Tickets). */
    PostPaymentOverview.OrderBlock insurance(Order order, PostPaymentOverview.OverviewPayment payment) {
        OrderItem i = new OrderItem();
        i.id = order.insurance;
        i.orderId = order.id;
        i.email = email(order);
        i.state = order.parts.get(0).state;
        i.type = OrderItem.OrderItemType.INSURANCE;
        i.acquisitionInfo = new AcquisitionInfo();
        i.acquisitionInfo.type = AcquisitionInfo.AcquisitionType.NONE;
        i.acquisitionInfo.isReversibleAs = new ArrayList<>();
        i.acquisitionMethods = new ArrayList<>();
        i.price = Offers.price(order.insured);
        i.entryPoint = new EntryPoint();
        i.entryPoint.title = Entry.title("Stornoversicherung");
        i.orderTime = Timetable.TIME.print(order.time);
        PostPaymentOverview.OrderBlock ob = new PostPaymentOverview.OrderBlock();
        ob.orderItems = Collections.singletonList(i);
        ob.acquisitionInfo = i.acquisitionInfo;
        ob.acquisitionMethods = i.acquisitionMethods;
        ob.obtainable = AcquisitionInfo.AcquisitionType.NONE.name();
        ob.isSingular = true;
        ob.payment = payment;
        return ob;
    }

    static AcquisitionInfo info(Part p) {
        AcquisitionInfo a = new AcquisitionInfo();
        a.type = type(p);
        if (a.type == AcquisitionInfo.AcquisitionType.DEP_CODE) {
            a.depCode = p.depCode;
            a.subType = AcquisitionInfo.AcquisitionSubType.NOT_FETCHED;
        }
        a.isReversibleAs = new ArrayList<>();
        return a;
    }

    OrderItem item(Part p) {
        Connection c = p.item.connection;
        OrderItem i = new OrderItem();
        i.id = p.id;
        i.orderId = p.order.id;
        i.bookingCode = p.bookingCode;
        i.email = email(p.order);
        i.state = p.state;
        i.type = OrderItem.OrderItemType.TIME_TABLE;
        i.connections = c == null ? null : Collections.singletonList(c);
        i.acquisitionMethods = type(p) == AcquisitionInfo.AcquisitionType.NONE ? METHODS : new ArrayList<>();
        i.acquisitionInfo = info(p);
        i.price = Offers.price(p.item.price);
        i.validFrom = validFrom(p);
        i.validTo = validTo(p);
        i.route = Shop.route(b, p.item.selection);
        if (c == null && i.route == null) i.entryPoint = new Entry(b).entryPoint(p.item.selection.entrypointId);
        i.from = c != null ? c.from.name : i.route != null ? i.route.from.mName : null;
        i.to = c != null ? c.to.name : i.route != null ? i.route.to.mName : null;
        i.deviceId = p.deviceId;
        i.deviceType = p.deviceType;
        i.passengers = p.item.passengers;
        i.insured = p.order.insurance != null;
        i.orderTime = Timetable.TIME.print(p.order.time);
        i.undoTimespan = UNDO_SECONDS;
        if (c != null) { // a calendar entry is of the ticket's connection
            i.calendarInformation = new OrderItem.CalendarInformation();
            i.calendarInformation.link = b.url() + "ticket/voucher/" + p.id;
            i.calendarInformation.connections = i.connections;
        }
        i.validityInfo = validity(p);
        OrderItem.Ticket t = new OrderItem.Ticket();
        t.bookingCode = p.bookingCode;
        t.state = p.state;
        i.tickets = Collections.singletonList(t);
        Tickets.of(b).decorate(p, i);
        return i;
    }

    /** A ticket without a connection is valid from its start (Offers.from), one of a connection from its departure. */
    static String validFrom(Part p) {
        return p.item.connection == null ? Timetable.TIME.print(Offers.from(p.item, p.order.time)) : p.item.connection.from.departure;
    }

    /** A standard ticket is valid all day of travel, a train-bound one until the train arrives, one without a connection for its product's period. */
    static String validTo(Part p) {
        if (p.item.connection == null) return Timetable.TIME.print(Offers.validTo(p.item, p.order.time));
        DateTime arrival = DateTime.parse(p.item.connection.to.arrival);
        return Timetable.TIME.print("Sparschiene".equals(p.item.title) ? arrival : arrival.withTimeAtStartOfDay().plusDays(1).minusMillis(1));
    }

    /** A one-way ticket from its departure until validTo; a ticket without a connection as Offers.validity. */
    static ValidityInfo validity(Part p) {
        if (p.item.connection == null) return Offers.validity(p.item, p.order.time);
        Connection c = p.item.connection;
        DateTime from = DateTime.parse(c.from.departure), to = Timetable.TIME.parseDateTime(validTo(p));
        return new ValidityInfo(Offers.text("Gültig ab"), Offers.text(p.item.title), Offers.text(Hours.hoursBetween(from, to).getHours() + " h"),
                Offers.text("Gültigkeit"), Offers.text(Timetable.DAY.print(from) + " " + c.from.name), Offers.text(Timetable.DAY.print(to) + " " + c.to.name),
                Offers.text("Gültig bis"), ValidityInfo.TrafficType.ONEWAY);
    }

    DeviceTicket deviceTicket(Part p) throws Exception {
        OrderItem i = item(p);
        String text = p.bookingCode + ";" + i.from + ";" + i.to + ";" + p.item.title + ";" + p.item.passengers;
        DeviceTicket t = new DeviceTicket(p.order.id, p.id, Backend.codeImage(p.id + ";" + text, 12),
                Backend.codeImage(text, 8), "DT" + p.id, Timetable.TIME.print(DateTime.now()), "", p.bookingCode, p.acquisitions,
                i.validFrom, validTo(p), p.bookingCode, 0, i.from, i.to, null);
        t.orderPartId = p.id;
        Signing.sign(t, p.deviceId, p.deviceType);
        return t;
    }

    /** A ticket's card: of its connection, or without one of its route (a route offer) or of its shop entry point. */
    Infocard infocard(Part p) {
        Connection c = p.item.connection;
        Timetable.Search s = c == null ? null : b.timetable.searches.get(c.id);
        Infocard i = new Infocard();
        i.id = p.id;
        i.type = InfocardType.T1;
        i.state = p.state;
        i.orderPart = item(p);
        i.multiplierInfo = i.orderPart.multiplierInfo; // a multi-trip ticket's card shows its trips under its title (a shop card, without route)
        if (c != null) {
            i.from = s != null ? s.from : station(c.from.name);
            i.to = s != null ? s.to : station(c.to.name);
            i.datetimeDeparture = c.from.departure;
            i.datetimeArrival = c.to.arrival;
        } else if (i.multiplierInfo != null || (i.route = i.orderPart.route) == null) {
            i.entryPoint = i.orderPart.entryPoint;
        }
        i.passengers = p.item.passengers;
        i.connection = c;
        i.datetimeValidFrom = validFrom(p);
        i.datetimeValidTo = i.validTo = validTo(p);
        i.isValid = p.state == OrderState.BOOKED;
        i.deviceId = p.deviceId;
        i.acquisitionInfo = new Infocard.PartialAcquisitionInfo();
        i.acquisitionInfo.type = type(p);
        i.acquisitionInfo.subType = info(p).subType;
        i.validityInfo = i.orderPart.validityInfo;
        return i;
    }

    /** The next trains of the ticket's relation from the given time. */
    List<Connection> trains(Connection c, String departure) {
        Timetable.Search s = b.timetable.searches.get(c.id);
        if (s == null) return Collections.singletonList(c);
        ConnectionParameter q = new ConnectionParameter();
        q.from = new TravelActionParameter.StationDataObject(s.from.mNumber, null);
        q.to = new TravelActionParameter.StationDataObject(s.to.mNumber, null);
        q.datetimeDeparture = departure;
        q.count = 3;
        return b.timetable.timetable(q).getConnections();
    }

    Station station(String name) {
        for (Station st : b.stations) if (st.mName.equals(name)) return st;
        return null;
    }
}
