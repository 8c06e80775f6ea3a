/*
 * Deferred producer of an acquisition type name for a chosen ticket method, worked out each time
 * it is invoked. Every method except OTHER_DEVICE passes its own id through.
 */
package at.talrerix.ts.ticketacquisition

import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData

class RevertTicketsAcquisitionType(val method: ExpandableMethodData) : Function0<String> {
    override fun invoke(): String {
        // OTHER_DEVICE is sent as acquisition type NONE
        return if (method != ExpandableMethodData.OTHER_DEVICE) method.id
        else AcquisitionInfo.AcquisitionType.NONE.name
    }
}
