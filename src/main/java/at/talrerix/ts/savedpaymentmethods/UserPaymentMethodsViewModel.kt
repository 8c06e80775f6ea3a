/*
 * Holds a screen's list of saved payment favorites and a loading flag, and exposes both as
 * read-only LiveData. The list loads once when the ViewModel is created and again on each call to
 * loadPaymentFavorites. Each load sets the flag, then on the main thread clears it and posts
 * either the list or the error in a wrapper. A deletion goes through the same orders facade and,
 * only after the server confirms it, drops the item from the cached list, so observers see it gone
 * without a reload.
 */
package at.talrerix.ts.savedpaymentmethods

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.shoppingcart.DeletePaymentFavoriteRequest
import at.talrerix.ts.api.core.model.shoppingcart.PaymentFavorite
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider

import rx.android.schedulers.AndroidSchedulers

class UserPaymentMethodsViewModel : ViewModel() {
    /**
     * Null means nothing has arrived yet; a WithData may still carry a null list.
     */
    private val _userPaymentMethods: MutableLiveData<GenericDataWrapper<List<PaymentFavorite>?>?> = MutableLiveData()
    private val _isLoading: MutableLiveData<Boolean> = MutableLiveData()

    init {
        _userPaymentMethods.value = null
        _isLoading.value = false
        loadPaymentFavorites()
    }

    val userPaymentMethods: LiveData<GenericDataWrapper<List<PaymentFavorite>?>?>
        get() = _userPaymentMethods
    val isLoading: LiveData<Boolean>
        get() = _isLoading

    fun removePaymentFavorite(paymentFavorite: PaymentFavorite, password: String): LiveData<ConfirmPasswordDialog.PasswordRequestState> {
        // Rebuilds the cached list without the removed favorite. remove drops only the first entry
        // equal to it, a null list stays null, and an error or null state is posted back
        // unchanged.
        val updatePaymentFavorites: () -> Unit = {
            _userPaymentMethods.postValue(_userPaymentMethods.value?.let {
                if (it is GenericDataWrapper.WithData) {
                    GenericDataWrapper.WithData(it.data?.toMutableList()?.apply {
                        remove(paymentFavorite)
                    }?.toList())
                } else {
                    it
                }
            })
        }
        val resultLiveData: MutableLiveData<ConfirmPasswordDialog.PasswordRequestState> = MutableLiveData()
        // The caller gets this LiveData before the request finishes. It starts at NotAttempted and
        // then moves to Success, or to Failure carrying the throwable.
        resultLiveData.postValue(ConfirmPasswordDialog.PasswordRequestState.NotAttempted)
        FacadeRestClientProvider.getInstance()
                .ordersFacade
                .deletePaymentFavorite(paymentFavorite.favoriteNumber, DeletePaymentFavoriteRequest(password))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updatePaymentFavorites()
                    resultLiveData.postValue(ConfirmPasswordDialog.PasswordRequestState.Success)
                }, {
                    resultLiveData.postValue(ConfirmPasswordDialog.PasswordRequestState.Failure(it))
                })
        return resultLiveData
    }

    fun loadPaymentFavorites() {
        _isLoading.postValue(true)
        FacadeRestClientProvider.getInstance().ordersFacade.paymentFavorites
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    _isLoading.postValue(false)
                    _userPaymentMethods.postValue(GenericDataWrapper.WithData(it.paymentFavorites))
                }, {
                    _isLoading.postValue(false)
                    _userPaymentMethods.postValue(GenericDataWrapper.WithError(it))
                })
    }
}
