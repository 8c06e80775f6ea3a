/*
 * Runs the AirPlus payment step of a shopping cart checkout. It reads the order, card and billing
 * values from fragment arguments and sends an init-payment request once the host activity is
 * created. From the response it builds descriptive billing input fields. When the pay button is
 * pressed, the returned paymentId and the entered field values are combined into a
 * ShoppingCartPayRequest. Validation results arrive through onValidate, which enables the pay
 * button and styles the footer, and a successful pay call stores the order on SharedDataBus and
 * finishes the activity with RESULT_OK.
 */
package at.talrerix.ts.shoppingcart

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import at.ivb.tickets.R
import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.postcheckout.PaymentMethod
import at.talrerix.ts.api.core.model.shoppingcart.DescriptiveBillingInformation
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentRequest
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse
import at.talrerix.ts.core.ErrorLoggingManager
import at.talrerix.ts.rxbus.SharedDataBus
import at.talrerix.ts.shoppingcart.invoice.InvoiceData
import at.talrerix.ts.shoppingcart.invoice.InvoiceShoppingCartExtension
import at.talrerix.ts.utils.BlockingLoadingDialog
import at.talrerix.ts.utils.DateUtils
import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.utils.HtmlUtils
import at.talrerix.ts.utils.SystemUtils
import at.talrerix.ts.viewmodel.shoppingcart.ShoppingCartPresentationModel
import at.talrerix.ts.wording.Wording

import java.text.MessageFormat

import org.joda.time.DateTime

import kotlin.math.roundToInt

/**
 * The host must be ShoppingCartAirPlusBillingInformationActivity, because onActivityCreated and
 * handleInitPay cast the activity to that type. The fragment also passes itself to
 * BillingInformationAirPlusView as the validator that receives field checks.
 */
class ShoppingCartAirPlusBillingInformationFragment : Fragment(), BillingInformationAirPlusView.AirPlusTextFieldsValidator {

