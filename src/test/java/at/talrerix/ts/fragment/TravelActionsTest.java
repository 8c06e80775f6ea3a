/*
 * Runs a relation search and checks the travel actions and connections screens, along with the
 * header that leads into both. The main test waits for the two actions and checks the header. It
 * then taps the timetable action and checks the header again once connections have loaded. Finally
 * it goes back, stops the backend, and expects the server-error text. A separate test checks that
 * ErrorHandledAsyncTaskLoader delivers its result again on restart without loading anew. The
 * static helpers (list, tap, header) are public and are also used by other tests.
 */
package at.talrerix.ts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.StationPicker;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.utils.ErrorHandledAsyncTaskLoader;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.wording.Wording;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A relation entered in the header shows its travel actions, and tapping the timetable one opens the connections. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // header texts measured as a device draws them
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TravelActionsTest {
    /**
     * Started in the first test only; stopped in stop.
     */
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void relationShowsActionsAndTimetableOpensConnections() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        StationPicker.relation(app, main);
        // list stays null until the travel actions fragment is resumed, so this waits for both the
        // fragment and its two rows.
        StationPicker.until(() -> list(main) != null && list(main).getChildCount() == 2);
        // The header is checked twice: on the travel actions here, and on the connections screen
        // below.
        header(app, main);
        View timetable = list(main).getChildAt(0);
        tap(list(main), timetable.getLeft() + timetable.getWidth() / 2f, timetable.getTop() + timetable.getHeight() / 2f);
        StationPicker.until(() -> main.getSupportFragmentManager().findFragmentByTag(Composition.CONNECTIONS.name()) != null);
        ConnectionsFragment c = (ConnectionsFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.CONNECTIONS.name());
        assertNotNull(c);
        app.until(() -> ConnectionsRun.loaded(c.model, 1), 60_000);
        header(app, main);
        timetableWithoutServerIsReported(main);
    }

    /** Started again, as on coming back to the screen, the loader hands back its result without loading it anew. */
    @Test
    public void loaderStartedAgainKeepsItsResult() throws Exception {
        // A one-element array lets the anonymous loader count its background runs.
        int[] loads = new int[1];
        List<Object> results = new ArrayList<>();
        ErrorHandledAsyncTaskLoader<String> loader = new ErrorHandledAsyncTaskLoader<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public String onDoInBackground() {
                loads[0]++;
                return "actions";
            }
        };
        // Each delivered result is collected in order, so the two deliveries can be compared by
        // identity.
        loader.registerListener(0, (l, result) -> results.add(result));
        loader.startLoading();
        // delivered idles the main looper so the background result can be handed over on it.
        delivered(results, 1);
        // Stopping and starting again stands in for leaving and coming back to the screen.
        loader.stopLoading();
        loader.startLoading();
        delivered(results, 2);
        // Only one background run happened, and both deliveries are the same object.
        assertEquals(1, loads[0]);
        assertSame(results.get(0), results.get(1));
    }

    static void delivered(List<Object> results, int n) throws InterruptedException {
        // Up to 500 rounds of idling plus a 10 ms sleep, about 5 s in all, ending early once n
        // results have arrived; the count is asserted afterwards.
        for (int i = 0; i < 500 && results.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, results.size());
    }

    /** Back to the actions, the server unreachable: the timetable action ends in the app's server-unreachable report. */
    private void timetableWithoutServerIsReported(MainActivity main) throws InterruptedException {
        // Back from connections to the travel actions.
        main.onBackPressed();
        StationPicker.until(() -> list(main) != null && list(main).getChildCount() == 2);
        // The backend is stopped only after the list is back, so it is the next tap's request that
        // fails.
        app.backend.stop();
        View timetable = list(main).getChildAt(0);
        tap(list(main), timetable.getLeft() + timetable.getWidth() / 2f, timetable.getTop() + timetable.getHeight() / 2f);
        // The server-error header's wording must appear somewhere in the window.
        StationPicker.until(() -> Find.text(main.getWindow().getDecorView(), Wording.getString("#general.error.serverHeader")) != null);
    }

    /**
     * The header as shown once its elements have slid in: they hide the burger and the "+" lying under them,
     * lie side by side in the window, and the date, time, traveller summary and price show whole in the header's row.
     */
    public static void header(AppRun app, MainActivity main) {
        // Ten clock steps let the header elements finish sliding in before they are measured.
        for (int i = 0; i < 10; i++) app.clock();
        List<View> shown = new ArrayList<>();
        for (int id : new int[] {R.id.header_container, R.id.header_overlay_container}) {
            ViewGroup g = main.findViewById(id);
            // Elements of the header container lie in its first child row; the overlay container
            // holds its elements directly.
            if (id == R.id.header_container) g = (ViewGroup) g.getChildAt(0);
            for (int i = 0; i < g.getChildCount(); i++) {
                // Only tagged, shown children count, and each one is measured by its first child.
                if (g.getChildAt(i).getTag() != null && g.getChildAt(i).isShown()) shown.add(((ViewGroup) g.getChildAt(i)).getChildAt(0));
            }
        }
        // Sorted by left edge in the window, so that each element is compared with its right-hand
        // neighbour.
        shown.sort(Comparator.comparingInt(v -> bounds(v).left));
        for (int i = 1; i < shown.size(); i++) {
            // Elements may touch but must not overlap; the two parents form the failure message.
            assertTrue(shown.get(i - 1).getParent() + " over " + shown.get(i).getParent(), bounds(shown.get(i - 1)).right <= bounds(shown.get(i)).left);
        }
        Rect row = bounds(main.findViewById(R.id.header_container));
        for (View e : shown) {
            Object tag = ((View) e.getParent()).getTag();
            // Only the time, travelers, price and connection elements need whole text.
            if (!"time".equals(tag) && !"travelers".equals(tag) && !"price".equals(tag) && !"connection".equals(tag)) continue;
            List<TextView> texts = new ArrayList<>();
            texts(e, texts);
            // of the travellers, the summary under its caption
            for (TextView t : "travelers".equals(tag) ? texts.subList(texts.size() - 1, texts.size()) : texts) {
                // Only the first line's ellipsis count is checked, so a cut on that line fails.
                assertEquals(tag + " cuts " + t.getText(), 0, t.getLayout().getEllipsisCount(0));
                // Each text's window rectangle must lie inside the header container's.
                assertTrue(tag + " out of the header: " + t.getText(), row.contains(bounds(t)));
            }
        }
        // Both icons must be fully hidden by what lies over them, checked pixel by pixel.
        assertTrue("the + shows through", covered(main.findViewById(R.id.header_addticket)));
        assertTrue("the burger shows through", covered(main.findViewById(R.id.header_burger_icon)));
    }

    /** The window draws the same with the view hidden: what lies over it covers it. */
    static boolean covered(View v) {
        // The root view is drawn twice, once with v visible and once with it invisible; equal
        // bitmaps mean nothing of v shows.
        View screen = v.getRootView();
        Bitmap with = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap without = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(with));
        v.setVisibility(View.INVISIBLE);
        screen.draw(new Canvas(without));
        // v is always set back to VISIBLE, so v is expected to be visible when this is called.
        v.setVisibility(View.VISIBLE);
        return with.sameAs(without);
    }

    static void texts(View v, List<TextView> out) {
        // Only shown, non-empty texts are collected, depth first; the travelers' summary is the
        // last one found.
        if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) out.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static Rect bounds(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The rectangle is in window coordinates, so views in different parents can be compared.
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    public static ViewGroup list(MainActivity main) {
        TravelActionsFragment f = (TravelActionsFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.TRAVEL_ACTIONS.name());
        // Null until the fragment exists and is resumed.
        return f == null || !f.isResumed() ? null : f.recyclerView;
    }

    public static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sends a down and then an up at the same point, 50 ms apart and sharing one down time,
        // with x and y in v's own coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
