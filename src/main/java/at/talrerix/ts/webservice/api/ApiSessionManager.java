/*
 * Manages the app's API session: it requests or renews a session through the domain facade, logs
 * users in, auto-logs them in and logs them out through the auth facade, and reports each outcome
 * on the session, navigation, snackbar and new-session buses. Each path that receives a session
 * ends in setSession, which persists it through ApiSessionStorageManager and passes the support id
 * to AppCenter. The singleton holds mutable flags shared by requestSession and both result
 * callbacks of makeSessionCall, so requestSession skips while a request is in flight. The login
 * and logout observables apply their side effects in doOnNext and doOnError, so those effects
 * happen only once a caller subscribes.
 */
package at.talrerix.ts.webservice.api;

import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.LoginParameter;
import at.talrerix.ts.api.core.model.LogoutParameter;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.model.ApiSessionErrorResponse;
import at.talrerix.ts.model.InitParameter;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.NewSessionRequestBus;
import at.talrerix.ts.rxbus.SessionEvent;
import at.talrerix.ts.rxbus.SessionManagerBus;
import at.talrerix.ts.rxbus.SnackBarBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.LoginCredentialsRepository;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.webservice.facades.AuthFacadeRestClient;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import com.microsoft.appcenter.AppCenter;

import org.joda.time.base.AbstractInstant;

import retrofit.RetrofitError;

import rx.Observable;

public final class ApiSessionManager {

    public static final String TAG = ApiSessionManager.class.getSimpleName();

    /**
     * Eager singleton; getInstance returns this same object, so the flags below are shared
     * app-wide.
     */
    public static final ApiSessionManager INSTANCE = new ApiSessionManager();

    /**
     * Read and written only through isAccountDeletionInProgress and setAccountDeletionInProgress;
     * no other method here checks it.
     */
    public boolean accountDeletionInProgress = false;

    public static ApiSessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts true, so the first requestSession call after start sends a request even when the
     * stored session has not expired; it is cleared as soon as that request is started.
     */
    public boolean forceRequestBecauseOfAppStart = true;
    /**
     * Set by requestSession just before the asynchronous call, and cleared in both the success and
     * the error callback of makeSessionCall.
     */
    public boolean isSessionRequestInProgress = false;

    /**
     * Sends a request only when one is forced, when this is the first call after start, or when
     * the stored session is expired. Example: forceRequest false, start flag already cleared,
     * stored timeout in the future, so needsUpdate is false and nothing is sent or reported to
     * initCallListener.
     */
    public final void requestSession(boolean forceRequest, InitCallListener initCallListener) {

        L.debug(TAG, "requestSession: forceRequest = " + forceRequest);
        // Returns without calling initCallListener, so only the listener of the running request is
        // notified.
        if (isSessionRequestInProgress) {
            return;
        }

        if (!isSessionRequestInProgress
                && (
                forceRequestBecauseOfAppStart
                        || forceRequest
                        || needsUpdate(ApiSessionStorageManager.getApiSession()))) {

            // Cleared before the call, so later calls rely only on forceRequest or expiry, even if
            // this request fails.
            forceRequestBecauseOfAppStart = false;

            L.info(TAG, "requestSession", "Requesting new session");
            // Without a user id the server is asked for a fresh session; only the two branches
            // below carry an existing id over.
            InitParameter initParameter = new InitParameter();
            boolean isLoggedIn = UserHelper.isUserLoggedIn();

            if (ApiSessionStorageManager.doWeHaveASessionAtAll()) {
                // A user who is not logged in but whose stored session has a user id keeps that
                // id, so the anonymous identity survives renewal.
                if (!isLoggedIn && !Utils.isNullOrEmpty(ApiSessionStorageManager.getApiSession().getUserId())) {
                    L.debug(TAG, "requestSession", "Anonymous user - renewing session with userID:" + ApiSessionStorageManager.getApiSession().getUserId());
                    initParameter.setUserId(ApiSessionStorageManager.getApiSession().getUserId());
                } else if (isLoggedIn && !needsUpdate(ApiSessionStorageManager.getApiSession())) {
                    L.debug(TAG, "requestSession", "User is loggedIn, session is active - renewing session with userID:" + ApiSessionStorageManager.getApiSession().getUserId());
                    initParameter.setUserId(ApiSessionStorageManager.getApiSession().getUserId());
                }
            }

            // Set before the asynchronous call, so repeated requestSession calls are ignored until
            // a callback clears it.
            isSessionRequestInProgress = true;

            makeSessionCall(initParameter, initCallListener);
        }
    }

