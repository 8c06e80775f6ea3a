/*
 * Sends a request that adds a shopping cart item. The request is subscribed on the IO scheduler,
 * and its single result or error is delivered on the main thread into a fresh LiveData. Success is
 * wrapped as WithData and failure as WithError. Every call starts a new request with its own
 * LiveData, and nothing is cached in the ViewModel.
 */
package at.talrerix.ts.addressInput

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartRequest
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AddressInputViewModel : ViewModel() {


    fun addShoppingCardItemLiveData(shoppingCartRequest: ShoppingCartRequest): LiveData<GenericDataWrapper<ShoppingCartResponse>> {
        val liveData = MutableLiveData<GenericDataWrapper<ShoppingCartResponse>>()
        val facadeClient = FacadeRestClientProvider.getInstance()
        facadeClient.ordersFacade.addShoppingCartItem(shoppingCartRequest, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Setting value directly is allowed here only because observeOn moved delivery
                // onto the main thread.
                liveData.value = GenericDataWrapper.WithData(it)
            }, {
                liveData.value = GenericDataWrapper.WithError(it)
            })
        return liveData
    }

}
