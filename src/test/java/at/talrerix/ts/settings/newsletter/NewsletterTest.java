/*
 * Drives one signed-in session through two screens. First the newsletter teaser and full
 * disclaimer, whose confirmation must turn the backend profile's missing customer permissions into
 * a personal-newsletter grant. Then the account's newsletter page, whose postal code field must
 * flip from invalid to valid as its text changes. The teaser helper looks the dialog up among the
 * dialogs Robolectric has shown.
 */
package at.talrerix.ts.settings.newsletter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.SplashActivity;
import at.talrerix.ts.backend.CustomerAccount;
import at.talrerix.ts.disclaimer.DisclaimerFullActivity;
import at.talrerix.ts.views.widget.ZipCodeEditView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The personal newsletter disclaimer after login, accepted and sent as customer permission; then the
 * newsletter page of the account menu, whose address check refuses an unknown Austrian postal code.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsletterTest {
    private static final String EMAIL = "news@example.com";
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void disclaimerAcceptedAndUnknownPostalCodeRefused() throws Exception {
        app = AppRun.start(0);
        app.waitFor(MainActivity.class, 60_000);
        SignIn.as(app, EMAIL);
        app.waitFor(SplashActivity.class, 60_000); // the login restarts the app in the account's language
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        // The teaser dialog shows up some time after the main activity, so teaser() is polled
        // rather than read once, and the click below never runs on a null dialog.
        app.until(() -> teaser() != null, 60_000);
        teaser().findViewById(R.id.custom_android_dialog_positive_button).performClick();
        DisclaimerFullActivity disclaimer = app.waitFor(DisclaimerFullActivity.class, 60_000);
        // Checked before confirming, so the later wait proves it was the confirmation that wrote
        // the permissions.
        assertNull(CustomerAccount.profile(app.backend, EMAIL).customerPermissions);
        disclaimer.findViewById(R.id.disclaimer_webview).scrollTo(0, 100_000); // read to the end
        disclaimer.findViewById(R.id.disclaimer_confirm).performClick();
        app.until(() -> CustomerAccount.profile(app.backend, EMAIL).customerPermissions != null, 60_000);
        assertTrue(CustomerAccount.profile(app.backend, EMAIL).customerPermissions.personalNewsletter);

        // Points app.current back at the main activity captured earlier, because the account menu
        // is opened from there after the disclaimer.
        app.current = main;
        SignIn.openAccount(app);
        app.until(() -> main.findViewById(R.id.newsletter_button) != null, 60_000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.newsletter_button).getVisibility());
        main.findViewById(R.id.newsletter_button).performClick();
        NewsletterActivity news = app.waitFor(NewsletterActivity.class, 60_000);
        // The zip field is looked up and edited only after the scroll view holding the settings
        // has become visible.
        app.until(() -> news.findViewById(R.id.personal_settings_info_content_scroll_view).getVisibility() == View.VISIBLE, 60_000);
        ZipCodeEditView zip = news.findViewById(R.id.edit_address_zip);
        zip.setText("6999");
        // Validity is polled rather than read right after setText, and isInputValid is asserted
        // only once it has settled on the expected value.
        app.until(() -> zip.getZipCodeValidity() == ZipCodeEditView.ZipCodeValidity.INVALID_ZIPCODE, 60_000);
        assertFalse(zip.isInputValid());
        zip.setText("6020");
        app.until(() -> zip.getZipCodeValidity() == ZipCodeEditView.ZipCodeValidity.VALID_ZIPCODE, 60_000);
        assertTrue(zip.isInputValid());
    }

    static Dialog teaser() {
        // Returns the first dialog that is still showing and contains the positive-button id, or
        // null. Dismissed dialogs also stay in Robolectric's list, and the isShowing check skips
        // them.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.custom_android_dialog_positive_button) != null) return d;
        }
        return null;
    }
}
