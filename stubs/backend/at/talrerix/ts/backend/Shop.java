// Stands in for the ticket-shop server's shop composition (folders and entries leading to the entry points of Entry, and the
// offers of the entry that needs no connection) and its route search for season tickets: the direct route between the two stations and the one over a station on
// the way (as the timetable routes its trains), each with a monthly price from its length.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.route.RouteRequestParams;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTime;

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
            o.add("favorites", favorites);
            o.add("items", items);
            return o;
        });
        b.on("POST", "/api/offer/v1/routes", r -> {
            b.session(r);
            RouteRequestParams q = r.body(RouteRequestParams.class);
            Station from = b.timetable.station(q.from), to = b.timetable.station(q.to);
            if (q.reverse) {
                Station s = from;
                from = to;
                to = s;
            }
            if (from == to) throw new Backend.Fail(555, 20117, "Abfahrts- und Zielstation sind gleich.");
            int step = Timetable.minutes(from, to) > 60 ? 60 : 30;
            JsonArray routes = new JsonArray();
            routes.add(route(q.travelActionId + "-R1", from.mName + " - " + to.mName, Timetable.km(from, to), 18 * 60 / step / 2));
            Station via = b.timetable.via(from, to);
            if (via != null) {
                JsonObject v = route(q.travelActionId + "-R2", from.mName + " - " + via.mName + " - " + to.mName,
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
