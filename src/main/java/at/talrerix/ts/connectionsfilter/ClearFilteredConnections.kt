/*
 * Sets an empty list rather than null, so code reading filteredConnections afterwards sees zero
 * entries.
 */
package at.talrerix.ts.connectionsfilter

import at.talrerix.ts.connectionsfilter.model.Filter

/**
 * Clears the filtered result list; it holds no state, so one shared instance is enough.
 */
object ClearFilteredConnections : (Filter) -> Unit {
    override fun invoke(filter: Filter) {
        filter.filteredConnections = emptyList()
    }
}
