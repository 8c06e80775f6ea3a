/*
 * Stores the ConnectionsFilterData as a Parcelable under INPUT_DATA, which replaces any earlier
 * value with that key in the bundle.
 */
package at.talrerix.ts.connectionsfilter

import android.os.Bundle

import at.talrerix.ts.connectionsfilter.model.ConnectionsFilterData

/**
 * Writes the filter data into the fragment's argument bundle under the same key the activity uses.
 */
class PutInputDataArgument(private val inputData: ConnectionsFilterData) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putParcelable("INPUT_DATA", inputData)
    }
}
