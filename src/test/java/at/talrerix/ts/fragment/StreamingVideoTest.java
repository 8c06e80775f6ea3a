/*
 * Runs the app with system properties that steer its WLAN check, then checks what the
 * streaming-video feature toggle does. The first test takes this machine's first non-loopback IPv4
 * address. It sets a range one address either side of it and the portal from the backend's URL,
 * turns the feature on, and follows the menu item to the streaming composition's web view. The
 * second test stores the toggle as off, turns it on at the server while the main activity runs,
 * then pauses and stops the activity. prepare comes before launch, so properties and toggles are
 * in place when the app starts.
 */
package at.talrerix.ts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.FeatureToggle;
import at.talrerix.ts.api.core.model.FeatureToggles;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import at.talrerix.ts.wording.Wording;
import com.veldatro.android.exoplayerwebview.MyWebView;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On-board streaming. The WLAN check's address range holds this machine's address, its server is loopback,
 * the portal at the backend stand-in; when the check finds it, the menu offers the video portal.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamingVideoTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    /**
     * Formats the low 32 bits of n as a dotted address, highest byte first; e.g. 0x0A000005 gives
     * 10.0.0.5.
     */
    static String ip(long n) {
        return (n >> 24 & 255) + "." + (n >> 16 & 255) + "." + (n >> 8 & 255) + "." + (n & 255);
    }

    @Test
    public void wlanOfTheTrainOffersThePortal() throws Exception {
        // Keeps the first IPv4 address of an interface that is up and not loopback; the me == null
        // test stops later matches replacing it.
        InetAddress me = null;
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(n.getInetAddresses())) {
                if (me == null && !n.isLoopback() && n.isUp() && a instanceof Inet4Address) me = a;
            }
        }
        assertNotNull("the check looks for a network address besides loopback", me);
        long n = 0;
        // Packs the address bytes into one number, masking each with 255 because Java bytes are
        // signed; e.g. bytes 10, 0, 0, 5 give 167772165.
        for (byte b : me.getAddress()) n = n << 8 | (b & 255);
        // the WLAN's server that the check reaches: this machine, on loopback
        System.setProperty("wlan.check.ip", "127.0.0.1");
        // One below to one above this machine's address, so the check finds it inside the range.
        System.setProperty("wlan.check.rangeStart", ip(n - 1));
        System.setProperty("wlan.check.rangeStop", ip(n + 1));

        app = AppRun.prepare(0);
        // The trailing slash is dropped so the expected URL, portal + "/orftvthek", has a single
        // slash.
        String portal = app.backend.url().replaceAll("/$", "");
        System.setProperty("wlan.portal", portal);
        app.backend.setFeature(FeatureKey.STREAMING_VIDEO, true);
        app.launch();
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        // Waits until the app has stored the streaming feature as enabled before looking for its
        // menu item.
        app.until(SharedPreferenceUtility::isStreamingVideoEnabled, 60_000);
        String title = Wording.getString("#offcanvas.tvthek.title");
        app.until(() -> Find.text(main.getWindow().getDecorView(), title) != null, 60_000);
        View item = Find.text(main.getWindow().getDecorView(), title);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        app.until(() -> NavigationManager.getActiveComposition() == Composition.STREAMING_VIDEO, 60_000);
        app.until(() -> Find.type(main.getWindow().getDecorView(), MyWebView.class) != null, 60_000);
        // shadowOf gives Robolectric's record of the URL the web view loaded last.
        assertEquals(portal + "/orftvthek", shadowOf(Find.type(main.getWindow().getDecorView(), MyWebView.class)).getLastLoadedUrl());
    }

    /** The toggle turned on by the server while the app runs does not crash the main screen's stop. */
    @Test
    public void toggleTurnedOnWhileStartedStopsCleanly() throws Exception {
        app = AppRun.prepare(0);
        // Stored as inactive before launch, so the app starts with the feature off.
        FeatureToggle off = new FeatureToggle();
        off.feature = FeatureKey.STREAMING_VIDEO.name();
        off.active = false;
        FeatureTogglesManager.store(new FeatureToggles(new ArrayList<>(Collections.singletonList(off))));
        app.launch();
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        app.backend.setFeature(FeatureKey.STREAMING_VIDEO, true);
        // Fetches the toggles again, so the backend's change reaches the running app.
        FeatureTogglesManager.downloadFromServer();
        app.until(() -> FeatureTogglesManager.isFeatureActive(FeatureKey.STREAMING_VIDEO), 60_000);
        // the main screen goes to the background: its stop does not throw
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
    }
}