    /**
     * Subscribes at once to the domain facade's session call. On success it reconciles any stored
     * session with the new one, stores it and emits NEW_SESSION; on error it sorts the failure
     * into maintenance, forced logout or a general failure broadcast. Calling this directly skips
     * the in-progress guard of requestSession, but both callbacks still reset the flag.
     */
    public final void makeSessionCall(InitParameter initParameter, InitCallListener initCallListener) {
        FacadeRestClientProvider.getInstance().getDomainFacade().loadSession(initParameter)
                .subscribe(session -> {
                            L.debug(TAG, "requestSession", "NEW SESSION LOADED");
                            // The listener is notified before the session is stored, so it cannot
                            // rely on the new session being readable yet.
                            if (initCallListener != null) {
                                initCallListener.onInitCallFinished();
                            }

                            String sessionUserId = session.getUserId();

                            if (ApiSessionStorageManager.doWeHaveASessionAtAll()) {
                                // An id starting with "anonym-" for a logged-in user, or for a
                                // user with no saved username, wipes both the stored preferences
                                // and the cache before the new session is written; with a saved
                                // username the old data is simply overwritten by setSession.
                                if (sessionUserId.startsWith("anonym-")) {
                                    if (UserHelper.isUserLoggedIn()) {
                                        ApiSessionStorageManager.deleteSessionDataFromDevice();
                                        ApiSessionStorageManager.cachedApiSession = null;
                                    } else if (Utils.isNullOrEmpty(LoginCredentialsRepository.INSTANCE.getUsername(AppManager.getInstance().getContext()))) {
                                        ApiSessionStorageManager.deleteSessionDataFromDevice();
                                        ApiSessionStorageManager.cachedApiSession = null;
                                    }
                                } else {
                                    // A non-anonymous session for a user who is not logged in is
                                    // only logged to the server; it is still stored below.
                                    if (!UserHelper.isUserLoggedIn()) {
                                        ErrorLoggingManager.sendLogsToServer("sessionFail", "user had a anonym session, and got a logged in session. this is bad",  null, null,false);
                                    }
                                }
                            }

                            setSession(session);

                            // Cleared only after storing, so a requestSession arriving in between
                            // is still ignored.
                            isSessionRequestInProgress = false;

                            // Sent last, so subscribers that read ApiSessionStorageManager see the
                            // new session.
                            SessionManagerBus.send(new SessionEvent(SessionEvent.SessionEventType.NEW_SESSION));
                        },

                        err -> {
                            // The listener is also notified on failure, so a caller waiting on it
                            // always gets exactly one callback per call.
                            if (initCallListener != null) {
                                initCallListener.onInitCallFinished();
                            }
                            try {
                                L.error(TAG, "requestSession", "NEW SESSION LOADING FAILED", err);

                                // Both pending flags are reset first, so a later request can run
                                // even if the handling below throws.
                                isSessionRequestInProgress = false;
                                SessionTimeoutHandler.sessionRequestIsPending = false;

                                if (err instanceof AlreadyHandledException) {
                                    // If showing the maintenance report throws, a snackbar event
                                    // is sent and the method returns without the failure
                                    // broadcast; if it succeeds, control falls through to the
                                    // broadcast.
                                    if (((AlreadyHandledException) err).getStatus() == AlreadyHandledException.Status.SERVER_MAINTANENCE) {
                                        try {
                                            // when this code runs, we may still be on the splash activity
                                            ErrorManager.resolveAndShowReport(err);
                                        } catch (Exception e) {
                                            L.error(TAG, "makeSessionCall fail. got maintenance event but we are still on the splashactivity.sending snackbar event, maintenance. splash should handle this", e);
                                            SnackBarBus.send(SnackBarBus.SnackBarEventType.SERVER_MAINTENANCE);
                                            return;
                                        }
                                    }
                                } else if (err instanceof RetrofitError) {
                                    // The RetrofitError is wrapped to read the API status and
                                    // error code; only API status 555 together with error code
                                    // 13030 leads to a forced logout, which skips the failure
                                    // broadcast.
                                    TsServerException tsServerError = new TsServerException((RetrofitError) err);
                                    if (tsServerError.getApiStatus() == 555 && tsServerError.getApiErrorCode() == 13030) {
                                        onForcedLogoutRememberMeToken(err);
                                        return;
                                    }
                                }

                                // Broadcasts the failure for every other error, including the
                                // maintenance case after a screen has shown it (the splash shows
                                // its own maintenance report, which the failure would replace).
                                NewSessionRequestBus.send(false, err);
                            } catch (Exception e) {
                                // An exception thrown while handling the error is only logged, and
                                // then no failure event is sent.
                                L.error(TAG, "makeSessionCall fail", e);
                            }
                        }
                );
    }

