/*
 * Shows the price breakdown for one order part, either as tariff information or as cancellation
 * information, depending on a flag passed in. newInstance stores the order part id and two flags
 * in the fragment arguments, and the getters read them back on every access. The view model is
 * created lazily and starts loading tariffs the first time it is touched, which happens in
 * onViewCreated. The observer there drives the host activity's progress bar, hands it the
 * response, then fills the footer totals, one expandable item per order part and the cancellation
 * detail rows. A load error or an empty response opens an error dialog whose button finishes the
 * activity.
 */
package at.talrerix.ts.pricedetails

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import at.ivb.tickets.R
import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.TariffsResponse
import at.talrerix.ts.core.DomainDataManager
import at.talrerix.ts.model.postcheckout.PostPaymentOverviewHelper
import at.talrerix.ts.utils.mapToVisibility
import at.talrerix.ts.utils.requireExtra
import at.talrerix.ts.utils.DateUtils
import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.utils.DomainColorHelper
import at.talrerix.ts.utils.HtmlUtils
import at.talrerix.ts.utils.OebbDateFormater
import at.talrerix.ts.utils.TextUtils
import at.talrerix.ts.viewmodel.pricedetails.FragmentPriceDetailsItem
import at.talrerix.ts.viewmodel.pricedetails.PriceTextUtil
import at.talrerix.ts.views.PerforatedLayout
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.wording.Wording
import java.text.MessageFormat

class PriceDetailsFragment : Fragment() {

    companion object {
        /**
         * Use this factory rather than the constructor, because the getters below expect all three
         * argument keys to be present.
         */
        fun newInstance(
            orderPartId: String,
            isForCancellation: Boolean,
            isFromErrorTariff06Payment: Boolean
        ): PriceDetailsFragment {
            val priceDetailsFragment = PriceDetailsFragment()
            // A newly constructed fragment has no arguments yet, so a fresh Bundle is created; an
            // existing one would be reused and extended.
            priceDetailsFragment.arguments = (priceDetailsFragment.arguments ?: Bundle()).apply {
                putString(ORDER_PART_ID, orderPartId)
                putBoolean(IS_FROM_TARIFF_06_PAYMENT, isFromErrorTariff06Payment)
                putBoolean(IS_FOR_CANCELLATION, isForCancellation)
            }

            return priceDetailsFragment
        }

        /**
         * These keys are shared by newInstance and the getters, so a key changed on one side alone
         * breaks the lookup.
         */
        private const val ORDER_PART_ID = "ORDER_PART_ID"
        private const val IS_FOR_CANCELLATION = "IS_FOR_CANCELLATION"
        private const val IS_FROM_TARIFF_06_PAYMENT = "IS_FROM_TARIFF_06_PAYMENT"
    }

    /**
     * Being lazy, this runs once per fragment instance, so a recreated fragment calls
     * obtainTariffsData again on whatever view model the provider returns for it.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(PriceDetailsViewModel::class.java).also {
            it.obtainTariffsData(orderPartId)
        }
    }

    /**
     * Arguments are read again on every access; checkNotNull throws IllegalStateException with
     * "Bundle was null" when the fragment has no arguments.
     */
    val orderPartId: String
        get() = checkNotNull(arguments) { "Bundle was null" }.requireExtra(ORDER_PART_ID)

    val isForCancellation: Boolean
        get() = checkNotNull(arguments) { "Bundle was null" }.requireExtra(IS_FOR_CANCELLATION)

    val isTariffFrom06Payment: Boolean
        get() = checkNotNull(arguments) { "Bundle was null" }.requireExtra(IS_FROM_TARIFF_06_PAYMENT)

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_price_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val items: LinearLayout = view.findViewById(R.id.items)
        val cancellationAmountDetailItemsContainer: LinearLayout = view.findViewById(R.id.cancellationAmountDetailItemsContainer)
        val priceDetailsPriceOverviewContainer: FrameLayout = view.findViewById(R.id.price_details_price_overview_container)
        val priceDetailsPriceOverviewContainerLeft: PerforatedLayout = view.findViewById(R.id.price_details_price_overview_container_left)
        val priceDetailsPriceOverviewContainerRight: PerforatedLayout = view.findViewById(R.id.price_details_price_overview_container_right)
        val priceDetailsPriceOverviewAmount: TextView = view.findViewById(R.id.price_details_price_overview_amount)
        val priceDetailsCancellationSummaryContainer: LinearLayout = view.findViewById(R.id.price_details_cancellation_summary_container)
        val priceDetailsCancellationPricePaidContainer: FrameLayout = view.findViewById(R.id.price_details_cancellation_price_paid_container)
        val priceDetailsCancellationPricePaidAmount: TextView = view.findViewById(R.id.price_details_cancellation_price_paid_amount)
        val priceDetailsCancellationPriceRefundContainer: FrameLayout = view.findViewById(R.id.price_details_cancellation_price_refund_container)
        val priceDetailsCancellationPriceRefundAmount: TextView = view.findViewById(R.id.price_details_cancellation_price_refund_amount)
        val priceDetailsCancellationPriceRefundedContainer: FrameLayout = view.findViewById(R.id.price_details_cancellation_price_refunded_container)
        val priceDetailsCancellationPriceRefundedAmount: TextView = view.findViewById(R.id.price_details_cancellation_price_refunded_amount)
        val priceDetailsCancellationPriceRefundLabel: TextView = view.findViewById(R.id.price_details_cancellation_price_refund_label)
        val taxInfoTextLabel = view.findViewById<TextView>(R.id.tax_info_text)


