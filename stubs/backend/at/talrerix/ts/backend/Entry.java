// Stands in for the ticket-shop server's entry services: travel actions per relation (kept per user), the reported
// station choices, external entry points of deep links and the shop entry points they name.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.SelectStationRequest;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.TravelActionParameter;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.deeplinks.server.parameter.ExternalEntryPointRequestV2;
import at.talrerix.ts.api.core.model.shop.EntryPoint;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class Entry {
    static final List<String> TYPES = Arrays.asList("timetable", "seasonticket");
    final Backend b;
    final Map<String, List<Action>> actions = new ConcurrentHashMap<>();
    final Map<String, List<SelectStationRequest>> selected = new ConcurrentHashMap<>();
    final AtomicInteger ids = new AtomicInteger();

    static final class Action {
        final String id, type;
        final Station from, to;
        final Via via;

        Action(String id, String type, Station from, Station to, Via via) {
            this.id = id;
            this.type = type;
            this.from = from;
            this.to = to;
            this.via = via;
        }
    }

    Entry(Backend b) {
        this.b = b;
    }

    static void routes(Backend b) {
        Entry e = new Entry(b);
        b.on("POST", "/api/offer/v2/travelActions", r -> e.travelActions(b.session(r).user.id, r.body(TravelActionParameter.class)));
        b.on("DELETE", "/api/offer/v2/travelAction", r -> {
            List<Action> mine = e.mine(b.session(r).user.id);
            if (!mine.removeIf(a -> a.id.equals(r.q("travelActionId")))) throw new Backend.Fail(404, 0, "Unbekannte Reiseaktion.");
            JsonObject o = new JsonObject();
            o.addProperty("travelActionId", r.q("travelActionId"));
            o.add("travelActions", new JsonArray());
            return o;
        });
        b.on("POST", "/api/events/v1/selectStation", r -> {
            SelectStationRequest s = r.body(SelectStationRequest.class);
            if (s.station == null || s.type == null) throw new Backend.Fail(400, 0, "Station und Typ sind erforderlich.");
            e.selected.computeIfAbsent(b.session(r).user.id, k -> new CopyOnWriteArrayList<>()).add(s);
            return Backend.OK;
        });
        b.on("POST", "/api/hafas/v2/externalEntrypoint", r -> e.external(b.session(r).user.id, r.body(ExternalEntryPointRequestV2.class)));
        b.on("GET", "/api/offer/v1/entrypoint", r -> {
            b.session(r);
            JsonObject o = new JsonObject();
            o.add("entrypoint", Backend.GSON.toJsonTree(e.entryPoint(r.q("entrypointId"))));
            o.addProperty("shopEntryName", r.q("shopEntryName"));
            return o;
        });
    }

    List<Action> mine(String user) {
        return actions.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
    }

    Station station(Integer number, String name) {
        boolean none = (number == null || number == 0) && (name == null || name.trim().isEmpty());
        return none ? null : b.timetable.station(new TravelActionParameter.StationDataObject(number == null ? 0 : number, name));
    }

    /** The actions of a relation (made once, then kept as the user's recent ones); with one station or none the recent ones. */
    JsonArray travelActions(String user, TravelActionParameter p) {
        Station from = p.from == null ? null : station(p.from.number, p.from.name), to = p.to == null ? null : station(p.to.number, p.to.name);
        Via via = p.vias == null || p.vias.isEmpty() ? null : p.vias.get(0);
        JsonArray out = new JsonArray();
        if (from != null && to != null) {
            if (from == to) return out;
            for (Action a : relation(user, from, to, via)) out.add(json(a));
            return out;
        }
        for (Action a : mine(user)) {
            if ((from == null || a.from == from) && (to == null || a.to == to)) out.add(json(a));
        }
        return out;
    }

    List<Action> relation(String user, Station from, Station to, Via via) {
        List<Action> mine = mine(user), found = new ArrayList<>();
        for (String type : TYPES) {
            Action hit = null;
            for (Action a : mine) {
                if (a.type.equals(type) && a.from == from && a.to == to && Objects.equals(key(a.via), key(via))) hit = a;
            }
            if (hit == null) {
                hit = new Action("TA" + ids.incrementAndGet(), type, from, to, via);
                mine.add(0, hit);
                if (via != null) b.timetable.vias.put(hit.id, via);
            }
            found.add(hit);
        }
        return found;
    }

    /** What tells two vias apart: the station and the minimum stay. */
    static List<Integer> key(Via via) {
        return via == null ? null : Arrays.asList(via.mNumber, via.mMinStay);
    }

    JsonObject json(Action a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("backgroundColor", a.type.equals("timetable") ? "#ff0079c2" : "#ff3c8c32");
        o.addProperty("type", a.type);
        o.addProperty("isAbroad", false);
        o.addProperty("isRemovable", true);
        o.add("from", place(a.from));
        o.add("to", place(a.to));
        JsonArray title = new JsonArray();
        title.add(text(a.from.mName));
        title.add(text(a.to.mName));
        o.add("title", title);
        o.add("subtitle", text(a.type.equals("timetable") ? "Fahrplan und Tickets" : "Zeitkarten"));
        JsonArray vias = new JsonArray();
        if (a.via != null) vias.add(Backend.GSON.toJsonTree(a.via));
        o.add("customerVias", vias);
        if (a.type.equals("timetable")) o.add("entrypoint", Backend.GSON.toJsonTree(entryPoint("timetable")));
        return o;
    }

    static JsonObject place(Station s) {
        JsonObject o = new JsonObject();
        o.addProperty("number", s.mNumber);
        o.addProperty("name", s.mName);
        return o;
    }

    static JsonObject text(String s) {
        JsonObject o = new JsonObject();
        for (String l : new String[] {"de", "en", "it"}) o.addProperty(l, s);
        return o;
    }

    /** Stations by name or number (a link's connection part names numbers); a timetable link also gets the single ticket. */
    JsonObject external(String user, ExternalEntryPointRequestV2 p) {
        ExternalEntryPointRequestV2.ExternalEntryPointStations s = p.mStations;
        ExternalEntryPointRequestV2.ExternalEntryPointConnection c = p.mConnection;
        Station from = s != null && s.mFrom != null ? station(s.mFrom.mNumber, s.mFrom.mName) : null;
        Station to = s != null && s.mTo != null ? station(s.mTo.mNumber, s.mTo.mName) : null;
        if (from == null && c != null && c.mFrom != null) from = station(c.mFrom.mNumber, null);
        if (to == null && c != null && c.mTo != null) to = station(c.mTo.mNumber, null);
        if (from == null && to == null) throw new Backend.Fail(555, 12001, "Keine Station angegeben.");
        if (from == to) throw new Backend.Fail(555, 12002, "Abfahrts- und Zielstation sind gleich.");
        Via via = null;
        for (ExternalEntryPointRequestV2.ExternalEntryPointStations.ExternalEntryPointStationVia v : s == null || s.mVias == null
                ? new ArrayList<ExternalEntryPointRequestV2.ExternalEntryPointStations.ExternalEntryPointStationVia>() : s.mVias) {
            Station vs = station(v.mNumber, v.mName);
            if (vs != null && via == null) via = new Via(vs, v.mMinStay);
        }
        JsonObject o = new JsonObject();
        if (from != null) o.add("from", Backend.GSON.toJsonTree(from));
        if (to != null) o.add("to", Backend.GSON.toJsonTree(to));
        if (from != null && to != null) {
            o.addProperty("travelActionId", relation(user, from, to, via).get(0).id);
            if (c != null) o.add("entrypoint", Backend.GSON.toJsonTree(entryPoint("1")));
        }
        if (c != null && c.mDepartureTime != null) o.addProperty("datetimeDeparture", c.mDepartureTime);
        JsonArray vias = new JsonArray();
        if (via != null) vias.add(Backend.GSON.toJsonTree(via));
        o.add("customerVias", vias);
        return o;
    }

    /**
     * The shop's entry points: "1" single ticket to Innsbruck Hbf (connection needed), "2" day ticket Innsbruck and "3" annual
     * ticket (a date, no connection), "4" the discount-card web shop (its page, Shop.VC_PAGE), "timetable" the timetable's tickets.
     */
    EntryPoint entryPoint(String id) {
        EntryPoint e = new EntryPoint();
        e.id = id;
        e.defaultQuantity = 1;
        e.maxQuantity = 6;
        e.passengerMandatory = true;
        e.mFilter = new ConnectionParameter.ConnectionsFilter();
        if ("timetable".equals(id)) {
            e.title = title("Fahrplan und Tickets");
            e.relationMandatory = true;
            e.chooseConnection = EntryPoint.ChooseConnectionEnum.TIMETABLE;
            e.dateMandatory = EntryPoint.DateMandatoryEnum.DATETIME;
        } else if ("4".equals(id)) {
            e.title = title("Vorteilscard");
            e.vcLink = b.url() + Shop.VC_PAGE;
        } else if ("1".equals(id)) {
            e.title = title("Einzelticket");
            e.relationMandatory = true;
            e.chooseConnection = EntryPoint.ChooseConnectionEnum.TIMETABLE;
            e.dateMandatory = EntryPoint.DateMandatoryEnum.DATETIME;
            e.to = b.stations.get(0);
            e.toFixed = true;
        } else if ("2".equals(id) || Installments.ENTRY.equals(id)) {
            e.title = title("2".equals(id) ? "Tageskarte Innsbruck" : Installments.TITLE);
            e.dateMandatory = EntryPoint.DateMandatoryEnum.DATE;
        } else {
            throw new Backend.Fail(555, 20001, "Unbekannter Einstiegspunkt " + id);
        }
        return e;
    }

    static InternationalString title(String s) {
        InternationalString t = new InternationalString();
        InternationalString.LocalizedString l = new InternationalString.LocalizedString();
        l.locale = Locale.GERMAN;
        l.value = s;
        t.addLocalizedString(l);
        return t;
    }
}
