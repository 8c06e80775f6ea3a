/*
 * Loads the person profile and exposes it as LiveData wrapped in GenericDataWrapper. The first
 * read of personProfileLiveData, directly or through personProfileData, creates the LiveData and
 * starts the request. The subscription then writes either the data or the error on the main
 * thread.
 */
package at.talrerix.ts.vcWebShop.personalSettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.PersonProfile
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class UserDataViewModel : ViewModel() {
    val personProfileLiveData: MutableLiveData<GenericDataWrapper<PersonProfile>> by lazy {
        MutableLiveData<GenericDataWrapper<PersonProfile>>().also {
            loadPersonProfile()
        }
    }

    val personProfileData: LiveData<GenericDataWrapper<PersonProfile>>
        get() = personProfileLiveData

    /**
     * Each call issues a new request, and its result overwrites whatever value the LiveData holds.
     */
    fun loadPersonProfile() {
        val facade = FacadeRestClientProvider.getInstance().getUserDataFacade()
        facade.personProfileData
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Action1 { result ->
                            personProfileLiveData.value = GenericDataWrapper.WithData(result)
                        },
                        Action1 { throwable ->
                            personProfileLiveData.value = GenericDataWrapper.WithError(throwable)
                        }
                )
    }
}
