/*
 * Starts a payment initialisation through the payment facade and exposes the outcome as LiveData
 * wrapped in GenericDataWrapper. initPaymentLiveData creates the LiveData and sends the request
 * only on first use or when a refresh is requested, so later calls reuse the existing result.
 * initPayment then sets either the response or an error on that field on the main thread.
 */
package at.talrerix.ts.shoppingcart

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentRequest
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class ShoppingCartInitPayResponseViewModel: ViewModel() {
    @JvmField
    var shoppingCartInitPayResponseLiveData: MutableLiveData<GenericDataWrapper<InitPaymentResponse>>? = null

    /**
     * Passing viewModelRefresh true replaces the LiveData, so observers of the old instance
     * receive nothing from the new request.
     */
    fun initPaymentLiveData(initPayRequest: InitPaymentRequest, viewModelRefresh: Boolean) : MutableLiveData<GenericDataWrapper<InitPaymentResponse>>?{
        if(viewModelRefresh || shoppingCartInitPayResponseLiveData == null){
            shoppingCartInitPayResponseLiveData = MutableLiveData()
            initPayment(initPayRequest)
        }
        return shoppingCartInitPayResponseLiveData
    }

    fun initPayment(request: InitPaymentRequest) {
        FacadeRestClientProvider.getInstance().paymentFacade
                .init(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1{ response ->
                    if (response?.paymentId?.isNotEmpty() == true) {
                        // Success requires a non-empty paymentId. A null response, or a null or
                        // empty id, falls to the IllegalStateException branch below.
                        shoppingCartInitPayResponseLiveData?.value = GenericDataWrapper.WithData(response)
                    } else {
                        shoppingCartInitPayResponseLiveData?.value = GenericDataWrapper.WithError(IllegalStateException("Payment id missing in response"))
                    }
                }, Action1 {
                    // Errors raised by the facade call itself are wrapped unchanged.
                    shoppingCartInitPayResponseLiveData?.value = GenericDataWrapper.WithError(it)
                })
    }

}
