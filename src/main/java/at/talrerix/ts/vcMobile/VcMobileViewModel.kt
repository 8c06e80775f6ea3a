/*
 * Looks up a discount card by its kkms id among the cards from DiscountCardManager and publishes
 * it through aztecCard. It then supplies that card's Aztec code as a bitmap. getAztecImage relies
 * on init having found a card first: while cardData is null, the LiveData it returns never gets a
 * value. The image is decoded from the card's stored Base64 string when one exists; otherwise it
 * is fetched from the user-data facade, saved through DiscountCardManager.setAztecImage, and then
 * decoded. Results and errors arrive as GenericDataWrapper values posted with postValue.
 */
package at.talrerix.ts.vcMobile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.DiscountCardWithAztec
import at.talrerix.ts.discountcards.db.DiscountCardManager
import at.talrerix.ts.exception.NotFoundException
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider

import rx.android.schedulers.AndroidSchedulers
import rx.Observable
import rx.schedulers.Schedulers

class VcMobileViewModel : ViewModel() {
    private var cardData: DiscountCardWithAztec? = null
    private val mutableAztecCard = MutableLiveData<GenericDataWrapper<DiscountCardWithAztec>>()
    val aztecCard: LiveData<GenericDataWrapper<DiscountCardWithAztec>> = mutableAztecCard

    private var aztecImage: Bitmap? = null

    /**
     * The first card whose kkmsCardId matches wins. postValue lets this run on any thread, and a
     * missing card becomes WithError(NotFoundException).
     */
    fun init(kkmsID: Int) {
        val card = DiscountCardManager.getDiscountCardListWithAztec().firstOrNull { it.card.kkmsCardId == kkmsID }
        if (card != null) {
            cardData = card
            mutableAztecCard.postValue(GenericDataWrapper.WithData(card))

        } else {
            mutableAztecCard.postValue(GenericDataWrapper.WithError(NotFoundException()))
        }
    }

    /**
     * Each call builds a fresh LiveData, so callers must observe the instance returned by that
     * call.
     */
    fun getAztecImage(): LiveData<GenericDataWrapper<Bitmap>> {
        val liveData = MutableLiveData<GenericDataWrapper<Bitmap>>()
        fun decodeImage(imageBase64: String) {
            // The emitted 1 is ignored; the chain only moves the Base64 and bitmap decoding onto
            // an io thread and routes thrown exceptions to the error callback.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .subscribe({
                        val decodedString = Base64.decode(imageBase64.toByteArray(), Base64.DEFAULT)
                        val bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                        liveData.postValue(GenericDataWrapper.WithData(bitmap))

                    }, {
                        liveData.postValue(GenericDataWrapper.WithError(it))
                    })
        }

        cardData?.let {
            val cachedAztecImage = it.aztecImageBase64

            when {
                // Both a null and an empty stored string fall through to the network fetch below.
                !cachedAztecImage.isNullOrEmpty() -> {
                    if (aztecImage != null) {
                        liveData.postValue(GenericDataWrapper.WithData(aztecImage!!))
                    } else {
                        decodeImage(cachedAztecImage)
                    }
                }
                else -> {
                    // The fetched string is saved under the card id before decoding, and a failed
                    // request is posted as WithError.
                    FacadeRestClientProvider.getInstance().userDataFacade.getAztecCodeForCard(it.card.kkmsCardId)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe({ aztecCode ->
                                DiscountCardManager.setAztecImage(it.card.kkmsCardId, aztecCode)
                                decodeImage(aztecCode)
                            }, { error ->
                                liveData.postValue(GenericDataWrapper.WithError(error))
                            })
                }
            }
        }

        return liveData
    }
}