        // The person colors are resolved once per view creation and passed to every order part
        // item built below.
        val domainDataManager = DomainDataManager.getInstance()
        val personColors = DomainColorHelper.getPersonColors(domainDataManager.model.domain)

        // Exactly one of the two footers is shown: the tariff total when not cancelling, the
        // cancellation summary otherwise.
        val footerTariffVisible = !isForCancellation
        val footerCancellationVisible = isForCancellation
        // The superscript 1 prefixed here is the footnote marker placed before the VAT info
        // wording.
        val taxInfoText = HtmlUtils.fromHtml(
            "<small><sup>1</sup></small>" + Wording.getString("#tariffs.vat.abroad.info")
        )

        priceDetailsCancellationPriceRefundLabel.text =
            HtmlUtils.fromHtml(Wording.getString("#priceDetails.totalCancellationFee"))

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // views looked up above are not touched afterwards. The cast expects the host activity to
        // be a PriceDetailsActivity.
        viewModel.tariffsData.observe(viewLifecycleOwner, Observer { dataWrapper ->
            when (dataWrapper) {
                is GenericDataWrapper.Loading -> (activity as PriceDetailsActivity?)?.showProgressBar()
                is GenericDataWrapper.WithData -> {
                    (activity as PriceDetailsActivity?)?.apply {
                        hideProgressBar()
                        // The response reaches the activity before the empty check, so the
                        // activity also receives null or empty data.
                        tariffsResponse = dataWrapper.data
                    }

                    // A null or empty response falls through to the run block below and shows the
                    // error dialog without a throwable.
                    dataWrapper.data?.takeUnless { it.isEmpty }?.also {
                        val hasTotalPrice = it.totalPrice != null
                        val priceDetailsPriceOverviewAmountText =
                            it.totalPrice?.let(PriceTextUtil::getEuroText)

                        // The overview counts as present if any one of the three totals is
                        // non-null, and all three cancellation rows then share that one
                        // visibility.
                        val hasCancellationOverview = it.cancellationAmounts?.run {
                            cancelCostsTotal != null || payedAmountTotal != null || returnAmountTotal != null
                        } ?: false
                        val priceDetailsCancellationPricePaidAmountText =
                            it.cancellationAmounts?.payedAmountTotal?.let {
                                PriceTextUtil.getEuroText(it.toDouble())
                            }
                        val priceDetailsCancellationPriceRefundAmountText =
                            it.cancellationAmounts?.cancelCostsTotal?.let {
                                // For 12.5 this gives "- &euro; 12.50", which fromHtml renders
                                // with the euro sign. String.format uses the default locale, so
                                // the separator may be a comma, as in "12,50".
                                val value =
                                    String.format("- &euro; %.2f", it.toDouble())
                                HtmlUtils.fromHtml(
                                    value
                                )
                            }

                        val priceDetailsCancellationPriceRefundedAmountText =
                            it.cancellationAmounts?.returnAmountTotal?.let {
                                PriceTextUtil.getEuroText(it.toDouble())
                            }

                        // Tax info is needed if any ticket in any order part reports it, and the
                        // result decides whether the footnote label is shown.
                        val needTaxInfo =
                            it.orderparts.any {
                                it.tickets.any {
                                    it.needTaxInfo()
                                }
                            }

                        priceDetailsPriceOverviewContainer.visibility =
                            footerTariffVisible.mapToVisibility()
                        priceDetailsCancellationSummaryContainer.visibility =
                            footerCancellationVisible.mapToVisibility()

                        // Both perforated halves of the total price box follow hasTotalPrice
                        // together.
                        priceDetailsPriceOverviewContainerLeft.visibility =
                            hasTotalPrice.mapToVisibility()
                        priceDetailsPriceOverviewContainerRight.visibility =
                            hasTotalPrice.mapToVisibility()

                        priceDetailsCancellationPricePaidContainer.visibility =
                            hasCancellationOverview.mapToVisibility()
                        priceDetailsCancellationPriceRefundContainer.visibility =
                            hasCancellationOverview.mapToVisibility()
                        priceDetailsCancellationPriceRefundedContainer.visibility =
                            hasCancellationOverview.mapToVisibility()
                        taxInfoTextLabel.visibility = needTaxInfo.mapToVisibility()

                        priceDetailsPriceOverviewAmount.text = priceDetailsPriceOverviewAmountText

                        priceDetailsCancellationPricePaidAmount.text =
                            priceDetailsCancellationPricePaidAmountText

                        priceDetailsCancellationPriceRefundAmount.text =
                            priceDetailsCancellationPriceRefundAmountText

                        priceDetailsCancellationPriceRefundedAmount.text =
                            priceDetailsCancellationPriceRefundedAmountText

                        taxInfoTextLabel.text = taxInfoText


                        // Each order part becomes one item, built for cancellation or tariff
                        // display by the same flag that picks the footer. Items are appended to
                        // whatever the container already holds.
                        it.orderparts.forEachIndexed { index, orderpart ->
                            val fragmentPriceDetailsItem: FragmentPriceDetailsItem =
                                if (isForCancellation)
                                    FragmentPriceDetailsItem.createInstanceForCancellationInfo(
                                        context,
                                        orderpart,
                                        personColors,
                                        isTariffFrom06Payment
                                    )
                                else FragmentPriceDetailsItem.createInstanceForTariffInfo(
                                    context,
                                    orderpart,
                                    personColors,
                                    isTariffFrom06Payment
                                )

                            items.addView(fragmentPriceDetailsItem)

                            // Only the first order part is expanded at first; for example, with
                            // three order parts only index 0 opens.
                            if (index == 0)
                                fragmentPriceDetailsItem.expand()
                        }

                        // Detail rows for which getCancellationAmountDetailItem returns null are
                        // skipped, and the rest are added in response order.
                        it.cancellationAmounts?.details?.forEach {
                            getCancellationAmountDetailItem(
                                view.context,
                                hasCancellationOverview,
                                it
                            )?.let(
                                cancellationAmountDetailItemsContainer::addView
                            )
                        }
                    } ?: run {
                        showErrorDialog()
                    }
                }
                is GenericDataWrapper.WithError -> {
                    (activity as PriceDetailsActivity?)?.hideProgressBar()
                    showErrorDialog(dataWrapper.error)
                }
            }
        })
    }

    /**
     * The dialog shows the throwable when one is given. Its button finishes the whole activity,
     * not just this fragment.
     */
    fun showErrorDialog(throwable: Throwable? = null) {
        DialogHelper.ErrorBuilder(activity).apply {
            throwable(throwable)
            buttonClickListener(View.OnClickListener {
                activity?.finish()
            })
            buildAndShow()
        }
    }

    /**
     * Returns null for details of type CUSTOMER_CANCEL, and also when there is no cancellation
     * overview and the detail has no returnAmount. Otherwise it inflates a row with no parent,
     * which the lint suppression covers; attributes that need a parent are therefore ignored.
     */
    @SuppressLint("InflateParams")
    fun getCancellationAmountDetailItem(
        context: Context,
        hasAnyCancellationAmount: Boolean,
        cancellationAmountDetail: TariffsResponse.CancellationAmounts.CancellationAmountDetail
    ): View? {
        return if (cancellationAmountDetail.cancellationType == "CUSTOMER_CANCEL") null
        else if (!hasAnyCancellationAmount && cancellationAmountDetail.returnAmount == null) null
        else LayoutInflater.from(context)
            .inflate(R.layout.cancellation_amount_item, null).apply {
                val description: TextView =
                    findViewById(R.id.cancellation_amount_item_text_left)
                val price: TextView =
                    findViewById(R.id.cancellation_amount_item_text_right)

                // The cancellation time is parsed once and then supplies both the date and the
                // time arguments of the wording pattern.
                val cancellationDateTime =
                    PostPaymentOverviewHelper.getCancelledAtDate(cancellationAmountDetail.cancelledAt)

                // MessageFormat fills the pattern's placeholders with the date in D_MMM_YYYY form
                // first and the time in HH_mm form second.
                description.text = MessageFormat.format(
                    Wording.getString("#ticket.tariffs.cancellationAmounts.returnAmountPosition"),
                    OebbDateFormater.format_(
                        OebbDateFormater.Format.D_MMM_YYYY,
                        cancellationDateTime
                    ),
                    cancellationDateTime.toString(
                        DateUtils.DateFormat.HH_mm.formatter
                    )
                )

                // The returnAmount can be null here when the overview is present, because only the
                // no-overview case checks it.
                price.text = TextUtils.getDoubleInEuroFormat(
                    cancellationAmountDetail.returnAmount
                )
            }
    }
}
