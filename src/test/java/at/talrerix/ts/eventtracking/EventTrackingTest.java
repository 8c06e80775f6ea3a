/*
 * Checks that usage events reach the test backend and the local event table that the tutorial
 * bubble rules count. With event tracking switched on before launch, the home screen's show event
 * is sent and counted. A batch of two events is then fired: both are sent, but only the cancel
 * event is stored. That cancel lets the connections screen show bubble TB0007, which a synthetic
 * leftward swipe hides and records as one dismiss.
 */
package at.talrerix.ts.eventtracking;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.backend.Support;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's usage event goes to the server and into the local event table the bubble rules read; after
 * the first infocard cancel the connections screen shows its tutorial bubble, which a swipe to the left dismisses.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTrackingTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void homeScreenEventIsSentAndCounted() throws Exception {
        // The app is only prepared here so the feature flag is set on the backend before launch; a
        // started app would already have read its features.
        app = AppRun.prepare(0);
        app.backend.setFeature(FeatureKey.EVENT_TRACKING, true);
        app.launch();
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        app.until(() -> Support.trackedEvents(app.backend).contains("show_screen01")
                && DatabaseUtils.getEventCount(EventType.SHOW_SCREEN_01) >= 1, 60_000);

        // a batch of events: each one is sent, each relevant one counted; those not relevant for bubbles are not stored
        EventTracking.fireEvents(Arrays.asList(EventType.VMKS_CANCEL, EventType.TRAVELACTION_DISMISS));
        app.until(() -> Support.trackedEvents(app.backend).containsAll(Arrays.asList("vmks_cancel", "travelaction_dismiss"))
                && DatabaseUtils.getEventCount(EventType.VMKS_CANCEL) == 1, 60_000);
        // TRAVELACTION_DISMISS is sent but does not matter to any bubble, so its local count stays
        // 0.
        org.junit.Assert.assertEquals(0, DatabaseUtils.getEventCount(EventType.TRAVELACTION_DISMISS));

        ViewGroup holder = ConnectionsRun.open(app, main).getView().findViewById(R.id.tutorialBubble07Holder);
        // The bubble is added to its holder asynchronously after the connections screen opens.
        app.until(() -> holder.getChildCount() > 0, 60_000);
        View bubble = holder.getChildAt(0);
        org.junit.Assert.assertEquals(TutorialBubbleType.TB0007.getTitle(), ((TextView) bubble.findViewById(R.id.info_bubble_title)).getText().toString());
        View decor = main.getWindow().getDecorView();
        AppRun.tap(decor, main.findViewById(R.id.manual_overlay)); // the first start's overlay
        app.idle();
        int[] at = new int[2];
        bubble.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) { // a finger from the right edge to the left
            // Eleven events, 10 ms apart, move x from 0.9 to 0.1 of the bubble's width at its
            // vertical middle: down at i 0, up at i 10, moves between.
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, bubble.getWidth() * (0.9f - i * 0.08f), at[1] + bubble.getHeight() / 2f, 0));
        }
        // Hiding the bubble must also store exactly one dismiss for TB0007.
        app.until(() -> app.clock() && bubble.getVisibility() == View.GONE && DatabaseUtils.getDismissCount(TutorialBubbleType.TB0007) == 1, 60_000);
    }
}
