package at.talrerix.ts.fragment;

import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.StationPicker;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.wording.Wording;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1.7: a relation entered in the header shows its travel actions, and tapping the timetable one opens the connections. */
@RunWith(RobolectricTestRunner.class)
public class TravelActionsTest {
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
        StationPicker.until(() -> list(main) != null && list(main).getChildCount() == 2);
        View timetable = list(main).getChildAt(0);
        tap(list(main), timetable.getLeft() + timetable.getWidth() / 2f, timetable.getTop() + timetable.getHeight() / 2f);
        StationPicker.until(() -> main.getSupportFragmentManager().findFragmentByTag(Composition.CONNECTIONS.name()) != null);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(Composition.CONNECTIONS.name()));
        timetableWithoutServerIsReported(main);
    }

    /** Back to the actions, the server unreachable: the timetable action ends in the app's server-unreachable report. */
    private void timetableWithoutServerIsReported(MainActivity main) throws InterruptedException {
        main.onBackPressed();
        StationPicker.until(() -> list(main) != null && list(main).getChildCount() == 2);
        app.backend.stop();
        View timetable = list(main).getChildAt(0);
        tap(list(main), timetable.getLeft() + timetable.getWidth() / 2f, timetable.getTop() + timetable.getHeight() / 2f);
        StationPicker.until(() -> Find.text(main.getWindow().getDecorView(), Wording.getString("#general.error.serverHeader")) != null);
    }

    public static ViewGroup list(MainActivity main) {
        TravelActionsFragment f = (TravelActionsFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.TRAVEL_ACTIONS.name());
        return f == null || !f.isResumed() ? null : f.recyclerView;
    }

    public static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
