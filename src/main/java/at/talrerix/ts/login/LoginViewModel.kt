/*
 * Runs the login chain and reports its result through a LiveData that the UI observes. logUserIn
 * starts only if it wins the compare-and-set on the shared suspending-token flag. It then chains
 * the login call, token saving, the user-data load, session storage and a zipped fetch of
 * passengers and profile. Success passes through handleLoginCallsFinished and submits pending
 * requests. Failure clears them and passes to LoginErrorHandlingHelper. Both paths clear the flag
 * and post WithData or WithError. cancelLogin resets the same shared state while a subscription is
 * still active.
 */
package at.talrerix.ts.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.MainActivity
import at.talrerix.ts.api.core.model.PersonProfile
import at.talrerix.ts.api.core.model.auth.LoginRequest
import at.talrerix.ts.api.core.model.traveler.RememberedTravelersParameter
import at.talrerix.ts.core.App
import at.talrerix.ts.core.AppManager
import at.talrerix.ts.core.NavigationManager
import at.talrerix.ts.core.OpenIDServiceHelper
import at.talrerix.ts.discountcards.db.DiscountCardManager
import at.talrerix.ts.eventtracking.EventTracking
import at.talrerix.ts.featuretoggles.FeatureTogglesManager
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader
import at.talrerix.ts.rxbus.NavigationBus
import at.talrerix.ts.rxbus.NavigationEvent
import at.talrerix.ts.rxbus.SharedDataBus
import at.talrerix.ts.rxbus.ShoppingCartBus
import at.talrerix.ts.utils.RxUtils
import at.talrerix.ts.utils.SharedUserPrefsUtility
import at.talrerix.ts.utils.Utils
import at.talrerix.ts.webservice.api.ApiCache
import at.talrerix.ts.webservice.api.ApiHelper
import at.talrerix.ts.webservice.api.ApiSessionStorageManager
import at.talrerix.ts.webservice.api.PersonProfileStorageManager
import at.talrerix.ts.webservice.api.UserTokenStorageHelper
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider
import at.talrerix.ts.wording.Wording

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.schedulers.Schedulers

open class LoginViewModel : ViewModel() {
    /**
     * A new instance replaces this one on autologin or first use, and observers of the old
     * instance get no further results.
     */
    var loginResponseLiveData: MutableLiveData<GenericDataWrapper<Any>>? = null
    private var loginSubscription: Subscription? = null

    fun getLoginLiveData(
        loginRequest: LoginRequest,
        isUserLogin: Boolean,
        isAutoLogin: Boolean,
        isStartup: Boolean
    ): LiveData<GenericDataWrapper<Any>>? {
        val liveDataValue = loginResponseLiveData
        if (isAutoLogin || liveDataValue == null) {
            loginResponseLiveData = MutableLiveData()
            logUserIn(loginRequest, isUserLogin, isStartup)
        } else {
            // The reused instance is cleared first, so observers do not take the previous result
            // for this login's result.
            loginResponseLiveData?.value = null
            logUserIn(loginRequest, isUserLogin, isStartup)
        }
        return loginResponseLiveData
    }

    /**
     * Only creates the LiveData when it is missing and never starts a login.
     */
    fun getLoginLiveData(): LiveData<GenericDataWrapper<Any>>? {
        if (loginResponseLiveData == null) {
            loginResponseLiveData = MutableLiveData()
        }
        return loginResponseLiveData
    }

