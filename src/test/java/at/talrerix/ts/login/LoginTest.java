/*
 * Drives the running app through AppRun: it registers an account through the user data facade,
 * then opens the login dialog from the off-canvas menu. There it tries a malformed address for a
 * password reset, an empty e-mail, a wrong password, the account before activation and finally the
 * activated account. Each step waits on the dialog's state or on the login flag rather than
 * sleeping. The last checks read the stored credentials back from LoginCredentialsRepository.
 */
package at.talrerix.ts.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import at.ivb.tickets.R;
import at.talrerix.ts.Find;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.api.core.model.SexType;
import at.talrerix.ts.api.core.model.register.RegisterParameter;
import at.talrerix.ts.utils.LoginCredentialsRepository;
import at.talrerix.ts.viewmodel.postcheckout.TicketRun;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The login dialog from the off-canvas header refuses an empty e-mail, a wrong password and an account not yet activated, then logs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // button colours drawn as a device does
public class LoginTest {
    /**
     * One password both registers the account and later logs in, and the final assertions compare
     * the stored credentials against these two constants.
     */
    private static final String EMAIL = "anna@example.at", PASSWORD = "Zug2Fahrt!";
    private AppRun app;

    @After
    public void stop() {
        // The null check covers a start that threw before app was set.
        if (app != null) app.stop();
    }

    @Test
    public void loginDialogChecksCredentials() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        AtomicBoolean registered = new AtomicBoolean();
        // Registration runs asynchronously and its error is swallowed, so a failed registration
        // shows only as the wait below timing out.
        FacadeRestClientProvider.getInstance().getUserDataFacade().customerRegistration(new RegisterParameter.Builder()
                .email(EMAIL).password(PASSWORD).firstName("Anna").lastName("Berger").salutation(SexType.FEMALE).build())
                .subscribe(o -> registered.set(true), e -> { });
        app.until(registered::get, 60_000);

        main.findViewById(R.id.offCanvasView_login).performClick();
        app.idle();
        LoginDialog d = LoginDialog.instance;
        assertTrue(TicketRun.contrast(d.getLoginButton()) >= 4.5); // its label as opened, before any typing
        // a malformed address taken to the forgotten password: the reason asks for a valid one
        d.getEmailEditText().setText("anna@");
        d.getForgotPasswordButton().performClick();
        app.idle();
        View reset = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_request_reset_password_email);
        assertNotNull(Find.text(reset, "Please enter a valid e-mail address."));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_request_reset_password_button_back).performClick();
        app.idle();
        // An empty e-mail with a valid password must not start a login, so isLoginRunning is still
        // false right after the click.
        d.getEmailEditText().setText("");
        d.getPasswordEditText().setText(PASSWORD);
        d.getLoginButton().performClick();
        app.idle();
        assertFalse(d.isLoginRunning().get());

        d.getEmailEditText().setText(EMAIL);
        d.getPasswordEditText().setText("falsch123");
        d.getLoginButton().performClick();
        // The wrong password is only refused once the backend answers, so the test waits for the
        // WARNING state before reading the message.
        app.until(() -> d.getLayoutState() == LoginDialog.LayoutState.WARNING, 60_000);
        assertEquals("E-Mail-Adresse oder Passwort ist falsch.", d.getMessageTextView().getText().toString());
        assertFalse(UserHelper.isUserLoggedIn());

        // not before the account is activated by the mail's link
        d.getPasswordEditText().setText(PASSWORD);
        d.getLoginButton().performClick();
        // Here only the end of the attempt is awaited, and the account that is not yet activated
        // must leave the user logged out.
        app.until(() -> !d.isLoginRunning().get(), 60_000);
        assertFalse(UserHelper.isUserLoggedIn());
        // The activation code is taken from the test backend's mail to this address.
        SignIn.call(app, FacadeRestClientProvider.getInstance().getUserDataFacade().activateUser(app.backend.mailCode(EMAIL)));
        // answers take a network's time, as on a device: the dialog listens for the login's end once the session reaches it, and
        // the two calls after the login, answered at once on a busy machine, could end it before (the dialog then stayed open)
        app.backend.setLatency(300);
        d.getLoginButton().performClick();
        // Done once the user is logged in and the dialog is either gone or no longer showing.
        app.until(() -> UserHelper.isUserLoggedIn() && (d.getDialog() == null || !d.getDialog().isShowing()), 60_000);
        // A successful login stores both the username and the password.
        assertEquals(EMAIL, LoginCredentialsRepository.INSTANCE.getUsername(main));
        assertEquals(PASSWORD, LoginCredentialsRepository.INSTANCE.getPassword(main));
    }
}
