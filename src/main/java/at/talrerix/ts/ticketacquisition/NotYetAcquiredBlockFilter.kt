/*
 * Stateless predicate over post-payment order blocks that can be passed straight to Kotlin's
 * filter. It reads only the block's acquisition type, and every type other than NONE and
 * SPECIAL_FORMAT counts as already acquired.
 */
package at.talrerix.ts.ticketacquisition

import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview

/**
 * Returns true if the order block has not been acquired yet.
 */
object NotYetAcquiredBlockFilter : Function1<PostPaymentOverview.OrderBlock, Boolean> {
    override fun invoke(block: PostPaymentOverview.OrderBlock): Boolean {
        // SPECIAL_FORMAT counts as not yet acquired, so such blocks still offer first-acquisition
        // options alongside NONE.
        return block.acquisitionInfo.type == AcquisitionInfo.AcquisitionType.NONE
            || block.acquisitionInfo.type == AcquisitionInfo.AcquisitionType.SPECIAL_FORMAT
    }
}