    /**
     * Expects a RetrofitError whose response body parses as ApiSessionErrorResponse and holds a
     * session in error.data. It logs the forced logout to the server, stores that replacement
     * session and then emits FORCE_LOGOUT.
     */
    public final void onForcedLogoutRememberMeToken(Throwable err) {
        L.error(TAG, "requestSession", "Invalid rememberMe token", "user logout");

        ApiSessionErrorResponse errorResponse = ErrorManager.parseErrorResponse(((RetrofitError) err).getResponse().getBody(), ApiSessionErrorResponse.class);
        // Used only in the server log message, marking whether the replacement session is
        // anonymous.
        boolean serverMessedUp = errorResponse.getError().getData().getUserId().startsWith("anonym-");

        ErrorLoggingManager.sendLogsToServer("sessionFail", "failed to get new session, user was logged in: " + UserHelper.isUserLoggedIn() + ", forcing logout. api sent us a new anonym session:" + serverMessedUp, null, err,false);

        // the error response already carries a new session
        setSession(errorResponse.getError().getData());

        SessionManagerBus.send(new SessionEvent(SessionEvent.SessionEventType.FORCE_LOGOUT));
    }

    /**
     * A null session counts as expired; otherwise the argument is not consulted and the stored
     * timeout decides. Example: with a stored timeout one minute in the past, isBefore(now) is
     * true and the session is expired. If no timeout is stored, it is first rebuilt from the
     * stored session.
     */
    public static boolean isSessionExpired(ApiSession session) {
        if (session == null) {
            return true;
        }

        AbstractInstant expirationDate = ApiSessionStorageManager.getSessionTimeOutDate();
        boolean isSessionTimedOut = expirationDate.isBefore(DateUtils.getNow());

        L.info(TAG, "Checking session expired: " + isSessionTimedOut + "(" + expirationDate + ")");

        return isSessionTimedOut;
    }

    /**
     * Delegates entirely to isSessionExpired; both callers pass the stored session.
     */
    public static boolean needsUpdate(ApiSession session) {
        return isSessionExpired(session);
    }

    /**
     * Still does nothing while another request is in progress, because requestSession checks that
     * flag first.
     */
    public void forceRequestSession(InitCallListener initCallListener) {
        requestSession(true, initCallListener);
    }

    /**
     * True only when the stored session exists and its stored timeout lies in the future.
     */
    public boolean isValidSession() {
        return !needsUpdate(ApiSessionStorageManager.getApiSession());
    }

    /**
     * Does the auto-login of a user with the given email address and password,
     * returns an API session if the auto-login was successful.
     *
     * @param email    the users provided email
     * @param password the users provided password
     * @return the observable
     */
    public Observable<ApiSession> autoLogin(String email, String password) {
        // The email is trimmed and the password is sent as typed. A session without user data
        // reaches the subscriber without being stored. The silent handler runs on errors, but
        // doOnError does not consume them, so they still reach the subscriber.
        AuthFacadeRestClient apiFacade = FacadeRestClientProvider.getInstance().getAuthFacade();
        LoginParameter.LoginParameterBuilder loginParameterBuilder = new LoginParameter.LoginParameterBuilder();
        loginParameterBuilder.username(email.trim());
        loginParameterBuilder.password(password);

        return apiFacade.autologin(loginParameterBuilder.build())
                .doOnNext(session -> {
                    if (session.getUserData() != null) {
                        // Emits AUTO_LOGIN_SUCCESSFUL rather than the LOGIN_SUCCESSFUL event that
                        // login emits.
                        onAutoLoginSuccessful(session);
                    }
                })
                .doOnError(RxUtils.silentErrorHandler);
    }

    /**
     * Does the login of a user with the given email address and password,
     * returns an API session if the login was successful.
     *
     * @param email    the users provided email
     * @param password the users provided password
     * @return the observable
     */
    public Observable<ApiSession> login(String email, String password) {
        AuthFacadeRestClient apiFacade = FacadeRestClientProvider.getInstance().getAuthFacade();
        LoginParameter.LoginParameterBuilder loginParameterBuilder = new LoginParameter.LoginParameterBuilder();
        loginParameterBuilder.username(email.trim());
        loginParameterBuilder.password(password);

        return apiFacade.login(loginParameterBuilder.build())
                .doOnNext(session -> {
                    if (session.getUserData() != null) {
                        onLoginSuccessful(session);
                    }
                })
                .doOnError(RxUtils.silentErrorHandler);
    }

