// Stands in for the ticket-shop server's infocard service (commuter RTF/RTA cards, RF relation cards): their timetables,
// saving and the label of an RTA card's chosen offer; the card list and deleting are Backend's routes (GET .../infocards/timetable, DELETE .../infocard).
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.TravelActionParameter;
import at.talrerix.ts.api.core.model.infocards.CreateInfocardRequest;
import at.talrerix.ts.api.core.model.infocards.InfoCardScrollRequest;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.InfocardType;
import at.talrerix.ts.api.core.model.infocards.SelectionLabelRequest;
import at.talrerix.ts.api.core.model.infocards.TimeTableInfoCard;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTemplateResponse;
import at.talrerix.ts.api.core.model.offers.Selection;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTime;

final class Infocards {
    /** Per visitor: the last connection search (its passengers) and the last template of a card not saved yet. */
    final Map<String, ConnectionParameter> searches = new ConcurrentHashMap<>();
    final Map<String, TimeTableInfoCard> templates = new ConcurrentHashMap<>();
    /** The connections last shown on each card, for scrolling. */
    final Map<String, List<Connection>> shown = new ConcurrentHashMap<>();
    final AtomicInteger ids = new AtomicInteger(500);
    final Backend b;

    Infocards(Backend b) {
        this.b = b;
    }

    static void routes(Backend b) {
        Infocards c = new Infocards(b);
        for (int i = 0; i < b.routes.size(); i++) {
            Backend.Route rt = b.routes.get(i);
            if (rt.method.equals("POST") && String.join("/", rt.parts).equals("/api/hafas/v4/timetable")) {
                Backend.Handler h = rt.handler;
                b.routes.set(i, new Backend.Route("POST", "/api/hafas/v4/timetable", r -> {
                    Object res = h.on(r);
                    c.searches.put(b.session(r).user.id, r.body(ConnectionParameter.class));
                    return res;
                }));
            }
        }
        b.on("POST", "/api/hafas/v1/timetable/infoCardTemplate", r -> {
            Backend.Visitor u = b.session(r).user;
            TimeTableInfoCard t = r.body(TimeTableInfoCard.class);
            if (t.scrollId == null && t.infoCardId == null) c.templates.put(u.id, t);
            TimetableInfocardTemplateResponse res = new TimetableInfocardTemplateResponse();
            res.connections = c.timetable(t.from, t.to, t.filter, t.datetimeDeparture, t.datetimeArrival, t.count);
            String card = t.scrollId != null ? t.scrollId : t.infoCardId;
            if (card != null) c.shown.put(card, new ArrayList<>(res.connections));
            return res;
        });
        b.on("POST", "/api/hafas/v1/timetable/infoCardScroll", r -> {
            b.session(r);
            InfoCardScrollRequest s = r.body(InfoCardScrollRequest.class);
            List<Connection> list = c.shown.get(String.valueOf(s.scrollId));
            if (list == null || list.isEmpty()) throw new Backend.Fail(555, 12010, "Keine Verbindungen zum Weiterblättern.");
            boolean before = "before".equalsIgnoreCase(s.direction);
            ConnectionParameter p = new ConnectionParameter();
            p.connectionId = (before ? list.get(0) : list.get(list.size() - 1)).id;
            p.direction = before ? ConnectionParameter.Direction.BEFORE.name() : ConnectionParameter.Direction.AFTER.name();
            p.count = s.count > 0 ? s.count : 1;
            List<Connection> more = b.timetable.timetable(p).getConnections();
            list.addAll(before ? 0 : list.size(), more);
            return more;
        });
        b.on("POST", "/api/infocards/v2/infocard", r -> c.save(b.session(r).user, r.body(CreateInfocardRequest.class)));
        b.on("POST", "/api/offer/v1/selectionLabels", r -> {
            b.session(r);
            Selection s = r.body(SelectionLabelRequest.class).selection;
            JsonObject o = new JsonObject();
            o.add("selectionLabels", Entry.text(Offers.offers(b, s, null).offers.stream().filter(x -> x.id.equals(s.offerId)).findFirst()
                    .orElseThrow(() -> new Backend.Fail(555, 10002, "Das gewählte Angebot ist nicht mehr verfügbar.")).title.getValue(Locale.GERMAN)));
            return o;
        });
    }

