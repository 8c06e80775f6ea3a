// Stands in for the ticket-shop server's shop composition (folders and entries leading to the entry points of Entry, and the
// offers of the entry that needs no connection), the discount-card web shop's page, and its route search for season tickets: the direct route between the two stations and the one over a station on
// the way (as the timetable routes its trains), each with a monthly price from its length, and the route's offers (cards and a multi-trip ticket).
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.route.RouteRequestParams;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Registers the shop tree, the season-ticket route search and the discount-card page, and serves
 * the offers the cart asks for. A route id is "R" followed by the station numbers joined by "-".
 * stations parses that id back into stations, so routeOffers, routeItem and route(Backend,
 * Selection) all rebuild their stations from it. monthly prices a route through the JSON that
 * route(String, String, double, int) builds, so the search and the offers agree: 10 km gives
 * max(2.4, 1.625) * 22 = 52.8. Daily connections are 18 * 60 / step / 2, which is 18 for trips of
 * up to 60 minutes and 9 for longer ones. A selection that names a predecessor card is a renewal.
 * It shows only the first TRIPS_OFFER offers, dated from Tickets.next.
 */
final class Shop {
    static void routes(Backend b) {
        b.on("GET", "/api/offer/v3/shop", r -> {
            b.session(r);
            JsonObject o = new JsonObject();
            JsonArray favorites = new JsonArray(), items = new JsonArray(), single = new JsonArray();
            favorites.add(entry("2", "Tageskarte Innsbruck", "Innsbruck Kernzone"));
            single.add(entry("1", "Einzelticket", "nach " + b.stations.get(0).mName));
            single.add(entry(Installments.ENTRY, Installments.TITLE, "in Monatsraten"));
            single.add(entry("2", "Tageskarte Innsbruck", "Innsbruck Kernzone"));
            JsonObject folder = item("F1", "Tickets", "Einzel- und Tageskarten", "FOLDER");
            folder.addProperty("iconType", "LARGE");
            folder.add("items", single);
            items.add(folder);
            items.add(entry("4", "Vorteilscard", "Ermäßigungskarte im Webshop"));
            o.add("favorites", favorites);
            o.add("items", items);
            return o;
        });
        b.on("POST", "/api/offer/v1/routes", r -> {
            b.session(r);
            RouteRequestParams q = r.body(RouteRequestParams.class);
            Station from = b.timetable.station(q.from), to = b.timetable.station(q.to);
            if (from == to) throw new Backend.Fail(555, 20117, "Abfahrts- und Zielstation sind gleich.");
            int step = Timetable.minutes(from, to) > 60 ? 60 : 30;
            JsonArray routes = new JsonArray();
            routes.add(route("R" + from.mNumber + "-" + to.mNumber, from.mName + " - " + to.mName, Timetable.km(from, to), 18 * 60 / step / 2));
            Station via = b.timetable.via(from, to);
            if (via != null) {
                JsonObject v = route("R" + from.mNumber + "-" + via.mNumber + "-" + to.mNumber, from.mName + " - " + via.mName + " - " + to.mName,
                        Timetable.km(from, via) + Timetable.km(via, to), 18 * 60 / step / 2);
                JsonArray vias = new JsonArray();
                vias.add(via.mName);
                v.add("vias", vias);
                routes.add(v);
            }
            JsonObject o = new JsonObject();
            o.add("routes", routes);
            return o;
        });
        b.on("GET", "/" + VC_PAGE, r -> "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body><h3>Vorteilscard</h3>"
                + "<p>Ein Jahr lang 45 % Ermäßigung auf Einzeltickets.</p><button id=\"buy\">Vorteilscard Classic kaufen</button></body></html>");
    }

    static final String VC_PAGE = "vorteilscard";
    /** The offers of a season-ticket route: a week's card, a month's card on subscription and a multi-trip ticket. */
    static final String[] ROUTE_OFFERS = {"Wochenkarte", "Monatskarte im Abo", "4-Fahrten-Karte"};
    static final double[] ROUTE_SHARES = {0.3, 1, 8 / 22.0};
    /** How long each is valid: a week, a month, and the multi-trip ticket's trips within a year. */
    static final Period[] ROUTE_PERIODS = {Period.weeks(1), Period.months(1), Period.years(1)};
    static final int TRIPS = 4, TRIPS_OFFER = 2; // the multi-trip ticket's trips and its place in ROUTE_OFFERS (the last)
    /** The day each visitor's last route offers start on, as the server keeps its offer state. */
    static final Map<Backend.Visitor, DateTime> DAYS = Collections.synchronizedMap(new WeakHashMap<>());

    /** The route's stations from its id ("R" and the station numbers along it, as the route search names them). */
    static List<Station> stations(Backend b, String routeId) {
        List<Station> l = new ArrayList<>();
        for (String n : routeId.substring(1).split("-")) l.add(b.timetable.find(Integer.parseInt(n)));
        return l;
    }

    /** The route's monthly price, as the route search prices it. */
    static double monthly(List<Station> st) {
        double km = 0;
        for (int i = 1; i < st.size(); i++) km += Timetable.km(st.get(i - 1), st.get(i));
        return route("", "", km, 0).get("price").getAsDouble();
    }

