/*
 * Saves a new birth date for the remembered own passenger and reports the outcome through
 * LiveData. The state is Loading when the update starts, then WithData(true) or WithError from the
 * manager's listener. postValue is used throughout, so the listener callbacks may arrive on any
 * thread.
 */
package at.talrerix.ts.birthDateInput

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.core.App
import at.talrerix.ts.passenger.RememberedPassengerManager
import at.talrerix.ts.passenger.exception.PassengerAgeException
import at.talrerix.ts.passenger.model.HumanPassenger
import at.talrerix.ts.passenger.model.RememberableTransportObject
import at.talrerix.ts.passenger.model.TransportObjects

import org.joda.time.DateTime

class BirthDateInputViewModel(private val applicationContext: Application): AndroidViewModel(applicationContext) {

    private val mutablePassengerState = MutableLiveData<GenericDataWrapper<Boolean>>()

    /**
     * Passed to every update; onError substitutes a plain Throwable for a null error, so WithError
     * always holds a value.
     */
    private var onUpdateListener: RememberedPassengerManager.OnUpdateListener? = object : RememberedPassengerManager.OnUpdateListener {

        override fun onSuccess(updatedPassengers: Any?) {
            mutablePassengerState.postValue(GenericDataWrapper.WithData(true))
        }

        override fun onError(e: Throwable?) {
            mutablePassengerState.postValue(GenericDataWrapper.WithError(e ?: Throwable()))
            e?.printStackTrace()
        }
    }

    override fun onCleared() {
        super.onCleared()
        onUpdateListener = null
    }


    fun getPassengerState(): LiveData<GenericDataWrapper<Boolean>> {
        return mutablePassengerState
    }

    fun updatePassenger(birthDate: DateTime) {
        // Posted asynchronously; if the result is posted before this reaches the main thread,
        // observers see only the result.
        mutablePassengerState.postValue(GenericDataWrapper.Loading())
        val rememberedPassengerManager = (applicationContext as App).rememberedPassengerManager
        val passengers = rememberedPassengerManager.getRememberedPassengers()
        val me = passengers.getMe()
        // If the setter throws PassengerAgeException, me is replaced in passengers by the object
        // transformByBirthDate builds from it and the date; either way, the whole collection is
        // saved next.
        try {
            me.setBirthDate(birthDate)
        } catch (e: PassengerAgeException) {
            passengers.update(HumanPassenger.transformByBirthDate(me, birthDate))
        }
        (applicationContext as App).rememberedPassengerManager
                .updateRememberedPassenger(passengers, onUpdateListener)
    }

}
