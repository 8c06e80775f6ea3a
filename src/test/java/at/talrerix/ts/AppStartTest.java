/*
 * Tests one full start on a free port: the app reaches MainActivity within 60 s, has a current
 * domain and shows the recycler view on the home screen.
 */
package at.talrerix.ts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import at.ivb.tickets.R;
import at.talrerix.ts.core.AppManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start, from the launcher to the home screen (one app start per test class: its JVM is its process). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void startLoadsSessionAndDomainAndShowsHome() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        assertNotNull(AppManager.getCurrentDomain());
        assertEquals(View.VISIBLE, main.findViewById(R.id.recyclerview).getVisibility());
    }
}
