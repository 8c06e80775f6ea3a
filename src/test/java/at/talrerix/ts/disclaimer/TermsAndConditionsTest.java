/*
 * Registers a customer, publishes new terms on the test backend and logs in again, which must open
 * the terms screen. The terms are scrolled to the end and confirmed. The screen then finishes with
 * RESULT_OK, the backend no longer has terms due for the customer, and the local API session no
 * longer asks to show them.
 */
package at.talrerix.ts.disclaimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.backend.CustomerAccount;
import at.talrerix.ts.disclaimer.widget.DisclaimerWebView;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After new terms and conditions the login asks for them; accepting them, once read, is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class TermsAndConditionsTest {
    private static final String EMAIL = "terms@example.com";
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void newTermsAreShownAtLoginAndAccepted() throws Exception {
        app = AppRun.start(0);
        app.waitFor(MainActivity.class, 60_000);
        SignIn.register(app, EMAIL);
        // Terms are published after registration, so only the following login finds them due.
        CustomerAccount.publishTerms(app.backend);
        SignIn.login(app, EMAIL);
        TermsAndConditionsDisclaimerActivity terms = app.waitFor(TermsAndConditionsDisclaimerActivity.class, 60_000);
        assertTrue(CustomerAccount.termsDue(app.backend, EMAIL));

        DisclaimerWebView text = terms.findViewById(R.id.disclaimer_webview);
        text.scrollTo(0, 100_000); // read to the end
        // Confirm is pressed only after the scroll, because the page is accepted once read.
        terms.findViewById(R.id.tos_confirm).performClick();
        app.until(terms::isFinishing, 60_000);
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertFalse(CustomerAccount.termsDue(app.backend, EMAIL));
        // The local session flag must also be cleared, not just the server's record.
        assertFalse(ApiSessionStorageManager.getApiSession().getShowTermsAndConditions());
    }
}
