/*
 * Checks the disruption-details screen in two ways. The first test opens connections through
 * ConnectionsRun and scrolls to the first connection that carries messages. It taps that
 * connection's message view and checks the details screen's single item and route header. The
 * second test starts the details screen with no messages, from a plain activity through the real
 * start helper's intent. The find helper searches the list's view tree for a message view that is
 * laid out.
 */
package at.talrerix.ts.him.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.views.widget.TextView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A connection with a disruption shows its message; tapping it opens the details. */
@RunWith(RobolectricTestRunner.class)
public class HimInfoDetailsTest {
    /**
     * Started in the first test only; stopped in stop.
     */
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void tappingTheMessageOfAConnectionShowsItsDetails() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        ConnectionsFragment f = ConnectionsRun.open(app, main);
        int i = 0;
        while (f.model.connections.get(i).getConnection().getHimInfoList() == null) i++;
        // The loop before this stops at the first connection with a message list, so the loaded
        // connections must contain one.
        f.mRecyclerView.scrollToPosition(i);
        HimInfoView[] him = new HimInfoView[1];
        // A one-element array lets the lambda keep the view it found; the wait repeats until the
        // scrolled row has been laid out.
        app.until(() -> (him[0] = find(f.mRecyclerView)) != null, 60_000);
        him[0].performClick();
        HimInfoDetailsActivity details = app.waitFor(HimInfoDetailsActivity.class, 60_000);
        LinearLayout content = details.findViewById(R.id.him_details_content_layout);
        // The chosen connection's details show exactly one item.
        assertEquals(1, content.getChildCount());
        String title = ((TextView) content.getChildAt(0).findViewById(R.id.him_detail_item_title)).getText().toString();
        // The title must start with the construction-work text; the title itself is the failure
        // message.
        assertTrue(title, title.startsWith("Bauarbeiten zwischen "));
        assertNotNull(((TextView) details.findViewById(R.id.him_details_header_connection)).getText());
    }

    @Test
    public void detailsWithoutMessagesShowTheRouteAndNoItems() {
        // A plain activity serves as the launcher; getNextStartedActivity returns the intent the
        // start helper sent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Null messages with a from and a to station.
        HimInfoDetailsActivity.startHimDetailsActivity(from, null, "Innsbruck Hbf", "Schwaz");
        HimInfoDetailsActivity details = Robolectric.buildActivity(HimInfoDetailsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals(0, ((LinearLayout) details.findViewById(R.id.him_details_content_layout)).getChildCount());
        // The header joins the two station names with " - ".
        assertEquals("Innsbruck Hbf - Schwaz", ((TextView) details.findViewById(R.id.him_details_header_connection)).getText().toString());
    }

    /** The shown message view of a connection item, if one is laid out. */
    static HimInfoView find(View v) {
        // A message view must be visible and have at least one child to count; the search is depth
        // first and the first match wins.
        if (v instanceof HimInfoView && v.getVisibility() == View.VISIBLE && ((HimInfoView) v).getChildCount() > 0) return (HimInfoView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                HimInfoView h = find(((ViewGroup) v).getChildAt(i));
                if (h != null) return h;
            }
        }
        return null;
    }
}
