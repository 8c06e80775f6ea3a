/*
 * Robolectric test of NavigationManager driven through the navigation bus. It checks that every
 * Composition can create a fragment. It then sends navigation events and compares the back stack
 * after each one, rendered by stack() as a list of composition names. After that it covers
 * ErrorManager: a plain failure pushes one ERROR entry until the user navigates on, handled API
 * statuses emit snackbar events instead, and HTTP errors show either the API's own title and
 * message or the server-unreachable report. go sends one event and waits, and until polls the
 * stack.
 */
package at.talrerix.ts.core;

import static at.talrerix.ts.core.NavigationManager.ViewCompositionFlag.POP_BACK_STACK;
import static at.talrerix.ts.core.NavigationManager.ViewCompositionFlag.REPLACE_TOP_ELEMENT;
import static at.talrerix.ts.core.NavigationManager.ViewCompositionFlag.RESET_BACKSTACK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SnackBarBus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedString;

/** Every composition has its fragment; the back-stack flags, back, and which failures show a report. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void backStackFlagsBackAndErrorReports() throws Exception {
        app = AppRun.start(0);
        app.waitFor(MainActivity.class, 60_000);
        NavigationManager nav = NavigationManager.sInstance;
        // Each composition's name is the failure message, so a Composition without a fragment is
        // named when it fails.
        for (Composition c : Composition.values()) assertNotNull(c.name(), nav.createFragment(c));

        go(Composition.DEV_SETTINGS, null, "[HOME, DEV_SETTINGS]");
        Fragment dev = nav.getTop().fragment;
        go(Composition.API_STAGES, null, "[HOME, DEV_SETTINGS, API_STAGES]");
        go(Composition.CACHE_CONFIG, null, "[HOME, DEV_SETTINGS, API_STAGES, CACHE_CONFIG]");
        // Popping back to a composition already in the stack removes everything above it and keeps
        // that entry's fragment instance.
        go(Composition.DEV_SETTINGS, POP_BACK_STACK, "[HOME, DEV_SETTINGS]");
        assertSame(dev, nav.getTop().fragment);
        go(Composition.API_STAGES, null, "[HOME, DEV_SETTINGS, API_STAGES]");
        Fragment stages = nav.getTop().fragment;
        // Going again to the composition on top with no flag adds no second entry, but its
        // fragment is replaced by a new instance.
        go(Composition.API_STAGES, null, "[HOME, DEV_SETTINGS, API_STAGES]");
        assertNotSame(stages, nav.getTop().fragment);
        // REPLACE_TOP_ELEMENT swaps the top entry, so the stack keeps its depth.
        go(Composition.TRAFFIC_MONITOR, REPLACE_TOP_ELEMENT, "[HOME, DEV_SETTINGS, TRAFFIC_MONITOR]");
        // RESET_BACKSTACK leaves only HOME under the new composition.
        go(Composition.CACHE_CONFIG, RESET_BACKSTACK, "[HOME, CACHE_CONFIG]");

        // a failure shows its report over the composition, once; navigating on closes it and it may show again
        ErrorManager.clearErrorCache();
        ErrorManager.resolveAndShowReport(new IllegalStateException("x"));
        until("[HOME, CACHE_CONFIG, ERROR]");
        // While a report is on top, display returns false and shows nothing more, and the main
        // composition beneath it stays CACHE_CONFIG.
        assertFalse(ErrorManager.display(new TsException(ErrorInfo.GENERAL_ERROR)));
        assertEquals(Composition.CACHE_CONFIG, nav.getActiveMainComposition());
        go(Composition.DEV_SETTINGS, null, "[HOME, CACHE_CONFIG, DEV_SETTINGS]");
        ErrorManager.resolveAndShowReport(new IllegalStateException("again"));
        until("[HOME, CACHE_CONFIG, DEV_SETTINGS, ERROR]");
        // Back closes the report and leaves the composition below it on top.
        NavigationBus.getInstance().navigateBack();
        until("[HOME, CACHE_CONFIG, DEV_SETTINGS]");

        // handled API states: snackbars on offline capable screens, nothing when suppressed or silent
        List<SnackBarBus.SnackBarEventType> snacks = Collections.synchronizedList(new ArrayList<>());
        SnackBarBus.getInstance().toObserverable().filter(e -> e != SnackBarBus.SnackBarEventType.SERVER_MAINTENANCE_DISMISS).subscribe(snacks::add); // a background call's success may dismiss between them
        ErrorManager.resolveAndShowReport(new AlreadyHandledException("m", null, AlreadyHandledException.Status.NO_NETWORK), true);
        ErrorManager.resolveAndShowReport(new AlreadyHandledException("m", null, AlreadyHandledException.Status.SERVER_MAINTANENCE));
        ErrorManager.resolveAndShowReport(new AlreadyHandledException("m", null, AlreadyHandledException.Status.APP_OUTDATED));
        ErrorManager.resolveAndShowReport(new AlreadyHandledException("m", null, AlreadyHandledException.Status.NOT_MODIFIED));
        app.idle();
        // The first two events are maintenance and then outdated, so the NO_NETWORK call with true
        // before them emitted none. Only the first two events are compared.
        assertEquals(Arrays.asList(SnackBarBus.SnackBarEventType.SERVER_MAINTENANCE, SnackBarBus.SnackBarEventType.APP_OUT_OF_DATE), snacks.subList(0, 2));
        // None of the handled statuses pushes an ERROR entry.
        assertEquals(Composition.DEV_SETTINGS, NavigationManager.getActiveComposition());

        // the API's own report when its options ask for the bubble; the server report otherwise
        ErrorManager.resolveAndShowReport(httpError("{\"error\":{\"title\":\"T\",\"message\":\"M\",\"options\":{\"showErrorBubble\":true}}}"));
        until("[HOME, CACHE_CONFIG, DEV_SETTINGS, ERROR]");
        // The report shown is read from the ERROR fragment's arguments under the key ERROR.
        TsException shown = NavigationManager.getActiveCompositionData().fragment.getArguments().getParcelable("ERROR");
        assertEquals("T", shown.getTitle());
        assertEquals("M", shown.getMessage());
        NavigationBus.getInstance().navigateBack();
        until("[HOME, CACHE_CONFIG, DEV_SETTINGS]");
        // The same body without that option gives the server-unreachable message instead of M.
        ErrorManager.resolveAndShowReport(httpError("{\"error\":{\"title\":\"T\",\"message\":\"M\"}}"));
        until("[HOME, CACHE_CONFIG, DEV_SETTINGS, ERROR]");
        shown = NavigationManager.getActiveCompositionData().fragment.getArguments().getParcelable("ERROR");
        assertEquals(ErrorInfo._SERVER_UNREACHABLE.getMessage(), shown.getMessage());

        // Three backs close the report, then DEV_SETTINGS, then CACHE_CONFIG, leaving only HOME.
        NavigationBus.getInstance().navigateBack();
        NavigationBus.getInstance().navigateBack();
        NavigationBus.getInstance().navigateBack();
        until("[HOME]");
        // At HOME there is nothing to go back to, so navigateBack returns false.
        assertFalse(nav.navigateBack(null));
    }

    private void go(Composition composition, NavigationManager.ViewCompositionFlag flag, String stack) throws InterruptedException {
        NavigationBus.getInstance().sendEvent(new NavigationEvent(composition, flag));
        app.idle();
        until(stack);
    }

    /**
     * Polls for up to 60 s. On a time-out it asserts equality, so the failure shows the expected
     * and actual stacks instead of a bare time-out message.
     */
    private void until(String stack) throws InterruptedException {
        try {
            app.until(() -> stack.equals(stack()), 60_000);
        } catch (AssertionError e) {
            assertEquals(stack, stack());
        }
    }

    /**
     * Reads the shared instance's backstack directly, bottom entry first, so HOME leads the
     * string.
     */
    private static String stack() {
        List<Composition> list = new ArrayList<>();
        for (NavigationManager.CompositionData data : NavigationManager.sInstance.backstack) list.add(data.composition);
        return list.toString();
    }

    /**
     * Builds a Retrofit HTTP error with status 400 and the given JSON body, converted with the
     * app's Gson, in the form a failed API call delivers it.
     */
    private static RetrofitError httpError(String body) {
        Response response = new Response("http://x/api", 400, "Bad Request", Collections.emptyList(), new TypedString(body));
        return RetrofitError.httpError("http://x/api", response, new GsonConverter(GsonHelper.getGson()), null);
    }
}
