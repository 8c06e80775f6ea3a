package at.talrerix.ts.cancel

import at.talrerix.ts.api.core.model.postcheckout.CancelInfoResponse

class CancelActivityFragmentSetDescriptionForPaymentMethodClosure1x1(val thisRun: CancelInfoResponse) : () -> String {

    override fun invoke(): String {
        // Prefers the traveler's email and uses the order email only when it is null.
        return thisRun.emailTraveler ?: thisRun.email;
    }
}
