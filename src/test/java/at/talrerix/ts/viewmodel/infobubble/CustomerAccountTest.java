/*
 * Walks one account through its whole life in a single test, each step depending on the server
 * state the previous one left. It registers through the drawer's info bubble, then activates and
 * resets the password through deep links built from the backend's mailed codes. It changes the
 * password and e-mail in the account settings, then logs out. Invalid inputs are tried first at
 * each step, and the test checks that they keep the page, send no mail or leave the user logged
 * out. The link, bubble, type and click helpers share the main field, which is reassigned after
 * the logout restart.
 */
package at.talrerix.ts.viewmodel.infobubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.SplashActivity;
import at.talrerix.ts.accountSettings.AccountSettingsActivity;
import at.talrerix.ts.backend.CustomerAccount;
import at.talrerix.ts.displayables.RegisterInfoBubble;
import at.talrerix.ts.login.LoginDialog;
import at.talrerix.ts.utils.LoginCredentialsRepository;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.viewmodel.postcheckout.TicketRun;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.views.TsPasswordEditText;
import at.talrerix.ts.views.infobubble.BaseInfoBubbleView;
import at.talrerix.ts.wording.Wording;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * In sequence from the app's start: registration (refusing an invalid e-mail) and activation by the
 * mail's link, the forgotten password (refusing an invalid address and a too short new password), password and e-mail
 * change with the confirmation link (refusing a wrong password), and logout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // button colours drawn as a device does
public class CustomerAccountTest {
    /**
     * The address and passwords carry state across steps. RESET_PASSWORD is set by the reset and
     * then serves as the old password in the change. NEW_PASSWORD holds after the change, and
     * NEW_EMAIL replaces EMAIL after its confirmation link.
     */
    private static final String EMAIL = "clara@example.at", NEW_EMAIL = "clara.neu@example.at",
            PASSWORD = "Bahn-2024", NEW_PASSWORD = "Zug-2025!", RESET_PASSWORD = "Reise-2026";
    private AppRun app;
    private MainActivity main;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void registerActivateResetChangeAndLogout() throws Exception {
        app = AppRun.start(0);
        main = app.waitFor(MainActivity.class, 60_000);

        // registration from the off-canvas register button
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Clicking the header logo opens the drawer. The wait advances the clock so its animation
        // can finish.
        main.findViewById(R.id.header_logo).performClick();
        app.until(() -> app.clock() && drawer.isDrawerOpen(GravityCompat.START), 60_000);
        main.findViewById(R.id.offCanvasView_registration).performClick();
        app.idle();
        BaseInfoBubbleView bubble = main.findViewById(R.id.info_bubble);
        RegisterBubblePresentationModel register = (RegisterBubblePresentationModel) bubble.getPresentationModel();
        Find.noKeys(bubble);
        // The password field check runs before typing and leaves the field empty again.
        passwordFieldTakesTouches(bubble);
        type(bubble, R.string.layouts15_first_name, "Clara");
        type(bubble, R.string.layouts15_last_name, "Huber");
        // An address missing its domain makes the first press keep the base page and show the
        // invalid e-mail message.
        type(bubble, R.string.layouts15_email, "clara@");
        type(bubble, R.string.layouts15_password, PASSWORD);
        click(bubble, R.id.info_bubble_button_one);
        assertEquals(RegisterInfoBubble.State.REG_NORMAL, register.infoBubble.getPageShowed());
        assertEquals(View.VISIBLE, Find.text(bubble, main.getString(R.string.layouts15_email_invalid)).getVisibility());
        ((TextView) Find.text(bubble, "clara@")).setText(EMAIL);
        click(bubble, R.id.info_bubble_button_one);
        app.until(() -> register.infoBubble.getPageShowed() == RegisterInfoBubble.State.REG_ADVANCED, 60_000);
        // Back reaches the bubble in the menu first: its base page again, the menu stays open
        main.onBackPressed();
        app.until(() -> register.infoBubble.getPageShowed() == RegisterInfoBubble.State.REG_NORMAL, 10_000);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        type(bubble, R.string.layouts15_password, PASSWORD); // the base page asks for the password again
        click(bubble, R.id.info_bubble_button_one);
        app.until(() -> register.infoBubble.getPageShowed() == RegisterInfoBubble.State.REG_ADVANCED, 60_000);
        // The press on the advanced page completes registration. The account then exists on the
        // backend but is not yet active.
        click(bubble, R.id.info_bubble_button_one);
        app.until(() -> register.infoBubble.getPageShowed() == RegisterInfoBubble.State.REG_SUCCEEDED, 60_000);
        assertFalse(CustomerAccount.profile(app.backend, EMAIL).active);

        // activation: the mail's link activates the account and offers the login
        LoginBubblePresentationModel login = link("accountActivation", app.backend.mailCode(EMAIL), LoginBubblePresentationModel.class);
        app.until(() -> login.screen == LoginBubblePresentationModel.Screen.SCREEN_LOGIN, 60_000);
        assertTrue(CustomerAccount.profile(app.backend, EMAIL).active);
        View forgot = Find.text(bubble(), main.getString(R.string.layouts12_forgot_password));
        assertEquals(forgot.getWidth(), forgot.getMeasuredWidth()); // its text is not laid out in a narrower column

        // forgotten password: from the login dialog, then the mail's reset link
        main.findViewById(R.id.offCanvasView_login).performClick();
        app.idle();
        LoginDialog.instance.getForgotPasswordButton().performClick();
        app.idle();
        View request = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_request_reset_password_content);
        // The activation mail's code is kept so a new reset mail can later be detected by a
        // changed code.
        String activationCode = app.backend.mailCode(EMAIL);
        View early = Find.text(request, Wording.getString("#payment.form.email.validators.validEmail"));
        assertTrue(early == null || !early.isShown()); // no reason before anything is typed
        assertTrue(TicketRun.contrast(request.findViewById(R.id.dialog_request_reset_password_button_confirm)) >= 4.5); // its label, as opened
        TextView address = Find.type(request, android.widget.EditText.class);
        address.setText("clara@");
        click(request, R.id.dialog_request_reset_password_button_confirm);
        // With an invalid address no mail is sent, so the stored code is still the activation one.
        assertEquals(activationCode, app.backend.mailCode(EMAIL));
        assertNotNull(Find.text(request, Wording.getString("#payment.form.email.validators.validEmail"))); // says why
        assertTrue(TicketRun.contrast(request.findViewById(R.id.dialog_request_reset_password_button_confirm)) >= 4.5); // its label, disabled
        Find.noKeys(request);
        address.setText(EMAIL);
        click(request, R.id.dialog_request_reset_password_button_confirm);
        // A valid address sends the reset mail, which shows as a changed code.
        app.until(() -> !activationCode.equals(app.backend.mailCode(EMAIL)), 60_000);
        link("resetPassword", app.backend.mailCode(EMAIL), ResetPasswordConfirmationBubblePresentationModel.class);
        View reset = bubble();
        // A new password that is too short is refused, so the user stays logged out.
        type(reset, R.string.layouts15_new_password, "kurz-1");
        click(reset, R.id.info_bubble_button_one);
        assertFalse(UserHelper.isUserLoggedIn());
        ((TextView) Find.text(reset, "kurz-1")).setText(RESET_PASSWORD);
        click(reset, R.id.info_bubble_button_one);
        // logged in once the profile is loaded, as the menu's profile button shows
        app.until(() -> UserHelper.isUserLoggedIn() && PersonProfileStorageManager.hasPersonProfile(), 60_000);

