/*
 * Supplies a cancellation's contact email on demand, and reads the response on each invoke rather
 * than at construction.
 */
package at.talrerix.ts.cancel

import at.talrerix.ts.api.core.model.postcheckout.CancelInfoResponse

class TravelerOrOrderEmail(val cancelInfo: CancelInfoResponse) : () -> String {

    override fun invoke(): String {
        // Prefers the traveler's email and uses the order email only when it is null.
        return cancelInfo.emailTraveler ?: cancelInfo.email;
    }
}
