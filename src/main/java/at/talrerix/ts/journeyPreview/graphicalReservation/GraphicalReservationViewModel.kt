/*
 * Fetches graphical reservation content for one ride through the offers facade and exposes the
 * outcome as observable state. A caller passes a GraphicalReservationData to
 * setGraphicalReservationData. The request runs on the IO scheduler, and its result is delivered
 * on the Android main thread into a private MutableLiveData. Observers read that result through
 * the read-only graphicalReservationDataString, where each result is wrapped either as data or as
 * an error.
 */
package at.talrerix.ts.journeyPreview.graphicalReservation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.GenericDataWrapper.WithData
import at.talrerix.ts.GenericDataWrapper.WithError
import at.talrerix.ts.journeyPreview.graphicalReservation.model.GraphicalReservationData
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class GraphicalReservationViewModel : ViewModel() {

    /**
     * Only this class writes the holder; it keeps the most recently posted result until another
     * one arrives.
     */
    private val mutableGraphicalReservationDataString = MutableLiveData<GenericDataWrapper<String>>()

    val graphicalReservationDataString: LiveData<GenericDataWrapper<String>>
        get() = mutableGraphicalReservationDataString

    /**
     * Each call starts its own request, so the live data ends up with whichever response is posted
     * last.
     */
    fun setGraphicalReservationData(graphicalReservationData: GraphicalReservationData) {
        FacadeRestClientProvider.getInstance().offersFacade.getGraphicalReservationData(
                graphicalReservationData.category,
                graphicalReservationData.number,
                graphicalReservationData.to,
                graphicalReservationData.from,
                graphicalReservationData.departure,
                graphicalReservationData.origin,
                graphicalReservationData.destination,
                graphicalReservationData.originDeparture,
                graphicalReservationData.seatsNeeded
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onNext(string: String?) {
                        // A null payload is reported as an error, so observers never receive a
                        // null string.
                        if (string == null) {
                            mutableGraphicalReservationDataString.postValue(WithError(IllegalStateException()))
                        } else {
                            // Line breaks are removed and double quotes are backslash-escaped; for
                            // example, the text a"b followed by CR LF becomes a\"b.
                            mutableGraphicalReservationDataString.postValue(WithData(
                                    string
                                            .replace("[\r\n]".toRegex(), "")
                                            .replace("\"", "\\\"")
                            ))
                        }
                    }

                    // Completion posts nothing, so the last data or error value stays in place.
                    override fun onCompleted() {
                        // do nothing
                    }

                    override fun onError(e: Throwable) {
                        mutableGraphicalReservationDataString.postValue(WithError(e))
                    }
                })
    }
}
