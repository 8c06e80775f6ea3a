// Stands in for the ticket-shop server's price service: prices of the timetable's connections, from the distance and the
// passengers of their search, and the best-price search that price sorting waits for.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.PriceOffer;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.offers.BestPriceStateResponse;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Years;

/**
 * Routes registers this object as the timetable's prices and answers a price list by connection
 * id, marking unknown ids with offerError. Each bestPriceState poll advances done by a third of
 * the day's connections, rounded up, and reports the lowest price reached so far; for example,
 * with 7 connections done goes 3, 6, 7. Price multiplies a distance fare by a passenger factor,
 * and a missing passenger list counts as one adult.
 */
final class Prices {
    final Backend b;

    Prices(Backend b) {
        this.b = b;
    }

    static void routes(Backend b) {
        Prices p = new Prices(b);
        b.timetable.prices = p;
        b.on("GET", "/api/offer/v1/prices", r -> {
            b.session(r);
            List<PriceOffer> list = new ArrayList<>();
            for (String id : r.query.getOrDefault("connectionIds[]", new ArrayList<>())) {
                Connection c = b.timetable.connections.get(id);
                PriceOffer o = new PriceOffer();
                o.connectionId = id;
                o.offerError = c == null;
                o.price = c == null ? null : p.price(c);
                list.add(o);
            }
            return list;
        });
        b.on("GET", "/api/offer/v1/bestPriceState/{id}", r -> {
            b.session(r);
            Timetable.BestPrice s = b.timetable.bestPrices.get(r.p("id"));
            if (s == null) throw new Backend.Fail(555, 12014, "Die Suche nach dem Bestpreis ist nicht möglich.");
            s.done = Math.min(s.day.size(), s.done + (s.day.size() + 2) / 3);
            BestPriceStateResponse o = new BestPriceStateResponse();
            o.numberOfConnections = s.day.size();
            o.numberOfOffersCalculated = s.done;
            o.state = s.ready() ? BestPriceStateResponse.State.READY : BestPriceStateResponse.State.IN_PROGRESS;
            for (Connection c : s.day.subList(0, s.done)) o.bestPrice = o.bestPrice == null ? p.price(c) : Math.min(o.bestPrice, p.price(c));
            return o;
        });
        b.on("DELETE", "/api/offer/v1/bestPrice/{id}", r -> {
            b.session(r);
            b.timetable.bestPrices.remove(r.p("id"));
            return Backend.OK;
        });
    }

    /**
     * Fare of the way (0.13 EUR a km, 0.16 on RJX trains, at least 2.40) times the passengers: adults and youngsters
     * full, children half (under 6 free), dogs half, bikes a quarter; a Vorteilscard takes 45 % off, a Klimaticket all;
     * a school group its pupils half each and its attendants besides the one named with it full each.
     */
    double price(Connection c) {
        double fare = 0;
        for (Section s : c.sections) fare += s.distance / 1000.0 * (s.category.name.equals("RJX") ? 0.16 : 0.13);
        fare = Math.max(2.4, fare);
        String json = b.timetable.searches.containsKey(c.id) ? b.timetable.searches.get(c.id).passengers : null;
        JsonArray list = json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
        double factor = list.size() == 0 ? 1 : 0;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            String type = Backend.str(o, "type");
            double f = "CHILD".equals(type) || "DOG".equals(type) ? 0.5 : "BIKE".equals(type) ? 0.25 : 1;
            String birth = Backend.str(o, "birthDate");
            if ("CHILD".equals(type) && birth != null && Years.yearsBetween(DateTime.parse(birth), DateTime.now()).getYears() < 6) f = 0;
            for (JsonElement card : o.has("cards") ? o.getAsJsonArray("cards") : new JsonArray()) {
                String kind = cardClass(Backend.str(card.getAsJsonObject(), "domainCardId"));
                if ("vorteil".equals(kind)) f = Math.min(f, 0.55);
                if ("oesterreich".equals(kind)) f = 0;
            }
            if ("SCHOOL_GROUP".equals(type)) f = o.get("groupSize").getAsInt() * 0.5 + o.get("numberOfAttendants").getAsInt() - 1;
            factor += f;
        }
        return Math.round(fare * factor * 10) / 10.0;
    }

    String cardClass(String domainCardId) {
        for (JsonElement e : b.data.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            if (domainCardId != null && domainCardId.equals(Backend.str(card, "domainCardId"))) return Backend.str(card, "cardProductClass");
        }
        return null;
    }
}
