/*
 * Edits the signed-in customer's first name on the personal data page opened from the account
 * menu. The optional fields' hints must reach a 4.5 contrast ratio against the page's background.
 * An emptied first name is refused on back: the page stays and the server keeps the old name. A
 * new name is saved when leaving through the menu, and a refused form that is corrected is saved
 * by back.
 */
package at.talrerix.ts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.backend.CustomerAccount;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Personal data from the account menu; an emptied first name keeps the page on back,
 * a new one is saved when leaving through the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTest {
    private static final String EMAIL = "personal@example.com";
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void emptyFirstNameIsRefusedAndNewNameSaved() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        SignIn.as(app, EMAIL);
        SignIn.openAccount(app);
        app.until(() -> main.findViewById(R.id.personal_button) != null, 60_000);
        main.findViewById(R.id.personal_button).performClick();
        // Waits until the form has loaded the stored first name, so later edits are not
        // overwritten by a late load.
        app.until(() -> main.findViewById(R.id.first_name) != null
                && "Anna".equals(((EditText) main.findViewById(R.id.first_name)).getText().toString()), 60_000);
        EditText first = main.findViewById(R.id.first_name);
        // the hints of the optional fields read on the dark page
        View page = main.findViewById(R.id.scroll_view);
        // The background colour comes from the scroll view's parent, which is assumed to hold a
        // ColorDrawable.
        int bg = ((ColorDrawable) ((View) page.getParent()).getBackground()).getColor();
        for (int hint : new int[]{R.string.layouts15_title, R.string.layouts15_post_title, R.string.layouts15_phone}) {
            // Each hint colour is checked against that background with
            // ColorUtils.calculateContrast, which must give at least 4.5.
            assertTrue(main.getString(hint), ColorUtils.calculateContrast(((TextView) Find.text(page, main.getString(hint))).getCurrentHintTextColor(), bg) >= 4.5);
        }

        first.setText("");
        app.idle();
        main.onBackPressed();
        app.idle();
        // The same EditText is still found after back, so the page did not leave, and the backend
        // still has "Anna".
        assertEquals(first, main.findViewById(R.id.first_name));
        assertEquals("Anna", CustomerAccount.profile(app.backend, EMAIL).firstName);

        first.setText("Berta");
        app.idle();
        SignIn.openAccount(app); // the page holds the menu's navigation back until the profile is saved
        app.until(() -> "Berta".equals(CustomerAccount.profile(app.backend, EMAIL).firstName), 60_000);
        // The menu shows again only after the save: the form is gone and the personal button is
        // back.
        app.until(() -> main.findViewById(R.id.first_name) == null && main.findViewById(R.id.personal_button) != null, 60_000);

        // once a refused form is right, back saves and leaves
        main.findViewById(R.id.personal_button).performClick();
        app.until(() -> main.findViewById(R.id.first_name) != null
                && "Berta".equals(((EditText) main.findViewById(R.id.first_name)).getText().toString()), 60_000);
        EditText again = main.findViewById(R.id.first_name);
        again.setText("");
        app.idle();
        main.onBackPressed();
        app.idle();
        // After the first back is refused, a valid name lets the second back save it.
        again.setText("Carla");
        app.idle();
        main.onBackPressed();
        app.until(() -> "Carla".equals(CustomerAccount.profile(app.backend, EMAIL).firstName), 60_000);
    }
}
