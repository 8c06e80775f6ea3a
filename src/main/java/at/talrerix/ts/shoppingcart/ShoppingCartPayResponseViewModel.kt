/*
 * Sends a shopping cart payment through the payment facade and exposes the result as LiveData of
 * GenericDataWrapper. getShoppingCartLiveData creates the LiveData and triggers
 * makeShoppingCartPay only on first use or on refresh. The request runs on the io scheduler, and
 * its response or error is set on the main thread.
 */
package at.talrerix.ts.shoppingcart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class ShoppingCartPayResponseViewModel : ViewModel(){

    @JvmField
    var shoppingCartPayResponseLiveData: MutableLiveData<GenericDataWrapper<ShoppingCartPayResponse>>? = null

    /**
     * With viewModelRefresh false and an existing LiveData, no payment is sent and the earlier
     * LiveData is returned. With viewModelRefresh true, a new LiveData is created and the payment
     * is sent again.
     */
    fun getShoppingCartLiveData(shoppingCartPayRequest: ShoppingCartPayRequest, viewModelRefresh : Boolean): LiveData<GenericDataWrapper<ShoppingCartPayResponse>>? {
        if(viewModelRefresh || shoppingCartPayResponseLiveData == null){
            shoppingCartPayResponseLiveData = MutableLiveData()
            makeShoppingCartPay(shoppingCartPayRequest)
        }
        return shoppingCartPayResponseLiveData
    }

    fun makeShoppingCartPay(request: ShoppingCartPayRequest) {
        // setValue must run on the main thread, which observeOn ensures. Unlike the init call, the
        // response content is not checked before it is wrapped as data.
        FacadeRestClientProvider.getInstance().paymentFacade
                .pay(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { response -> shoppingCartPayResponseLiveData?.value = GenericDataWrapper.WithData(response) },
                        Action1 { shoppingCartPayResponseLiveData?.value = GenericDataWrapper.WithError(it) })
    }

}
