/*
 * Hosts the order-cancellation screen: newIntent stores an order-part id as an extra, getFragment
 * reads it back to build the fragment, and the navigate methods lead either to price details or
 * back to the main screen's post-checkout composition.
 */
package at.talrerix.ts.cancel

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import at.talrerix.ts.HeaderActivity
import at.talrerix.ts.core.Composition
import at.talrerix.ts.pricedetails.PriceDetailsActivity
import at.talrerix.ts.wording.Wording

class CancelActivity : HeaderActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showNativeErrorBubble = false
    }

    override fun getHeaderTitle(): String {
        return Wording.getString("#ticket.order.cancel.title")
    }

    override fun getFragment(): Fragment? {
        // If the activity was started without this extra, getStringExtra returns null and null is
        // passed to the fragment.
        return CancelActivityFragment.newInstance(intent.getStringExtra(EXTRA_ORDER_PART_ID))
    }

    fun navigateToPriceDetailsScreen(orderPartId: String, cancelledOrderId: String?) {
        // The cancelled order id wins when present; if it is null, the original orderPartId is
        // shown instead.
        startActivity(PriceDetailsActivity.getIntent(this, cancelledOrderId ?: orderPartId, true, false, true))
    }

    fun navigateToPostCheckoutScreen(cancelledOrderId: String?) {
        val bundle = Bundle()
        bundle.putString(BUNDLE_KEY_CANCELLED_ORDER_ID, cancelledOrderId)
        // The post-checkout screen is told it was not opened from an email.
        bundle.putBoolean("FROM_EMAIL", false)
        goBackToMainActivityAndNavigateToComposition(Composition.POSTCHECKOUT, bundle)
    }

    override fun showBackButton(): Boolean {
        return true
    }

    companion object {

        private val EXTRA_ORDER_PART_ID: String? = "EXTRA_ORDER_PART_ID"
        private val BUNDLE_KEY_CANCELLED_ORDER_ID: String? = "BUNDLE_KEY_CANCELLED_ORDER_ID"

        @JvmStatic
        fun newIntent(context: Context, orderPartId: String): Intent {
            return Intent(context, CancelActivity::class.java).apply {
                putExtra(EXTRA_ORDER_PART_ID, orderPartId)
            }
        }
    }
}
