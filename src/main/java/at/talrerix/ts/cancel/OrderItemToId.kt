/*
 * A stateless singleton, so any caller expecting an (OrderItem) -> String can share one instance.
 */
package at.talrerix.ts.cancel

import at.talrerix.ts.api.core.model.postcheckout.OrderItem

/**
 * Maps an order item to its id.
 */
object OrderItemToId : (OrderItem) -> String {
    override fun invoke(item: OrderItem): String {
        return item.getId()
    }
}
