/*
 * Runs the startup session flow and reports its outcome through AppInitEvent callbacks. start
 * moves the work to a new thread, where startInitProcess subscribes to session buses and then
 * either forces a new session or reuses a valid stored one. A NEW_SESSION event on
 * SessionManagerBus leads to the feature toggle download, then doDomainCall, then
 * doLoginIfCredentialsAvailable. That method may auto-login and then wait for a LoginBus event
 * before onInitializationFinished calls onSuccess. mCurrentAppInitEvent is shared by all these
 * callbacks, and each checks it for null, so clearing it stops further notifications.
 * sessionRefreshSuccessful and sessionRefreshFailed both reset SessionTimeoutHandler's pending
 * flag when a path ends.
 */
package at.talrerix.ts.core;

import android.content.Context;

import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.api.core.model.ErrorResponse;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.model.DomainPersistable;
import at.talrerix.ts.model.ModelManager;
import at.talrerix.ts.rxbus.LoginBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.NewSessionRequestBus;
import at.talrerix.ts.rxbus.SessionEvent;
import at.talrerix.ts.rxbus.SessionManagerBus;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.LoginCredentialsRepository;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SharedUserPrefsUtility;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.webservice.api.ApiSessionManager;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.webservice.api.SessionTimeoutHandler;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.RemoteWording;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AppInitManager {

    public static final String TAG = "AppInitManager";
    
    /**
     * Created lazily by getInstance and then reused for the rest of the process.
     */
    public static AppInitManager instance;
    /**
     * Holds the NewSessionRequestBus subscription made in startInitProcess. It unsubscribes itself
     * after the first event it receives.
     */
    public Subscription sessionEventSubscriber;
    /**
     * Holds the LoginBus subscription made after a successful auto-login. Its success handler
     * unsubscribes after the first login event.
     */
    public Subscription loginSubscriber;

    /**
     * Replaced by each startInitProcess call and cleared by removeCurrentAppInitEvent. The bus and
     * network callbacks read this field when they fire, not when they are created, so clearing it
     * silences outcomes that are still pending.
     */
    public AppInitEvent mCurrentAppInitEvent;
    
    public static AppInitManager getInstance() {
        if (instance == null) instance = new AppInitManager();
        return instance;
    }

    /**
     * The Integer passed to the action is not used. The thread switch only keeps startInitProcess
     * off the caller's thread.
     */
    public void start(final Context context, final AppInitEvent appInitEvent) {
        RxUtils.onNewThread(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                startInitProcess(context, appInitEvent);
            }
        });
    }

    /**
     * Picks one of three paths. With no stored session, or an expired one, it forces a new session
     * request. With a valid session and a logged-in user, it reports onSuccess at once. With a
     * valid session and no login, it runs a silent domain call only when both a username and a
     * password are stored. Example: a valid session, no login and stored credentials lead to
     * doDomainCall with isSilentCall true.
     */
    public final void startInitProcess(final Context context, final AppInitEvent appInitEvent) {
        mCurrentAppInitEvent = appInitEvent;

        // used for event propagation from the session module to our app
        sessionEventSubscriber = NewSessionRequestBus.getInstance().subscribe(new Action1<NewSessionRequestBus.NewSessionEvent>() {
            @Override
            public void call(NewSessionRequestBus.NewSessionEvent event) {
                L.debug(TAG, "startInitProcess", "received failed session call event");
                // Only a failed new-session event calls onFailure. A successful one, such as the
                // one sent by sessionRefreshSuccessful, passes silently.
                if (!event.success && mCurrentAppInitEvent != null) {
                    mCurrentAppInitEvent.onFailure();
                }
                // Unsubscribes after the first event whatever its result, so later session
                // requests no longer reach this listener.
                sessionEventSubscriber.unsubscribe();
            }
        });

        // used mainly for error propagation from the session module to our app
        createSessionSubscription(context, false);

        // Used only on the paths that force a new session. There, the local wordings are checked
        // after the init call finishes, whereas the valid-session path checks them directly.
        ApiSessionManager.InitCallListener initCallListener = new ApiSessionManager.InitCallListener() {
            @Override
            public void onInitCallFinished() {
                RemoteWording.checkLocalWordings(context.getApplicationContext(),
                        RemoteWording.UserLanguage.fromLanguage(SharedUserPrefsUtility.getLanguage()), "ts");
            }
        };

        if (!ApiSessionStorageManager.doWeHaveASessionAtAll()) { // first start ever

            L.error(TAG, "InitApp", "no session on device, requesting new one. first app start!");

            ApiSessionManager.getInstance().forceRequestSession(initCallListener);

        } else {

            if (ApiSessionStorageManager.isSessionStillValid()) { // session already exists, now we need to only refresh our data

                L.debug(TAG, "InitApp", "we have a valid session");


                RemoteWording.checkLocalWordings(context.getApplicationContext(),
                        RemoteWording.UserLanguage.fromLanguage(SharedUserPrefsUtility.getLanguage()), "ts");



                // A user who is already logged in gets onSuccess with no domain call and no login.
                if (UserHelper.isUserLoggedIn()) {


                    if (mCurrentAppInitEvent != null) {
                        mCurrentAppInitEvent.onSuccess();
                    }

                } else { // just refresh current session

                    String username = LoginCredentialsRepository.INSTANCE.getUsername(context);
                    String password = LoginCredentialsRepository.INSTANCE.getPassword(context);

                    // When either the username or the password is missing, no login is attempted
                    // and startup counts as successful.
                    if (Utils.isNullOrEmpty(username) || Utils.isNullOrEmpty(password)) {
                                             
                        if (mCurrentAppInitEvent != null) {
                            mCurrentAppInitEvent.onSuccess();
                        }
                    } else { // we have user's credentials, we are doing login now

                        // Runs silently, so a failed domain call still ends in onSuccess for this
                        // path.
                        doDomainCall(mCurrentAppInitEvent, true, context);
                    }



                }
            } else { // session expired or is not valid anymore
                L.debug(TAG, "InitApp", "session expired, refreshing");

                // An expired session uses the same forced request as a first start. The domain
                // call then follows from the NEW_SESSION event.
                ApiSessionManager.getInstance().forceRequestSession(initCallListener);
            }

        }
    }

    /**
     * Call this when the listener must no longer be notified. Later callbacks find null and skip
     * their notifications.
     */
    public void removeCurrentAppInitEvent() {
        mCurrentAppInitEvent = null;
    }

    /**
     * Only NEW_SESSION events trigger work: onLoadDataFromApi, the feature toggle download and a
     * non-silent domain call. On an error, the pending-request state is reset, and onFailure is
     * called only when isFirstStartWithoutSession is true. startInitProcess passes false here, so
     * for it an error only resets that state.
     */
    public final void createSessionSubscription(final Context context, final boolean isFirstStartWithoutSession) {
        SessionManagerBus.getInstance()
                .subscribe(
                        new Action1<SessionEvent>() {
                            @Override
                            public void call(SessionEvent event) {

                                if (event.getEventType() == SessionEvent.SessionEventType.NEW_SESSION) {
                                    L.debug(TAG, "InitApp", "session ok, starting other calls");
                                    if (mCurrentAppInitEvent != null) mCurrentAppInitEvent.onLoadDataFromApi();

                                    FeatureTogglesManager.downloadFromServer();

                                    // Not silent, so a failed domain load after a new session
                                    // reports onFailure to the listener.
                                    doDomainCall(mCurrentAppInitEvent, false, context);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                sessionRefreshFailed();
                                L.error(TAG, "InitApp", "first ever session call in app lifecycle failed", throwable);
                                if (isFirstStartWithoutSession) {
                                    if (mCurrentAppInitEvent != null) {
                                        mCurrentAppInitEvent.onFailure();
                                    }
                                }
                            }
                        },
                        true
                );

    }

    /**
     * Loads the domain and, when one arrives, persists it to shared preferences, where
     * App.loadCachedDomainData reads it on the next launch. It also makes it the current domain.
     * Login handling follows even when the domain is null. On failure, a silent call reports
     * onSuccess, a non-silent one reports onFailure, and a null listener gets nothing.
     */
    public final void doDomainCall(final AppInitEvent appInitEvent, final boolean isSilentCall, final Context context) {
        FacadeRestClientProvider.getInstance().getDomainFacade().loadDomain().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Domain>() {
                    @Override
                    public void call(Domain domain) {
                        L.debug(TAG, "doDomainCall", "done ok");
                        if (domain != null) {
                            ModelManager dm = DomainDataManager.getInstance();
                            dm.setModel(new DomainPersistable(domain));
                            dm.persistInSharedPrefs();

                            // we also need to set the current domain right here
                            AppManager.setCurrentDomain(domain);
                        }

                        // Passes the shared field rather than the appInitEvent parameter, so a
                        // listener cleared in the meantime is not called.
                        doLoginIfCredentialsAvailable(context, mCurrentAppInitEvent, isSilentCall);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        L.error(TAG, "doDomainCall", "failed", throwable);
                        sessionRefreshFailed();
                        if (!isSilentCall && appInitEvent != null) {
                            appInitEvent.onFailure();
                        } else if (isSilentCall && appInitEvent != null) {
                            appInitEvent.onSuccess();
                        }
                    }
                });
    }

    /**
     * Handles three cases. With a login flag and a stored profile, it finishes at once. With no
     * stored credentials, it clears any partial login state and refreshes the menu. With stored
     * credentials, it runs autoLogin. silentlyFail only suppresses onInitialLoginFailed, which
     * would wipe the session and restart the app; initialization still finishes either way.
     */
    public final void doLoginIfCredentialsAvailable(final Context context, final AppInitEvent appInitEvent, final boolean silentlyFail) {
        // Both conditions are required. A login flag without a profile, or a profile without the
        // flag, falls through to the credential check.
        if (UserHelper.isUserLoggedIn() && PersonProfileStorageManager.hasPersonProfile()) { // user is already logged in, we are good to go
            sessionRefreshSuccessful();
            onInitializationFinished(appInitEvent);

        } else { // user is not logged in, try to log in with the stored credentials if available

            final String username = LoginCredentialsRepository.INSTANCE.getUsername(context);
            final String password = LoginCredentialsRepository.INSTANCE.getPassword(context);

            if (Utils.isNullOrEmpty(username) || Utils.isNullOrEmpty(password)) { // we don't have credentials stored

                // Partial or stale login state with no stored credentials is treated as a logout.
                // Example: isUserLoggedIn is true but no profile is stored, so the session data is
                // deleted, the cached session is set to null and a cleanup event is sent.
                if (UserHelper.isUserLoggedIn() || PersonProfileStorageManager.hasPersonProfile() ) {
                    ApiSessionStorageManager.deleteSessionDataFromDevice();
                    ApiSessionStorageManager.cachedApiSession = null;
                    SessionManagerBus.send(new SessionEvent(SessionEvent.SessionEventType.CLEAN_UP_FOR_LOGOUT));
                }

                // The menu items, header, footer and user-dependent screens are refreshed, since
                // the login state may have just changed.
                NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_ITEMS));
                NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_HEADER_WITH_ANIMATION));
                NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_FOOTER));
                NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.USER_CHANGED));
                sessionRefreshSuccessful();
                onInitializationFinished(appInitEvent);

            } else { // we have username and password, log in with it now
                NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));
                ApiSessionManager.getInstance()
                        .autoLogin(username, password)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ApiSession>() {
                            @Override
                            public void call(ApiSession apiSession) {
                                // A session without user data counts as a failed login. Unless
                                // silentlyFail is set, this triggers the logout and restart.
                                if (apiSession.getUserData() == null) { // user's data is null

                                    sessionRefreshFailed();
                                    if (!silentlyFail) {
                                        onInitialLoginFailed(null, context);
                                    }
                                    onInitializationFinished(appInitEvent);

                                } else { // user's data is fine

                                    // Success is not reported here. onInitializationFinished waits
                                    // for the LoginBus event handled by subscribeToLoginBus.
                                    subscribeToLoginBus(context, appInitEvent);
                                    sessionRefreshSuccessful();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                                // The error response is extracted only when the throwable yields a
                                // TsServerException. Otherwise null is passed on, and the stored
                                // credentials are kept.
                                TsServerException exception = ErrorManager.getTsServerException(throwable);
                                ErrorResponse errorResponse = (exception != null) ? exception.getErrorResponse() : null;

                                if (!silentlyFail) {
                                    onInitialLoginFailed(errorResponse, context);
                                }

                                sessionRefreshFailed();
                                onInitializationFinished(appInitEvent);
                            }
                        });
            }
        }
    }

    /**
     * The first LoginBus event decides the outcome. LOGIN_SUCCESS finishes initialization, and any
     * other event runs the logout and restart path. An error on the bus always runs
     * onInitialLoginFailed and ignores any silent mode.
     */
    public final void subscribeToLoginBus(final Context context, final AppInitEvent appInitEvent) {
        loginSubscriber = LoginBus
                .getInstance().toObserverable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginBus.LoginEvents>() {
                    @Override
                    public void call(LoginBus.LoginEvents loginEvents) {
                        if (loginEvents == LoginBus.LoginEvents.LOGIN_SUCCESS) {
                            onInitializationFinished(appInitEvent);
                        } else {
                            onInitialLoginFailed(null, context);
                        }
                        loginSubscriber.unsubscribe();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TsServerException exception = ErrorManager.getTsServerException(throwable);
                        ErrorResponse errorResponse = (exception != null) ? exception.getErrorResponse() : null;

                        onInitialLoginFailed(errorResponse, context);
                    }
                });
    }

    /**
     * Stored credentials are removed only when the status code is 555 and the internal code is
     * 13004 together; other errors keep them for the next start. In every case the session is
     * wiped, a logout cleanup event is sent and an app restart is requested.
     */
    public final void onInitialLoginFailed(final ErrorResponse errorResponse, final Context context) {
        if (errorResponse != null && errorResponse.getStatusCode() == 555
                && errorResponse.getApiInternalCode() == 13004) {
            LoginCredentialsRepository.INSTANCE.removeCredentials(context);
        }

        ApiSessionStorageManager.deleteSessionDataFromDevice();
        ApiSessionStorageManager.cachedApiSession = null;
        SessionManagerBus.send(new SessionEvent(SessionEvent.SessionEventType.CLEAN_UP_FOR_LOGOUT));

        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.RESTART_APP_AFTER_LOGOUT));
    }

    /**
     * Clears the pending-request flag and signals success on NewSessionRequestBus. That is the bus
     * the startInitProcess subscriber listens to.
     */
    public final void sessionRefreshSuccessful() {
        SessionTimeoutHandler.sessionRequestIsPending = false;
        NewSessionRequestBus.send(true, null);
    }

    /**
     * Clears the pending flag and also drops the requests queued in SessionTimeoutHandler, so they
     * are not retried with a failed session.
     */
    public final void sessionRefreshFailed() {
        SessionTimeoutHandler.sessionRequestIsPending = false;
        SessionTimeoutHandler.clearPendingRequestsAndUnsubscribe();
    }

    /**
     * For a user who is not logged in, the local event tracking data is first replaced with the
     * server's. With a listener, it reports onSuccess. Without one, only a user who is not logged
     * in gets a menu refresh, and a logged-in user gets nothing further.
     */
    public final void onInitializationFinished(AppInitEvent event) {

        if (!UserHelper.isUserLoggedIn()) {
            EventTracking.replaceLocalDataWithServerData();
        }
        if (event != null) {
            event.onSuccess();
        } else if (!UserHelper.isUserLoggedIn()) {
            refreshUiElements();
        }
    }

    public final void refreshUiElements() {
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_ITEMS));
    }

    /**
     * onLoadDataFromApi fires when a NEW_SESSION event arrives, before the domain call. onSuccess
     * and onFailure report the outcome of the paths above, and each is called only while this
     * listener is still the current one.
     */
    public interface AppInitEvent {
        void onFailure();

        void onSuccess();

        void onLoadDataFromApi();
    }

}
