/*
 * Holds only the boolean captured at construction, so invoking it twice on the same Filter leaves
 * the same result.
 */
package at.talrerix.ts.connectionsfilter

import at.talrerix.ts.connectionsfilter.model.Filter

/**
 * Update passed to updateFilter; it sets onlyDirectConnections on the working copy.
 */
class OnlyDirectConnectionsFilterUpdate(private val value: Boolean) : (Filter) -> Unit {
    override fun invoke(filter: Filter) {
        filter.isOnlyDirectConnections = value
    }
}
