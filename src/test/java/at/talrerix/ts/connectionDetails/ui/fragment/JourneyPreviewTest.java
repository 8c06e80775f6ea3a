/*
 * Robolectric test that opens the offers screen through OffersRun, checks the window with
 * Find.noKeys and asks the offers model for the travel preview. It waits for the fragment
 * registered under the JOURNEY_PREVIEW tag to have its details. It compares the section count with
 * the model's connection, then walks the first section's pass list to check that times strictly
 * increase from departure, through every stop, to arrival.
 */
package at.talrerix.ts.connectionDetails.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.PassItem;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The offers' journey preview shows the connection's sections with the stations passed, in time order. */
@RunWith(RobolectricTestRunner.class)
public class JourneyPreviewTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void previewShowsSectionsWithIntermediateStops() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        OffersPresentationModel m = OffersRun.open(app, main);
        Find.noKeys(main.getWindow().getDecorView());
        m.onShowTravelPreviewClicked();
        JourneyPreviewFragment[] f = new JourneyPreviewFragment[1];
        // The fragment is found by the composition name used as its tag. The wait also requires
        // the details object, since the sections are read from it.
        app.until(() -> (f[0] = (JourneyPreviewFragment) main.getSupportFragmentManager()
                .findFragmentByTag(Composition.JOURNEY_PREVIEW.name())) != null && f[0].objectDetailsGlobal != null, 60_000);
        assertEquals(m.connection.getSections().size(), f[0].objectDetailsGlobal.sections.size());
        Section first = f[0].objectDetailsGlobal.sections.get(0);
        // Innsbruck Hbf to Wörgl Hbf passes Hall in Tirol, Schwaz and Jenbach
        assertTrue(first.passlist.size() >= 1);
        DateTime last = DateTime.parse(first.from.departure);
        // Starting from the section's departure, each stop must arrive after the previous
        // departure, and last then moves on to that stop's departure. A stop may therefore have a
        // dwell time, but times may not overlap.
        for (PassItem p : first.passlist) {
            // The stop's name is the assertion message, so a failure names the stop.
            assertTrue(p.name, DateTime.parse(p.arrival).isAfter(last));
            last = DateTime.parse(p.departure);
        }
        assertTrue(DateTime.parse(first.to.arrival).isAfter(last));
    }
}
