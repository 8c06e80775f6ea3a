/*
 * Runs as a deferred action over a fixed list of order items and one chosen method. For each item
 * it first sets the acquisition type in memory through updateOrderItems, then passes the item to
 * InfocardDatabaseManager.consumeOrderItem, so the stored copy carries the new type. Items are
 * handled one at a time, so if saving throws, earlier items are already stored and later ones keep
 * their old type.
 */
package at.talrerix.ts.ticketacquisition

import android.util.Log
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo
import at.talrerix.ts.api.core.model.postcheckout.OrderItem
import at.talrerix.ts.infocards.InfocardDatabaseManager
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData

/**
 * A helper used to set the acquisition type of order items and resave them in database.
 */
class UpdateOrderItemsAcquisitionType(val orderItems: List<OrderItem>, val method: ExpandableMethodData?) : Function0<Unit> {
    override fun invoke() {
        // Items are updated in place, so the caller's OrderItem objects carry the new type after
        // this runs.
        for (orderItem in orderItems) {
            updateOrderItems(orderItem, method)
            // The item is saved even when the method matched no branch, so its previous
            // acquisition type is written back unchanged.
            InfocardDatabaseManager.consumeOrderItem(orderItem)
        }
    }

    private fun updateOrderItems(orderItem: OrderItem, method: ExpandableMethodData?) {
        // Only DEP_CODE, PDF and MOBILE change the type; a null method, OTHER_DEVICE or any other
        // value is only logged.
        when(method) {
            ExpandableMethodData.DEP_CODE -> orderItem.acquisitionInfo.type = AcquisitionInfo.AcquisitionType.DEP_CODE
            ExpandableMethodData.PDF -> orderItem.acquisitionInfo.type = AcquisitionInfo.AcquisitionType.PDF
            ExpandableMethodData.MOBILE -> orderItem.acquisitionInfo.type = AcquisitionInfo.AcquisitionType.MOBILE
            else -> Log.e("error", "unknown AcquisitionType $method in updateOrderItems")
        }
    }
}
