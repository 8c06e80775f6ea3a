/*
 * Loads tariffs for one order part and exposes the outcome as LiveData. The LiveData starts in a
 * loading state, then holds either the response or the error.
 */
package at.talrerix.ts.pricedetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.TariffsResponse
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider

import rx.Observer

class PriceDetailsViewModel : ViewModel() {
    private val _tariffsData = MutableLiveData<GenericDataWrapper<TariffsResponse?>>().apply {
        postValue(GenericDataWrapper.Loading())
    }
    val tariffsData: LiveData<GenericDataWrapper<TariffsResponse?>>
        get() = _tariffsData

    /**
     * Each call starts a new request. postValue lets the callbacks post from any thread.
     * onCompleted posts nothing, so the last data or error remains, and a null response is wrapped
     * as data.
     */
    fun obtainTariffsData(orderPartId: String) {
        FacadeRestClientProvider.getInstance().tariffsFacade.tariffs(orderPartId)
            .subscribe(object : Observer<TariffsResponse> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    _tariffsData.postValue(GenericDataWrapper.WithError(e))
                }

                override fun onNext(response: TariffsResponse?) {
                    _tariffsData.postValue(GenericDataWrapper.WithData<TariffsResponse?>(response))
                }

            })
    }
}
