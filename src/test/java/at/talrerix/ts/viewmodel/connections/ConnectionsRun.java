/*
 * Helps the connection tests reach the connections screen the way a home infocard does. It builds
 * a query for the next day from Innsbruck Hbf and asks the backend for that relation's travel
 * actions to get an entry point id. It then starts the connections fragment with both and polls
 * until the fragment is attached and its model holds enough priced connections. tap sends real
 * touches to a row through the window, scrolling to it first when needed. returnTo replays, in
 * device order, the lifecycle of coming back from a finished activity, using controller to wrap
 * activities that are already running.
 */
package at.talrerix.ts.viewmodel.connections;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.TravelActionParameter;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.model.ConnectionHelper;
import at.talrerix.ts.model.ConnectionState;
import at.talrerix.ts.passenger.PassengerHelper;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import java.lang.reflect.Constructor;
import java.time.Duration;
import org.joda.time.DateTime;
import org.robolectric.android.controller.ActivityController;

/** Test helper for the connection tests: opens the connections screen as a home infocard does, and returns from an activity. */
public final class ConnectionsRun {
    /** Tomorrow 08:00, Innsbruck Hbf to Wörgl Hbf, the default passengers, the entry point of the relation's timetable action. */
    public static ConnectionsFragment open(AppRun app, MainActivity main) throws InterruptedException {
        // The short form calls the long one with the Wörgl Hbf station id, hour 8, null passengers
        // (so the defaults are used) and 5 required connections.
        return open(app, main, 8101006, "Wörgl Hbf", 8, null, 5);
    }

    /** Tomorrow at the hour, Innsbruck Hbf to the station, the passengers (JSON; null: the default ones); waits for n priced connections. */
    public static ConnectionsFragment open(AppRun app, MainActivity main, int to, String toName, int hour, String passengers, int n)
            throws InterruptedException {
        ConnectionParameter.Builder b = new ConnectionParameter.Builder();
        b.from(8101001, "Innsbruck Hbf");
        b.to(to, toName);
        // Departure is tomorrow at hour:00:00.000 in local time, formatted with the
        // yyyy_MM_dd_T_HH_mm_ss_SSS pattern. For example, hour 8 gives the next day at
        // 08:00:00.000.
        b.datetimeDeparture(DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
                DateTime.now().plusDays(1).withTime(hour, 0, 0, 0)));
        // With null, the default active passengers are turned into JSON by the offers' passenger
        // type adapter, so the query always carries a passenger string.
        b.passengers(passengers != null ? passengers : new OfferPassengersTypeAdapter().toJson(PassengerHelper.createDefaultActivePassengers()));
        // A newly built filter is set, so the query always carries a filter object.
        b.filter(new ConnectionParameter.ConnectionsFilter());
        // the relation's timetable action names the entry point the screen is opened with
        String entry = SignIn.call(app, FacadeRestClientProvider.getInstance().getOffersFacade().loadTravelActions(TravelActionParameter
                .TravelActionParameterBuilder.builder().from(8101001, "Innsbruck Hbf").to(to, toName).build())).get(0).getEntryPoint().getId();
        // The fragment is started through the helper, not added here. The wait below therefore
        // finds it only by the composition's name used as its tag.
        ConnectionHelper.startConnectionFragment(b.build(), entry);
        // A one-element array lets the lambda store the fragment it finds, since a lambda may only
        // capture effectively final locals.
        ConnectionsFragment[] f = new ConnectionsFragment[1];
        // Each round first assigns the lookup result. A null fragment short-circuits before its
        // model is read, and loaded idles the main looper on every round, for up to 60 000 ms.
        app.until(() -> (f[0] = (ConnectionsFragment) main.getSupportFragmentManager()
                .findFragmentByTag(Composition.CONNECTIONS.name())) != null && loaded(f[0].model, n), 60_000);
        return f[0];
    }

    /** Taps the i-th connection of the list as a person does: touch down and up on its row (scrolled to first if not
     *  wholly shown), through the window. */
    public static void tap(AppRun app, MainActivity main, ConnectionsFragment c, int i) {
        // Advancing the clock first lets pending layout run, so the holder lookup sees the current
        // rows.
        app.clock();
        RecyclerView.ViewHolder h = c.mRecyclerView.findViewHolderForAdapterPosition(i);
        // A row counts as not wholly shown when it has no holder yet or its bottom lies below the
        // list's height. In that case the list scrolls, the clock runs again so the scrolled
        // layout happens, and the row is looked up once more.
        if (h == null || h.itemView.getBottom() > c.mRecyclerView.getHeight()) {
            c.mRecyclerView.scrollToPosition(i);
            app.clock();
            h = c.mRecyclerView.findViewHolderForAdapterPosition(i);
        }
        View row = h.itemView, decor = main.getWindow().getDecorView();
        // a new user first taps away the overlay that the first start lays over the screen
        if (main.findViewById(R.id.manual_overlay).isShown()) {
            // When the overlay is shown, the same tap at the row's position is sent twice. The
            // first is taken by the overlay, idle lets it go away, and the second reaches the row.
            AppRun.tap(decor, row);
            app.idle();
        }
        AppRun.tap(decor, row);
    }

    /** The list holds at least n connections, all with their prices. */
    public static boolean loaded(ConnectionsPresentationModel m, int n) {
        // Idling the main looper for 200 ms on every call lets posted work run. A polling loop
        // that calls this method therefore also moves the app forward between checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Returns false on a null list or a short one. For example, with n 10 and 5 entries
        // loaded, it keeps waiting.
        if (m.connections == null || m.connections.size() < n) return false;
        for (ConnectionState s : m.connections) {
            // Every entry, not only the first n, must have a connection and a loaded price.
            if (s.getConnection() == null || !s.isPriceLoaded()) return false;
        }
        return true;
    }

    /**
     * The other activity has finished: as on a device, it pauses, the main activity (stopped behind it) restarts
     * (onRestart, onStart), gets the result and resumes, then the other one stops.
     */
    public static void returnTo(AppRun app, MainActivity main, Activity other) {
        // This takes the request the main activity started for a result, which receiveResult needs
        // so the result reaches it under its request.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The main activity is paused and then stopped first, as it was when hidden behind the
        // other one.
        controller(main).pause().stop();
        controller(other).pause();
        controller(main).restart();
        // The result code and intent are the ones the other activity set before it finished.
        shadowOf(main).receiveResult(request, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        controller(main).resume();
        // The other activity stops and is destroyed only after the main one has resumed, matching
        // the order on a device.
        controller(other).stop().destroy();
        // Setting current makes later AppRun helpers address the main activity again.
        app.current = main;
        app.idle();
    }

    /** A controller of an activity already running (ActivityController.of would attach it a second time). */
    public static <T extends Activity> ActivityController<T> controller(T activity) {
        try {
            // Reflection reaches ActivityController's (Activity, Intent) constructor, which wraps
            // the given instance with its current intent rather than creating and attaching a new
            // one. Any reflective failure is rethrown as an IllegalStateException.
            Constructor<?> c = ActivityController.class.getDeclaredConstructor(Activity.class, Intent.class);
            c.setAccessible(true);
            @SuppressWarnings("unchecked")
            ActivityController<T> a = (ActivityController<T>) c.newInstance(activity, activity.getIntent());
            return a;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
