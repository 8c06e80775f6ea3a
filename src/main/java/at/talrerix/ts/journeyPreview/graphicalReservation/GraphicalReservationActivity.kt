/*
 * Hosts the reservation fragment under a header that has a title and a back button. Callers build
 * the launch intent with getIntent, which stores the GraphicalReservationData under a private key;
 * getFragment later reads that extra back and passes it to the fragment.
 */
package at.talrerix.ts.journeyPreview.graphicalReservation

import android.content.Context
import android.content.Intent

import at.talrerix.ts.HeaderActivity
import at.talrerix.ts.journeyPreview.graphicalReservation.model.GraphicalReservationData
import at.talrerix.ts.wording.Wording

class GraphicalReservationActivity : HeaderActivity() {

    override fun getHeaderTitle(): String {
        return Wording.getString("#page.reservation.title")
    }

    override fun showBackButton(): Boolean {
        return true
    }

    override fun getFragment(): GraphicalReservationFragment {
        // A missing bundle, a missing extra or an extra of the wrong type each throws
        // IllegalStateException, and the wrong-type message names both the expected and the actual
        // class.
        val extras = intent.extras ?: throw IllegalStateException("Bundle was null")
        val data = extras.get(INPUT_DATA) ?: throw IllegalStateException("Extra $INPUT_DATA was missing in bundle.")
        if (data !is GraphicalReservationData) {
            throw IllegalStateException("Extra $INPUT_DATA was available but type was different. Expected: " +
                    "${GraphicalReservationData::class.java.simpleName} Actual: ${data.javaClass.simpleName}")
        }
        return GraphicalReservationFragment.newInstance(data)
    }

    companion object {

        /**
         * Because the key is private, getIntent is the only place that writes this extra.
         */
        private const val INPUT_DATA = "INPUT_DATA"

        @JvmStatic
        fun getIntent(context: Context, data: GraphicalReservationData): Intent {
            return Intent(context, GraphicalReservationActivity::class.java).apply {
                putExtra(INPUT_DATA, data)
            }
        }

    }
}
