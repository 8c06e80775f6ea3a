package at.talrerix.ts.journeyPreview.graphicalReservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.connectionDetails.ui.fragment.JourneyPreviewFragment;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.model.SectionHelper;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Job 1.15: on a long-distance train the preview's reservation opens the seat map; the seats chosen there come back reserved. */
@RunWith(RobolectricTestRunner.class)
public class GraphicalReservationTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void seatsChosenOnTheMapAreReserved() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        ConnectionsFragment c = ConnectionsRun.open(app, main, 8101014, "Wien Hbf", 8, null, 4);
        int i = 0;
        while (!"RJX".equals(c.model.connections.get(i).getConnection().getSections().get(0).category.name)) i++;
        ConnectionsRun.tap(app, main, c, i);
        OffersPresentationModel m = OffersRun.loaded(app, main);

        m.onShowTravelPreviewClicked();
        JourneyPreviewFragment p = preview(main, false);
        click(p, R.id.journey_preview_reservation_unchecked_reservation_holder);
        click(p, R.id.reservation_chooser_graphical_reservation_button);
        GraphicalReservationActivity g = app.waitFor(GraphicalReservationActivity.class, 60_000);
        WebView web = g.findViewById(R.id.webview_seat_reservation);
        ShadowWebView w = shadowOf(web);
        app.until(() -> w.getLastLoadedUrl() != null, 60_000);
        w.getWebViewClient().onPageFinished(web, w.getLastLoadedUrl());
        app.until(() -> w.getLastEvaluatedJavascript() != null && w.getLastEvaluatedJavascript().contains("window.addCallBacks"), 60_000);
        // the page confirms the seats the person chose
        Object handler = w.getJavascriptInterface("handler");
        handler.getClass().getMethod("onReservationConfirmed", String.class).invoke(handler, "[{\"coach\":\"23\",\"seatNumbers\":[\"41\"]}]");
        app.idle();
        assertEquals(1, shadowOf(g).getResultCode());
        ConnectionsRun.returnTo(app, main, g);

        Section s = preview(main, true).objectDetailsGlobal.sections.get(0);
        Extra r = SectionHelper.getReservationExtra(s);
        assertTrue(r.isSelected());
        assertEquals("23", r.selectedPlaces.get(0).coachNumber);
        assertEquals(Collections.singletonList("41"), r.selectedPlaces.get(0).places);
    }

    private JourneyPreviewFragment preview(MainActivity main, boolean reserved) throws InterruptedException {
        JourneyPreviewFragment[] f = new JourneyPreviewFragment[1];
        app.until(() -> (f[0] = (JourneyPreviewFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.JOURNEY_PREVIEW.name())) != null
                && f[0].objectDetailsGlobal != null && (!reserved || SectionHelper.getReservationExtra(f[0].objectDetailsGlobal.sections.get(0)).isSelected()), 60_000);
        return f[0];
    }

    /** Scrolls the preview's list to the row that holds the view, and taps it. */
    private void click(JourneyPreviewFragment p, int id) throws InterruptedException {
        View[] v = new View[1];
        int[] pos = {0};
        app.until(() -> {
            p.recyclerView.scrollToPosition(pos[0]++ % p.recyclerView.getAdapter().getItemCount());
            return (v[0] = p.recyclerView.findViewById(id)) != null && v[0].getVisibility() == View.VISIBLE && v[0].isShown();
        }, 60_000);
        v[0].performClick();
        app.idle();
    }
}
