/*
 * Shows a preview of cancelling one order part and wires the buttons that lead to the
 * cancellation. The order part id goes from newInstance's arguments to onViewCreated, which calls
 * fetchCancelInfo. The response is kept in cancelInfoResponse, and populateScreen builds the item
 * rows, the price breakdown, the refund description and an optional related-journey button from
 * it. Choosing the related journey calls reloadWithReturnJourney, which clears the screen and
 * fetches again with cancelReturnJourney set. The cancellation result comes back through
 * onCancellationSuccessful or onCancellationFailed, and both dismiss pleaseWaitDialog.
 */
package at.talrerix.ts.cancel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import at.ivb.tickets.R
import at.talrerix.ts.api.core.model.ProductDescription
import at.talrerix.ts.api.core.model.postcheckout.CancelInfoResponse
import at.talrerix.ts.api.core.model.postcheckout.OrderItem
import at.talrerix.ts.api.core.model.postcheckout.OrderState
import at.talrerix.ts.api.core.model.postcheckout.PaymentMethod
import at.talrerix.ts.api.core.model.shoppingcart.CancelResponse
import at.talrerix.ts.infocards.InfocardDatabaseManager
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter
import at.talrerix.ts.utils.BlockingLoadingDialog
import at.talrerix.ts.utils.DateUtils
import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.utils.visible
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider
import at.talrerix.ts.wording.Wording
import java.text.MessageFormat
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class CancelActivityFragment : Fragment() {

    /**
     * All view fields are assigned in onCreateView, so reading any of them before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cancelLayout: ConstraintLayout
    lateinit var cancelConnectionsContainer: LinearLayout
    lateinit var cancelPriceContainer: ConstraintLayout
    lateinit var cancelPricePaidLabelTextView: TextView
    lateinit var cancelPricePaidTextView: TextView
    lateinit var cancelPriceCostsLabelTextView: TextView
    lateinit var cancelPriceCostsTextView: TextView
    lateinit var cancelPriceUsedGroup: Group
    lateinit var cancelPriceUsedLabelTextView: TextView
    lateinit var cancelPriceUsedTextView: TextView
    lateinit var cancelPriceAmountLabelTextView: TextView
    lateinit var cancelPriceAmountTextView: TextView
    lateinit var cancelDescriptionTextView: TextView
    internal lateinit var cancelReturnJourneyButton: TextView
    lateinit var cancelFooterDescriptionTextView: TextView
    lateinit var cancelConversionButton: TextView

    /**
     * Last response from getCancelInfo. While it is null, loadConnectionItems,
     * setDescriptionForPaymentMethod and showCancelReturnJourneyButtonIfNeeded do nothing, and
     * setPriceDetailTexts sets only the labels.
     */
    var cancelInfoResponse: CancelInfoResponse? = null

    /**
     * Held so that onDestroyView can unsubscribe from the request that is still running.
     */
    var subscription: Subscription? = null

    /**
     * Passed to getCancelInfo as its second argument. Once reloadWithReturnJourney sets it to
     * true, nothing resets it, and it stops showCancelReturnJourneyButtonIfNeeded from offering
     * the button again.
     */
    var cancelReturnJourney: Boolean = false

    /**
     * Created with the host activity in onCreateView and dismissed by both cancellation callbacks.
     */
    var pleaseWaitDialog: BlockingLoadingDialog? = null

    companion object {
        private const val KEY_ORDER_PART_ID: String = "KEY_ORDER_PART_ID"

        /**
         * Stores the id in the arguments bundle rather than a field, so Android restores it when
         * it recreates the fragment, and onViewCreated reads it back under the same key.
         */
        fun newInstance(orderPartId: String): CancelActivityFragment {
            val args = Bundle()
            args.putString(KEY_ORDER_PART_ID, orderPartId)
            return CancelActivityFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_cancel, container, false)
        cancelLayout = view.findViewById(R.id.cancel_layout)
        cancelConnectionsContainer = view.findViewById(R.id.cancel_connections_container)
        cancelPriceContainer = view.findViewById(R.id.cancel_price_container)
        cancelPricePaidLabelTextView = view.findViewById(R.id.cancel_price_paid_label)
        cancelPricePaidTextView = view.findViewById(R.id.cancel_price_paid)
        cancelPriceCostsLabelTextView = view.findViewById(R.id.cancel_price_costs_label)
        cancelPriceCostsTextView = view.findViewById(R.id.cancel_price_costs)
        cancelPriceUsedGroup = view.findViewById(R.id.cancel_price_used_group)
        cancelPriceUsedLabelTextView = view.findViewById(R.id.cancel_price_used_label)
        cancelPriceUsedTextView = view.findViewById(R.id.cancel_price_used)
        cancelPriceAmountLabelTextView = view.findViewById(R.id.cancel_price_amount_label)
        cancelPriceAmountTextView = view.findViewById(R.id.cancel_price_amount)
        cancelDescriptionTextView = view.findViewById(R.id.cancel_text_description)
        cancelReturnJourneyButton = view.findViewById(R.id.cancel_returnjourney_button)
        cancelFooterDescriptionTextView = view.findViewById(R.id.cancel_footer_description)
        cancelConversionButton = view.findViewById(R.id.cancel_conversion_button)
        pleaseWaitDialog = BlockingLoadingDialog(activity)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an id no request is made, so populateScreen never runs and the content is never
        // filled.
        val orderPartId = arguments?.getString(KEY_ORDER_PART_ID)
        orderPartId?.let {
            fetchCancelInfo(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unsubscribing drops the pending callbacks, so a late response cannot reach views that
        // belong to a destroyed view hierarchy.
        subscription?.unsubscribe()
    }

    /**
     * Runs the request on the IO scheduler and delivers the result on the main thread, because
     * both callbacks touch views. The progress bar is hidden on success and on error alike. If the
     * fragment is detached, activity is null and the cast and call are skipped.
     */
    fun fetchCancelInfo(orderPartId: String) {
        (activity as CancelActivity?)?.showProgressBar()

        subscription = FacadeRestClientProvider.getInstance().ordersFacade
                .getCancelInfo(orderPartId, cancelReturnJourney)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { cancelInfoResponse ->
                    (activity as CancelActivity?)?.hideProgressBar()
                    // Stored before populateScreen runs, because the populate methods read this
                    // field instead of taking the response as an argument.
                    this.cancelInfoResponse = cancelInfoResponse
                    populateScreen(orderPartId)
                },
                        Action1 { e ->
                            (activity as CancelActivity?)?.hideProgressBar()
                            showErrorDialog(e)
                        }
                )
    }

    fun populateScreen(orderPartId: String) {
        // loadConnectionItems only appends rows, so running populateScreen again without clearing
        // the container would duplicate them. reloadWithReturnJourney clears the container before
        // it fetches.
        loadConnectionItems()
        setPriceDetailTexts()
        setDescriptionForPaymentMethod()
        showCancelReturnJourneyButtonIfNeeded(orderPartId)

        cancelPriceContainer.setOnClickListener({
            // Elvis binds tighter than the comparison, so a missing list counts as size 0. With
            // two items the OrderItemToId results are joined as "x,y". With one item or none the
            // parameter is null.
            val orderItemsParam = if (cancelInfoResponse?.orderItems?.size ?: 0 > 1) {
                cancelInfoResponse?.orderItems?.joinToString(",", transform = OrderItemToId)
            } else {
                null
            }
            (activity as CancelActivity?)?.navigateToPriceDetailsScreen(orderPartId, orderItemsParam)
        })
        cancelConversionButton.setOnClickListener(ConfirmCancellationClickListener(this, orderPartId))
        // The layout is made visible only after every part has been filled.
        cancelLayout.visibility = View.VISIBLE
    }

    fun setPriceDetailTexts() {
        // The labels are set before the null check, so they appear even when the response has no
        // amounts.
        cancelPricePaidLabelTextView.text = HtmlCompat.fromHtml(Wording.getString("#ticket.order.cancel.cancellationAmounts.payedAmount.title"), HtmlCompat.FROM_HTML_MODE_LEGACY)
        cancelPriceCostsLabelTextView.text = HtmlCompat.fromHtml(Wording.getString("#ticket.order.cancel.cancellationAmounts.cancelAmount.title"), HtmlCompat.FROM_HTML_MODE_LEGACY)
        cancelPriceUsedLabelTextView.text = HtmlCompat.fromHtml(Wording.getString("#tickets.order.cancel.cancellationAmounts.usageFeeAmount"), HtmlCompat.FROM_HTML_MODE_LEGACY)
        cancelPriceAmountLabelTextView.text = HtmlCompat.fromHtml(Wording.getString("#ticket.order.cancel.cancellationAmounts.returnAmount.title"), HtmlCompat.FROM_HTML_MODE_LEGACY)

        cancelInfoResponse?.cancellationAmounts?.let {
            // String.format uses the device's default locale, so 12.5 shows as "€ 12.50" or "€
            // 12,50" depending on the locale.
            cancelPricePaidTextView.text = String.format("\u20ac %.2f", it.payedAmountTotal)
            // Shows the cancel fee total when present and falls back to the cancel costs total
            // when it is null.
            cancelPriceCostsTextView.text = String.format("- \u20ac %.2f", it.cancelFeeAmountTotal ?: it.cancelCostsTotal)
            cancelPriceUsedTextView.text = String.format("- \u20ac %.2f", it.usageFeeAmountTotal)
            cancelPriceAmountTextView.text = String.format("\u20ac %.2f", it.returnAmountTotal)
            // A null usage fee gives (null ?: 0) > 0, which is false, so the group keeps its
            // inflated visibility. A fee of 1.5 gives compareTo 1, which shows the usage row and
            // swaps the costs label for the fee label.
            if (it.usageFeeAmountTotal?.compareTo(0.0) ?: 0 > 0) {
                cancelPriceUsedGroup.visible()
                cancelPriceCostsLabelTextView.text = HtmlCompat.fromHtml(Wording.getString("#ticket.order.cancel.cancellationAmounts.cancelFeeAmount"), HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
            // Fills the footer template with the same formatted refund amount as the return row.
            cancelFooterDescriptionTextView.setTextId("#ticket.order.cancel.view.description", String.format("\u20ac %.2f", it.returnAmountTotal))
        }
    }

    fun loadConnectionItems() {
        // Inflates one row per order item with attachToRoot false and adds it only at the end, so
        // each row is fully filled before it enters the container.
        cancelInfoResponse?.orderItems?.forEach { orderItem ->
            val itemView = LayoutInflater.from(activity).inflate(R.layout.fragment_cancel_connection_item, cancelConnectionsContainer, false)
            val dateTextView = itemView.findViewById<TextView>(R.id.fragment_cancel_connection_item_date)
            // The date line uses the validity duration text when there is one. Otherwise it
            // formats the departure of the first connection.
            orderItem.validityInfo?.duration?.value?.let {
                dateTextView.text = it
            } ?: kotlin.run {
                dateTextView.text = DateUtils.getDateStringWithTexts(DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
                        orderItem.connections?.get(0)?.from?.departure, false), true)
            }

            // Items with neither connections nor a route hide the time and station group and show
            // a single name line instead.
            if (orderItem.connections == null && orderItem.route == null) {
                val connnectionGroup = itemView.findViewById<Group>(R.id.fragment_cancel_connection_item_connection_group)
                connnectionGroup.visibility = View.GONE
                val connectionlessTextView = itemView.findViewById<TextView>(R.id.fragment_cancel_connection_item_connectionless)
                // SHOP, COUPON and MULTIPLIER items try the product name first. Every other type,
                // a null type, or a missing product name ends at the entry point title.
                val name = orderItem.orderItemType?.let {
                    if (it == OrderItem.OrderItemType.SHOP || it == OrderItem.OrderItemType.COUPON || it == OrderItem.OrderItemType.MULTIPLIER) {
                        ProductDescription.getProductName(orderItem.productDescriptions)
                                ?: orderItem.entryPoint?.title?.value
                    } else {
                        null
                    }
                } ?: orderItem.entryPoint?.title?.value
                connectionlessTextView.text = name
                connectionlessTextView.visibility = View.VISIBLE
            } else {
                // Departure time comes from the first connection and arrival time from the last,
                // so a journey with changes shows its overall start and end.
                itemView.findViewById<TextView>(R.id.fragment_cancel_connection_item_time_from).text =
                        DateUtils.getStyledTime(DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
                                orderItem.connections?.get(0)?.from?.departure, false))
                itemView.findViewById<TextView>(R.id.fragment_cancel_connection_item_time_to).text =
                        DateUtils.getStyledTime(DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
                                orderItem.connections?.last()?.to?.arrival, false))
                // Station names fall back to the route endpoints when connections is null, which
                // covers items that have only a route.
                itemView.findViewById<TextView>(R.id.fragment_cancel_connection_item_station_from).text =
                        orderItem.connections?.get(0)?.from?.name ?: orderItem.route?.from?.name
                itemView.findViewById<TextView>(R.id.fragment_cancel_connection_item_station_to).text =
                        orderItem.connections?.last()?.to?.name ?: orderItem.route?.to?.name
            }

            val passengersTextView = itemView.findViewById<TextView>(R.id.fragment_cancel_connection_item_passengers_text)
            orderItem.passengers?.let {
                // Parses the passengers value with OfferPassengersTypeAdapter and shows a summary
                // whose entries are separated by ",<br/>".
                val offerPassengers = OfferPassengersTypeAdapter(false).fromJson(it)
                passengersTextView.text = offerPassengers.getFormattedSummary(",<br/>")
            }

            val priceLabelTextView = itemView.findViewById<TextView>(R.id.fragment_cancel_connection_item_price_label)
            priceLabelTextView.text = orderItem.validityInfo?.category?.value
            if (orderItem.isInsured) {
                // Puts the insurance icon at the start of the label. compoundDrawablePadding is in
                // pixels, not dp.
                priceLabelTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_insurance, 0, 0, 0)
                priceLabelTextView.compoundDrawablePadding = 10
            }

            val priceTextView = itemView.findViewById<TextView>(R.id.fragment_cancel_connection_item_price_text)
            // The price text is set only when the item has its own paid total.
            orderItem.cancellationAmounts?.payedAmountTotal?.let {
                priceTextView.text = String.format("\u20ac %.2f", it.toDouble())
            }

            cancelConnectionsContainer.addView(itemView)
        }
    }

    fun setDescriptionForPaymentMethod() {
        // Picks the refund text by payment method. For most methods, a non-null email selects the
        // template that takes the email argument, and a null email selects the noEmail variant.
        // finalEmailString is invoked only in the email branches.
        cancelInfoResponse?.let { response ->
            val finalEmailString = TravelerOrOrderEmail(response)
            when (response.refund?.method) {
                // The card brand is first formatted into the card name template, and the result
                // becomes the first argument of the description, followed by the card number and
                // the email.
                PaymentMethod.CREDITCARD, PaymentMethod.MOTO, PaymentMethod.CREDITCARD_WC -> {
                    val descriptionString = response.email?.let {
                        MessageFormat.format(Wording.getString("#ticket.order.cancel.cancellationAmounts.returnInfo.description.creditCard"),
                                MessageFormat.format(Wording.getString("#payment.method.creditcard.nameAndType"), response.refund?.brand),
                                response.refund?.cardNumber,
                                finalEmailString())
                    } ?: kotlin.run {
                        MessageFormat.format(Wording.getString("#ticket.order.cancel.cancellationAmounts.returnInfo.description.noEmail.creditCard"),
                                MessageFormat.format(Wording.getString("#payment.method.creditcard.nameAndType"), response.refund?.brand),
                                response.refund?.cardNumber)
                    }
                    cancelDescriptionTextView.text = descriptionString
                }
                PaymentMethod.EPS, PaymentMethod.EPS_WC -> {
                    response.email?.let {
                        cancelDescriptionTextView.setTextId("#ticket.order.cancel.cancellationAmounts.returnInfo.description.eps", finalEmailString())
                    } ?: cancelDescriptionTextView.setTextId("#ticket.order.cancel.cancellationAmounts.returnInfo.description.noEmail.eps")
                }
                PaymentMethod.COUPON -> {
                    response.email?.let {
                        cancelDescriptionTextView.setTextId("#ticket.order.cancel.cancellationAmounts.returnInfo.description.coupon", finalEmailString())
                    } ?: cancelDescriptionTextView.setTextId("#ticket.order.cancel.cancellationAmounts.returnInfo.description.noEmail.coupon")
                }
                // Inserts the card number into the business card name template, which then fills
                // the description together with the email.
                PaymentMethod.BUSINESSCARD -> {
                    val businessCardString = response.email?.let {
                        MessageFormat.format(Wording.getString("#ticket.order.cancel.cancellationAmounts.returnInfo.description.businessCard"),
                                MessageFormat.format(Wording.getString("#payment.method.businesscard.name"), response.refund?.cardNumber),
                                finalEmailString())
                    } ?: kotlin.run {
                        MessageFormat.format(Wording.getString("#ticket.order.cancel.cancellationAmounts.returnInfo.description.noEmail.businessCard"),
                                MessageFormat.format(Wording.getString("#payment.method.businesscard.name"), response.refund?.cardNumber))
                    }
                    cancelDescriptionTextView.text = businessCardString
                }
                // Invoice refunds use one fixed text whether or not an email is present.
                PaymentMethod.INVOICE -> {
                    val invoiceString = Wording.getString("#ticket.order.cancel.cancellationAmounts.returnInfo.description.invoice")
                    cancelDescriptionTextView.text = invoiceString
                }
                // Both school card constants share the school card templates, with the card number
                // formatted into the card name.
                PaymentMethod.SCHOOLCARD, PaymentMethod.SCHULCARD -> {
                    val invoiceString = response.email?.let {
                        MessageFormat.format(Wording.getString("#ticket.order.cancel.cancellationAmounts.returnInfo.description.schoolCard"),
                                MessageFormat.format(Wording.getString("#payment.method.schoolcard.name"), response.refund?.cardNumber),
                                finalEmailString())
                    } ?: kotlin.run {
                        MessageFormat.format(Wording.getString("#ticket.order.cancel.cancellationAmounts.returnInfo.description.noEmail.schoolCard"),
                                MessageFormat.format(Wording.getString("#payment.method.schoolcard.name"), response.refund?.cardNumber))
                    }
                    cancelDescriptionTextView.text = invoiceString
                }
                else -> {
                    // Any other method, including a null refund or method, clears the description.
                    cancelDescriptionTextView.text = ""
                }
            }
        }
    }

    /**
     * The button is offered only on the first load, and only when the related order item exists
     * and can be cancelled.
     */
    fun showCancelReturnJourneyButtonIfNeeded(orderPartId: String) {
        if (!cancelReturnJourney) {
            cancelInfoResponse?.let {
                it.relatedOrderItem?.let {
                    if (it.isCancellationPossible) {
                        // The comparison uses the first connection of the related item and of the
                        // first main item.
                        val relatedConnection = cancelInfoResponse?.relatedOrderItem?.connections?.get(0)
                        val relatedDeparture = DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
                                relatedConnection?.from?.departure, true)
                        val mainDeparture = DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
                                cancelInfoResponse?.orderItems?.get(0)?.connections?.get(0)?.from?.departure, true)
                        // the related journey departing first means it is the outward journey
                        val key = if (relatedDeparture.isBefore(mainDeparture)) {
                            "#ticket.order.cancel.outwardJourney.infoBubble.title"
                        } else {
                            "#ticket.order.cancel.returnJourney.infoBubble.title"
                        }
                        // The chosen key sets the button text and is also passed to the click
                        // listener with the related connection and the order part id.
                        cancelReturnJourneyButton.setTextId(key)
                        cancelReturnJourneyButton.visibility = View.VISIBLE
                        cancelReturnJourneyButton.setOnClickListener(CancelReturnJourneyClickListener(this, relatedConnection, key, orderPartId))
                    }
                }
            }
        }
    }

    fun reloadWithReturnJourney(orderPartId: String) {
        // Set first so that the next getCancelInfo call includes the related journey, and so that
        // the button is not offered again.
        cancelReturnJourney = true

        // Hides the content until populateScreen makes it visible again with the new response.
        cancelLayout.visibility = View.GONE
        cancelReturnJourneyButton.visibility = View.GONE
        // Clears the old rows, because loadConnectionItems appends to this container.
        cancelConnectionsContainer.removeAllViews()

        fetchCancelInfo(orderPartId)
    }

    fun onCancellationSuccessful(response: CancelResponse) {
        pleaseWaitDialog?.dismiss()

        // Each item's state is set to CANCELLED before it is passed to
        // InfocardDatabaseManager.consumeOrderItem, so the call receives items that already carry
        // the new state. This is done before navigating to the post-checkout screen with the
        // cancel order id.
        cancelInfoResponse?.orderItems?.forEach {
            it.state = OrderState.CANCELLED
            InfocardDatabaseManager.consumeOrderItem(it)
        }
        (activity as CancelActivity?)?.navigateToPostCheckoutScreen(response.cancelOrderId)
    }

    fun onCancellationFailed(e: Throwable) {
        // Dismisses the dialog before showing the error so that the error is not hidden behind the
        // blocking dialog.
        pleaseWaitDialog?.dismiss()
        showErrorDialog(e)
    }

    fun showErrorDialog(e: Throwable) {
        // Shared by the fetch and the cancellation failure paths. The builder receives the
        // throwable itself.
        val builder = DialogHelper.ErrorBuilder(activity)
        builder.throwable(e)
        builder.buildAndShow()
    }

}
