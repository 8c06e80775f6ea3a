/*
 * End-to-end Robolectric test against the test backend. It signs in, opens account settings from
 * the account menu and starts account deletion, first with a wrong password and then with the
 * right one. After the app restarts it checks the backend profile, the login state and the backend
 * logs. The static find helper walks a view tree for the first view of a given class. It is used
 * to reach the password field inside the info bubble, whose contents change as the flow goes on.
 */
package at.talrerix.ts.accountSettings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.SplashActivity;
import at.talrerix.ts.backend.CustomerAccount;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.views.TsPasswordEditText;
import at.talrerix.ts.wording.Wording;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account settings from the account menu; deleting the account asks for the password, then logs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    /**
     * Account used both to sign in and to look up the backend profile before and after the
     * deletion.
     */
    private static final String EMAIL = "delete@example.com";
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void deleteAccountNeedsThePasswordAndLogsOut() throws Exception {
        app = AppRun.start(0);
        app.waitFor(MainActivity.class, 60_000);
        SignIn.as(app, EMAIL);
        // the login restarts the app in the account's language, as on a device
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        SignIn.openAccount(app);
        app.until(() -> main.findViewById(R.id.general_button) != null, 60_000);
        main.findViewById(R.id.general_button).performClick();
        AccountSettingsActivity settings = app.waitFor(AccountSettingsActivity.class, 60_000);

        settings.findViewById(R.id.account_settings_delete_account).performClick();
        app.idle();
        ViewGroup bubble = settings.findViewById(R.id.account_settings_bubble_container);
        app.until(() -> find(bubble, TsPasswordEditText.class) != null, 60_000);
        Find.noKeys(bubble);
        // Pressing the first button while the field is still empty keeps the bubble and its field,
        // and the account still exists.
        bubble.findViewById(R.id.info_bubble_button_one).performClick();
        app.idle();
        assertNotNull(find(bubble, TsPasswordEditText.class));
        assertNotNull(CustomerAccount.profile(app.backend, EMAIL));

        // a wrong password: the bubble tells it, not the report of an unreachable server
        find(bubble, TsPasswordEditText.class).setText(SignIn.PASSWORD + "x");
        app.idle();
        AppRun.tap(bubble, bubble.findViewById(R.id.info_bubble_button_one));
        String wrong = Wording.getString("#settings.accountSettings.changeEmail.infobubble.error.wrongPasswordText");
        // Waits for either an emptied bubble or the error text. If the bubble closes without the
        // message, the test fails on the next assertion instead of running into the time-out.
        app.until(() -> bubble.getChildCount() == 0 || Find.text(bubble, wrong) != null, 60_000);
        assertNotNull(Find.text(bubble, wrong));

        // the field is back, empty, for the right password
        for (int i = 0; i < 10; i++) app.clock();
        TsPasswordEditText field = find(bubble, TsPasswordEditText.class);
        assertTrue(field.getHeight() > 0 && field.getText().length() == 0);
        field.setText(SignIn.PASSWORD);
        app.idle();
        AppRun.tap(bubble, bubble.findViewById(R.id.info_bubble_button_one));
        // With the right password the account is deleted and the app restarts through the splash
        // screen, so the profile is already gone from the backend when it is checked.
        app.waitFor(SplashActivity.class, 60_000);
        assertNull(CustomerAccount.profile(app.backend, EMAIL));
        app.waitFor(MainActivity.class, 60_000);
        assertFalse(UserHelper.isUserLoggedIn());
        for (int i = 0; i < 20; i++) app.clock();
        assertNull(Find.text(app.current.getWindow().getDecorView(), Wording.getString("#general.error.title"))); // no report of a bus overflow
        // the app's confirmation of the deletion, and no server report (of calls with the deleted account's session)
        app.until(() -> app.clock() && Find.text(app.current.getWindow().getDecorView(), Wording.getString("#start.infobubble.deleteAccount.title")) != null, 60_000);
        // Checks every log the backend collected during the run, so a server report logged at any
        // point fails the test, not only one logged after the restart.
        assertTrue(app.backend.logs().stream().noneMatch(l -> l.contains(Wording.getString("#general.error.serverHeader"))));
    }

    /**
     * Pre-order depth-first search. It returns v itself if it matches, otherwise the first match
     * among its children in child order, or null if there is none. A view that is not a ViewGroup
     * has no children to search.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
