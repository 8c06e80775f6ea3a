// Stands in for the ticket-shop server's connection detail service: the sections of a connection handed out by the
// timetable, with the stations passed on the way (those near the line between a section's ends) and their times; the
// seat reservation of long-distance trains (RJX, with its notes) and the graphical seat map's transaction and web page; each
// train's category names where it stops (platform or bus stop).
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.PassItem;
import at.talrerix.ts.api.core.model.ReservationsByWagon;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailObject;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailParameter;
import at.talrerix.ts.api.core.model.connectionDetail.GraphicalReservation;
import at.talrerix.ts.api.core.model.offers.Selection;

import com.google.gson.reflect.TypeToken;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.joda.time.DateTime;

final class ConnectionDetails {
    static final double RESERVATION_FEE = 3.0;
    static final int MAX_SEATS = 6;
    static final Set<Backend> PAGES = Collections.newSetFromMap(new WeakHashMap<>());

    static void routes(Backend b) {
        b.on("POST", "/api/hafas/v5/connectionDetail", r -> {
            b.session(r);
            ConnectionDetailParameter p = r.body(ConnectionDetailParameter.class);
            Connection c = Offers.connection(b, p.selection);
            ConnectionDetailObject d = new ConnectionDetailObject();
            d.sections = Backend.GSON.fromJson(Backend.GSON.toJson(c.sections), new TypeToken<List<Section>>() { }.getType());
            for (int i = 0; i < d.sections.size(); i++) {
                Section s = d.sections.get(i);
                s.passlist = stops(b, s);
                if ("RJX".equals(s.category.name)) {
                    s.extras = new ArrayList<>(Collections.singletonList(reservation(p.selection, i)));
                    s.graphicalReservation = seatMap(b, s);
                }
            }
            d.pastConnection = DateTime.parse(c.from.departure).isBeforeNow();
            d.isValid = true;
            d.touristExtras = new ArrayList<>();
            d.citytickets = new ArrayList<>();
            d.himInfoList = c.himInfoList;
            return d;
        });
        // the seat map's transaction for a reserving train and party size; the page then shows the train's coaches
        b.on("GET", "/api/offer/v1/graphicalReservation", r -> {
            b.session(r);
            boolean known = b.timetable.connections.values().stream().flatMap(c -> c.sections.stream()).anyMatch(s -> "RJX".equals(s.category.name)
                    && s.category.name.equals(r.q("category")) && s.category.number.equals(r.q("number")) && s.from.departure.equals(r.q("departure")));
            if (!known) throw new Backend.Fail(555, 14001, "Für diesen Zug ist keine Sitzplatzreservierung möglich.");
            int n = Integer.parseInt(r.q("personCount"));
            if (n < 1 || n > MAX_SEATS) throw new Backend.Fail(555, 14002, "Es können 1 bis " + MAX_SEATS + " Plätze reserviert werden.");
            return "GR" + Integer.toHexString((r.q("number") + r.q("departure") + r.q("from") + r.q("to") + n).hashCode());
        });
    }

    /** The offers' seat reservation on a connection with long-distance trains: for each offer, one scope per such section. */
    static void offerExtras(Connection c, Selection sel, at.talrerix.ts.api.core.model.offers.Offers o) {
        List<at.talrerix.ts.api.core.model.offers.Offers.ReservationScope> scopes = new ArrayList<>();
        for (int i = 0; i < c.sections.size(); i++) {
            if (!"RJX".equals(c.sections.get(i).category.name)) continue;
            at.talrerix.ts.api.core.model.offers.Offers.ReservationScope rs = new at.talrerix.ts.api.core.model.offers.Offers.ReservationScope();
            rs.scope = Collections.singletonList(i);
            scopes.add(rs);
        }
        if (scopes.isEmpty()) return;
        at.talrerix.ts.api.core.model.offers.Offers.Extra e = new at.talrerix.ts.api.core.model.offers.Offers.Extra();
        e.id = Extra.ExtraTypes.RESERVATION.type;
        e.type = at.talrerix.ts.api.core.model.offers.Offers.Extra.ExtraType.RESERVATION;
        e.title = Offers.text("Sitzplatzreservierung");
        e.selected = !reserved(c, sel).isEmpty();
        e.offers = new ArrayList<>();
        for (at.talrerix.ts.api.core.model.offers.Offers.Offer f : o.offers) {
            at.talrerix.ts.api.core.model.offers.Offers.OfferExtra x = new at.talrerix.ts.api.core.model.offers.Offers.OfferExtra();
            x.offerId = f.id;
            x.price = new at.talrerix.ts.api.core.model.offers.Offers.ExtraPrice();
            x.price.surcharge = RESERVATION_FEE * scopes.size();
            x.price.total = f.price.total + x.price.surcharge;
            x.reservationScopes = scopes;
            e.offers.add(x);
        }
        o.extras.add(e);
    }

