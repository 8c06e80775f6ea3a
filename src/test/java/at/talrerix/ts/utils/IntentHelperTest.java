/*
 * Resolves a custom-scheme link through the package manager, as the system would, then starts the
 * activity it names and waits for the main activity. Seven adults must end on the error
 * composition with the invalid-passengers title. The travel actions fragment must still take both
 * stations from the link, including the destination that the link gives only by its number.
 */
package at.talrerix.ts.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.fragment.TravelActionsFragment;
import at.talrerix.ts.wording.Wording;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A relation link (ticketshop-ivb, resolved by the package manager) opens the app on the travel actions of its stations; too many travellers are reported. */
@RunWith(RobolectricTestRunner.class)
public class IntentHelperTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void relationLinkOpensTravelActionsAndReportsInvalidPassengers() throws Exception {
        // Prepared rather than started, because here the activity resolved from the link is the
        // one that launches the app.
        app = AppRun.prepare(0);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ticketshop-ivb://ticket?stationOrigName=Innsbruck%20Hbf&stationDestEva=8101005&numberOfAdults=7"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // the system picks the activity by the manifest's filters, as for a link tapped in a browser; PayPal's return stays with PayPal
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        assertEquals(1, pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("ticketshop-ivb://paypalxo")), 0).size());
        // MATCH_DEFAULT_ONLY matches only filters with the default category, and the browsable
        // category added to the link must be in the matching filter too.
        ActivityInfo to = pm.resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        // The link is made explicit for the resolved component, and the activity is driven through
        // its setup lifecycle before it becomes app.current.
        app.current = Robolectric.buildActivity(Class.forName(to.name).asSubclass(Activity.class), link.setClassName(to.packageName, to.name)).setup().get();
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.ERROR, 60_000);
        // The error fragment keeps the shown exception in its arguments under the key ERROR.
        TsException shown = NavigationManager.getActiveCompositionData().fragment.getArguments().getParcelable("ERROR");
        assertEquals(Wording.getString("#offer.externalEntrypoint.error.invalidPassengers.title"), shown.getTitle());
        TravelActionsFragment f = (TravelActionsFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.TRAVEL_ACTIONS.name());
        assertEquals("Innsbruck Hbf", f.stationFrom.getName());
        assertEquals("Jenbach", f.stationTo.getName());
    }
}
