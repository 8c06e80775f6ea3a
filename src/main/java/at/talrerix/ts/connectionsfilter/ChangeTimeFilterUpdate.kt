/*
 * The captured value may be null, which ChangeTimeFilterView reports when its switch is off; it is
 * written unchanged on every invoke.
 */
package at.talrerix.ts.connectionsfilter

import at.talrerix.ts.connectionsfilter.model.Filter
import at.talrerix.ts.model.ChangeTime

/**
 * Update passed to updateFilter; it stores the chosen change time on the working copy.
 */
class ChangeTimeFilterUpdate(private val value: ChangeTime?) : (Filter) -> Unit {
    override fun invoke(filter: Filter) {
        filter.changeTime = value
    }
}
