/*
 * Sends the cancellation of one order part when the user confirms it. The request takes the return
 * amount from the fragment's cancel info and, when the fragment is set to cancel the return
 * journey too, the related order part id. The call runs on the io scheduler, and its result goes
 * back to the fragment on the main thread.
 */
package at.talrerix.ts.cancel

import android.view.View

import at.talrerix.ts.api.core.model.shoppingcart.CancelRequest
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ConfirmCancellationClickListener(val fragment: CancelActivityFragment, val orderPartId: String) :
        View.OnClickListener {

    public override fun onClick(v: View?) {

        val cancelRequest = CancelRequest()
        // Stays null when cancel info has not loaded or carries no return amount.
        cancelRequest.returnAmount = fragment.cancelInfoResponse?.cancellationAmounts?.returnAmountTotal
        // Otherwise relatedOrderPartId is left untouched; getOrNull(1) gives null instead of
        // throwing when fewer than two order items were loaded.
        if (fragment.cancelReturnJourney) {
            // the second order item is the related return journey
            cancelRequest.relatedOrderPartId = fragment.cancelInfoResponse?.orderItems?.getOrNull(1)?.id
        }

        // The dialog is shown before the request; the fragment callbacks must handle closing it.
        fragment.pleaseWaitDialog?.show()

        // Exactly one of the two callbacks runs: the success one with the response or the failure
        // one with the error.
        FacadeRestClientProvider.getInstance().ordersFacade
                .cancel(orderPartId, cancelRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { cancelResponse -> fragment.onCancellationSuccessful(cancelResponse) },
                        { fragment.onCancellationFailed(it) }
                )
    }
}