    /** The route's offers from that day (the start of the day its offers are asked for). */
    static at.talrerix.ts.api.core.model.offers.Offers routeOffers(Backend b, Selection s, String passengers, DateTime day) {
        List<Station> st = stations(b, s.routeId);
        at.talrerix.ts.api.core.model.offers.Offers o = new at.talrerix.ts.api.core.model.offers.Offers();
        o.offers = new ArrayList<>();
        // a card's renewal (its selection names the card it follows) offers the cards only, from where that card ends
        DateTime next = Tickets.of(b).next(s.ticketBookingCodeOfPredecessorCard), from = next != null ? next : day;
        for (int i = 0; i < (next != null ? TRIPS_OFFER : ROUTE_OFFERS.length); i++) o.offers.add(Offers.offer("O" + (i + 1), ROUTE_OFFERS[i], "Gültig ab " + (from.isAfterNow() ? Timetable.DAY.print(from) : "heute") + " auf der Strecke "
                + st.get(0).mName + " - " + st.get(st.size() - 1).mName, monthly(st) * ROUTE_SHARES[i], Offers.factors(b, passengers, DateTime.now())));
        o.selectedOfferId = s.offerId != null && o.offers.stream().anyMatch(x -> x.id.equals(s.offerId)) ? s.offerId : "O1";
        o.extras = new ArrayList<>();
        o.touristExtras = new ArrayList<>();
        return o;
    }

    /** The chosen route offer: a ticket of the route, not of a train, valid for its period (ROUTE_PERIODS) from its offers' day (the cart's request sets it), a renewal from where the card it follows ends. */
    static Offers.Item routeItem(Backend b, Selection s, String passengers) {
        List<Station> st = stations(b, s.routeId);
        int i = Integer.parseInt(s.offerId.substring(1)) - 1;
        Offers.Item o = new Offers.Item(s, passengers, null, ROUTE_OFFERS[i], monthly(st) * ROUTE_SHARES[i], Offers.factors(b, passengers, DateTime.now()));
        o.from = Tickets.of(b).next(s.ticketBookingCodeOfPredecessorCard);
        return o;
    }

    /** The route of a route offer's selection, its ends and the stations between, as the cart and the tickets name it; null for others. */
    static ShoppingCartOrderItem.Route route(Backend b, Selection s) {
        if (s == null || s.routeId == null) return null;
        List<Station> st = stations(b, s.routeId);
        ShoppingCartOrderItem.Route r = new ShoppingCartOrderItem.Route();
        r.from = st.get(0);
        r.to = st.get(st.size() - 1);
        r.vias = new ArrayList<>();
        for (Station v : st.subList(1, st.size() - 1)) r.vias.add(v.mName);
        return r;
    }

    static final double DAY_FARE = 5.1;

    /** The offers of a shop entry point that needs no connection (the day ticket "2"): its one ticket for the day. */
    static at.talrerix.ts.api.core.model.offers.Offers offers(Backend b, Selection s, String passengers) {
        if (Installments.ENTRY.equals(s.entrypointId)) return Installments.offers(b, passengers);
        if (!"2".equals(s.entrypointId)) throw new Backend.Fail(555, 12010, "Die Verbindung ist nicht mehr verfügbar.");
        at.talrerix.ts.api.core.model.offers.Offers o = new at.talrerix.ts.api.core.model.offers.Offers();
        o.offers = new ArrayList<>(Collections.singletonList(Offers.offer("O1", "Tageskarte Innsbruck",
                "Gültig am gewählten Tag in der Kernzone Innsbruck", DAY_FARE, Offers.factors(b, passengers, DateTime.now()))));
        o.selectedOfferId = "O1";
        o.entryPoint = new Entry(b).entryPoint("2");
        o.extras = new ArrayList<>();
        o.touristExtras = new ArrayList<>();
        return o;
    }

    /** A monthly ticket: 22 one-way fares (track 25 % longer than the straight line, 0.13 a km, at least 2.40). */
    static JsonObject route(String id, String title, double km, int daily) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("title", Entry.text(title));
        o.addProperty("dailyConnectionCount", daily);
        o.addProperty("price", Math.round(Math.max(2.4, km * 1.25 * 0.13) * 22 * 10) / 10.0);
        o.add("vias", new JsonArray());
        return o;
    }

    static JsonObject entry(String entrypointId, String title, String subtitle) {
        JsonObject o = item("E" + entrypointId, title, subtitle, "ENTRY");
        o.addProperty("entrypointId", entrypointId);
        o.addProperty("shopEntryName", title);
        o.addProperty("iconType", "SMALL");
        return o;
    }

    static JsonObject item(String id, String title, String subtitle, String type) {
        JsonObject o = new JsonObject();
        JsonArray t = new JsonArray();
        t.add(Entry.text(title));
        o.addProperty("id", id);
        o.add("title", t);
        o.add("subtitle", Entry.text(subtitle));
        o.addProperty("displayType", type);
        o.addProperty("backgroundColor", "#ff0079c2");
        return o;
    }
}
