// Stands in for the ticket-shop server's connection detail service: the sections of a connection handed out by the
// timetable, with the stations passed on the way (those near the line between a section's ends) and their times.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.PassItem;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailObject;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailParameter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

final class ConnectionDetails {
    static void routes(Backend b) {
        b.on("POST", "/api/hafas/v5/connectionDetail", r -> {
            b.session(r);
            ConnectionDetailParameter p = r.body(ConnectionDetailParameter.class);
            Connection c = Offers.connection(b, p.selection);
            ConnectionDetailObject d = new ConnectionDetailObject();
            d.sections = Backend.GSON.fromJson(Backend.GSON.toJson(c.sections), new TypeToken<List<Section>>() { }.getType());
            for (Section s : d.sections) {
                s.passlist = stops(b, s);
                s.attributes = new ArrayList<>();
                for (String a : s.category.train ? new String[] {"Fahrradmitnahme möglich", "Rollstuhlgerechtes Fahrzeug"} : new String[] {"Niederflurbus"})
                    s.attributes.add(Offers.text(a));
            }
            d.pastConnection = DateTime.parse(c.from.departure).isBeforeNow();
            d.isValid = true;
            d.touristExtras = new ArrayList<>();
            d.citytickets = new ArrayList<>();
            d.himInfoList = c.himInfoList;
            return d;
        });
    }

    /** Stations at most 10 % off the straight way of the section, in the order passed, each a minute's stop, times by distance. */
    static List<PassItem> stops(Backend b, Section s) {
        Station from = b.timetable.find(s.from.esn), to = b.timetable.find(s.to.esn);
        DateTime dep = DateTime.parse(s.from.departure), arr = DateTime.parse(s.to.arrival);
        double all = Timetable.km(from, to);
        List<Station> on = new ArrayList<>();
        for (Station x : b.stations) {
            if (x != from && x != to && Timetable.km(from, x) + Timetable.km(x, to) <= all * 1.1) on.add(x);
        }
        on.sort(Comparator.comparingDouble(x -> Timetable.km(from, x)));
        List<PassItem> list = new ArrayList<>();
        long span = arr.getMillis() - dep.getMillis() - 60000L * on.size();
        for (int i = 0; i < on.size(); i++) {
            Station x = on.get(i);
            PassItem p = new PassItem();
            p.name = x.mName;
            p.esn = x.mNumber;
            DateTime at = dep.plus((long) (span * Timetable.km(from, x) / all) + 60000L * i).withSecondOfMinute(0).withMillisOfSecond(0);
            p.arrival = Timetable.TIME.print(at);
            p.departure = Timetable.TIME.print(at.plusMinutes(1));
            p.arrivalPlatform = p.departurePlatform = String.valueOf(1 + i % 3);
            list.add(p);
        }
        return list;
    }
}
