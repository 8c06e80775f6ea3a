/*
 * The flag is captured once and copied onto any Filter that is passed to invoke.
 */
package at.talrerix.ts.connectionsfilter

import at.talrerix.ts.connectionsfilter.model.Filter

/**
 * Update passed to updateFilter; it sets onlyTrains on the working copy.
 */
class OnlyTrainsFilterUpdate(private val value: Boolean) : (Filter) -> Unit {
    override fun invoke(filter: Filter) {
        filter.isOnlyTrains = value
    }
}