        // password change and e-mail change in the account settings
        SignIn.openAccount(app);
        app.until(() -> main.findViewById(R.id.general_button) != null, 60_000);
        Find.noKeys(main.findViewById(R.id.general_button).getRootView());
        main.findViewById(R.id.general_button).performClick();
        AccountSettingsActivity settings = app.waitFor(AccountSettingsActivity.class, 60_000);
        // The change-password entry opens its bubble inside the settings container, whose model is
        // read once it appears.
        click(settings.findViewById(android.R.id.content), R.id.account_settings_change_password);
        View box = settings.findViewById(R.id.account_settings_bubble_container);
        PasswordChangeBubblePresentationModel pw = (PasswordChangeBubblePresentationModel) settingsBubble(box);
        Find.noKeys(box);
        // A wrong old password leads to page 3. Pressing the button there returns to page 0, the
        // form.
        type(box, R.string.layouts15_old_password, "falsch-123");
        type(box, R.string.layouts15_new_password, NEW_PASSWORD);
        click(box, R.id.info_bubble_button_one);
        app.until(() -> pw.infoBubble.getPageShowed() == 3, 60_000);
        click(box, R.id.info_bubble_button_one);
        app.until(() -> pw.infoBubble.getPageShowed() == 0, 60_000);
        type(box, R.string.layouts15_old_password, RESET_PASSWORD);
        type(box, R.string.layouts15_new_password, NEW_PASSWORD);
        click(box, R.id.info_bubble_button_one);
        // Page 2 follows a successful change, after which the stored credentials hold the new
        // password.
        app.until(() -> pw.infoBubble.getPageShowed() == 2, 60_000);
        assertEquals(NEW_PASSWORD, LoginCredentialsRepository.INSTANCE.getPassword(settings));
        // This closes the success page before the e-mail change.
        click(box, R.id.info_bubble_button_one);

