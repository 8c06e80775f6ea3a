/*
 * Robolectric test of sorting by price. It opens the connection list and selects the third entry
 * of the header's sort spinner. It then waits for the best-price loading screen to finish,
 * advancing the main looper by a second on every poll. Finally it checks on the connections model
 * that the price sort is active, a best-price id is set and the prices of the first five
 * connections do not decrease.
 */
package at.talrerix.ts.bestprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.model.ConnectionUiData;
import at.talrerix.ts.viewmodel.connections.ConnectionsPresentationModel;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sorting by price waits for the best-price search, polled until all offers are worked out, then lists cheapest first. */
@RunWith(RobolectricTestRunner.class)
public class BestPriceLoadingTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void sortingByPricePollsTheBestPriceSearchThenListsCheapestFirst() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        ConnectionsFragment f = ConnectionsRun.open(app, main);
        ConnectionsPresentationModel m = f.model;
        // The sort control is taken as the first child of the header indicators, so this depends
        // on that layout order.
        Spinner sort = (Spinner) ((ViewGroup) main.findViewById(R.id.header_indicators)).getChildAt(0);
        // Index 2 is the entry that starts the best-price loading screen, which the next wait
        // relies on.
        sort.setSelection(2);
        BestPriceLoadingActivity loading = app.waitFor(BestPriceLoadingActivity.class, 60_000);
        ProgressBar progress = loading.findViewById(R.id.best_price_progress_bar);
        app.until(() -> {
            // Each poll moves the looper clock a whole second ahead, so the loading screen's
            // delayed polls of the search run without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return loading.isFinishing();
        }, 60_000);
        // A loading screen that has finished must have filled its progress bar to the maximum.
        assertEquals(progress.getMax(), progress.getProgress());
        ConnectionsRun.returnTo(app, main, loading);
        app.until(() -> m.sortType == ConnectionParameter.SortType.PRICE && m.bestPriceID != null && ConnectionsRun.loaded(m, 5), 60_000);
        // Compares each neighbouring pair from position 0 to position 4, so the five loaded
        // connections must be in non-decreasing price order.
        for (int i = 1; i < 5; i++) {
            assertTrue(ConnectionUiData.getPrice(m.connections.get(i - 1).getConnection()) <= ConnectionUiData.getPrice(m.connections.get(i).getConnection()));
        }
    }
}
