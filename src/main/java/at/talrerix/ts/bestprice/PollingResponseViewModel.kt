/*
 * Keeps the latest best-price polling response in LiveData; setPolling assigns it directly, so it
 * must run on the main thread.
 */
package at.talrerix.ts.bestprice

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.api.core.model.offers.BestPriceStateResponse

class PollingResponseViewModel : ViewModel() {
    val polling = MutableLiveData<BestPriceStateResponse>()
    fun setPolling(polling: BestPriceStateResponse) {
        this.polling.value = polling
    }
}
