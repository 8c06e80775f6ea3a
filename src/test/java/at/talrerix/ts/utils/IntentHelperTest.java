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
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.wording.Wording;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import rx.Subscription;

/** A relation link (ticketshop-ivb, resolved by the package manager) opens the app on the travel actions of its stations; too many travellers are reported.
 *  A booking confirmation link opens its order's confirmation. */
@RunWith(RobolectricTestRunner.class)
public class IntentHelperTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void relationLinkOpensTravelActionsAndReportsInvalidPassengers() throws Exception {
        app = AppRun.prepare(0);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ticketshop-ivb://ticket?stationOrigName=Innsbruck%20Hbf&stationDestEva=8101005&numberOfAdults=7"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // the system picks the activity by the manifest's filters, as for a link tapped in a browser; PayPal's return stays with PayPal
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        assertEquals(1, pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("ticketshop-ivb://paypalxo")), 0).size());
        ActivityInfo to = pm.resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        app.current = Robolectric.buildActivity(Class.forName(to.name).asSubclass(Activity.class), link.setClassName(to.packageName, to.name)).setup().get();
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.ERROR, 60_000);
        TsException shown = NavigationManager.getActiveCompositionData().fragment.getArguments().getParcelable("ERROR");
        assertEquals(Wording.getString("#offer.externalEntrypoint.error.invalidPassengers.title"), shown.getTitle());
        TravelActionsFragment f = (TravelActionsFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.TRAVEL_ACTIONS.name());
        assertEquals("Innsbruck Hbf", f.stationFrom.getName());
        assertEquals("Jenbach", f.stationTo.getName());
    }

    @Test
    public void confirmationLinkEndsOnTheConfirmation() {
        // the e-mail's link carries the redirect as Base64 JSON
        String json = "{\"cmd\":\"redirect\",\"value\":{\"target\":\"postcheckout\",\"params\":{\"orderId\":\"100001\"}}}";
        String c = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        List<NavigationEvent> sent = new ArrayList<>();
        Subscription s = NavigationBus.getInstance().subscribe(sent::add);
        IntentHelper.getInstance().handleIntent(Robolectric.buildActivity(Activity.class).setup().get(),
                new Intent(Intent.ACTION_VIEW, Uri.parse("ticketshop-ivb://ticket?c=" + Uri.encode(c))), false);
        s.unsubscribe();
        // the confirmation is the only screen opened, no fallback goes home after it
        List<Composition> shown = new ArrayList<>();
        for (NavigationEvent e : sent) if (e.getComposition() != null) shown.add(e.getComposition());
        assertEquals(Collections.singletonList(Composition.POSTCHECKOUT), shown);
    }
}
