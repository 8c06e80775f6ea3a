/*
 * Used by OpenIDServiceHelper.makePendingApiCall as the error handler of every resubscribed call.
 */
package at.talrerix.ts.core

import rx.Subscriber
import rx.functions.Action1

/**
 * Error callback for a pending API call: the error report is shown first, then the error goes on
 * to the waiting subscriber, if one was given.
 */
class PendingApiCallErrorAction<T>(private val subscriber: Subscriber<*>?): Action1<Throwable> {

    override fun call(throwable: Throwable?) {
        ErrorManager.resolveAndShowReport(throwable)
        // With a null subscriber the report is still shown, but no one is told.
        subscriber?.onError(throwable)
    }
}
