/*
 * Keeps the reservation fragment only to reach its current activity at click time, so the listener
 * works however early it was created.
 */
package at.talrerix.ts.journeyPreview.graphicalReservation

import android.view.View

/**
 * Click handler for the error state: closes the hosting activity, and does nothing once the
 * fragment is detached and activity is null.
 */
class CloseOnErrorClickListener(val fragment: GraphicalReservationFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.activity?.finish()
    }
}
