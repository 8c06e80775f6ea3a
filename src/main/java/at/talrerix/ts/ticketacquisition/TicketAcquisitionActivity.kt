/*
 * Hosts the ticket ordering fragment under a header with a back button, passing it an options
 * bundle from the launcher and returning a result bundle to the caller.
 */
package at.talrerix.ts.ticketacquisition

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import at.talrerix.ts.HeaderActivity
import at.talrerix.ts.wording.Wording

class TicketAcquisitionActivity : HeaderActivity(), LifecycleOwner {

    private var arguments: Bundle? = null
    private var ticketAcquisitionFragment: TicketAcquisitionFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so the arguments are already set if getFragment is
        // called during the base class's creation.
        arguments = intent.getBundleExtra("TICKET_ACQUISITION_BUNDLE")
        super.onCreate(savedInstanceState)
    }

    companion object {
        /**
         * Starting the activity through the fragment sends the result to that fragment's
         * onActivityResult under the given requestCode.
         */
        fun startActivityWithResult(fragment: Fragment, requestCode: Int, options: Bundle) {
            val intent = Intent(fragment.activity, TicketAcquisitionActivity::class.java).apply {
                putExtra("TICKET_ACQUISITION_BUNDLE", options)
            }
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun showBackButton(): Boolean {
        return true
    }

    override fun getHeaderTitle(): String {
        return Wording.convertString("#ticket.order.title_one")
    }

    override fun getFragment(): Fragment {
        // The first call creates the fragment, attaches the arguments and caches it. Later calls
        // return the same instance.
        return ticketAcquisitionFragment
            ?: TicketAcquisitionFragment().apply {
                this@TicketAcquisitionActivity.arguments?.let { setArguments(it) }
                ticketAcquisitionFragment = this
            }
    }

    /**
     * Stores the bundle under "ACQUISITION_RESULT" with RESULT_OK, then closes the screen through
     * the base back-press handling.
     */
    fun goBack(result: Bundle) {
        val returnIntent = Intent().apply {
            putExtra("ACQUISITION_RESULT", result)
        }
        setResult(RESULT_OK, returnIntent)
        super.onBackPressed()
    }
}
