/*
 * Deferred producer of the ids of the given order items. The list is read each time invoke runs,
 * not at construction.
 */
package at.talrerix.ts.ticketacquisition

import at.talrerix.ts.api.core.model.postcheckout.OrderItem

class OrderItemIds(val orderItems: List<OrderItem>) : Function0<List<String>> {
    override fun invoke(): List<String> {
        // Keeps the order of orderItems; an empty list yields an empty id list.
        return orderItems.map { it.id }
    }
}