    companion object {
        val TAG = ShoppingCartAirPlusBillingInformationFragment::class.java.canonicalName

        /**
         * Packs the checkout values into the argument Bundle under fixed string keys that onAttach
         * reads back. orderId is required there, so passing null here makes checkNotNull in
         * onAttach throw an IllegalStateException.
         */
        fun newInstance(
            orderId: String?,
            totalAmount: Double?,
            cardNumber: String?,
            email: String?,
            emailTraveler: String?,
            businessUnitId: Int?,
            subTotalPrice: Double?,
            parentalConsentGiven: Boolean?,
            cardExpirationMonth: Int?,
            cardExpirationYear: Int?,
            invoiceData: InvoiceData?
        ) : ShoppingCartAirPlusBillingInformationFragment {
            val fragment =
                ShoppingCartAirPlusBillingInformationFragment()
            val args = Bundle()
            args.putString("ORDER_ID", orderId)
            // Optional values are only put when non-null; onAttach reads the amounts and the
            // business unit id back as null when their keys are missing.
            if(totalAmount != null) {
                args.putDouble("TOTAL_AMOUNT", totalAmount)
            }
            args.putString("CARD_NUMBER", cardNumber)
            args.putString("EMAIL", email)
            if(emailTraveler != null) {
                args.putString("EMAIL_TRAVELER", emailTraveler)
            }
            if(businessUnitId != null) {
                args.putInt("BUSINESS_UNIT_ID", businessUnitId)
            }
            if(subTotalPrice != null) {
                args.putDouble("SUB_TOTAL_PRICE", subTotalPrice)
            }
            if (parentalConsentGiven != null) {
                args.putBoolean(
                    "PARENTAL_CONSENT_GIVEN",
                    parentalConsentGiven
                );
            }
            if (cardExpirationYear != null) {
                args.putInt("EXPIRATION_YEAR", cardExpirationYear)
            }
            if (cardExpirationMonth != null) {
                args.putInt("EXPIRATION_MONTH", cardExpirationMonth)
            }
            if (invoiceData != null) {
                args.putParcelable("INVOICE_DATA", invoiceData)
            }
            // The cart's last change date is taken from the shared bus when the fragment is
            // created, not when paying. It is stored as a string, and shoppingCartRequest parses
            // it back with the yyyy_MM_dd_T_HH_mm_ss_SSS format.
            val lastChangeDate: DateTime? =
                SharedDataBus.getInstance().sharedData?.shoppingCart?.lastChangeDate
            val dateStringFromShoppingCartResponse: String = DateUtils.convertToString(lastChangeDate)
            args.putString(
                "LAST_CHANGE_TIME_SHOPPING_CART",
                dateStringFromShoppingCartResponse
            )

            fragment.arguments = args

            return fragment
        }
    }
    private var orderID: String? = null
    var totalAmount: Double? = null
    private var cardNumber: String? = null
    private var cardExpirationYear: Int? = null
    private var cardExpirationMonth: Int? = null
    /**
     * Created only when the init response carries dbi fields. shoppingCartRequest reads the
     * entered values from it, so without this view the pay request gets null fields.
     */
    private var billingInformationView : BillingInformationAirPlusView? = null
    private lateinit var fieldsContainer : LinearLayout
    private lateinit var scrollView: ScrollView
    private lateinit var payConversionButton: View
    private lateinit var payConversionPrice: TextView
    private lateinit var payFooterIcon: ImageView
    private lateinit var payFooterText: TextView
    private lateinit var specialRulesTextDescription: TextView
    private lateinit var noFieldsTextView: TextView
    /**
     * Assigned in onActivityCreated; makeInitPay uses a safe call on it, so no request is made
     * before then.
     */
    private var shoppingCartInitPayResponseViewModel : ShoppingCartInitPayResponseViewModel? = null
    /**
     * Taken from the init-payment response and sent back as payment.paymentId in the pay request.
     */
    private var paymentId: String? = null
    private var email: String? = null
    private var emailTraveler: String? = null
    private var businessUnitID: Int? = null
    private var priceSubTotal: Double? = null
    private var lastChangedTime: String? = null
    private var invoiceData: InvoiceData? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Arguments are read in onAttach, which runs before onCreateView, so totalAmount is
        // already known when the price text is formatted there.
        arguments?.let { args ->
            orderID = checkNotNull(args.getString("ORDER_ID")) {
                "orderId expected, but was null in ShoppingCartAirPlusBillingInformationFragment"
            }
            // Amounts and the business unit id stay null when their keys are missing; other
            // primitive keys left out by newInstance come back from the Bundle as 0 or false.
            totalAmount = args.get("TOTAL_AMOUNT") as Double?
            cardNumber = args.getString("CARD_NUMBER")
            cardExpirationYear = args.getInt("EXPIRATION_YEAR")
            cardExpirationMonth = args.getInt("EXPIRATION_MONTH")

            // When a required payment value is missing, this shows an error dialog whose button
            // finishes the activity, and logs the values that were read.
            if(orderID == null || cardNumber == null || totalAmount == null || cardExpirationMonth == null || cardExpirationYear == null) {
                showErrorAndSendLogsToKibana(null, "error during init payment with airplus orderID = ${orderID} cardNumber = ${cardNumber}  totalAmount = ${totalAmount}",true)
            }
            email = args.getString("EMAIL")
            emailTraveler = args.getString("EMAIL_TRAVELER")
            businessUnitID = args.get("BUSINESS_UNIT_ID") as Int?
            priceSubTotal = args.get("SUB_TOTAL_PRICE") as Double?
            args.getBoolean("PARENTAL_CONSENT_GIVEN")
            lastChangedTime = args.getString("LAST_CHANGE_TIME_SHOPPING_CART")
            invoiceData = args.getParcelable("INVOICE_DATA")
        }
    }

    /**
     * Runs after onCreateView, so the pay button that makeInitPay disables already exists. The
     * progress bar shown here stays up until handleInitPay hides it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity as ShoppingCartAirPlusBillingInformationActivity

        // The vertical margin is 24 * 4 = 96 dp, converted to pixels and rounded to an Int.
        activity.setProgressBarVerticalMargin(0, SystemUtils.convertDpToPixel(24 * 4f).roundToInt())
        activity.showProgressBar()

        // The view model is scoped to this fragment, so later calls within the same fragment get
        // the same instance.
        shoppingCartInitPayResponseViewModel = ViewModelProviders.of(this).get(ShoppingCartInitPayResponseViewModel::class.java)
        makeInitPay(initPaymentRequest)
    }

    /**
     * Disables paying until the init response arrives, then observes the LiveData with the view's
     * lifecycle so updates stop when the view is destroyed. A response wrapper without data and an
     * error wrapper both open the error dialog that finishes the activity; other wrapper states
     * are ignored. It is also called again from the error dialog when reloadInit is set.
     */
    fun makeInitPay(initPaymentRequest: InitPaymentRequest) {
        payConversionButton.isEnabled = false
        val initPayLiveData : LiveData<GenericDataWrapper<InitPaymentResponse>>? = shoppingCartInitPayResponseViewModel?.initPaymentLiveData(initPaymentRequest, true)

        initPayLiveData?.observe(viewLifecycleOwner, object : Observer<GenericDataWrapper<InitPaymentResponse>> {
            override fun onChanged(t: GenericDataWrapper<InitPaymentResponse>?) {
                when (t) {

                    is GenericDataWrapper.WithData -> t.data?.let {
                        handleInitPay(t)
                    } ?: kotlin.run {
                        showErrorAndSendLogsToKibana(null, "air plus error during init pay call",true)
                    }

                    is GenericDataWrapper.WithError -> {
                        showErrorAndSendLogsToKibana(t.error, "air plus error during init pay call", true)
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * Stores the paymentId and chooses one of two layouts. With dbi fields it adds the generated
     * field view and leaves paying disabled until onValidate enables it. Without fields it hides
     * the form, shows the empty text, and enables paying at once with the success footer.
     */
    fun handleInitPay(wrapper: GenericDataWrapper.WithData<InitPaymentResponse>) {
        synchronized(this) {
            paymentId = wrapper.data?.paymentId
            // When the fragment is no longer attached to an activity nothing is shown, although
            // paymentId is still stored.
            activity?.let { context ->
                val activity = activity as ShoppingCartAirPlusBillingInformationActivity
                activity.hideProgressBar()

                scrollView.visibility = View.VISIBLE

                val response = wrapper.data?.descriptiveBillingInformation

                val dbiFields = response?.dbiFields

                if(response != null && !dbiFields.isNullOrEmpty()) {
                    billingInformationView = BillingInformationAirPlusView(response,context, this)
                    fieldsContainer.addView(billingInformationView?.getView())
                    val specialRule = response.specialRule
                    val ids = specialRule?.fieldIds
                    // The special-rules description is hidden when the response has no special
                    // rule or the rule lists no field ids.
                    if(specialRule == null || ids.isNullOrEmpty()) {
                        specialRulesTextDescription.visibility = View.GONE
                    }
                } else {
                    scrollView.visibility = View.GONE
                    noFieldsTextView.visibility = View.VISIBLE
                    payConversionButton.isEnabled = true
                    showSuccessfulPaymentFooter()
                }
            }
        }
    }

    /**
     * Shows the error dialog first and then sends the message and throwable to
     * ErrorLoggingManager. goBack decides whether the dialog's button closes the activity.
     */
    fun showErrorAndSendLogsToKibana(e: Throwable?, message: String, goBack: Boolean) {
        showErrorDialog(e,goBack)
        ErrorLoggingManager.sendLogsToServer(
            "air plus error",
            message,
            null,
            e,
            false
        )
    }

    /**
     * Built anew on each read from the current fields, so a repeated init call sends the same
     * card, order and amount. setNumer receives the card number.
     */
    val initPaymentRequest: InitPaymentRequest
        get() {
            val requestBuilder: InitPaymentRequest.InitPaymentRequestBuilder =
                InitPaymentRequest.InitPaymentRequestBuilder()
            requestBuilder.setPaymentMethod(InitPaymentRequest.PaymentMethod.AIRPLUS)
            requestBuilder.setNumer(cardNumber)
            requestBuilder.setOrderId(orderID)
            requestBuilder.setAmount(totalAmount)
            return requestBuilder.build()
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.air_plus_billing_information_fragment, container, false)

        fieldsContainer = v.findViewById(R.id.api_dbi_fields_air_plus_container)
        scrollView = v.findViewById(R.id.air_plus_billing_information_scroll_view)
        payConversionButton = v.findViewById(R.id.air_plus_billing_information_footer_conversion_button )
        payConversionPrice = v.findViewById(R.id.air_plus_billing_information_footer_conversion_price_text)
        val payConversionPriceDescription: TextView = v.findViewById(R.id.air_plus_billing_information_footer_conversion_price_description)
        payFooterIcon = v.findViewById(R.id.air_plus_billing_information_footer_icon)
        payFooterText = v.findViewById(R.id.air_plus_billing_information_footer_title)
        specialRulesTextDescription = v.findViewById(R.id.api_dbi_fields_air_plus_special_rules_fields_description)
        noFieldsTextView = v.findViewById(R.id.api_dbi_fields_empty_air_plus)


        // The price is formatted with two decimals behind an HTML euro entity, for example 12.5
        // gives "&euro; 12.50", which fromHtml renders as "€ 12.50".
        if(totalAmount != null) {
            // String.format uses the default locale, so in a locale with a decimal comma the text
            // reads "12,50" instead of "12.50".
            val amount = String.format("&euro; %.2f", totalAmount)
            payConversionPrice.text = HtmlUtils.fromHtml(amount)
        }

        // Each click builds and sends a fresh pay request from the fields as they are at that
        // moment.
        payConversionButton.setOnClickListener {
            makeShoppingCartPay()
        }
        return v
    }


    /**
     * Builds the request and lets ShoppingCartPresentationModel.prepareAutoAcquisition process it.
     * A loading dialog then blocks input until the pay LiveData reports. A data wrapper goes to
     * handlePayCall. An error wrapper dismisses the dialog and shows an error dialog whose button
     * does not finish the activity, so the user stays on this screen.
     */
    fun makeShoppingCartPay() {
        val shoppingCartPayRequest = shoppingCartRequest
        ShoppingCartPresentationModel.prepareAutoAcquisition(shoppingCartPayRequest)

        val dialog = BlockingLoadingDialog(activity)
        dialog.show()
        val vm = ViewModelProviders.of(this).get(ShoppingCartPayResponseViewModel::class.java)
        val shoppingCartPayResponseLiveData =
            vm.getShoppingCartLiveData(shoppingCartPayRequest, true)
        shoppingCartPayResponseLiveData?.observe(viewLifecycleOwner,
            object : Observer<GenericDataWrapper<ShoppingCartPayResponse>?> {
                override fun onChanged(shoppingCartPayResponseGenericDataWrapper: GenericDataWrapper<ShoppingCartPayResponse>?) {
                    when (shoppingCartPayResponseGenericDataWrapper) {
                        is GenericDataWrapper.WithData -> handlePayCall(dialog, shoppingCartPayResponseGenericDataWrapper)
                        is GenericDataWrapper.WithError -> {
                            dialog.dismiss()
                            showErrorAndSendLogsToKibana(shoppingCartPayResponseGenericDataWrapper.error,"air plus error during pay call", false)
                        }
                        else -> {}
                    }
                }
            })
    }

    /**
     * Dismisses the loading dialog, stores the response as the payment order on SharedDataBus, and
     * finishes the activity with RESULT_OK for the caller.
     */
    fun handlePayCall(
        dialog: BlockingLoadingDialog,
        shoppingCartPayResponseGenericDataWrapper: GenericDataWrapper.WithData<ShoppingCartPayResponse>
    ) {
        dialog.dismiss()
        val activity = activity
        val response =
            shoppingCartPayResponseGenericDataWrapper.data
        SharedDataBus.getInstance().setPaymentOrder(response);
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * The button listener finishes the activity when goBack is true. Otherwise, when reloadInit is
     * true, it repeats the init-payment call with a freshly built request. goBack wins when both
     * are true, and with neither set the listener does nothing more.
     */
    fun showErrorDialog(e: Throwable?, goBack: Boolean, reloadInit: Boolean = false) {
        val builder = DialogHelper.ErrorBuilder(context)
        builder.throwable(e)
        builder.buttonClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if(goBack) {
                    activity?.finish()
                } else if(reloadInit) {
                    makeInitPay(initPaymentRequest)
                }
            }
        })
        builder.buildAndShow()
    }

    /**
     * Drops the reference to the generated field view so it is not held past the fragment's life.
     */
    override fun onDestroy() {
        super.onDestroy()
        billingInformationView = null
    }

    /**
     * Assembles the pay request from the arguments, the init paymentId and the entered field
     * values.
     */
    val shoppingCartRequest: ShoppingCartPayRequest
        get() {
            val dbiFields = billingInformationView?.getDBIFieldsForPayRequest()
            val shoppingCartPayRequest =
                ShoppingCartPayRequest(
                    orderID
                )
            shoppingCartPayRequest.email = email
            shoppingCartPayRequest.emailTraveler = emailTraveler
            shoppingCartPayRequest.payment = ShoppingCartPayRequest.ShoppingCartPayment()
            shoppingCartPayRequest.payment.method = PaymentMethod.AIRPLUS.name
            shoppingCartPayRequest.payment.paymentId = paymentId
            shoppingCartPayRequest.payment.cardNumber = cardNumber
            // The !! needs the expiration values to be set. onAttach assigns them with getInt, so
            // a missing key gives 0 here rather than an exception.
            shoppingCartPayRequest.payment.cardExpirationMonth = cardExpirationMonth!!
            shoppingCartPayRequest.payment.cardExpirationYear = cardExpirationYear!!

            if(lastChangedTime != null) {
                shoppingCartPayRequest.lastChangeDate =
                    DateUtils.convertStringToDateTime(
                        DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
                        lastChangedTime,
                        false
                    )
            }

            // Descriptive billing information is sent only when a business unit id is known;
            // without one, the entered field values are left out of the request.
            if(businessUnitID != null) {
                shoppingCartPayRequest.descriptiveBillingInformation = DescriptiveBillingInformation(
                    businessUnitID!!,
                    dbiFields
                )
            }


            // scAmount prefers the subtotal. With a subtotal of 40.0 and a total of 42.5, the
            // request carries scAmount 40.0 and amount 42.5. Without a subtotal, both are 42.5.
            if (priceSubTotal != null) {
                shoppingCartPayRequest.scAmount = priceSubTotal
            } else {
                shoppingCartPayRequest.scAmount = totalAmount
            }

            shoppingCartPayRequest.amount = totalAmount

            // When invoice data is given, InvoiceShoppingCartExtension adds it after every other
            // field is set.
            invoiceData?.let {
                InvoiceShoppingCartExtension.addInvoiceDataToPayRequest(
                    shoppingCartPayRequest,
                    it
                )
            }


            return shoppingCartPayRequest
        }

    /**
     * Called by BillingInformationAirPlusView with the validation result, and paying is enabled
     * only when all three checks pass. The footer switches to the warning style first, and its
     * text follows a fixed priority: missing mandatory fields, then a violated special rule, then
     * common errors. For example, with mandatory fields filled, common checks failing and special
     * rule 3 violated, the special-rule text is shown with 3 as its MessageFormat argument.
     */
    override fun onValidate(
        mandatoryFieldsFilled: Boolean,
        commonValid: Boolean,
        specialRulesValid: Boolean,
        violatedRuleId: Int?
    ) {
        payConversionButton.isEnabled = mandatoryFieldsFilled && commonValid && specialRulesValid
        showPendingPaymentFooter()
        if(!mandatoryFieldsFilled) {
            payFooterText.text = Wording.getString("#airplus.dlg.footer.error.mandatoryFieldMissing.text")
        }
        else if(!specialRulesValid) {
            payFooterText.text = MessageFormat.format(Wording.getString("#airplus.dlg.footer.error.specialRuleViolation.text"), violatedRuleId)
        }
        else if(!commonValid) {
            payFooterText.text = Wording.getString("#general.dlg.footer.msg.commonError.text")
        } else {
            showSuccessfulPaymentFooter()
        }
    }

    /**
     * Only the colour and icon change here; the caller sets the footer text.
     */
    fun showPendingPaymentFooter() {
        context?.let {
            payFooterText.setTextColor(
                ContextCompat.getColor(
                    it,
                    R.color.font_conversion_button_info_area_warning
                )
            )
            payFooterIcon.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_info_icon_warning))
        }
    }

    /**
     * Colour and icon need a context, but the completion text is set even when the fragment has no
     * context.
     */
    fun showSuccessfulPaymentFooter() {
        context?.let {
            payFooterText.setTextColor(
                ContextCompat.getColor(
                    it,
                    R.color.font_conversion_button_info_area_success
                )
            )
            payFooterIcon.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_smiley))
        }
        payFooterText.text = Wording.getString("#general.dlg.footer.msg.dataComplete.text")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
