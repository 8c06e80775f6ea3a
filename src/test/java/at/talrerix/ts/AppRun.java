/*
 * Drives the app inside Robolectric. prepare sets system properties, installs the key store
 * provider, grants the location permission, starts the local backend, and points the API stage at
 * it when a port other than the fixed one is used; launch then builds the launcher activity.
 * waitFor and until pump the main looper in rounds with a 50 ms sleep, and waitFor also starts
 * each intent the app has fired, so current follows the newest activity. Tests chain prepare or
 * start, their waits and taps, and call stop at the end to close the backend.
 */
package at.talrerix.ts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.api.core.ApiStage;
import at.talrerix.ts.backend.Backend;
import at.talrerix.ts.testsupport.AndroidKeyStoreProvider;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app as a person would start it: the backend stand-in on loopback, the launcher SplashActivity
 * (App.onCreate has run before), then every activity the app starts, until one of the wanted class shows.
 * Used by the start (AppSession) and by the tests.
 */
public final class AppRun {
    /**
     * The port used by start() without arguments; any other port makes prepare override the app's
     * stage.
     */
    public static final int PORT = 8089;

    public final Backend backend;
    /**
     * Set by launch and by waitFor; clock draws this activity's window, so it must be set before
     * clock is called.
     */
    public Activity current;

    private AppRun(Backend backend) {
        this.backend = backend;
    }

    /**
     * Starts the backend stand-in and the launcher. The start uses the stage list asset's 127.0.0.1:8089; tests pass
     * port 0 (a free one) and point the app's stage setting at it, as the developer settings' custom stage does.
     */
    public static AppRun start() {
        return start(PORT);
    }

    public static AppRun start(int port) {
        AppRun run = prepare(port);
        run.launch();
        return run;
    }

    /** The backend stand-in up and the app's stage pointed at it, before the launcher starts. */
    public static AppRun prepare(int port) {
        // Log output goes to standard output only when the JVM runs with -Dapp.log=true.
        if (Boolean.getBoolean("app.log")) {
            ShadowLog.stream = System.out;
        }
        AndroidKeyStoreProvider.install();
        // spinners report a selection only once their adapter holds items, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // the person using the app has allowed the location, as the splash screen asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        AppRun run = new AppRun(Backend.start(port));
        // With port 0 the backend binds a free port, so its real url is read back from the
        // backend; with the fixed port the app keeps its own stage.
        if (port != PORT) {
            ApiCore.setStage(new ApiStage.Builder().stageName("local").url(run.backend.url()).build());
        }
        return run;
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    public SplashActivity launch() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when it returns.
        current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return (SplashActivity) current;
    }

    /** Lets the app run until the condition holds. */
    public void until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The condition is tested before each round, so a condition that already holds returns at
        // once without idling; each round idles the main looper and then sleeps 50 ms so that
        // background threads can post their work.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met after " + timeoutMillis + " ms");
            idle();
            Thread.sleep(50);
        }
    }

    /** Lets the main looper and the app's background work run until an activity of the given class is on top. */
    public <T extends Activity> T waitFor(Class<T> type, long timeoutMillis) throws InterruptedException {
        // Each round takes at most one started intent, so a chain of activities moves on by one
        // per round; the type test comes after the launch, so an activity started in the same
        // round counts.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = launch(next);
            }
            if (type.isInstance(current)) {
                // One more idle lets work posted during the new activity's start run before the
                // caller looks at it.
                idle();
                return type.cast(current);
            }
            Thread.sleep(50);
        }
        // The message names the activity on top, to show where the start stopped.
        throw new AssertionError("no " + type.getSimpleName() + " after " + timeoutMillis + " ms; on top: " + current);
    }

    /** Moves the main looper's clock on and draws the top screen as a device does each frame, so that animations and delayed posts run. */
    public boolean clock() {
        // Each call moves the looper clock on by 100 ms, so ten calls run posts delayed by up to
        // one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View screen = current.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the window must already be laid out.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // Always true, so it can lead an && in an until condition and run once per round.
        return true;
    }

    /** Taps the view's centre as a finger does, ACTION_DOWN then ACTION_UP, given to the area it lies in (e.g. the header). */
    public static void tap(View area, View v) {
        int[] at = new int[2], a = new int[2];
        v.getLocationInWindow(at);
        area.getLocationInWindow(a);
        long t = SystemClock.uptimeMillis();
        // Coordinates are relative to area. For example, with v at (100, 200) in the window and
        // 40x20 in size, and area at (0, 50): x = 100 - 0 + 20 = 120 and y = 200 - 50 + 10 = 160.
        float x = at[0] - a[0] + v.getWidth() / 2f, y = at[1] - a[1] + v.getHeight() / 2f;
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, a short press and not a long one.
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Controller of the last activity started through launch(Intent); the launcher built by
     * launch() is never stored here.
     */
    private ActivityController<? extends Activity> top;

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) {
        try {
            // The class must be on the test class path; a missing one becomes an
            // IllegalStateException.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // CLEAR_TOP back to an activity below ends the one on top, as the device does
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && top != null && !cls.isInstance(top.get())) top.pause().stop().destroy();
            // The intent is passed on, so the new activity reads its extras as it would on a
            // device.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            top = controller;
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        // Only the backend is stopped; the activities stay as they are.
        backend.stop();
    }
}
