/*
 * Stores tokens in UserTokenStorageHelper and, through refreshTokens, decides between three paths:
 * a valid access token is used as is, an expired one is renewed with the refresh token, and
 * anything else goes to auto login or anonymous login through view-model LiveData. The refresh
 * request reports to RefreshTokensSuccessAction, which ends in handleRefreshTokens, or to
 * RefreshTokensErrorAction, which clears the state. The companion holds process-wide state: the
 * in-progress flag and the queue filled by addCallToPendingRequests. That queue is either
 * resubscribed by submitPendingRequests or unsubscribed by clearPendingRequestsAndUnsubscribe.
 */
package at.talrerix.ts.core

import androidx.lifecycle.Observer

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.SplashActivity
import at.talrerix.ts.api.core.model.auth.LoginRequest
import at.talrerix.ts.api.core.model.auth.RefreshAccessTokenRequest
import at.talrerix.ts.api.core.model.domain.UserTokens
import at.talrerix.ts.featuretoggles.FeatureTogglesManager
import at.talrerix.ts.login.AutoLoginViewModel
import at.talrerix.ts.login.LoginErrorHandlingHelper
import at.talrerix.ts.rxbus.NavigationBus
import at.talrerix.ts.rxbus.NavigationEvent
import at.talrerix.ts.utils.LoginCredentialsRepository
import at.talrerix.ts.utils.UserHelper
import at.talrerix.ts.webservice.api.ApiHelper
import at.talrerix.ts.webservice.api.ApiSessionStorageManager
import at.talrerix.ts.webservice.api.UserTokenStorageHelper
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider

import java.util.concurrent.atomic.AtomicBoolean

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * OpenID token handling (feature OPEN_ID_CALLS_ENABLED): stores the tokens, renews the access
 * token with the refresh token, or gets new tokens by auto login (stored credentials) or as
 * anonymous user. Only one token call runs at a time; API calls made meanwhile wait as pending
 * requests and run when it succeeded.
 */
class OpenIDServiceHelper {

    companion object {

        /**
         * Set only by the compareAndSet in refreshTokens, and cleared after a refresh succeeds or
         * fails and in cleanupForLogout. The auto or anonymous login path never touches it.
         */
        private val suspendingTokenCall = AtomicBoolean(false)
        /**
         * Every access is synchronized on this list itself. A null subscriber means the call still
         * runs, but its result reaches no one.
         */
        private val pendingRequests = ArrayList<Pair<Subscriber<*>?, Observable<*>>>()

        /**
         * Returns the flag object itself rather than its value, so callers can change it;
         * RefreshTokensErrorAction clears it this way.
         */
        fun isASuspendingTokenCallHappening(): AtomicBoolean = suspendingTokenCall

        fun isUserLoggedIn(): Boolean = UserHelper.isUserLoggedIn()

        /** The expiry durations of the tokens are stored as points in time. */
        fun saveTokens(tokens: UserTokens) {
            // Lifetimes are multiplied by 1000, so they are treated as seconds. Example: now =
            // 1,000,000 ms and an access lifetime of 300 give 1,300,000. A null lifetime gives
            // now, so the token already counts as expired.
            val now = System.currentTimeMillis()
            UserTokenStorageHelper.accessToken = tokens.accessToken
            UserTokenStorageHelper.refreshToken = tokens.refreshToken
            UserTokenStorageHelper.accessTokenExpiration = now + (tokens.accessTokenExpiration ?: 0L) * 1000
            UserTokenStorageHelper.refreshTokenExpiration = now + (tokens.refreshTokenExpiration ?: 0L) * 1000
        }

        fun removeTokens() {
            UserTokenStorageHelper.removeAccessToken()
            UserTokenStorageHelper.removeRefreshToken()
        }

        /**
         * A missing expiry counts as 0, so it always reads as expired.
         */
        fun isAccessTokenCallRequired(): Boolean = UserTokenStorageHelper.accessToken.isNullOrEmpty() ||
                System.currentTimeMillis() >= (UserTokenStorageHelper.accessTokenExpiration ?: 0L)

        /**
         * False when no refresh token is stored; refreshTokens checks that empty case separately.
         */
        fun isRefreshTokenCallRequired(): Boolean = !UserTokenStorageHelper.refreshToken.isNullOrEmpty() &&
                System.currentTimeMillis() >= (UserTokenStorageHelper.refreshTokenExpiration ?: 0L)

        /**
         * The listener is passed on so that the chosen token path can report onSuccess or
         * onFailure to it.
         */
        fun initialiseAppFromActivity(appInitListener: SplashActivity.AppInitListener) {
            appInitListener.onLoad()
            refreshTokens(appInitListener)
        }

        /**
         * With no listener, no startup work runs (feature toggles, fingerprint data); only tokens
         * and queued calls are handled.
         */
        fun refreshTokensIfNeeded() {
            refreshTokens(null)
        }

        /**
         * Renews the access token if it expired; without a usable refresh token (or after an
         * interrupted login) new tokens come from auto login or as anonymous user.
         */
        private fun refreshTokens(appInitListener: SplashActivity.AppInitListener?) {
            val refreshToken = UserTokenStorageHelper.refreshToken
            // Order matters: a missing or expired refresh token, or a login sequence not marked
            // finished, always leads to a full auto or anonymous login. The access token is looked
            // at only when the refresh token is usable.
            if (refreshToken.isNullOrEmpty() || isRefreshTokenCallRequired() || !UserTokenStorageHelper.isLoginOrAnonymousSequenceFinished) {
                refreshAnonymousOrAutoLogin(appInitListener)
            } else if (!isAccessTokenCallRequired()) {
                submitPendingRequests()
                appInitListener?.let { startupFinished(it) }
            } else if (suspendingTokenCall.compareAndSet(false, true)) {
                // observeOn runs the success and error actions, and with them the listener
                // callbacks, on the main thread.
                FacadeRestClientProvider.getInstance().authFacade2.refreshTokens(RefreshAccessTokenRequest(refreshToken))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RefreshTokensSuccessAction<Any>(appInitListener),
                        RefreshTokensErrorAction<Any>(appInitListener))
            }
        }

