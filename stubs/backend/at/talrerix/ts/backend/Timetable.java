// Stands in for the ticket-shop server's timetable service: station search over the stations of data.json, and trains
// between two of them (direct or with a change), leaving on a fixed pattern, with the running time taken from the distance.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.Category;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.StationInfo;
import at.talrerix.ts.api.core.model.TravelActionParameter;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.api.core.model.timeTable.TimeTableResponse;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

final class Timetable {
    static final List<String> NIGHTJET = Arrays.asList("Landeck-Zams", "Innsbruck Hbf", "Wörgl Hbf", "Salzburg Hbf", "Wien Hbf");
    static final DateTimeFormatter TIME = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"), DAY = DateTimeFormat.forPattern("dd.MM.yyyy");
    final List<Station> stations;
    /** Every connection handed out, by id, for the calls that refer back to one. */
    final Map<String, Connection> connections = new ConcurrentHashMap<>();
    final AtomicInteger ids = new AtomicInteger();
    final Map<String, Search> searches = new ConcurrentHashMap<>();
    final Map<String, BestPrice> bestPrices = new ConcurrentHashMap<>();
    /** The via (with its minimum stay) of each travel action that has one, by action id (Entry puts them). */
    final Map<String, Via> vias = new ConcurrentHashMap<>();
    Prices prices;

    Timetable(List<Station> stations) {
        this.stations = stations;
    }

    /** Stations whose name contains the text (case and accents ignored), those starting with it first. */
    List<Station> search(String text, int count) {
        String t = fold(text);
        List<Station> hits = new ArrayList<>();
        for (Station s : stations) {
            if (!t.isEmpty() && fold(s.mName).contains(t)) hits.add(s);
        }
        hits.sort(Comparator.comparing((Station s) -> !fold(s.mName).startsWith(t)));
        return hits.subList(0, Math.min(count > 0 ? count : 10, hits.size()));
    }

