/*
 * Signs in with an account whose stored language is German, then switches the app to Italian
 * through the account menu, using the AppRun harness to wait for activities and poll conditions.
 * Each language change shows as a restart through SplashActivity followed by a new MainActivity.
 * The test checks the stored language after each restart. At the end it waits for a wordings file
 * for the new language to appear in the app's files directory. The app field is stopped after each
 * test.
 */
package at.talrerix.ts.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.SplashActivity;
import at.talrerix.ts.utils.SharedUserPrefsUtility;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account menu's language choice, saved for the user, then the app restarts in Italian. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountLanguageTest {
    private AppRun app;

    @After
    public void stop() {
        // The null check covers an AppRun.start that threw before anything was assigned.
        if (app != null) app.stop();
    }

    @Test
    public void choosingItalianSavesItAndReloadsTheWordings() throws Exception {
        app = AppRun.start(0);
        app.waitFor(MainActivity.class, 60_000);
        SignIn.as(app, "lang@example.com");
        // the login applies the account's language (de) and restarts the English (device language) app in it
        app.waitFor(SplashActivity.class, 60_000);
        // The MainActivity instance taken here is the one after the restart; views are looked up
        // on it from now on.
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        assertEquals("de", SharedUserPrefsUtility.getLanguage());
        SignIn.openAccount(app);
        // The account screen is built after openAccount returns, so the button is polled for
        // instead of being read at once.
        app.until(() -> main.findViewById(R.id.lang_button) != null, 60_000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.personal_button).getVisibility());

        main.findViewById(R.id.lang_button).performClick();
        ViewGroup choices = main.findViewById(R.id.lang_item_select_container);
        assertEquals(View.VISIBLE, choices.getVisibility());
        // Two children means the current language is left out of the chooser.
        assertEquals(2, choices.getChildCount());
        // Index 1 is the second child, which is Italian in the stated order.
        choices.getChildAt(1).performClick(); // the domain's other languages in order: en, it

        app.waitFor(SplashActivity.class, 60_000);
        // The language is read only after the splash appears, because it is stored only once the
        // server has accepted it.
        assertEquals("it", SharedUserPrefsUtility.getLanguage()); // stored once the server has taken it
        app.waitFor(MainActivity.class, 60_000);
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wordings_it.json");
        // The file is polled for because it can appear after MainActivity does; the test waits at
        // most 60 s.
        app.until(stored::isFile, 60_000);
    }
}