    /**
     * The temporary username and password are sent untrimmed while the new email is trimmed; it
     * uses the same login endpoint and success handling as login.
     */
    public Observable<ApiSession> loginTaxUser(String tempUsername, String tempTaxPassword, String newEmail, String newPassword) {
        AuthFacadeRestClient apiFacade = FacadeRestClientProvider.getInstance().getAuthFacade();
        LoginParameter.LoginParameterBuilder loginParameterBuilder = new LoginParameter.LoginParameterBuilder();
        loginParameterBuilder.username(tempUsername);
        loginParameterBuilder.password(tempTaxPassword);
        loginParameterBuilder.newEmail(newEmail.trim());
        loginParameterBuilder.newPassword(newPassword);

        return apiFacade.login(loginParameterBuilder.build())
                .doOnNext(session -> {
                    if (session.getUserData() != null) {
                        onLoginSuccessful(session);
                    }
                })
                .doOnError(RxUtils.silentErrorHandler);
    }

    /**
     * Does the logout of the current user,
     * returns an API session if the logout was successful.
     *
     * @return the observable
     */
    public Observable<ApiSession> logout() {

        // get the access token before deleting the session data from the shared preferences
        String sessiondIdString = ApiSessionStorageManager.getAccessToken();
        // Local data is removed and cleanup is announced when logout() is called, before any
        // subscription; the in-memory cache stays until one of the callbacks below clears it.
        ApiSessionStorageManager.deleteSessionDataFromDevice();
        SessionManagerBus.send(new SessionEvent(SessionEvent.SessionEventType.CLEAN_UP_FOR_LOGOUT));

        AuthFacadeRestClient apiFacade = FacadeRestClientProvider.getInstance().getAuthFacade();
        LogoutParameter.LogoutParamterBuilder logoutParamterBuilder = new LogoutParameter.LogoutParamterBuilder();
        logoutParamterBuilder.token(sessiondIdString);

        return apiFacade.logout(logoutParamterBuilder.build())
                .doOnNext((session) -> {
                    // Both outcomes clear the cache and preferences again. Success then stores the
                    // session returned by the server before restarting, while failure restarts
                    // without storing anything.
                    ApiSessionStorageManager.cachedApiSession = null;
                    ApiSessionStorageManager.deleteSessionDataFromDevice();
                    onLogoutSuccessful(session);
                })
                .doOnError((error) -> {
                    ApiSessionStorageManager.cachedApiSession = null;
                    ApiSessionStorageManager.deleteSessionDataFromDevice();
                    onLogoutFailed();
                });
    }

    /**
     * Reports LOGIN_SUCCESSFUL, so subscribers treat a password reset like a normal login.
     */
    public void onPasswordResetSuccessful(ApiSession session) {
        setSession(session);
        SessionManagerBus.send(new SessionEvent(SessionEvent.SessionEventType.LOGIN_SUCCESSFUL));
    }


    public final void onAutoLoginSuccessful(ApiSession session) {
        setSession(session);
        SessionManagerBus.send(new SessionEvent(SessionEvent.SessionEventType.AUTO_LOGIN_SUCCESSFUL));
    }

    public final void onLoginSuccessful(ApiSession session) {
        L.info(TAG, "onLoginSuccessful");


        setSession(session);

        SessionManagerBus.send(new SessionEvent(SessionEvent.SessionEventType.LOGIN_SUCCESSFUL));
    }

    public final void onLogoutSuccessful(ApiSession session) {
        L.info(TAG, "onLogoutSuccessful");
        setSession(session);

        // The restart is requested only after the returned session has been stored.
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.RESTART_APP_AFTER_LOGOUT));
    }

    public final void onLogoutFailed() {
        L.info(TAG, "onLogoutFailed");
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.RESTART_APP_AFTER_LOGOUT));
    }

    /**
     * The session must be non-null, because getSupportId is called on it after storing. The
     * AppCenter user id changes only when a support id is present; otherwise the previous id
     * stays.
     */
    public final void setSession(ApiSession session) {
        L.warn(TAG, "setSession", "Setting new session: " + session);
        ApiSessionStorageManager.setApiSession(session);

        if (!Utils.isNullOrEmpty(session.getSupportId())) {
            AppCenter.setUserId(session.getSupportId());
        }
    }

    public boolean isAccountDeletionInProgress() {
        return accountDeletionInProgress;
    }

    public void setAccountDeletionInProgress(boolean accountDeletionInProgress) {
        this.accountDeletionInProgress = accountDeletionInProgress;
    }

    /**
     * Called once per makeSessionCall, on success or failure, before the result is processed.
     */
    public interface InitCallListener {
        void onInitCallFinished();
    }
}
