/*
 * Collects an invoice recipient in a form and ends the host activity with the result.
 * onViewCreated binds the views and sets their wording. It wires the three radio buttons to
 * updateVisibleViews and the country spinner to the zip code field, then prefills everything from
 * the InvoiceData argument that newInstance stores. The confirm button or the done key on the
 * email field runs validation and getInvoiceData; only when both succeed is the data returned
 * under EXTRA_KEY_RETURN_DATA with RESULT_OK. Cancel returns RESULT_CANCELED, with the passed-in
 * data if there was any.
 */
package at.talrerix.ts.shoppingcart.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.RadioButton
import at.ivb.tickets.R
import at.talrerix.ts.api.core.model.Countries
import at.talrerix.ts.customUi.TopButtonsView
import at.talrerix.ts.utils.mapToVisibility
import at.talrerix.ts.utils.withArguments
import at.talrerix.ts.views.widget.CountrySpinner
import at.talrerix.ts.views.widget.EditText
import at.talrerix.ts.views.widget.ValidatableFragment
import at.talrerix.ts.views.widget.ZipCodeEditView
import at.talrerix.ts.wording.Wording

class InvoiceFragment : ValidatableFragment() {
    /**
     * Every view field is lateinit and assigned in onViewCreated, so touching one earlier throws
     * UninitializedPropertyAccessException. getInvoiceData reads the recipient type from these
     * radio buttons in the order company, legal, private, so the first checked one wins.
     */
    private lateinit var radioCompany: RadioButton
    private lateinit var radioLegal: RadioButton
    private lateinit var radioPrivate: RadioButton

    private lateinit var txtUid: EditText
    private lateinit var txtCompanyName: EditText
    private lateinit var txtLegalBodyName: EditText
    private lateinit var txtPersonFirstName: EditText
    private lateinit var txtPersonLastName: EditText
    private lateinit var txtAdressSupplement: EditText
    internal lateinit var spinnerCountry: CountrySpinner
    private lateinit var txtStreetHouseDoor: EditText
    internal lateinit var txtZipcode: ZipCodeEditView
    private lateinit var txtCity: EditText
    private lateinit var txtEmail: EditText

    private lateinit var topButtonsView: TopButtonsView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_invoice, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        radioCompany = view.findViewById(R.id.radioCompany)
        radioLegal = view.findViewById(R.id.radioLegal)
        radioPrivate = view.findViewById(R.id.radioPrivate)

        txtUid = view.findViewById(R.id.txtUid)
        txtCompanyName = view.findViewById(R.id.txtCompanyName)
        txtLegalBodyName = view.findViewById(R.id.txtLegalBodyName)
        txtPersonFirstName = view.findViewById(R.id.txtPersonFirstName)
        txtPersonLastName = view.findViewById(R.id.txtPersonLastName)
        txtAdressSupplement = view.findViewById(R.id.txtAdressSupplement)
        spinnerCountry = view.findViewById(R.id.spinnerCounter)
        txtStreetHouseDoor = view.findViewById(R.id.txtStreetHouseDoor)
        txtZipcode = view.findViewById(R.id.txtZipcode)
        txtCity = view.findViewById(R.id.txtCity)
        txtEmail = view.findViewById(R.id.txtEmail)

        topButtonsView = view.findViewById(R.id.top_buttons)

        // Only these fields get a hint through getStringAsRequired; txtUid and txtAdressSupplement
        // get no hint here.
        txtCompanyName.hint = Wording.getStringAsRequired("#invoiceComponent.invoiceRecipient.company")
        txtLegalBodyName.hint = Wording.getStringAsRequired("#invoiceComponent.invoiceRecipient.legal")
        txtPersonFirstName.hint = Wording.getStringAsRequired("#invoiceComponent.firstname")
        txtPersonLastName.hint = Wording.getStringAsRequired("#invoiceComponent.lastname")
        txtStreetHouseDoor.hint = Wording.getStringAsRequired("#settings.personal.contactAndAddress.addressHint")
        txtZipcode.hint = Wording.getStringAsRequired("#settings.personal.contactAndAddress.zipCodeHint")
        txtCity.hint = Wording.getStringAsRequired("#settings.personal.contactAndAddress.cityHint")
        txtEmail.hint = Wording.getStringAsRequired("#invoiceComponent.contactEmail")

