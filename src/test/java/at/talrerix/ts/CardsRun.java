/*
 * Helpers that the card tests combine. signIn creates an activated account through the app's own
 * REST facades and waits for its profile; await and tap find a view by its shown text and trigger
 * it; result hands a finished activity's result to its caller. Every wait goes through
 * AppRun.until, so each one pumps the main looper and fails after 60 s.
 */
package at.talrerix.ts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import at.talrerix.ts.api.core.model.register.RegisterParameter;
import at.talrerix.ts.webservice.api.ApiSessionManager;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.UserDataFacadeRestClient;
import at.talrerix.ts.wording.Wording;
import org.junit.Assert;
import org.robolectric.shadows.ShadowActivity;

/** For the coupon and discount-card tests: taps a view by its wording or resource text, hands a result back. */
public final class CardsRun {
    private CardsRun() {
    }

    /** As SignIn.as, with the birth date and post code a discount card's holder gives. */
    public static void signIn(AppRun app, String email) throws InterruptedException {
        signIn(app, email, "1990-05-17");
    }

    /** Registers (with that birth date, or none), activates and signs in the account. */
    public static void signIn(AppRun app, String email, String birthDate) throws InterruptedException {
        UserDataFacadeRestClient users = FacadeRestClientProvider.getInstance().getUserDataFacade();
        // Each call waits for the answer to the one before, so activation sees the registered
        // account and login sees the activated one.
        SignIn.call(app, users.customerRegistration(new RegisterParameter.Builder().email(email).password(SignIn.PASSWORD)
                .firstName("Eva").lastName("Moser").birthDate(birthDate).zipCode(6020L).build()));
        // The activation code is the one the backend recorded for the mail to that address.
        SignIn.call(app, users.activateUser(app.backend.mailCode(email)));
        SignIn.call(app, ApiSessionManager.getInstance().login(email, SignIn.PASSWORD));
        // Returns only once the profile has been stored, not on the login answer alone.
        app.until(PersonProfileStorageManager::hasPersonProfile, 60_000);
    }

    /** Waits for the view showing that text (a wording key "#..." is looked up) and taps it. */
    public static void await(AppRun app, Activity on, String text) throws InterruptedException {
        // The key is resolved once, before the wait, so each round compares plain text.
        String t = text.startsWith("#") ? Wording.getString(text) : text;
        app.until(() -> Find.text(on.getWindow().getDecorView(), t) != null, 60_000);
        tap(on, t);
    }

    /** Taps the view showing that text (a wording key "#..." is looked up), or the nearest clickable parent of it. */
    public static void tap(Activity on, String text) {
        View v = Find.text(on.getWindow().getDecorView(), text.startsWith("#") ? Wording.getString(text) : text);
        Assert.assertNotNull("no view " + text, v);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof RecyclerView) && v.getParent() instanceof View) v = (View) v.getParent();
        if (v.hasOnClickListeners()) {
            // performClick calls the listener directly, with no touch events.
            v.performClick();
        } else if (v.getParent() instanceof RecyclerView) { // an item of the list: a touch, as the list takes item taps
            // getLeft and getTop are relative to the list, so this is the item's centre in the
            // list's coordinates; an item at top 120 and 60 high is hit at y = 150.
            float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            ((View) v.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            ((View) v.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** Gives the result of a finished activity to the one that started it for a result, as the system does. */
    public static void result(Activity caller, Activity finished) {
        ShadowActivity s = shadowOf(finished);
        // The result is handed on only after the finished activity has called finish, so that is
        // checked first.
        Assert.assertTrue(finished + " still open", finished.isFinishing());
        // The finished activity's own intent identifies the request, and the caller's
        // onActivityResult receives its code and data.
        shadowOf(caller).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
    }
}
