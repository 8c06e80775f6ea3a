/*
 * Hosts the price details screen. The intent from getIntent carries the order part id and three
 * flags, the properties read them back, and the fragment is built from them. The header title
 * depends on those flags and on tariffsResponse. Every assignment to tariffsResponse re-runs
 * updateHeader, so the title follows the loaded data.
 */
package at.talrerix.ts.pricedetails

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import at.talrerix.ts.HeaderActivity
import at.talrerix.ts.api.core.model.TariffsResponse
import at.talrerix.ts.wording.Wording

import kotlin.properties.Delegates

class PriceDetailsActivity : HeaderActivity() {

    /**
     * Each getter reads its extra again on every access. The keys must match the ones getIntent
     * writes.
     */
    val orderPartId: String
        get() = intentDataNotNull("ORDER_PART_ID")

    val showPriceInTitle: Boolean
        get() = intentDataNotNull("SHOW_PRICE_IN_TITLE")

    val isForCancellation: Boolean
        get() = intentDataNotNull("IS_FOR_CANCELLATION")

    val isFromTariff06Payment: Boolean
        get() = intentDataNotNull("IS_FROM_TARIFF_06_PAYMENT")

    /**
     * Any assignment, including the same value or null, triggers a header refresh.
     */
    var tariffsResponse: TariffsResponse? by Delegates.observable(null) { _, _, _ ->
        updateHeader()
    }

    override fun getFragment(): Fragment = PriceDetailsFragment.newInstance(
        orderPartId,
        isForCancellation,
        isFromTariff06Payment
    )

    override fun showBackButton() = true

    /**
     * For cancellations with a price in the title, the cancellation title shows unless a loaded
     * response has neither a paid nor a return total; both null gives cancellation details.
     * Otherwise the price title needs showPriceInTitle plus either no response yet or a non-null
     * total price.
     */
    override fun getHeaderTitle(): String {
        return if (isForCancellation) {
            if (showPriceInTitle) {
                if (tariffsResponse != null && tariffsResponse?.cancellationAmounts?.payedAmountTotal == null) {
                    if (tariffsResponse?.cancellationAmounts?.returnAmountTotal == null) {
                        Wording.getString("#postcheckout.storno.cancellationDetails")
                    } else {
                        Wording.getString("#priceDetails.cancellation.title")
                    }
                } else {
                    Wording.getString("#priceDetails.cancellation.title")
                }
            } else {
                Wording.getString("#postcheckout.storno.cancellationDetails")
            }
        } else {
            if (showPriceInTitle && (tariffsResponse == null || tariffsResponse?.totalPrice != null)) {
                Wording.getString("#priceDetails.title")
            } else {
                Wording.getString("#tariffs.header.ticketdetails.title")
            }
        }
    }

    companion object {

        @JvmStatic
        fun getIntent(
            context: Context,
            orderPartId: String,
            isForCancellation: Boolean,
            isFromTariff06Payment: Boolean = false,
            showPriceInTitle: Boolean = true
        ): Intent = Intent(context, PriceDetailsActivity::class.java).apply {
            putExtra("ORDER_PART_ID", orderPartId)
            putExtra("SHOW_PRICE_IN_TITLE", showPriceInTitle)
            putExtra("IS_FOR_CANCELLATION", isForCancellation)
            putExtra("IS_FROM_TARIFF_06_PAYMENT", isFromTariff06Payment)
        }
    }
}
