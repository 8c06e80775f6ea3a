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
     * Only the first call sends a request; later calls return the same LiveData and ignore the
     * passed profile, so a second save on this ViewModel never reaches the server.
     */
    fun putPersonProfileDataLiveData(personProfile: PersonProfile): LiveData<GenericDataWrapper<Any>> {
        return putPersonProfileLiveData ?: MutableLiveData<GenericDataWrapper<Any>>().also {
            putPersonProfileLiveData = it
            putPersonProfile(personProfile)
        }
    }

    var putPersonProfileLiveData: MutableLiveData<GenericDataWrapper<Any>>? = null

    fun putPersonProfile(personProfile: PersonProfile) {
        val facadeWrapper = FacadeRestClientProvider.getInstance().getUserDataFacade()
        facadeWrapper.putPersonProfileData(personProfile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Action1 { result ->
                            PersonProfileStorageManager.silentlyRefreshFromApi(personProfile)
                            // The LiveData may still be null if putPersonProfile is called
                            // directly, in which case the result is dropped.
                            putPersonProfileLiveData?.let {
                                it.value = GenericDataWrapper.WithData(result)
                            }
                        },
                        Action1 { throwable ->
                            putPersonProfileLiveData?.let {
                                it.value = GenericDataWrapper.WithError(throwable)
                            }
                        }
                )
    }

}
