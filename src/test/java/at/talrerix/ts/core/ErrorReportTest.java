/*
 * Robolectric flow test. It opens developer settings from home, makes the backend's debug settings
 * fail and taps an option so the app's request fails. It waits for the ERROR composition showing
 * DOWN, then for a backend log entry containing that text. It parses that entry as JSON to check
 * its title and displayed flag. Finally the report's OK button must lead back to developer
 * settings.
 */
package at.talrerix.ts.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.backend.Support;
import at.talrerix.ts.wording.Wording;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server error (500) away from home shows the error screen with the server's text and is logged as shown. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {
    /**
     * Text expected both on the error screen and in a backend log entry.
     */
    static final String DOWN = "Die Debug-Einstellungen sind derzeit nicht verfügbar.";
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void serverErrorShowsReportAndLogsIt() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        View root = main.getWindow().getDecorView();
        Find.text(root, "Developer settings").performClick();
        app.until(() -> NavigationManager.getActiveComposition() == Composition.DEV_SETTINGS, 60_000);

        Support.setDebugSettingsDown(app.backend, true);
        Find.text(root, "Use server time").performClick(); // PUT /api/debug/v1/debugSettings answers 500
        app.until(() -> NavigationManager.getActiveComposition() == Composition.ERROR && Find.text(root, DOWN) != null, 60_000);
        // The log entry may arrive after the screen shows it, so it is awaited on its own.
        app.until(() -> app.backend.logs().stream().anyMatch(l -> l.contains(DOWN)), 60_000);
        // The wait above found a line containing DOWN, so the Optional holds one, and that first
        // line is parsed.
        JsonObject log = JsonParser.parseString(app.backend.logs().stream().filter(l -> l.contains(DOWN)).findFirst().get()).getAsJsonObject();
        assertEquals("Fehler", log.get("title").getAsString());
        assertEquals(true, log.get("displayed").getAsBoolean());

        // an information report: its one button closes it and the screen below shows again
        View ok = Find.text(root, Wording.getString("#general.error.okButton"));
        assertNotNull(ok);
        ok.performClick();
        app.until(() -> NavigationManager.getActiveComposition() == Composition.DEV_SETTINGS, 60_000);
    }
}