    fun cancelLogin() {
        val subscription = loginSubscription
        // Shared state is reset only when a login is still running, but the cancel error below is
        // posted in every case.
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
            UserTokenStorageHelper.isLoginOrAnonymousSequenceFinished = true
            OpenIDServiceHelper.isASuspendingTokenCallHappening().set(false)
            OpenIDServiceHelper.clearPendingRequestsAndUnsubscribe()
        }
        loginResponseLiveData?.setValue(GenericDataWrapper.WithError(Throwable("Login cancel")))
    }

    fun logUserIn(request: LoginRequest, isUserLogin: Boolean, isStartup: Boolean) {
        // Set only once the login call has returned tokens. It tells the error handler whether the
        // failure came from the login call or from a later step.
        var isLoginCallSuccessful = false
        // If another token call already holds the flag, this returns at once and posts nothing to
        // the LiveData.
        if (OpenIDServiceHelper.isASuspendingTokenCallHappening().compareAndSet(false, true)) {
            loginSubscription = FacadeRestClientProvider.getInstance().authFacade2.login(request)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    OpenIDServiceHelper.saveTokens(it)
                    // Marked unfinished only after the tokens are saved. The success and error
                    // handlers both set it back to true.
                    UserTokenStorageHelper.isLoginOrAnonymousSequenceFinished = false
                    isLoginCallSuccessful = true
                    FacadeRestClientProvider.getInstance().domainFacade.loadUserData()
                }
                .flatMap {
                    ApiSessionStorageManager.setApiSession(it)
                    if (isUserLogin)
                        EventTracking.replaceLocalDataWithServerData()
                    ApiCache.clearCache()
                    if (isUserLogin)
                        ShoppingCartBus.retrieveShoppingCartItemCount(true, true)
                    // zip emits only when both requests have returned. If either fails, the whole
                    // chain goes to the error handler.
                    Observable.zip(getPassenger(), getPersonProfile(),
                        Func2<RememberedTravelersParameter, PersonProfile, Unit> { passengers, personProfile ->
                            handlePassengersReceived(passengers)
                            PersonProfileStorageManager.setPersonProfile(personProfile)
                        })
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    handleLoginCallsFinished(isUserLogin)
                    // The flag is cleared only after handleLoginCallsFinished has run. Pending
                    // requests are then submitted once the new session is in place.
                    OpenIDServiceHelper.isASuspendingTokenCallHappening().set(false)
                    if (isStartup || isUserLogin)
                        FeatureTogglesManager.downloadFromServer()
                    if (isStartup) //NOTE: only on start up we should send fingerprint
                        ApiHelper.sendFingerprintData()
                    OpenIDServiceHelper.submitPendingRequests()

                    loginResponseLiveData?.setValue(GenericDataWrapper.WithData(Object()))
                }, {
                    // Undoes the state the chain set, mirroring cancelLogin, before the error is
                    // classified.
                    UserTokenStorageHelper.isLoginOrAnonymousSequenceFinished = true
                    OpenIDServiceHelper.isASuspendingTokenCallHappening().set(false)
                    OpenIDServiceHelper.clearPendingRequestsAndUnsubscribe()

                    // The error is classified and may trigger a logout or token removal before
                    // observers see WithError.
                    LoginErrorHandlingHelper.handleLoginSequenceError(isLoginCallSuccessful, isUserLogin, it)
                    loginResponseLiveData?.setValue(GenericDataWrapper.WithError(it))
                })
        }
    }

    /* Marks the login sequence as finished, resets the error counters, refreshes the menu
     * and applies the language from the session settings. */
    fun handleLoginCallsFinished(isUserLogin: Boolean) {
        UserTokenStorageHelper.isLoginOrAnonymousSequenceFinished = true
        // Both counters are cleared on success, so a later failure starts a fresh count.
        LoginErrorHandlingHelper.loginSequenceRepeatingErrorCount.set(0)
        LoginErrorHandlingHelper.loginSequenceAccessTokenExpiredErrorCount.set(0)
        NavigationBus.getInstance().send(NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_ITEMS))
        SharedDataBus.getInstance().reset()
        AllInfocardsFromApiLoader.resetTimestamps("callSequenceFinished")
        if (isUserLogin)
            ApiHelper.removeInfocards()
        // The custom language is removed even when the session has no settings
        SharedUserPrefsUtility.removeCustomLang()
        // Throws if no session is stored. In the login chain, setApiSession has already run by the
        // time this is reached.
        val apiSession = ApiSessionStorageManager.getApiSession()!!
        val settings = apiSession.settings
        if (settings != null && !Utils.isNullOrEmpty(settings.language)) {
            SharedUserPrefsUtility.setLanguage(settings.language)
            SharedUserPrefsUtility.setLanguageChangedByUser()

            val currentLanguage = Wording.getLanguageId()
            // The app restarts only for a user login whose session language differs from the
            // current wording language.
            if (settings.language != currentLanguage && isUserLogin)
                NavigationManager.restartApp()

            if (isUserLogin) {
                NavigationBus.getInstance()
                    .send(NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_HEADER_WITH_ANIMATION))

                (AppManager.getActivityContext() as MainActivity).showAndroidSnackbar(Wording.getString("#snackbar.info.userLoggedInSuccessfully"))
                // setUserChanged is sent after a 150 ms delay.
                RxUtils.delay(150) { SharedDataBus.getInstance().setUserChanged() }
            }
        }
    }

    fun getPersonProfile(): Observable<PersonProfile> {
        return FacadeRestClientProvider.getInstance().userDataFacade.personProfileData
    }

    fun getPassenger(): Observable<RememberedTravelersParameter> {
        return FacadeRestClientProvider.getInstance().userDataFacade.passengers
    }

    fun handlePassengersReceived(parameter: RememberedTravelersParameter) {
        App.getContext().rememberedPassengerManager.setRememberedPassenger(parameter.passengers)
        // When no remembered passenger is marked as me, the discount card list is left unchanged.
        App.getContext().rememberedPassengerManager.me?.let { me ->
            DiscountCardManager.setDiscountCardList(me.discountCards)
            me.discountCards.forEach { discountCard ->
                if (discountCard.isFromKkms) {
                    ApiHelper.doDiscountCardAztecCalls(discountCard.kkmsCardId)
                }
            }
        }
    }
}
