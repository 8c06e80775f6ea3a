// Stands in for the ticket-shop server's debug settings and usage event calls and for the
// on-board WLAN portal's page, which the app's streaming screen opens when a setting points it here.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.DevSettingsRequest;
import at.talrerix.ts.api.core.model.TrackEventRestParameter;
import at.talrerix.ts.api.core.model.TrackEventsRestResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * routes creates one Support per Backend and keeps it in OF, and the public test hooks read it
 * from there, so routes must have run for that Backend first. Debug times are kept per session id
 * and events per user id. An event's count and last time change under a lock on that event, and
 * received keeps every event name in the order it arrived. While debugSettingsDown is set, both
 * debug-settings calls fail with 500.
 */
public final class Support {
    static final Map<Backend, Support> OF = new ConcurrentHashMap<>();

    /** Debug time (distDatetime) per session id, as the developer settings put it. */
    final Map<String, String> debugTimes = new ConcurrentHashMap<>();
    /** Tracked events per user id: name -> count, first and last time. */
    final Map<String, Map<String, TrackEventsRestResult.Event>> events = new ConcurrentHashMap<>();
    final List<String> received = new CopyOnWriteArrayList<>();
    volatile boolean debugSettingsDown;

    static void routes(Backend b) {
        Support s = new Support();
        OF.put(b, s);
        b.on("PUT", "/api/debug/v1/debugSettings", r -> {
            s.checkDebugSettings();
            DevSettingsRequest d = r.body(DevSettingsRequest.class);
            if (d.getDistDatetime() == null) throw new Backend.Fail(400, 0, "distDatetime fehlt.");
            s.debugTimes.put(b.session(r).id, d.getDistDatetime());
            return Backend.OK;
        });
        b.on("DELETE", "/api/debug/v1/debugSettings", r -> {
            s.checkDebugSettings();
            s.debugTimes.remove(b.session(r).id);
            return Backend.OK;
        });
        b.on("POST", "/api/events/v1/trackEvent", r -> {
            String name = r.body(TrackEventRestParameter.class).trackingEventType;
            if (name == null || name.isEmpty()) throw new Backend.Fail(400, 0, "trackingEventType fehlt.");
            String now = time(new Date());
            TrackEventsRestResult.Event e = s.events.computeIfAbsent(b.session(r).user.id, k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(name, k -> {
                        TrackEventsRestResult.Event n = new TrackEventsRestResult.Event();
                        n.trackingEventType = name;
                        n.count = 0;
                        n.minTimestamp = now;
                        return n;
                    });
            synchronized (e) {
                e.count++;
                e.maxTimestamp = now;
            }
            s.received.add(name);
            return Backend.OK;
        });
        b.on("GET", "/api/events/v1/trackEvent", r -> {
            TrackEventsRestResult t = new TrackEventsRestResult();
            t.trackEvents = s.events.getOrDefault(b.session(r).user.id, new ConcurrentHashMap<>()).values()
                    .toArray(new TrackEventsRestResult.Event[0]);
            return t;
        });
        b.on("GET", "/orftvthek", r -> "<html><body><div class=\"liveTVContainer\" data-src=\"/live/stream.m3u8\"></div></body></html>");
    }

    void checkDebugSettings() {
        if (debugSettingsDown) throw new Backend.Fail(500, 0, "Die Debug-Einstellungen sind derzeit nicht verfügbar.");
    }

    static String time(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    /** Test-only switch: the debug settings service fails (500) until switched back. */
    public static void setDebugSettingsDown(Backend b, boolean down) {
        OF.get(b).debugSettingsDown = down;
    }

    /** The debug time the developer settings put for a session, or null. */
    public static String debugTime(Backend b, String sessionId) {
        return OF.get(b).debugTimes.get(sessionId);
    }

    /** Names of the events the app sent (POST /api/events/v1/trackEvent), in order. */
    public static List<String> trackedEvents(Backend b) {
        return OF.get(b).received;
    }
}
