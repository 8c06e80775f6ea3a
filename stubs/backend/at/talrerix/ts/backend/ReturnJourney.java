// Stands in for the ticket-shop server's return journey offer: for the cart's last one-way connection ticket, the
// trip back from its destination, two hours after its arrival, for the same passengers.
package at.talrerix.ts.backend;

import com.google.gson.JsonObject;

import java.util.List;

import org.joda.time.DateTime;

/**
 * The handler swaps the ends of the connection ticket that outward finds, using station for each
 * end, and fails with code 10030 when the cart's last item is not a connection ticket.
 */
final class ReturnJourney {
    static void routes(Backend b) {
        b.on("GET", "/api/order/v1/returnJourney", r -> {
            Offers.Item i = outward(b.session(r).user);
            if (i == null) throw new Backend.Fail(555, 10030, "Keine Hinfahrt im Warenkorb.");
            JsonObject o = new JsonObject();
            o.addProperty("travelactionId", "timetable");
            o.addProperty("departureDatetime", DateTime.parse(i.connection.to.arrival).plusHours(2).toString("yyyy-MM-dd'T'HH:mm:ss.SSS"));
            o.add("filter", new JsonObject());
            o.add("from", station(i.connection.to.name, i.connection.to.esn));
            o.add("to", station(i.connection.from.name, i.connection.from.esn));
            o.add("passengers", Offers.list(i.passengers));
            o.addProperty("outwardOrderItemId", i.id);
            return o;
        });
    }

    /** The cart's last item if it is a connection ticket, the one a return journey is offered for. */
    static Offers.Item outward(Backend.Visitor u) {
        List<Offers.Item> l = Offers.items(u);
        return l.isEmpty() || l.get(l.size() - 1).connection == null ? null : l.get(l.size() - 1);
    }

    static JsonObject station(String name, int esn) {
        JsonObject s = new JsonObject();
        s.addProperty("name", name);
        s.addProperty("esn", String.valueOf(esn));
        return s;
    }
}
