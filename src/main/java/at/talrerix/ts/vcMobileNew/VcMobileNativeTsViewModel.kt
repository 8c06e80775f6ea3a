/*
 * Loads the aztec image of one discount card as a Bitmap and exposes it through LiveData as
 * loading, data or error wrappers. init looks up the card by orderPartId in DiscountCardManager.
 * If that card has a cached base64 image, init decodes it directly. Otherwise it requests the
 * image from the user data facade, sized to the display width, stores it with setAztecImage and
 * then decodes it. Decoding runs on the io scheduler and reports through postValue. Every
 * subscription goes into one CompositeSubscription, which onCleared clears.
 */
package at.talrerix.ts.vcMobileNew

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.DiscountCard
import at.talrerix.ts.api.core.model.DiscountCardWithAztec
import at.talrerix.ts.api.core.model.discountCard.DiscountCardResponse
import at.talrerix.ts.api.core.model.discountCard.Orientation
import at.talrerix.ts.discountcards.db.DiscountCardManager
import at.talrerix.ts.utils.SystemUtils
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider

import kotlin.text.Charsets

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class VcMobileNativeTsViewModel : ViewModel() {
    /**
     * Clearing this in onCleared unsubscribes any pending fetch or decode, so none of them posts a
     * result after the ViewModel is gone.
     */
    val compositeSubscription = CompositeSubscription()

    val mutableVcImage = MutableLiveData<GenericDataWrapper<Bitmap>>()
    /**
     * Observers read this property; it returns the same instance as mutableVcImage, typed as
     * read-only.
     */
    val vcImage: LiveData<GenericDataWrapper<Bitmap>> get() = mutableVcImage

    override fun onCleared() {
        super.onCleared()
        compositeSubscription.clear()
    }

    fun init(orderPartId: String) {
        // This is null when no card matches. That sends init down the fetch path, which later
        // builds a new DiscountCard for storing the image.
        val cardWithAztec = DiscountCardManager.getDiscountCardListWithAztec()
            .firstOrNull { it.card.orderPartId == orderPartId }

        // Loading is posted before either path starts, so observers show it until decodeImage or
        // an error posts the next state.
        mutableVcImage.postValue(GenericDataWrapper.Loading())
        // Use the cached aztec image if present, otherwise fetch it and cache it
        cardWithAztec?.aztecImageBase64?.let {
            // decodeImage returns Unit, which is non-null, so the elvis fetch runs only when the
            // card or its aztecImageBase64 is null.
            decodeImage(it)
        } ?: compositeSubscription.add(
            FacadeRestClientProvider.getInstance().userDataFacade
                .getDiscountCard(orderPartId, SystemUtils.getDisplayMetrix().widthPixels, Orientation.VERTICAL)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<DiscountCardResponse> {
                    override fun onCompleted() {}
                    // A failed request is wrapped in WithError, so the observer leaves the loading
                    // state.
                    override fun onError(e: Throwable) =
                        mutableVcImage.postValue(GenericDataWrapper.WithError(e))

                    override fun onNext(t: DiscountCardResponse?) {
                        // A null response and a response without discountCard both count as
                        // failure.
                        val base64Image = t?.discountCard
                        if (base64Image != null) {
                            val discountCard =
                                cardWithAztec?.card ?: DiscountCard(orderPartId, "nativeTSDiscountCard")
                            DiscountCardManager.setAztecImage(discountCard, base64Image)
                            decodeImage(base64Image)
                        } else {
                            // No exception exists on this path, so a bare Throwable marks the
                            // error state.
                            mutableVcImage.postValue(GenericDataWrapper.WithError(Throwable()))
                        }
                    }
                }
                )
        )

    }

    /**
     * Observable.just(1) only makes the decode run once on an io thread; the emitted value is
     * ignored.
     */
    fun decodeImage(imageString: String) {
        compositeSubscription.add(Observable.just(1)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : Observer<Any> {
                override fun onCompleted() {}
                override fun onError(e: Throwable) = mutableVcImage.postValue(GenericDataWrapper.WithError(e))

                override fun onNext(t: Any?) {
                    // Base64.decode is called here with a byte array, so the string is first
                    // turned into UTF-8 bytes.
                    val decodedString = imageString.toByteArray(Charsets.UTF_8)
                    // Malformed input throws and reaches onError.
                    val decodedByte = Base64.decode(decodedString, Base64.DEFAULT)
                    // The whole decoded array is used, from offset 0 to its length.
                    val vcImage = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
                    mutableVcImage.postValue(GenericDataWrapper.WithData(vcImage))
                }
            }
            ))
    }
}
