// Stands in for the ticket-shop server's timetable service: station search over the stations of data.json, and direct
// trains between two of them, leaving on a fixed pattern, with the running time taken from the distance.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.Category;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.StationInfo;
import at.talrerix.ts.api.core.model.TravelActionParameter;
import at.talrerix.ts.api.core.model.timeTable.TimeTableResponse;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

final class Timetable {
    static final DateTimeFormatter TIME = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    final List<Station> stations;
    /** Every connection handed out, by id, for the calls that refer back to one. */
    final Map<String, Connection> connections = new ConcurrentHashMap<>();
    final AtomicInteger ids = new AtomicInteger();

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
        Station from = last != null ? find(last.from.esn) : station(p.from), to = last != null ? find(last.to.esn) : station(p.to);
        if (from == to) throw new Backend.Fail(555, 12002, "Abfahrts- und Zielstation sind gleich.");
        int count = p.count != null && p.count > 0 ? p.count : 5, minutes = minutes(from, to);
        boolean scroll = last != null, before = scroll ? ConnectionParameter.Direction.BEFORE.name().equals(p.direction)
                : p.datetimeDeparture == null && p.datetimeArrival != null;
        DateTime t = scroll ? DateTime.parse(last.from.departure) : DateTime.parse(before ? p.datetimeArrival : p.datetimeDeparture);
        if (!scroll && before) t = t.minusMinutes(minutes);
        int step = minutes > 60 ? 60 : 30;
        DateTime dep = t.withMinuteOfHour(step == 60 ? 10 : 5).withSecondOfMinute(0).withMillisOfSecond(0).minusHours(1);
        if (before) {
            while (dep.plusMinutes(step).isBefore(t) || !scroll && dep.plusMinutes(step).isEqual(t)) dep = dep.plusMinutes(step);
        } else {
            while (dep.isBefore(t) || scroll && dep.isEqual(t)) dep = dep.plusMinutes(step);
        }
        List<Connection> list = new ArrayList<>();
        for (; list.size() < count; dep = dep.plusMinutes(before ? -step : step)) list.add(connection(from, to, dep, minutes));
        if (before) Collections.reverse(list);
        return new TimeTableResponse(list, new ArrayList<>());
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
        DateTime arr = dep.plusMinutes(minutes);
        Category cat = new Category();
        cat.name = minutes > 60 ? "RJX" : "REX";
        cat.number = String.valueOf(1000 + (from.mNumber + to.mNumber + dep.getMinuteOfDay()) % 9000);
        cat.displayName = cat.name + " " + cat.number;
        cat.iconId = "train";
        cat.train = true;
        cat.direction = to.mName;
        Section s = new Section();
        s.from = place(from, dep, null);
        s.to = place(to, null, arr);
        s.category = cat;
        s.type = "journey";
        s.distance = (int) Math.round(km(from, to) * 1250);
        s.duration = minutes * 60000;
        s.durationSum = s.duration;
        s.hasOffer = true;
        Connection c = new Connection(place(from, dep, null), place(to, null, arr), new ArrayList<>(Collections.singletonList(s)), s.duration);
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