    List<Connection> timetable(int from, int to, ConnectionParameter.ConnectionsFilter filter, String departure, String arrival, int count) {
        ConnectionParameter p = new ConnectionParameter();
        p.from = new TravelActionParameter.StationDataObject(from, null);
        p.to = new TravelActionParameter.StationDataObject(to, null);
        p.filter = filter;
        p.datetimeArrival = departure == null ? arrival : null;
        p.datetimeDeparture = departure == null && arrival == null ? Timetable.TIME.print(DateTime.now()) : departure;
        p.count = count > 0 ? count : 3;
        return b.timetable.timetable(p).getConnections();
    }

    /**
     * A new card (no id) takes its relation from the last template asked for (RTF/RTA) or from the connection (RF), its
     * travellers from that search; a card with an id keeps its relation and travellers and takes the new settings.
     */
    Infocard save(Backend.Visitor u, CreateInfocardRequest q) {
        if (q.type == null || q.type == InfocardType.T1) throw new Backend.Fail(400, 0, "Ungültiger Infokartentyp.");
        Infocard old = null;
        for (Infocard i : u.infocards) {
            if (q.id != null && q.id.equals(i.id)) old = i;
        }
        if (q.id != null && (old == null || old.type != q.type)) throw new Backend.Fail(555, 14001, "Diese Infokarte gibt es nicht mehr.");
        Infocard n = new Infocard();
        n.type = q.type;
        n.id = old != null ? old.id : "IC" + ids.incrementAndGet();
        if (old != null) {
            n.from = old.from;
            n.to = old.to;
            n.passengers = old.passengers;
            n.filter = old.filter;
            n.customerVias = old.customerVias;
            n.connection = old.connection;
            n.datetimeDeparture = n.datetimeScrollDeparture = old.datetimeDeparture;
            n.datetimeArrival = n.datetimeScrollArrival = old.datetimeArrival;
        } else if (q.type == InfocardType.RF) {
            Connection con = q.scrollPosition == null ? null : b.timetable.connections.get(q.scrollPosition);
            Timetable.Search s = con == null ? null : b.timetable.searches.get(con.id);
            if (s == null || s.passengers == null) throw new Backend.Fail(555, 14002, "Die Verbindung ist nicht mehr verfügbar.");
            n.from = s.from;
            n.to = s.to;
            n.passengers = s.passengers;
            n.filter = s.filter;
            n.connection = con;
            n.datetimeDeparture = n.datetimeScrollDeparture = con.from.departure;
            n.datetimeArrival = n.datetimeScrollArrival = con.to.arrival;
        } else {
            TimeTableInfoCard t = templates.get(u.id);
            ConnectionParameter s = searches.get(u.id);
            if (t == null || s == null || s.passengers == null) throw new Backend.Fail(555, 14003, "Bitte suchen Sie zuerst eine Verbindung.");
            if (countTemplates(u) >= b.domain().getAsJsonObject().get("maxInfoCards").getAsInt()) throw new Backend.Fail(555, 14004, "Die größtmögliche Zahl an Infokarten ist erreicht.");
            n.from = b.timetable.find(t.from);
            n.to = b.timetable.find(t.to);
            n.passengers = s.passengers;
            n.filter = t.filter;
            n.customerVias = t.customerVias;
        }
        n.weekdays = q.weekdays != null ? q.weekdays : old != null ? old.weekdays : "1111111";
        n.connectionCount = q.connectionCount != null ? q.connectionCount : old != null ? old.connectionCount : 3;
        n.showDuration = q.showDuration != null ? q.showDuration : old != null ? old.showDuration : Boolean.FALSE;
        n.showOnlyNearBy = q.showOnlyNearBy != null ? q.showOnlyNearBy : old != null ? old.showOnlyNearBy : Boolean.FALSE;
        n.enableTwoClickBuy = q.type == InfocardType.RTA && (q.enableTwoClickBuy != null ? q.enableTwoClickBuy : old != null && old.enableTwoClickBuy);
        n.isValid = true;
        n.entryPoint = new Entry(b).entryPoint("timetable");
        synchronized (u.infocards) {
            int at = old == null ? -1 : u.infocards.indexOf(old);
            if (at >= 0) u.infocards.set(at, n);
            else u.infocards.add(n);
        }
        if (old == null && q.type != InfocardType.RF) templates.remove(u.id);
        return n;
    }

    static int countTemplates(Backend.Visitor u) {
        int n = 0;
        for (Infocard i : u.infocards) {
            if (i.type == InfocardType.RTF || i.type == InfocardType.RTA) n++;
        }
        return n;
    }
}
