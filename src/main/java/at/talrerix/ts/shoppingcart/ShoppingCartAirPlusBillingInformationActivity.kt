/*
 * Hosts the AirPlus billing information screen and forwards the order and card details it was
 * started with to its fragment. The companion's starter packs the values into intent extras under
 * fixed keys and launches the screen for a result from the shopping cart fragment. onCreate reads
 * the same keys back into fields before the base activity is created, and getFragment hands them
 * to the fragment's factory. The keys must match on both sides, since a mismatch just yields null
 * or a default value.
 */
package at.talrerix.ts.shoppingcart

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import at.talrerix.ts.HeaderActivity
import at.talrerix.ts.fragment.ShoppingCartFragment
import at.talrerix.ts.shoppingcart.invoice.InvoiceData
import at.talrerix.ts.wording.Wording

class ShoppingCartAirPlusBillingInformationActivity : HeaderActivity() {
    private var orderID: String? = null
    private var totalAmount: Double? = null
    private var cardNumber: String? = null
    private var email: String? = null
    private var emailTraveler: String? = null
    private var businessUnitID: Int? = null
    private var priceSubTotal: Double? = null
    private var parentalConsentGiven: Boolean? = null
    private var expirationYear: Int? = null
    private var expirationMonth: Int? = null
    private var invoiceData: InvoiceData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without an intent or extras, all fields stay null.
        intent?.let { it ->
            it.extras?.let {
                orderID = it.getString("ORDER_ID")
                // Missing primitive extras read as defaults, so an absent total gives 0.0; the
                // business unit ID and the subtotal stay null when they were put as null.
                totalAmount = it.getDouble("TOTAL_AMOUNT")
                // These strings read null when absent; EMAIL_TRAVELER is absent whenever the
                // caller passed null.
                cardNumber = it.getString("CARD_NUMBER")
                email = it.getString("EMAIL")
                emailTraveler = it.getString("EMAIL_TRAVELER")
                businessUnitID = it.get("BUSINESS_UNIT_ID") as Int?
                priceSubTotal = it.get("SUB_TOTAL_PRICE") as Double?
                parentalConsentGiven = it.getBoolean("PARENTAL_CONSENT_GIVEN")
                // Absent ints read as 0, so a missing expiry date gives month 0 and year 0.
                expirationYear = it.getInt("EXPIRATION_YEAR")
                expirationMonth = it.getInt("EXPIRATION_MONTH")
                parentalConsentGiven = it.getBoolean("PARENTAL_CONSENT_GIVEN")
                invoiceData = it.getParcelable("INVOICE_DATA")
            }
        }

        // The fields and this flag are set before super.onCreate. So anything the base class does
        // during it, including a call to getFragment, sees the intent's values.
        showNativeErrorBubble = false
        super.onCreate(savedInstanceState)
    }

    override fun getHeaderTitle(): String = Wording.getString("#airplus.dlg.header.text")
    /**
     * The factory takes the expiration month before the year, the reverse of the starter's
     * parameter order.
     */
    override fun getFragment(): Fragment = ShoppingCartAirPlusBillingInformationFragment.newInstance(
            orderID,
            totalAmount,
            cardNumber,
            email,
            emailTraveler,
            businessUnitID,
            priceSubTotal,
            parentalConsentGiven,
            expirationMonth,
            expirationYear,
            invoiceData
    )

    override fun getFragmentTag(): String = ShoppingCartAirPlusBillingInformationFragment.TAG
    override fun showBackButton(): Boolean = true

    companion object {
        fun startActivityForResult(
                fragment: ShoppingCartFragment,
                orderID: String,
                totalAmount: Double,
                cardNumber: String,
                email: String,
                emailTraveler: String?,
                businessUnitID: Int?,
                priceSubTotal: Double?,
                parentalConsentGiven: Boolean?,
                requestCode: Int,
                expirationYear: Int,
                expirationMonth: Int,
                invoiceData: InvoiceData?
        ) {
            // The result comes back to the given fragment's onActivityResult with the given
            // request code.
            fragment.startActivityForResult(
                    Intent(
                            fragment.activity,
                            ShoppingCartAirPlusBillingInformationActivity::class.java
                    ).apply {
                        putExtra("ORDER_ID", orderID)
                        putExtra("TOTAL_AMOUNT", totalAmount)
                        putExtra("CARD_NUMBER", cardNumber)
                        putExtra("EMAIL", email)
                        emailTraveler?.let {
                            putExtra("EMAIL_TRAVELER", it)
                        }
                        // A nullable Int is boxed and stored as a Serializable, not an int, so a
                        // null is kept as null.
                        putExtra("BUSINESS_UNIT_ID", businessUnitID)
                        // A nullable Double or Boolean is likewise stored as a Serializable; a null
                        // Boolean reads back through getBoolean as false.
                        putExtra("SUB_TOTAL_PRICE", priceSubTotal)
                        putExtra("PARENTAL_CONSENT_GIVEN", parentalConsentGiven)
                        putExtra("EXPIRATION_YEAR", expirationYear)
                        putExtra("EXPIRATION_MONTH", expirationMonth)
                        // Put only when present; getParcelable then reads null.
                        invoiceData?.let {
                            putExtra("INVOICE_DATA", it)
                        }
                    },
                    requestCode
            )
        }
    }
}
