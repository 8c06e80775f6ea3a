/*
 * Logs the user out by first clearing local token, session and shared bus state, then sending a
 * logout request to the server through the auth facade. The outcome is published through a
 * LiveData as data or error. getLogoutLiveData caches that LiveData and starts a new logout only
 * when none exists yet or refresh is true. Both success and failure can also send an app-restart
 * navigation event.
 */
package at.talrerix.ts.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.auth.LogoutRequest
import at.talrerix.ts.core.OpenIDServiceHelper
import at.talrerix.ts.rxbus.NavigationBus
import at.talrerix.ts.rxbus.NavigationEvent
import at.talrerix.ts.rxbus.SharedDataBus
import at.talrerix.ts.webservice.api.ApiSessionStorageManager
import at.talrerix.ts.webservice.api.UserTokenStorageHelper
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class LogoutViewModel : ViewModel()
{
    /**
     * Null until the first getLogoutLiveData call; it is replaced with a fresh instance on every
     * refresh.
     */
    private var logoutResponseLiveData: MutableLiveData<GenericDataWrapper<Any>>? = null
    var subscribe: Subscription? = null
        private set

    fun getLogoutLiveData(refresh: Boolean, isAppRestartNeeded: Boolean = true): LiveData<GenericDataWrapper<Any>>?
    {
        if (logoutResponseLiveData == null || refresh)
        {
            logoutResponseLiveData = MutableLiveData<GenericDataWrapper<Any>>()
            logUserOut(isAppRestartNeeded = isAppRestartNeeded)
        }

        return logoutResponseLiveData
    }

    fun logUserOut(isAppRestartNeeded: Boolean)
    {
        // The refresh token is read before the local cleanup below runs, so the request carries
        // the token as it was before logout.
        val logoutRequest = LogoutRequest(UserTokenStorageHelper.refreshToken)

        OpenIDServiceHelper.cleanupForLogout()
        OpenIDServiceHelper.removeTokens()
        ApiSessionStorageManager.deleteSessionDataFromDevice()
        SharedDataBus.getInstance().reset()

        // Results are moved to the main thread because LiveData.value may only be set there.
        subscribe = FacadeRestClientProvider.getInstance().authFacade2.logout(logoutRequest).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isAppRestartNeeded)
                    {
                        // The restart event is sent before the LiveData value is set, on both the
                        // success and the error path.
                        NavigationBus.getInstance().send(NavigationEvent(NavigationEvent.NavigationEventType.RESTART_APP_AFTER_LOGOUT))
                    }
                    // Success carries no payload, so a bare Any() marks completion.
                    logoutResponseLiveData?.value = GenericDataWrapper.WithData(Any())
                }, {
                    if (isAppRestartNeeded)
                    {
                        NavigationBus.getInstance().send(NavigationEvent(NavigationEvent.NavigationEventType.RESTART_APP_AFTER_LOGOUT))
                    }
                    subscribe?.unsubscribe()
                    logoutResponseLiveData?.value = GenericDataWrapper.WithError(it)
                })
    }

    /**
     * A one-argument call resolves to this overload rather than the default-parameter one, and it
     * always requests an app restart.
     */
    fun getLogoutLiveData(refresh: Boolean) = getLogoutLiveData(refresh, isAppRestartNeeded = true)
}