    static String fold(String s) {
        return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    Station station(TravelActionParameter.StationDataObject o) {
        for (Station s : stations) {
            if (o != null && (s.mNumber == o.number || s.mName.equals(o.name))) return s;
        }
        throw new Backend.Fail(555, 12001, "Unbekannte Station " + (o == null ? "" : o.name != null ? o.name : String.valueOf(o.number)));
    }

    /** Connections leaving after the asked time, or arriving before it; a scroll continues from a given connection. */
    TimeTableResponse timetable(ConnectionParameter p) {
        Connection last = p.connectionId == null ? null : connections.get(p.connectionId);
        Search q = last != null ? searches.get(last.id) : new Search(station(p.from), station(p.to), p.passengers, p.filter);
        Via v = last == null && p.travelActionId != null ? vias.get(p.travelActionId) : null;
        if (v != null) {
            q.via = station(new TravelActionParameter.StationDataObject(v.mNumber == null ? 0 : v.mNumber, v.mName));
            q.stay = v.mMinStay == null ? 0 : v.mMinStay;
        }
        if (q.from == q.to) throw new Backend.Fail(555, 12002, "Abfahrts- und Zielstation sind gleich.");
        int count = p.count != null && p.count > 0 ? p.count : 5, minutes = minutes(q.from, q.to);
        if (p.sortType == ConnectionParameter.SortType.PRICE) return new TimeTableResponse(byPrice(p, q, last, count), new ArrayList<>());
        boolean scroll = last != null, before = scroll ? ConnectionParameter.Direction.BEFORE.name().equals(p.direction)
                : p.datetimeDeparture == null && p.datetimeArrival != null;
        DateTime t = scroll ? DateTime.parse(last.from.departure) : DateTime.parse(before ? p.datetimeArrival : p.datetimeDeparture), by = t;
        if (!scroll && before) t = t.minusMinutes(minutes);
        int step = minutes > 60 ? 60 : 30;
        DateTime dep = t.withMinuteOfHour(step == 60 ? 10 : 5).withSecondOfMinute(0).withMillisOfSecond(0).minusHours(1);
        if (before) {
            while (dep.plusMinutes(step).isBefore(t) || !scroll && dep.plusMinutes(step).isEqual(t)) dep = dep.plusMinutes(step);
        } else {
            while (dep.isBefore(t) || scroll && dep.isEqual(t)) dep = dep.plusMinutes(step);
        }
        List<Connection> list = new ArrayList<>();
        for (int n = 0; list.size() < count && n < 200; n++, dep = dep.plusMinutes(before ? -step : step)) {
            Connection c = connection(q, dep, step);
            if (c != null && (scroll || !before || !DateTime.parse(c.to.arrival).isAfter(by))) list.add(c);
        }
        if (before) Collections.reverse(list);
        return new TimeTableResponse(list, new ArrayList<>());
    }

    /** What a search asked for; scrolls and prices refer to it through any of its connections. */
    static final class Search {
        final Station from, to;
        final String passengers;
        final ConnectionParameter.ConnectionsFilter filter;
        /** The travel action's via, changed at for at least stay minutes (null: none asked). */
        Station via;
        int stay;

        Search(Station from, Station to, String passengers, ConnectionParameter.ConnectionsFilter filter) {
            this.from = from;
            this.to = to;
            this.passengers = passengers;
            this.filter = filter;
        }
    }

    /** A best-price search over the connections of one day: each state poll works out another third of their offers. */
    static final class BestPrice {
        final List<Connection> day;
        int done;

        BestPrice(List<Connection> day) {
            this.day = day;
        }

        boolean ready() {
            return done >= day.size();
        }
    }

    /** Price sorting: the day's connections cheapest first, once a finished best-price search (bestPriceId) holds them. */
    List<Connection> byPrice(ConnectionParameter p, Search q, Connection last, int count) {
        BestPrice b = p.bestPriceId == null ? null : bestPrices.get(p.bestPriceId);
        if (b == null || !b.ready()) {
            String id = b != null ? p.bestPriceId : "BP" + ids.incrementAndGet();
            if (b == null) {
                DateTime day = DateTime.parse(p.datetimeDeparture != null ? p.datetimeDeparture : p.datetimeArrival).withTimeAtStartOfDay();
                int step = minutes(q.from, q.to) > 60 ? 60 : 30;
                List<Connection> all = new ArrayList<>();
                for (DateTime dep = day.plusMinutes(step == 60 ? 10 : 5); dep.getDayOfYear() == day.getDayOfYear(); dep = dep.plusMinutes(step)) {
                    Connection c = connection(q, dep, step);
                    if (c != null) all.add(c);
                }
                bestPrices.put(id, new BestPrice(all));
            }
            Backend.Fail f = new Backend.Fail(555, 12015, "Die Bestpreissuche läuft.");
            f.data = new JsonObject();
            f.data.addProperty("bestPriceId", id);
            throw f;
        }
        List<Connection> sorted = new ArrayList<>(b.day);
        sorted.sort(Comparator.comparingDouble((Connection c) -> prices.price(c)).thenComparing(c -> c.from.departure));
        int from = last == null ? 0 : sorted.indexOf(last) + 1;
        return new ArrayList<>(sorted.subList(Math.min(from, sorted.size()), Math.min(from + count, sorted.size())));
    }

    /** The filter's rules: only regional trains, only trains (no bus), wheelchair, bike, direct, minimum change time. */
    static boolean passes(ConnectionParameter.ConnectionsFilter f, Connection c) {
        if (f == null) return true;
        if (f.direct && c.switches > 0) return false;
        for (int i = 0; i < c.sections.size(); i++) {
            Category cat = c.sections.get(i).category;
            if (f.regionaltrains && (cat.name.equals("RJX") || cat.name.equals("NJ")) || f.trains && !cat.train || f.wheelchair && cat.name.equals("R")
                    || f.bikes && (cat.name.equals("RJX") || !cat.train)) return false;
            if (i > 0 && f.changeTime != null && f.changeTime > 0 && DateTime.parse(c.sections.get(i).from.departure)
                    .isBefore(DateTime.parse(c.sections.get(i - 1).to.arrival).plusMinutes(f.changeTime))) return false;
        }
        return true;
    }

    /**
     * The train leaving at dep, or null when the search's filter rules it out. The slots take turns: the fast direct
     * train (RJX over an hour, else REX), the slower regional R, the S-Bahn to the station nearest the way with 4 minutes to
     * change there, and a train to that station with a rail replacement bus on (construction works, with its message).
     * The 22:10 slot between two stops of the Nightjet is that night train, half again as slow as the fast train.
     * With a via asked every slot goes over it, by the fast train (or that slot's S-Bahn or bus), staying there at least its stay.
     */
    Connection connection(Search q, DateTime dep, int step) {
        int minutes = minutes(q.from, q.to), kind = dep.getMinuteOfDay() / step % 4;
        Station via = q.via != null ? q.via : kind >= 2 ? via(q.from, q.to) : null;
        String fast = minutes > 60 ? "RJX" : "REX";
        Connection c;
        if (q.via == null && minutes > 60 && dep.getHourOfDay() == 22 && NIGHTJET.contains(q.from.mName) && NIGHTJET.contains(q.to.mName)) {
            c = connection(q.from, q.to, dep, minutes * 3 / 2);
            c.sections.get(0).category = category("NJ", q.to, dep, q.from);
        } else if (via == null) {
            c = kind % 2 == 0 ? connection(q.from, q.to, dep, minutes) : connection(q.from, q.to, dep, minutes * 6 / 5);
            if (kind % 2 == 1) c.sections.get(0).category = category("R", q.to, dep, q.from);
        } else {
            Section a = section(q.from, via, dep, minutes(q.from, via), category(kind == 2 ? "S" : fast, via, dep, q.from));
            DateTime dep2 = DateTime.parse(a.to.arrival).plusMinutes(Math.max(kind == 2 ? 4 : 12, q.stay));
            Section b = section(via, q.to, dep2, minutes(via, q.to) + (kind == 3 ? 10 : 0), category(kind == 3 ? "Bus" : fast, q.to, dep2, via));
            c = new Connection(place(q.from, dep, null), place(q.to, null, DateTime.parse(b.to.arrival)), new ArrayList<>(Arrays.asList(a, b)),
                    DateTime.parse(b.to.arrival).getMillis() - dep.getMillis());
            b.durationSum = (int) c.duration;
            c.id = "C" + ids.incrementAndGet();
            c.switches = 1;
            if (kind == 3) {
                HimInfo h = new HimInfo();
                h.setCategory(HimInfo.Category.CONSTRUCTION);
                h.setHeader("Bauarbeiten zwischen " + via.mName + " und " + q.to.mName);
                h.setText("Wegen Bauarbeiten fährt zwischen " + via.mName + " und " + q.to.mName + " ein Schienenersatzverkehr mit Bussen.");
                h.setTextPlain(h.getText());
                h.setValidFrom(DAY.print(dep.withTimeAtStartOfDay()));
                h.setValidTo(DAY.print(dep.plusDays(14)));
                c.himInfoList = new ArrayList<>(Collections.singletonList(h));
                b.himInfoList = c.himInfoList;
            }
        }
        if (!passes(q.filter, c)) {
            connections.remove(c.id);
            return null;
        }
        connections.put(c.id, c);
        searches.put(c.id, q);
        return c;
    }

    /** The station (not an end) with the shortest way over it, if that way is at most 30 % longer than the straight one. */
    Station via(Station a, Station b) {
        Station best = null;
        for (Station s : stations) {
            if (s != a && s != b && (best == null || km(a, s) + km(s, b) < km(a, best) + km(best, b))) best = s;
        }
        return best != null && km(a, best) + km(best, b) <= km(a, b) * 1.3 ? best : null;
    }

    Section section(Station from, Station to, DateTime dep, int minutes, Category cat) {
        Section s = new Section();
        s.from = place(from, dep, null);
        s.to = place(to, null, dep.plusMinutes(minutes));
        s.category = cat;
        s.type = "journey";
        s.distance = (int) Math.round(km(from, to) * 1250);
        s.duration = minutes * 60000;
        s.durationSum = s.duration;
        s.hasOffer = true;
        s.attributes = new ArrayList<>();
        for (String a : cat.train ? new String[] {"Fahrradmitnahme möglich", "Rollstuhlgerechtes Fahrzeug"} : new String[] {"Niederflurbus"})
            s.attributes.add(Offers.text(a));
        return s;
    }

    static Category category(String name, Station to, DateTime dep, Station from) {
        Category cat = new Category();
        cat.name = name;
        cat.number = String.valueOf(1000 + (from.mNumber + to.mNumber + dep.getMinuteOfDay()) % 9000);
        cat.displayName = cat.name + " " + cat.number;
        cat.iconId = name.equals("Bus") ? "bus" : "train";
        cat.train = !name.equals("Bus");
        cat.direction = to.mName;
        cat.place = Offers.text(cat.train ? "Bahnsteig" : "Steig");
        return cat;
    }

    Station find(int number) {
        TravelActionParameter.StationDataObject o = new TravelActionParameter.StationDataObject(number, null);
        return station(o);
    }

    /** Running time in minutes: track 25 % longer than the straight line, 70 km/h regional, 110 km/h long distance. */
    static int minutes(Station a, Station b) {
        double km = km(a, b) * 1.25;
        return (int) Math.round(km / (km < 60 ? 70 : 110) * 60) + 3;
    }

    static double km(Station a, Station b) {
        double dLat = Math.toRadians(b.mLatitude - a.mLatitude), dLon = Math.toRadians(b.mLongitude - a.mLongitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.mLatitude)) * Math.cos(Math.toRadians(b.mLatitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    Connection connection(Station from, Station to, DateTime dep, int minutes) {
        Section s = section(from, to, dep, minutes, category(minutes > 60 ? "RJX" : "REX", to, dep, from));
        Connection c = new Connection(place(from, dep, null), place(to, null, dep.plusMinutes(minutes)), new ArrayList<>(Collections.singletonList(s)), s.duration);
        c.id = "C" + ids.incrementAndGet();
        c.switches = 0;
        connections.put(c.id, c);
        return c;
    }

    static StationInfo place(Station s, DateTime dep, DateTime arr) {
        StationInfo i = new StationInfo();
        i.name = s.mName;
        i.esn = s.mNumber;
        if (dep != null) {
            i.departure = TIME.print(dep);
            i.departurePlatform = "1";
        }
        if (arr != null) {
            i.arrival = TIME.print(arr);
            i.arrivalPlatform = "2";
        }
        return i;
    }
}
