package at.talrerix.ts.multiplierTickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.backend.Tickets;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.model.DeviceTicketDbManager;
import at.talrerix.ts.utils.RelativeDate;
import at.talrerix.ts.viewmodel.postcheckout.TicketRun;
import at.talrerix.ts.views.multiplierTicket.DonutChartView;
import at.talrerix.ts.views.offcanvas.OffCanvasItemHolderView;
import at.talrerix.ts.wording.Wording;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A bought multi-trip ticket shows its unused trips; punching one stores the device ticket and makes it the active trip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the overview's colours drawn as a device does
public class MultiplierTicketsTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void punchesTheLastTrip() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        String id = TicketRun.route(app, main, "4-Fahrten-Karte", "1 Jahr");
        View undo = open(main, id).getView().findViewById(R.id.multitickets_overview_undo_button);
        assertTrue(undo.isShown());
        undo.performClick(); // the overview's Undo opens the booking confirmation of the ticket's order, where its row shows
        MainActivity m = app.waitFor(MainActivity.class, 60_000);
        DonutChartView[] d = new DonutChartView[1];
        app.until(() -> NavigationManager.getActiveComposition() == Composition.POSTCHECKOUT && app.clock() && (d[0] = Find.type(m.getSupportFragmentManager()
                .findFragmentByTag(Composition.POSTCHECKOUT.name()).getView(), DonutChartView.class)) != null && d[0].isShown(), 60_000);
        unusedReads(d[0]);
        m.findViewById(R.id.header_logo).performClick(); // home from the menu: the ticket's card there shows its trips
        View[] home = new View[1];
        app.until(() -> app.clock() && (home[0] = Find.text(m.findViewById(R.id.menu_container), Wording.getString("#offcanvas.start.title"))) != null, 60_000);
        while (!(home[0].getParent() instanceof OffCanvasItemHolderView)) home[0] = (View) home[0].getParent();
        home[0].performClick();
        app.until(() -> m.findViewById(R.id.infocard_multiplier_ticket_unused) != null
                && "Unused 4".equals(((android.widget.TextView) m.findViewById(R.id.infocard_multiplier_ticket_unused)).getText().toString()), 60_000);
        // the card's buttons read as such and its donut draws
        assertEquals(Wording.getString("#start.infocards.showTicket"), ((TextView) m.findViewById(R.id.infocard_multiplier_ticket_show_ticket_button)).getText().toString());
        assertEquals(m.getString(R.string.layouts14_punch_trip), ((TextView) m.findViewById(R.id.infocard_multiplier_ticket_validate_button)).getText().toString());
        drawn(m.findViewById(R.id.infocard_multiplier_ticket_donut));
        MultiplierTicketsOverviewActivityFragment f = open(m, id);
        assertEquals(4, f.unusedStripesContainer.getChildCount());
        drawn(f.donutChartView);
        unusedReads(f.donutChartView); // on the dark tile of the ticket not yet collected
        assertEquals(DateTime.now().plusYears(1).minusDays(1).toString("dd.MM.yyyy"), f.validToTextView.getText().toString()); // its trips within a year
        // its buttons read on the dark overview
        assertTrue(TicketRun.contrast(f.getView().findViewById(R.id.multitickets_overview_punch_button)) >= 4.5);
        assertTrue(TicketRun.contrast((TextView) Find.text(f.getView(), f.getString(R.string.layouts14_price_details))) >= 4.5);
        // an overview left (as with the Home button) while the trip is punched, then come back to later on: it shows the ticket as it now is
        ActivityController<MultiplierTicketsOverviewActivity> away = overview(m, id);
        MultiplierTicketsOverviewActivityFragment a = fragment(away);
        app.until(() -> app.clock() && a.orderItem != null, 60_000);
        assertTrue(a.warningText.isShown()); // "please validate"
        away.pause().stop();
        f.getView().findViewById(R.id.multitickets_overview_punch_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_android_dialog_positive_button).performClick();
        app.until(() -> DeviceTicketDbManager.getDeviceTickets(id).size() == 1, 60_000);
        assertEquals(1, Tickets.punched(app.backend, id));
        f = open(m, id);
        assertEquals(3, f.unusedStripesContainer.getChildCount());
        assertEquals(1, f.activeStripesContainer.getChildCount());
        back(away, 0);
        assertFalse(a.warningText.isShown());
        away.pause().stop();
        back(away, 2 * 3600_000); // the trip's 90 minutes over, and the undo's 5
        assertFalse(a.activeStripesExplanationTextView.isShown());
        assertFalse(a.undoButtonContainer.isShown());
        away.pause().stop();
        back(away, 400L * 24 * 3600_000); // the ticket's year over
        assertFalse(a.punchButtonContainer.isShown());
        assertFalse(a.cancellationButton.isShown());

        // the overview left again before its ticket has loaded: the late answer reaches no screen
        app.backend.setLatency(1000);
        ActivityController<MultiplierTicketsOverviewActivity> left = overview(m, id);
        MultiplierTicketsOverviewActivityFragment gone = fragment(left);
        left.pause().stop().destroy();
        app.backend.setLatency(0);
        long late = System.currentTimeMillis() + 3000;
        app.until(() -> System.currentTimeMillis() > late, 60_000);
        assertNull(gone.orderItem);
    }

    /** The overview as the home card's "show ticket" starts it, its lifecycle driven here (left with Home, come back to). */
    private static ActivityController<MultiplierTicketsOverviewActivity> overview(MainActivity main, String id) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MultiplierTicketsOverviewActivity.startActivity(main, AcquisitionInfo.AcquisitionType.NONE, id);
        return Robolectric.buildActivity(MultiplierTicketsOverviewActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    private static MultiplierTicketsOverviewActivityFragment fragment(ActivityController<MultiplierTicketsOverviewActivity> c) {
        return (MultiplierTicketsOverviewActivityFragment) c.get().getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof MultiplierTicketsOverviewActivityFragment).findFirst().get();
    }

    private long later;

    /** Comes back to the left overview after the given time (on the app's and the server's clock); waits for its reload. */
    private void back(ActivityController<MultiplierTicketsOverviewActivity> c, long millis) throws InterruptedException {
        MultiplierTicketsOverviewActivityFragment f = fragment(c);
        OrderItem before = f.orderItem;
        RelativeDate.deltaTimeMilliseconds += millis;
        DateTimeUtils.setCurrentMillisOffset(later += millis);
        c.restart().resume();
        app.until(() -> app.clock() && f.orderItem != before, 60_000);
        app.clock();
    }

    /** The donut's unused trips (the ring's bottom) read on the card or tile it lies on, as drawn. */
    private static void unusedReads(DonutChartView d) {
        View card = d;
        int x = 0, y = 0;
        for (; card.getBackground() == null; card = (View) card.getParent()) {
            x += card.getLeft();
            y += card.getTop();
        }
        Bitmap b = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(b));
        int ring = b.getPixel(x + d.getWidth() / 2, y + d.getHeight() * 7 / 8), beside = b.getPixel(x, y);
        assertTrue(Integer.toHexString(ring) + " on " + Integer.toHexString(beside), ColorUtils.calculateContrast(ring, beside) >= 3);
    }

    private static void drawn(View donut) {
        Bitmap b = Bitmap.createBitmap(donut.getWidth(), donut.getHeight(), Bitmap.Config.ARGB_8888);
        donut.draw(new Canvas(b));
        assertFalse("the donut draws", b.sameAs(Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** What the home card's "show ticket" sends; waits for the loaded overview. */
    private MultiplierTicketsOverviewActivityFragment open(MainActivity main, String id) throws InterruptedException {
        MultiplierTicketsOverviewActivity.startActivity(main, AcquisitionInfo.AcquisitionType.NONE, id);
        MultiplierTicketsOverviewActivity a = app.waitFor(MultiplierTicketsOverviewActivity.class, 60_000);
        MultiplierTicketsOverviewActivityFragment[] f = new MultiplierTicketsOverviewActivityFragment[1];
        app.until(() -> (f[0] = (MultiplierTicketsOverviewActivityFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof MultiplierTicketsOverviewActivityFragment).findFirst().orElse(null)) != null && f[0].orderItem != null, 60_000);
        return f[0];
    }
}