        radioCompany.text = Wording.getString("#invoiceComponent.company")
        radioLegal.text = Wording.getString("#invoiceComponent.legal")
        radioPrivate.text = Wording.getString("#invoiceComponent.private")

        topButtonsView.setOnCancelButtonClicked {
            onCancelClicked()
        }

        topButtonsView.setOnConfirmButtonClicked {
            onConfirmClicked()
        }

        // Passes the view lifecycle, which ends at onDestroyView, instead of the fragment's own
        // lifecycle.
        txtZipcode.setLifeCycle(viewLifecycleOwner.lifecycle)

        spinnerCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Casts the adapter item directly, so the spinner's adapter must hold
                // Countries.Country items or this throws ClassCastException.
                val selectedCountry = spinnerCountry.adapter.getItem(position) as Countries.Country

                txtZipcode.setSelectedCountry(selectedCountry)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

        // Acts only when a button becomes checked; the matching uncheck of the previous button is
        // ignored, so one switch causes one updateVisibleViews call.
        radioCompany.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) updateVisibleViews(ViewMode.Company)
        }

        radioLegal.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) updateVisibleViews(ViewMode.LegalBody)
        }

        radioPrivate.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) updateVisibleViews(ViewMode.Person)
        }

        // The keyboard's done action on the last field submits like the confirm button; returning
        // true consumes it, and any other action gets default handling.
        txtEmail.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    onConfirmClicked()

                    true
                }
                else -> false
            }
        }
        // The listeners are already installed at this point, so checking a radio button below also
        // runs updateVisibleViews, and the spinner selection reaches txtZipcode through
        // onItemSelected.
        val invoiceData = arguments?.getParcelable<InvoiceData>(EXTRA_KEY_INVOICE_DATA)

        if (invoiceData != null) {
            when (invoiceData.invoiceType) {
                InvoiceType.Business -> {
                    radioCompany.isChecked = true
                }
                InvoiceType.LegalBody -> {
                    radioLegal.isChecked = true
                }
                InvoiceType.Person -> {
                    radioPrivate.isChecked = true
                }
            }
            txtUid.setText(invoiceData.uid)
            txtCompanyName.setText(invoiceData.companyName)
            txtLegalBodyName.setText(invoiceData.legalBodyName)
            txtPersonFirstName.setText(invoiceData.firstName)
            txtPersonLastName.setText(invoiceData.lastName)
            txtAdressSupplement.setText(invoiceData.addressSupplement)
            spinnerCountry.setSelection(invoiceData.country)
            txtStreetHouseDoor.setText(invoiceData.streetHouseDoor)
            txtZipcode.setText(invoiceData.zipCode)
            txtCity.setText(invoiceData.city)
            txtEmail.setText(invoiceData.email)
        }

        // Runs even without arguments, because then no radio listener fires. A null type falls
        // back to the company layout, although this code checks no radio button in that case.
        updateVisibleViews(ViewMode.fromInvoiceType(invoiceData?.invoiceType) ?: ViewMode.Company)
    }

    /**
     * Only the name and uid fields switch. Address, country and email fields stay as they are.
     * Hidden fields keep their text, and getInvoiceData still reads them: a company name typed
     * before switching to Person is returned along with the person's names.
     */
    fun updateVisibleViews(viewMode: ViewMode) {
        txtUid.visibility = (viewMode == ViewMode.Company).mapToVisibility()
        txtCompanyName.visibility = (viewMode == ViewMode.Company).mapToVisibility()
        txtLegalBodyName.visibility = (viewMode == ViewMode.LegalBody).mapToVisibility()
        txtPersonFirstName.visibility = (viewMode == ViewMode.Person).mapToVisibility()
        txtPersonLastName.visibility = (viewMode == ViewMode.Person).mapToVisibility()
    }

    // Returns null when a required field is empty or no recipient type is checked
    fun getInvoiceData(): InvoiceData? {
        // Empty text becomes null, so blank optional fields come back as null instead of "". Text
        // of only spaces counts as filled, since only isNotEmpty is checked.
        val uid = txtUid.text.toString().takeIf { it.isNotEmpty() }
        val companyName = txtCompanyName.text.toString().takeIf { it.isNotEmpty() }
        val legalBodyName = txtLegalBodyName.text.toString().takeIf { it.isNotEmpty() }
        val personFirstName = txtPersonFirstName.text.toString().takeIf { it.isNotEmpty() }
        val personLastName = txtPersonLastName.text.toString().takeIf { it.isNotEmpty() }
        val addressSupplement = txtAdressSupplement.text.toString().takeIf { it.isNotEmpty() }
        val streetHouseDoor = txtStreetHouseDoor.text.toString().takeIf { it.isNotEmpty() }
        val zipCode = txtZipcode.text.toString().takeIf { it.isNotEmpty() }
        val city = txtCity.text.toString().takeIf { it.isNotEmpty() }
        val email = txtEmail.text.toString().takeIf { it.isNotEmpty() }

        // The country is read before the required checks and is passed on whatever it holds.
        val country = spinnerCountry.selectedCountry.value

        // Street, zip code, city and email are the only fields required here, checked in this
        // order; the first one missing ends with null.
        return when {
            streetHouseDoor == null -> null
            zipCode == null -> null
            city == null -> null
            email == null -> null
            else -> {
                InvoiceData(
                    when {
                        radioCompany.isChecked -> InvoiceType.Business
                        radioLegal.isChecked -> InvoiceType.LegalBody
                        radioPrivate.isChecked -> InvoiceType.Person
                        else -> return null
                    },
                    uid,
                    companyName,
                    legalBodyName,
                    personFirstName,
                    personLastName,
                    addressSupplement,
                    country,
                    streetHouseDoor,
                    zipCode,
                    city,
                    email
                )
            }
        }
    }

    // Hands the originally passed data back unchanged
    fun onCancelClicked() {
        // When the fragment is detached, nothing happens. Inside apply, setResult and finish
        // belong to the activity, while arguments still resolves to the fragment's arguments
        // because Activity has no such property.
        activity?.apply {
            val invoiceData =
                arguments?.getParcelable<InvoiceData>(EXTRA_KEY_INVOICE_DATA)
            if (invoiceData != null) {
                setResult(Activity.RESULT_CANCELED, Intent().putExtra(EXTRA_KEY_RETURN_DATA, invoiceData))
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
            finish()
        }
    }

    fun onConfirmClicked() {
        // Validation runs first and whatever its outcome, so invalid views get focus even when
        // getInvoiceData would also fail.
        val isValid = validateInputAndFocusInvalidsView()

        val invoiceData = getInvoiceData()

        // When either check fails, the screen stays open and no result is set.
        if (isValid && invoiceData != null) {
            activity?.apply {
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra(
                        EXTRA_KEY_RETURN_DATA,
                        invoiceData
                    )
                )
                finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Resets the top buttons after the view is gone; the click handlers set in onViewCreated
        // point at this fragment.
        topButtonsView.resetButtons()
    }

    companion object {
        /**
         * One key is for the fragment's arguments and the other for the extra in the result intent
         * of both confirm and cancel.
         */
        const val EXTRA_KEY_INVOICE_DATA = "INVOICE_DATA"
        const val EXTRA_KEY_RETURN_DATA = "RETURN_DATA"

        /**
         * A null invoiceData is allowed; onViewCreated then skips the prefill and shows the
         * company layout.
         */
        fun newInstance(invoiceData: InvoiceData?) =
            InvoiceFragment().withArguments(InvoiceDataArgumentWriter(invoiceData))

        sealed class ViewMode {
            object Company : ViewMode()
            object Person : ViewMode()
            object LegalBody : ViewMode()

            companion object {
                /**
                 * Maps null to null so the caller picks the default; the when covers every
                 * InvoiceType, so adding a type without adding a branch here fails to compile.
                 */
                fun fromInvoiceType(invoiceType: InvoiceType?) =
                    when (invoiceType) {
                        null -> null
                        InvoiceType.Business -> Company
                        InvoiceType.LegalBody -> LegalBody
                        InvoiceType.Person -> Person
                    }
            }
        }

        /**
         * responseValue differs from the constant names: Business gives "BUSINESS", LegalBody
         * gives "LEGAL" and Person gives "PRIVATE".
         */
        enum class InvoiceType(val responseValue: String) {
            Business("BUSINESS"),
            LegalBody("LEGAL"),
            Person("PRIVATE")
        }
    }
}
