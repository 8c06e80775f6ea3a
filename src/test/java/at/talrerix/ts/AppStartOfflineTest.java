/*
 * Tests the splash screen's error paths by setting up the local backend before launch. prepare
 * already points the app at the backend's port, so stopping the backend or turning on maintenance
 * affects the very first request.
 */
package at.talrerix.ts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.wording.Wording;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A start while the server does not answer offers to retry. */
@RunWith(RobolectricTestRunner.class)
public class AppStartOfflineTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void withoutServerTheSplashOffersRetry() throws Exception {
        app = AppRun.prepare(0);
        // Stopping after prepare leaves the stage on a port that nothing listens on, so the
        // requests fail.
        app.backend.stop();
        SplashActivity splash = app.launch();
        View error = splash.findViewById(R.id.activity_splash_error_container);
        // Passes as soon as the error container shows; until throws if it never does.
        app.until(() -> error.getVisibility() == View.VISIBLE, 60_000);
    }

    /** Under server maintenance the splash says so, and its retry starts the app once the server is back. */
    @Test
    public void maintenanceIsReportedAndRetryStartsTheApp() throws Exception {
        app = AppRun.prepare(0);
        app.backend.setMaintenance(true);
        // a slow network: the answer comes after the splash has been laid out
        app.backend.setLatency(1000);
        SplashActivity splash = app.launch();
        View error = splash.findViewById(R.id.activity_splash_error_container);
        app.until(() -> error.getVisibility() == View.VISIBLE, 60_000);
        // The expected text is looked up in the wording, so the test follows whatever the wording
        // table holds.
        assertEquals(Wording.getString("#general.error.maintenance.text"), ((TextView) splash.findViewById(R.id.info_bubble_body)).getText().toString());
        // The backend answers normally again before the tap, so the retried request succeeds at
        // once.
        app.backend.setMaintenance(false);
        app.backend.setLatency(0);
        // tap sends real touch events through the decor view, so the button's own touch handling
        // runs.
        AppRun.tap(splash.getWindow().getDecorView(), splash.findViewById(R.id.info_bubble_button_one));
        app.waitFor(MainActivity.class, 60_000);
    }
}
