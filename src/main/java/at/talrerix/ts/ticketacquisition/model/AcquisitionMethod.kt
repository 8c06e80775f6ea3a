/*
 * Describes one acquisition option, built field by field or copied from an ExpandableMethodData
 * source.
 */
package at.talrerix.ts.ticketacquisition.model

import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData

data class AcquisitionMethod(val type: ExpandableMethodData, val id: String, val icon: Int,
                             val title: String, val text: String) {

    constructor(type: ExpandableMethodData) : this(type, type.id, type.icon, type.getTitle(), type.getText())

    /**
     * Body properties stay out of equals, hashCode and copy, so they are set after construction.
     */
    var footer: AcquisitionInfo.AcquisitionText.Footer? = null
    var hintText: String? = null

}