        click(settings.findViewById(android.R.id.content), R.id.account_settings_change_email);
        EmailChangeBubblePresentationModel mail = (EmailChangeBubblePresentationModel) settingsBubble(box);
        type(box, R.string.layouts15_new_email, NEW_EMAIL);
        // A wrong password again leads to page 3, and no mail goes to the new address.
        type(box, R.string.layouts15_password, "falsch-123");
        click(box, R.id.info_bubble_button_one);
        app.until(() -> mail.infoBubble.getPageShowed() == 3, 60_000);
        assertNull(app.backend.mailCode(NEW_EMAIL));
        click(box, R.id.info_bubble_button_one);
        app.until(() -> mail.infoBubble.getPageShowed() == 0, 60_000);
        // The current password is now NEW_PASSWORD, set by the change above.
        type(box, R.string.layouts15_password, NEW_PASSWORD);
        click(box, R.id.info_bubble_button_one);
        app.until(() -> mail.infoBubble.getPageShowed() == 2, 60_000);
        // The settings activity is finished so the main activity receives the confirmation link.
        settings.finish();
        LoginBubblePresentationModel confirmed = link("emailActivation", app.backend.mailCode(NEW_EMAIL), LoginBubblePresentationModel.class);
        // After confirmation the backend has a profile only under the new address.
        app.until(() -> confirmed.screen == LoginBubblePresentationModel.Screen.SCREEN_MESSAGE, 60_000);
        assertNotNull(CustomerAccount.profile(app.backend, NEW_EMAIL));
        assertNull(CustomerAccount.profile(app.backend, EMAIL));

        // logout from the account menu: the app restarts logged out, without the stored credentials
        SignIn.openAccount(app);
        app.until(() -> main.findViewById(R.id.logout_button) != null, 60_000);
        // Logout restarts the app through the splash screen, so main is looked up again for the
        // final checks.
        main.findViewById(R.id.logout_button).performClick();
        app.waitFor(SplashActivity.class, 60_000);
        main = app.waitFor(MainActivity.class, 60_000);
        assertFalse(UserHelper.isUserLoggedIn());
        // The stored password is gone, not only the session.
        assertNull(LoginCredentialsRepository.INSTANCE.getPassword(main));
    }

    /** The empty password field takes a finger; typed, the icon at its end shows the password. */
    private void passwordFieldTakesTouches(View bubble) {
        // The field is found by its hint, which shows while it is empty.
        TsPasswordEditText field = (TsPasswordEditText) Find.text(bubble, main.getString(R.string.layouts15_password));
        AppRun.tap(bubble, field);
        app.idle();
        field.setText(PASSWORD);
        app.idle();
        // Index 2 of the compound drawables is the right one, the icon shown once the field has
        // text.
        assertNotNull(field.getCompoundDrawables()[2]);
        long t = SystemClock.uptimeMillis();
        // A single down event 5 px inside the right edge, halfway down, hits the icon. Afterwards
        // the field uses HideReturnsTransformationMethod, which shows the typed characters.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, field.getWidth() - 5, field.getHeight() / 2f, 0));
        app.idle();
        assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        field.setText("");
    }

    /** The mail's link (its Base64 command object) as the running app receives it. */
    private <T> T link(String cmd, String code, Class<T> model) throws InterruptedException {
        // The command object is JSON with the command name and the code as uuid. It is Base64
        // encoded without line breaks, then URI-encoded because Base64 may contain '+', '/' and
        // '='.
        String json = "{\"cmd\":\"" + cmd + "\",\"value\":{\"uuid\":\"" + code + "\"}}";
        String c = Uri.encode(Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        // Tagging the current bubble "old" makes the wait below accept only a bubble view without
        // that tag, one shown after the link.
        if (bubble() != null) bubble().setTag(R.id.info_bubble, "old");
        // The link arrives as an ACTION_VIEW intent through onNewIntent, as for an app already
        // running.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ticketshop-ivb://ticket?c=" + c)));
        // The wait also requires the bubble's model to be of the requested class, so the returned
        // cast cannot fail.
        app.until(() -> bubble() != null && bubble().getTag(R.id.info_bubble) == null && model.isInstance(bubble().getPresentationModel()), 60_000);
        return model.cast(bubble().getPresentationModel());
    }

    private BaseInfoBubbleView bubble() {
        return main.findViewById(R.id.info_bubble);
    }

    /**
     * Waits for a bubble inside the given container and returns its model untyped, for the caller
     * to cast.
     */
    private Object settingsBubble(View box) throws InterruptedException {
        app.until(() -> box.findViewById(R.id.info_bubble) != null, 60_000);
        return ((BaseInfoBubbleView) box.findViewById(R.id.info_bubble)).getPresentationModel();
    }

    /**
     * The field is found by the text of its hint resource, and idle lets input listeners run.
     */
    private void type(View root, int hint, String text) {
        ((TextView) Find.text(root, root.getContext().getString(hint))).setText(text);
        app.idle();
    }

    /**
     * Clicks the view with the given id under root, then idles so its handlers run.
     */
    private void click(View root, int id) {
        root.findViewById(id).performClick();
        app.idle();
    }
}