        fun handleRefreshTokens(userTokens: UserTokens, appInitEvent: SplashActivity.AppInitListener?) {
            // The tokens are saved before the flag is cleared and the queue is released, so they
            // are stored by the time the queued calls are resubscribed.
            saveTokens(userTokens)
            suspendingTokenCall.set(false)
            submitPendingRequests()
            appInitEvent?.let { startupFinished(it) }
        }

        private fun startupFinished(appInitListener: SplashActivity.AppInitListener) {
            // Runs only at app start, once tokens are usable; the listener hears of success last.
            FeatureTogglesManager.downloadFromServer()
            ApiHelper.sendFingerprintData()
            appInitListener.onSuccess()
        }

        fun refreshAnonymousOrAutoLogin() {
            refreshAnonymousOrAutoLogin(null)
        }

        /** Auto login with the stored credentials, else anonymous tokens; a listener means app start. */
        private fun refreshAnonymousOrAutoLogin(appInitListener: SplashActivity.AppInitListener?) {
            // Posted to the main thread because LiveData.observeForever must be called there.
            AndroidSchedulers.mainThread().createWorker().schedule {
                val context = AppManager.getInstance().context
                val username = LoginCredentialsRepository.getUsername(context)
                val password = LoginCredentialsRepository.getPassword(context)
                val isStartup = appInitListener != null
                // Auto login is used only when both username and password are non-empty. isStartup
                // tells the view model whether a listener, meaning app start, is present.
                val liveData = if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
                    AutoLoginViewModel().getAutoLoginLiveData(LoginRequest(username, password), isStartup)
                } else {
                    AnonymousTokenViewModel().getAnonymousTokenLiveData(true, isStartup)
                }
                // If liveData is null, nothing is observed, and neither the queue nor the listener
                // is touched.
                liveData?.observeForever(object : Observer<GenericDataWrapper<Any>> {
                    override fun onChanged(result: GenericDataWrapper<Any>?) {
                        // The observer removes itself on the first data or error value, so it
                        // reacts only once. Any other wrapper value leaves it attached.
                        if (result is GenericDataWrapper.WithData) {
                            liveData.removeObserver(this)
                            submitPendingRequests()
                            appInitListener?.onSuccess()
                        } else if (result is GenericDataWrapper.WithError) {
                            liveData.removeObserver(this)
                            clearPendingRequestsAndUnsubscribe()
                            appInitListener?.onFailure()
                        }
                    }
                })
            }
        }

        fun addCallToPendingRequests(subscriber: Subscriber<*>?, apiCall: Observable<*>) {
            synchronized(pendingRequests) { pendingRequests.add(Pair(subscriber, apiCall)) }
        }

        fun submitPendingRequests() {
            // The list is copied and cleared under the lock, and the calls start outside it. A
            // call queued meanwhile waits for the next batch, and no call is started twice.
            val requests = synchronized(pendingRequests) { ArrayList(pendingRequests).also { pendingRequests.clear() } }
            for ((subscriber, apiCall) in requests) {
                makePendingApiCall(subscriber, apiCall)
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun makePendingApiCall(subscriber: Subscriber<*>?, apiCall: Observable<*>) {
            // The casts are unchecked, so the subscriber must accept the Observable's item type.
            // The call is subscribed on the io scheduler; each item reaches the subscriber as
            // onNext followed by onCompleted.
            val target = subscriber as Subscriber<Any?>?
            (apiCall as Observable<Any?>).subscribeOn(Schedulers.io()).subscribe(Action1 { result ->
                target?.onNext(result)
                target?.onCompleted()
            }, PendingApiCallErrorAction<Any>(subscriber))
        }

        fun clearPendingRequestsAndUnsubscribe() {
            // Same copy-and-clear as submitPendingRequests, but the waiting Observables are never
            // subscribed; their subscribers are unsubscribed instead.
            val requests = synchronized(pendingRequests) { ArrayList(pendingRequests).also { pendingRequests.clear() } }
            for ((subscriber, _) in requests) {
                subscriber?.unsubscribe()
            }
        }

        /** Drops what belongs to the logged in user's token calls; the tokens are removed apart. */
        fun cleanupForLogout() {
            // Clearing the flag lets a later login start a new refresh; both login-sequence error
            // counters go back to 0.
            clearPendingRequestsAndUnsubscribe()
            suspendingTokenCall.set(false)
            LoginErrorHandlingHelper.loginSequenceRepeatingErrorCount.set(0)
            LoginErrorHandlingHelper.loginSequenceAccessTokenExpiredErrorCount.set(0)
        }

        /** Forgets the user; an auto login that failed also restarts the app logged out. */
        fun logUserOut(isUserLogin: Boolean) {
            // Once the credentials are gone, refreshAnonymousOrAutoLogin can only fall back to
            // anonymous tokens.
            LoginCredentialsRepository.removeCredentials(AppManager.getInstance().context)
            cleanupForLogout()
            removeTokens()
            ApiSessionStorageManager.deleteSessionDataFromDevice()
            if (!isUserLogin) {
                NavigationBus.getInstance().send(NavigationEvent(NavigationEvent.NavigationEventType.RESTART_APP_FORCE_LOGOUT))
            }
        }
    }
}
