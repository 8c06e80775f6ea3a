/*
 * Sets up a signed-in customer for tests by calling the app's REST facades and session manager
 * directly, without its screens. Every request goes through call, which subscribes to the app's
 * Observable and pumps the main looper until a value or an error arrives. register must run before
 * login, since login needs the account that register activated with the shared password.
 */
package at.talrerix.ts;

import at.talrerix.ts.api.core.model.register.RegisterParameter;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.webservice.api.ApiSessionManager;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.UserDataFacadeRestClient;
import java.util.concurrent.atomic.AtomicReference;
import rx.Observable;

/** For the account tests: registers, activates and logs in a customer through the app's own calls, as its screens do. */
public final class SignIn {
    /**
     * Shared by register and login, so both must use this constant.
     */
    public static final String PASSWORD = "Geheim-123";

    private SignIn() {
    }

    /** Registers and activates the account (the code as read from the mail), logs in and waits for the loaded profile. */
    public static void as(AppRun app, String email) throws InterruptedException {
        register(app, email);
        login(app, email);
    }

    public static void register(AppRun app, String email) throws InterruptedException {
        UserDataFacadeRestClient users = FacadeRestClientProvider.getInstance().getUserDataFacade();
        call(app, users.customerRegistration(new RegisterParameter.Builder().email(email).password(PASSWORD)
                .firstName("Anna").lastName("Berger").build()));
        // The activation code is the one the backend recorded for the mail to that address.
        call(app, users.activateUser(app.backend.mailCode(email)));
    }

    public static void login(AppRun app, String email) throws InterruptedException {
        call(app, ApiSessionManager.getInstance().login(email, PASSWORD));
        // Returns only once the profile has been stored, not on the login answer alone.
        app.until(PersonProfileStorageManager::hasPersonProfile, 60_000);
    }

    /** Opens the account menu (USER_ACCOUNT), as the off-canvas profile button does. */
    public static void openAccount(AppRun app) {
        NavigationBus.getInstance().send(new NavigationEvent(Composition.USER_ACCOUNT));
        // One idle lets the main looper handle the navigation event before this returns.
        app.idle();
    }

    public static <T> T call(AppRun app, Observable<T> o) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // The first value wins; a null value is stored as "" so that it still ends the wait, and
        // an error replaces whatever was stored.
        o.subscribe(v -> result.compareAndSet(null, v == null ? "" : v), e -> result.set(e));
        app.until(() -> result.get() != null, 60_000);
        // An error becomes an AssertionError with the error as its cause, which fails the test at
        // the call.
        if (result.get() instanceof Throwable) throw new AssertionError((Throwable) result.get());
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }
}
