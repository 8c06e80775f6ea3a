package at.talrerix.ts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import at.talrerix.ts.backend.Backend;
import at.talrerix.ts.testsupport.AndroidKeyStoreProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as a person would start it: the backend stand-in on loopback, the launcher SplashActivity
 * (App.onCreate has run before), then every activity the app starts, until one of the wanted class shows.
 * Used by the start (AppSession) and by the job tests.
 */
public final class AppRun {
    public static final int PORT = 8089;

    public final Backend backend;
    public Activity current;

    private AppRun(Backend backend) {
        this.backend = backend;
    }

    /** Starts the backend stand-in (the stage list asset points the app at 127.0.0.1:8089) and the launcher. */
    public static AppRun start() {
        AndroidKeyStoreProvider.install();
        AppRun run = new AppRun(Backend.start(PORT));
        run.current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return run;
    }

    /** Lets the main looper and the app's background work run until an activity of the given class is on top. */
    public <T extends Activity> T waitFor(Class<T> type, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = launch(next);
            }
            if (type.isInstance(current)) {
                idle();
                return type.cast(current);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " after " + timeoutMillis + " ms; on top: " + current);
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        backend.stop();
    }
}