    /** The selection's reservation scopes of this connection's own long-distance sections: each one reserved, priced as the offers price it. */
    static List<Selection.OrderExtraSelection.SelectionReservationScope> reserved(Connection c, Selection sel) {
        List<Selection.OrderExtraSelection.SelectionReservationScope> l = new ArrayList<>();
        for (Selection.OrderExtraSelection x : sel.extras == null ? Collections.<Selection.OrderExtraSelection>emptySet() : sel.extras) {
            if (!Extra.ExtraTypes.RESERVATION.type.equals(x.id) || x.reservationScopes == null) continue;
            for (Selection.OrderExtraSelection.SelectionReservationScope rs : x.reservationScopes) {
                int i = rs.scope != null && rs.scope.size() == 1 ? rs.scope.get(0) : -1;
                if (i >= 0 && i < c.sections.size() && "RJX".equals(c.sections.get(i).category.name)) l.add(rs);
            }
        }
        return l;
    }

    /** The connection as booked: where the selection reserves its own sections, a copy whose sections carry the seats chosen, as its ticket shows them. */
    static Connection booked(Connection c, Selection sel) {
        List<Selection.OrderExtraSelection.SelectionReservationScope> l = c == null ? Collections.emptyList() : reserved(c, sel);
        if (l.isEmpty()) return c;
        Connection copy = Backend.GSON.fromJson(Backend.GSON.toJson(c), Connection.class);
        for (Selection.OrderExtraSelection.SelectionReservationScope rs : l) {
            Section s = copy.sections.get(rs.scope.get(0));
            s.reservations = new ArrayList<>();
            if (rs.selectedPlaces != null) for (Selection.OrderExtraSelection.SelectionReservationScope.SeatReservation p : rs.selectedPlaces) {
                ReservationsByWagon w = new ReservationsByWagon();
                w.wagon = Offers.text("Wagen " + p.coachNumber);
                w.seats = new ArrayList<>();
                for (String place : p.places) w.seats.add(Offers.text("Platz " + place));
                s.reservations.add(w);
            }
        }
        return copy;
    }

    /** The reservation of section i, chosen (with its seats) when the selection holds that scope. */
    static Extra reservation(Selection sel, int i) {
        Extra e = new Extra();
        e.id = e.type = Extra.ExtraTypes.RESERVATION.type;
        e.title = Offers.text("Sitzplatzreservierung");
        e.scope = Collections.singletonList(i);
        e.price = new Extra.ExtraPrice();
        e.price.surcharge = RESERVATION_FEE;
        e.notes = new ArrayList<>();
        for (String[] t : new String[][] {{"DESELECTED", "Sitzplatz reservieren für"}, {"SELECTED", "Sitzplatz reserviert für"}}) {
            at.talrerix.ts.api.core.model.offers.Offers.Note n = new at.talrerix.ts.api.core.model.offers.Offers.Note();
            n.type = at.talrerix.ts.api.core.model.offers.Offers.Note.NoteType.valueOf(t[0]);
            n.text = Offers.text(t[1]);
            e.notes.add(n);
        }
        long kind = 1;
        if (sel != null && sel.extras != null) {
            for (Selection.OrderExtraSelection x : sel.extras) {
                if (!e.id.equals(x.id) || x.reservationScopes == null) continue;
                for (Selection.OrderExtraSelection.SelectionReservationScope rs : x.reservationScopes) {
                    if (e.scope.equals(rs.scope)) {
                        e.selected = true;
                        e.selectedPlaces = rs.selectedPlaces;
                        if (rs.accommodationCategory != null) kind = rs.accommodationCategory.id;
                    }
                }
            }
        }
        e.accommodationCategories = new ArrayList<>();
        String[] kinds = {"Großraum", "Abteil"};
        for (int k = 0; k < kinds.length; k++) {
            Extra.AccommodationCategory a = new Extra.AccommodationCategory();
            a.id = k + 1;
            a.title = Offers.text(kinds[k]);
            a.selected = a.id == kind;
            a.preferences = new ArrayList<>();
            e.accommodationCategories.add(a);
        }
        return e;
    }

