/*
 * Writes the constructor's flag to isWheelchairRequired; it reads nothing from the Filter, so an
 * earlier value is simply overwritten.
 */
package at.talrerix.ts.connectionsfilter

import at.talrerix.ts.connectionsfilter.model.Filter

/**
 * Update passed to updateFilter; it sets wheelchairRequired on the working copy.
 */
class WheelchairRequiredFilterUpdate(private val value: Boolean) : (Filter) -> Unit {
    override fun invoke(filter: Filter) {
        filter.isWheelchairRequired = value
    }
}
