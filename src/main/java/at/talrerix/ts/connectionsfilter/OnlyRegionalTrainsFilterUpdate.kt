/*
 * The value is fixed when the update is built, so a new instance is needed for each new value.
 */
package at.talrerix.ts.connectionsfilter

import at.talrerix.ts.connectionsfilter.model.Filter

/**
 * Update passed to updateFilter; it sets onlyRegionalTrains on the working copy.
 */
class OnlyRegionalTrainsFilterUpdate(private val value: Boolean) : (Filter) -> Unit {
    override fun invoke(filter: Filter) {
        filter.isOnlyRegionalTrains = value
    }
}
