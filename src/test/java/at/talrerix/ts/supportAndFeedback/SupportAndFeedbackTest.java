/*
 * Opens Support & Feedback from its footer text and checks that the shown support id contains the
 * one from the API session. The hotline button must start a dial intent with a tel number. The
 * rating entry must open the store page for the app's own package. Both intents are read from the
 * activities Robolectric recorded as started.
 */
package at.talrerix.ts.supportAndFeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Support and feedback from the off-canvas footer: the session's support id, the hotline call and the store rating. */
@RunWith(RobolectricTestRunner.class)
public class SupportAndFeedbackTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void footerOpensSupportWithSupportIdAndRating() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        Find.text(main.getWindow().getDecorView(), "Support & Feedback").performClick();
        SupportAndFeedbackActivity support = app.waitFor(SupportAndFeedbackActivity.class, 60_000);
        String supportId = ApiSessionStorageManager.getApiSession().getSupportId();
        assertTrue(((TextView) support.findViewById(R.id.support_id)).getText().toString().contains(supportId));

        // A dial activity is registered in the shadow package manager with the default category
        // and the tel scheme, so that the dial intent the button sends has an activity that
        // resolves it.
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        ComponentName dialer = new ComponentName("dialer", "Dialer");
        shadowOf(support.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(support.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        support.findViewById(R.id.service_number_button).performClick();
        Intent call = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The number may start with a plus and may hold only digits, spaces, slashes and hyphens;
        // the data string serves as the failure message.
        assertTrue(call.getDataString(), call.getData().getSchemeSpecificPart().matches("\\+?[0-9 /-]+")); // a number to dial

        support.findViewById(R.id.rate_app_container).performClick();
        assertEquals("market://details?id=" + support.getPackageName(), shadowOf(support).getNextStartedActivity().getDataString());
    }
}
