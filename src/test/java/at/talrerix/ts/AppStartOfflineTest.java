package at.talrerix.ts;

import android.view.View;
import at.ivb.tickets.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1.1: a start while the server does not answer offers to retry. */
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
        app.backend.stop();
        SplashActivity splash = app.launch();
        View error = splash.findViewById(R.id.activity_splash_error_container);
        app.until(() -> error.getVisibility() == View.VISIBLE, 60_000);
    }
}
