/*
 * Walks the developer settings on the main screen with debug settings switched on before launch. A
 * custom stage pointing at the test backend becomes the selected stage. Cache config toggles the
 * cache flag in shared preferences. The traffic monitor lists recorded calls, and its first entry
 * opens a detail view. The helpers wait for a text or composition before acting, since navigation
 * completes asynchronously.
 */
package at.talrerix.ts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Developer settings: custom stage, cache config, traffic monitor and its details. */
@RunWith(RobolectricTestRunner.class)
public class DevSettingsTest {
    private AppRun app;
    private MainActivity main;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    /**
     * Searched afresh on each call, so texts of newly shown compositions are found.
     */
    private View root() {
        return main.getWindow().getDecorView();
    }

    /**
     * Waits for the text to appear, then clicks it; clicking immediately would fail while a
     * composition is still being shown.
     */
    private void tap(String text) throws InterruptedException {
        app.until(() -> Find.text(root(), text) != null, 60_000);
        Find.text(root(), text).performClick();
    }

    /**
     * Returns once navigation has made c the active composition, or gives up after 60 seconds.
     */
    private void on(Composition c) throws InterruptedException {
        app.until(() -> NavigationManager.getActiveComposition() == c, 60_000);
    }

    @Test
    public void developerSettingsSetStageCacheAndShowTraffic() throws Exception {
        app = AppRun.prepare(0);
        app.backend.setFeature(FeatureKey.DEBUG_SETTINGS, true); // the traffic monitor records calls
        app.launch();
        main = app.waitFor(MainActivity.class, 60_000);
        tap("Developer settings");
        on(Composition.DEV_SETTINGS);

        tap("Custom stage");
        on(Composition.API_CUSTOM_STAGES);
        ((EditText) Find.text(root(), "Stage name")).setText("mine");
        ((EditText) Find.text(root(), "Stage URL")).setText(app.backend.url());
        tap("Set");
        on(Composition.DEV_SETTINGS);
        assertEquals("mine", ApiCore.getSelectedStage().getStagename());

        tap("Cache config");
        on(Composition.CACHE_CONFIG);
        boolean cache = SharedPreferenceUtility.isCacheEnabled();
        Find.text(root(), "Cache enabled").performClick();
        // One click on the switch flips the stored flag, whichever state it started in.
        assertNotEquals(cache, SharedPreferenceUtility.isCacheEnabled());
        main.onBackPressed();
        on(Composition.DEV_SETTINGS);

        tap("Traffic monitor");
        on(Composition.TRAFFIC_MONITOR);
        RecyclerView list = Find.type(root(), RecyclerView.class);
        // The list fills from calls recorded since launch; its first row opens the detail
        // composition.
        app.until(() -> list.getChildCount() > 0, 60_000);
        list.getChildAt(0).performClick();
        on(Composition.TRAFFIC_MONITOR_DETAIL);
        main.onBackPressed();
        on(Composition.TRAFFIC_MONITOR);
        main.onBackPressed();
        on(Composition.DEV_SETTINGS);
        // Two backs lead from the detail through the monitor to the settings list.
        app.until(() -> Find.text(root(), "Traffic monitor") != null, 60_000);
    }
}
