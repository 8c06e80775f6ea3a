/*
 * Gets an anonymous token, saves it, then loads the user session and posts success or failure
 * through LiveData. getAnonymousTokenLiveData makes a new LiveData and starts the request when
 * forced or when none exists yet. getAnonymousToken chains the token call into loadUserData,
 * guarded by a shared atomic flag. handleSuccessfulAnonymousTokens stores the session, clears the
 * flags and the cache, and on startup also fetches feature toggles and sends fingerprint data.
 */
package at.talrerix.ts.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.ApiSession
import at.talrerix.ts.api.core.model.domain.UserTokens
import at.talrerix.ts.featuretoggles.FeatureTogglesManager
import at.talrerix.ts.webservice.api.ApiCache
import at.talrerix.ts.webservice.api.ApiHelper
import at.talrerix.ts.webservice.api.ApiSessionStorageManager
import at.talrerix.ts.webservice.api.UserTokenStorageHelper
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider
import rx.android.schedulers.AndroidSchedulers

class AnonymousTokenViewModel : ViewModel() {

    /**
     * Null until the first request; a forced login swaps in a new instance, so observers of the
     * old one get no later values.
     */
    @JvmField
    var anonymousTokenLiveData: MutableLiveData<GenericDataWrapper<Any>>? = null

    fun getAnonymousTokenLiveData(
        shouldForceLogin: Boolean,
        isStartup: Boolean
    ): LiveData<GenericDataWrapper<Any>>? {
        // Example: shouldForceLogin false with an existing LiveData returns that same LiveData and
        // starts no request.
        if (shouldForceLogin || anonymousTokenLiveData == null) {
            anonymousTokenLiveData = MutableLiveData()
            getAnonymousToken(isStartup)
        }
        return anonymousTokenLiveData
    }

    fun getAnonymousToken(isStartup: Boolean) {
        // Only one token request may run at a time
        if (OpenIDServiceHelper.isASuspendingTokenCallHappening().compareAndSet(false, true)) {
            // If another token call holds the flag, nothing is sent and this LiveData gets no
            // value from this call.
            FacadeRestClientProvider
                .getInstance()
                .domainFacade
                .anonymousToken
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { tokens: UserTokens ->
                    OpenIDServiceHelper.saveTokens(tokens)
                    // Marked unfinished while user data loads; the success and error paths each
                    // set it back to true.
                    UserTokenStorageHelper.isLoginOrAnonymousSequenceFinished = false
                    FacadeRestClientProvider.getInstance().domainFacade.loadUserData()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { userData: ApiSession ->
                        handleSuccessfulAnonymousTokens(
                            userData,
                            isStartup
                        )
                    }
                ) { throwable: Throwable ->
                    UserTokenStorageHelper.isLoginOrAnonymousSequenceFinished = true
                    // Saved tokens are dropped and the flag released, so a later call can retry.
                    OpenIDServiceHelper.removeTokens()
                    ErrorLoggingManager.sendLogsToServer("Error", "Error in anonymous token", null, throwable, false)
                    OpenIDServiceHelper.isASuspendingTokenCallHappening().set(false)
                    anonymousTokenLiveData?.value = GenericDataWrapper.WithError(throwable)
                }
        }
    }

    fun handleSuccessfulAnonymousTokens(userData: ApiSession, isStartup: Boolean) {
        ApiSessionStorageManager.setApiSession(userData)
        UserTokenStorageHelper.isLoginOrAnonymousSequenceFinished = true
        OpenIDServiceHelper.isASuspendingTokenCallHappening().set(false)

        ApiCache.clearCache()

        if (isStartup) {
            FeatureTogglesManager.downloadFromServer()
            ApiHelper.sendFingerprintData()
        }
        // Success carries no payload; it only signals that the sequence finished.
        anonymousTokenLiveData?.value = GenericDataWrapper.WithData(Any())
    }
}
