/*
 * Drives the header's station fields through the real views, as a person would. pick clicks a
 * field until it has focus, types the query, waits for the suggestion row showing the station and
 * clicks that row. relation opens the new-ticket header and makes two picks in order. Every wait
 * goes through until, which moves the main looper on in 100 ms steps with a 50 ms real sleep
 * between polls, so posted work and animations can progress. until fails after 60 s of wall-clock
 * time.
 */
package at.talrerix.ts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import at.ivb.tickets.R;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLooper;

/** Picks a station in a header station field as a person does: tap the field, type, tap the suggestion. */
public final class StationPicker {
    private StationPicker() {
    }

    public static void pick(AppRun app, MainActivity main, int fieldId, String typed, String station) throws InterruptedException {
        // tapped again while the header is still busy with the last pick (the tap then gives no focus)
        until(() -> {
            View field = main.findViewById(fieldId);
            if (!field.hasFocus()) field.performClick();
            return field.hasFocus();
        });
        ((EditText) main.findViewById(fieldId)).setText(typed);
        // A one-element array lets the lambda hand the found row out, because locals captured by a
        // lambda must be effectively final.
        View[] row = new View[1];
        until(() -> (row[0] = row(main, station)) != null);
        // The click goes to the name view that row returned, and idle then lets the pick settle
        // before the caller goes on.
        row[0].performClick();
        app.idle();
    }

    /** From home: the header's new-ticket button, then Innsbruck Hbf to Wörgl Hbf. */
    public static void relation(AppRun app, MainActivity main) throws InterruptedException {
        main.findViewById(R.id.header_addticket).performClick();
        // Waits for the from-field to exist, since the header may not be built yet right after the
        // button click.
        until(() -> main.findViewById(R.id.header_station_from) != null);
        pick(app, main, R.id.header_station_from, "inns", "Innsbruck Hbf");
        pick(app, main, R.id.header_station_to, "wörgl", "Wörgl Hbf");
    }

    /** Lets the app run, its clock (animations, delayed posts) moving along, until the condition holds (60 s). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met after 60 s");
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** The suggestion row's name view showing the station, or null while the list does not show it. */
    static View row(MainActivity main, String station) {
        ListView list = main.findViewById(R.id.relations_list);
        ListAdapter a = list == null ? null : list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // A fresh row view is built from the adapter for every position instead of reading the
            // list's children. That way rows that are not laid out are still checked. The name is
            // taken to be the row's first child.
            View v = a.getView(i, null, list);
            TextView name = (TextView) ((ViewGroup) v).getChildAt(0);
            if (station.contentEquals(name.getText())) return name;
        }
        return null;
    }
}
