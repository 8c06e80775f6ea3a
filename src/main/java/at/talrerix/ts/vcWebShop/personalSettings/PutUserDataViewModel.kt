/*
 * Sends an edited person profile through the user-data facade and reports the outcome through
 * LiveData. putPersonProfileDataLiveData creates a fresh MutableLiveData and stores it in
 * putPersonProfileLiveData before starting the request, because putPersonProfile reads that field
 * to know where to post. Results arrive on the main thread. On success,
 * PersonProfileStorageManager.silentlyRefreshFromApi is called with the sent profile before the
 * data wrapper is posted.
 */
package at.talrerix.ts.vcWebShop.personalSettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.PersonProfile
import at.talrerix.ts.webservice.api.PersonProfileStorageManager
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class PutUserDataViewModel : ViewModel() {

    /**
     * Each call sends a request with the passed profile and returns a new LiveData
     * that receives the result of that request.
     */
    fun putPersonProfileDataLiveData(personProfile: PersonProfile): LiveData<GenericDataWrapper<Any>> {
        return MutableLiveData<GenericDataWrapper<Any>>().also {
            putPersonProfileLiveData = it
            putPersonProfile(personProfile)
        }
    }

    var putPersonProfileLiveData: MutableLiveData<GenericDataWrapper<Any>>? = null

    fun putPersonProfile(personProfile: PersonProfile) {
        val facadeWrapper = FacadeRestClientProvider.getInstance().getUserDataFacade()
        // Captures the current LiveData so a later call that replaces the field cannot redirect
        // this request's result. If the field is null, the result is dropped.
        val target = putPersonProfileLiveData
        facadeWrapper.putPersonProfileData(personProfile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Action1 { result ->
                            PersonProfileStorageManager.silentlyRefreshFromApi(personProfile)
                            target?.let {
                                it.value = GenericDataWrapper.WithData(result)
                            }
                        },
                        Action1 { throwable ->
                            target?.let {
                                it.value = GenericDataWrapper.WithError(throwable)
                            }
                        }
                )
    }

}
