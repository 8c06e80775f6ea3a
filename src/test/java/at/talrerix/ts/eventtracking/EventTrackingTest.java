package at.talrerix.ts.eventtracking;

import at.talrerix.ts.AppRun;
import at.talrerix.ts.backend.Support;
import at.talrerix.ts.featuretoggles.FeatureKey;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1.70: the home screen's usage event goes to the server and into the local event table the bubble rules read. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackingTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void homeScreenEventIsSentAndCounted() throws Exception {
        app = AppRun.prepare(0);
        app.backend.setFeature(FeatureKey.EVENT_TRACKING, true);
        app.launch();
        app.waitFor(at.talrerix.ts.MainActivity.class, 60_000);
        app.until(() -> Support.trackedEvents(app.backend).contains("show_screen01")
                && DatabaseUtils.getEventCount(EventType.SHOW_SCREEN_01) >= 1, 60_000);

        // a batch of events: each one is sent, each relevant one counted; those not relevant for bubbles are not stored
        EventTracking.fireEvents(Arrays.asList(EventType.VMKS_CANCEL, EventType.TRAVELACTION_DISMISS));
        app.until(() -> Support.trackedEvents(app.backend).containsAll(Arrays.asList("vmks_cancel", "travelaction_dismiss"))
                && DatabaseUtils.getEventCount(EventType.VMKS_CANCEL) == 1, 60_000);
        org.junit.Assert.assertEquals(0, DatabaseUtils.getEventCount(EventType.TRAVELACTION_DISMISS));
    }
}