    /** The seat map's address; its page is served from the first use on (the server is up by then). */
    static GraphicalReservation seatMap(Backend b, Section s) {
        synchronized (PAGES) {
            if (PAGES.add(b)) b.server.createContext("/seatmap", x -> {
                byte[] page = PAGE.getBytes(StandardCharsets.UTF_8);
                x.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                x.sendResponseHeaders(200, page.length);
                try (OutputStream o = x.getResponseBody()) {
                    o.write(page);
                }
            });
        }
        GraphicalReservation g = new GraphicalReservation();
        g.available = true;
        g.componentUrl = b.url() + "seatmap";
        g.ride = new GraphicalReservation.Ride();
        g.ride.category = s.category.name;
        g.ride.number = s.category.number;
        g.ride.from = g.ride.origin = String.valueOf(s.from.esn);
        g.ride.to = g.ride.destination = String.valueOf(s.to.esn);
        g.ride.departure = g.ride.originDeparture = s.from.departure;
        return g;
    }

    /** Coaches of the class (4 rows of 10 x 4 seats), a seat a traveller; confirming hands the chosen seats to the app. */
    static final String PAGE = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
            + "<style>button.s{width:2.5em;margin:2px}button.on{background:#e2002a;color:#fff}</style></head><body><div id='map'></div>"
            + "<button id='ok' disabled>OK</button><script>var cb={};window.addCallBacks=function(a,c,e){cb={ok:a,changed:c,error:e};};"
            + "function startGraphicalReservation(tx,lang,n,cls,train,orig,dest,pre){var m=document.getElementById('map'),ok=document.getElementById('ok'),chosen={};"
            + "if(!tx){cb.error&&cb.error({message:'no transaction'});return;}m.innerHTML='<h3>'+train+': '+orig+' - '+dest+'</h3>';"
            + "(pre||[]).forEach(function(p){(p.places||[]).forEach(function(s){chosen[p.coachNumber+'/'+s]=1;});});"
            + "var coaches=cls=='1'?['11','12']:cls=='B'?['10']:['21','22','23','24'];coaches.forEach(function(c){var d=document.createElement('div');"
            + "d.innerHTML='<b>'+c+'</b><br>';for(var i=1;i<=40;i++)(function(k){var s=document.createElement('button');s.className='s'+(chosen[k]?' on':'');"
            + "s.textContent=k.split('/')[1];s.onclick=function(){if(chosen[k])delete chosen[k];else if(Object.keys(chosen).length<n)chosen[k]=1;"
            + "s.className='s'+(chosen[k]?' on':'');ok.disabled=Object.keys(chosen).length!=n;};d.appendChild(s);})(c+'/'+i);m.appendChild(d);});"
            + "ok.disabled=Object.keys(chosen).length!=n;ok.onclick=function(){var by={};Object.keys(chosen).forEach(function(k){var p=k.split('/');"
            + "(by[p[0]]=by[p[0]]||[]).push(p[1]);});cb.ok(Object.keys(by).map(function(c){return{coach:c,seatNumbers:by[c]};}));};}</script></body></html>";

    /** Stations between the ends at most 10 % off their straight way, in the order passed, each a minute's stop, times by distance. */
    static List<PassItem> stops(Backend b, Section s) {
        Station from = b.timetable.find(s.from.esn), to = b.timetable.find(s.to.esn);
        DateTime dep = DateTime.parse(s.from.departure), arr = DateTime.parse(s.to.arrival);
        double all = Timetable.km(from, to);
        List<Station> on = new ArrayList<>();
        for (Station x : b.stations) {
            double a = Timetable.km(from, x), z = Timetable.km(x, to);
            if (x != from && x != to && a < all && z < all && a + z <= all * 1.1) on.add(x);
        }
        on.sort(Comparator.comparingDouble(x -> Timetable.km(from, x)));
        List<PassItem> list = new ArrayList<>();
        // at least a minute's ride before each stop and after the last one
        long ride = Math.max(0, (arr.getMillis() - dep.getMillis()) / 60000L - 2L * on.size() - 1);
        for (int i = 0; i < on.size(); i++) {
            Station x = on.get(i);
            PassItem p = new PassItem();
            p.name = x.mName;
            p.esn = x.mNumber;
            DateTime at = dep.plusMinutes((int) (ride * Timetable.km(from, x) / all) + 2 * i + 1);
            p.arrival = Timetable.TIME.print(at);
            p.departure = Timetable.TIME.print(at.plusMinutes(1));
            p.arrivalPlatform = p.departurePlatform = String.valueOf(1 + i % 3);
            list.add(p);
        }
        return list;
    }
}
