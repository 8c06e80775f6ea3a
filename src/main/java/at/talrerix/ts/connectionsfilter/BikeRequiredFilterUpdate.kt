/*
 * Captures the flag at construction, so each invoke writes the same value to whatever Filter it is
 * given.
 */
package at.talrerix.ts.connectionsfilter

import at.talrerix.ts.connectionsfilter.model.Filter

/**
 * Update passed to updateFilter; it sets bikeRequired on the working copy.
 */
class BikeRequiredFilterUpdate(private val value: Boolean) : (Filter) -> Unit {
    override fun invoke(filter: Filter) {
        filter.isBikeRequired = value
    }
}
