/*
 * A compound address editor: it inflates a layout holding street, zip and city fields and a
 * country spinner, and exposes them as one address. The setAddress overloads fill the widgets, and
 * getAddress reads them back into a PersonProfile.ProfileAddress. The spinner's selection callback
 * passes the chosen country to the zip view, clears filled fields when the country moves away from
 * "AT", and, after its first call, notifies the AddressChangedListener. The confirm button
 * controller and lifecycle are handed on to the zip view.
 */
package at.talrerix.ts.views.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import at.ivb.tickets.R
import at.talrerix.ts.api.core.model.Countries
import at.talrerix.ts.api.core.model.PersonProfile
import at.talrerix.ts.api.core.model.deliveryAddress.DeliveryAddress
import at.talrerix.ts.wording.Wording

class AddressEditView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    val streetView: EditText
    val zipView: ZipCodeEditView
    val cityView: EditText
    val countrySpinner: CountrySpinner
    private var addressChangedListener: AddressChangedListener? = null
    /**
     * Stays false until the spinner's first selection callback, so the initial selection does not
     * count as a user change.
     */
    private var spinnerInitialized = false

    /**
     * Also stored on the zip view, so the zip field can lock or unlock the confirm button itself.
     */
    var confirmButtonController: ConfirmButtonController? = null
        set(confirmButtonController) {
            field = confirmButtonController
            zipView.confirmButtonController = confirmButtonController
        }

    interface AddressChangedListener {
        fun onAddressChanged()
    }

    init {
        inflate(context, R.layout.view_edit_address, this)

        streetView = findViewById(R.id.edit_address_street)
        zipView = findViewById(R.id.edit_address_zip)
        cityView = findViewById(R.id.edit_address_city)
        countrySpinner = findViewById(R.id.edit_address_country)

        //set hints
        streetView.hint = Wording.getStringAsRequired("#settings.personal.contactAndAddress.addressHint")
        zipView.hint =
                Wording.getStringAsRequired("#settings.personal.contactAndAddress.zipCodeHint")
        cityView.hint =
                Wording.getStringAsRequired("#settings.personal.contactAndAddress.cityHint")

        //set listener for zip edittext on selection changes
        countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            // Null on the first callback, so nothing is cleared on the initial selection.
            var previousCountry: Countries.Country? = null

            // Only a non-empty field is emptied and then validated, so a field that was already
            // blank shows no new error.
            fun clearAndShowError(text: EditText) {
                val textString = text.text
                if (textString != null && textString.length > 0) {
                    text.setText("")
                    text.validateInput()
                }
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedCountry = countrySpinner.adapter.getItem(position) as Countries.Country
                previousCountry?.run {
                    //Clear the fields when the country changes from Austria to another country
                    if (this.value == "AT" && selectedCountry.value != "AT") {
                        clearAndShowError(streetView)
                        clearAndShowError(zipView)
                        clearAndShowError(cityView)
                    }
                }
                previousCountry = selectedCountry

                zipView.setSelectedCountry(selectedCountry)

                // The first callback only sets the flag; every later selection reports an address
                // change.
                if (spinnerInitialized) {
                    addressChangedListener?.onAddressChanged()
                }
                spinnerInitialized = true
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Each hint is its label followed by the mandatory flag text.
        val mandatoryFlag = Wording.getString("#general.dlg.generalField.mandatoryFlag")
        // read wordings
        val streetText = Wording.getString("#offer.customAttribute.homeAddress.label")
        val zipText = Wording.getString("#offer.customAttribute.postalCode.label")
        val cityText = Wording.getString("#offer.customAttribute.town.label")
        // set wordings
        streetView.hint = streetText + mandatoryFlag
        zipView.hint = zipText + mandatoryFlag
        cityView.hint = cityText + mandatoryFlag
    }

    interface ConfirmButtonController {

        fun lockConfirmButton()
        fun unlockConfirmButton()
    }

    fun setLifeCycle(lifeCycle: Lifecycle) {
        zipView.setLifeCycle(lifeCycle)
    }

    fun setAddress(address: PersonProfile.ProfileAddress?) {
        // A null address, or one with no country code, selects "AT".
        countrySpinner.setSelection(address?.countryIsoCode ?: "AT")
        // Sets the zip view's country here from the spinner's current selection, before the zip
        // text is written.
        zipView.setSelectedCountry(countrySpinner.selectedCountry)
        streetView.setText(address?.street ?: "")
        zipView.setText(address?.zipCode ?: "")
        cityView.setText(address?.city ?: "")
    }

    fun setAddress(address: DeliveryAddress?) {
        countrySpinner.setSelection(address?.countryIsoCode ?: "AT")
        zipView.setSelectedCountry(countrySpinner.selectedCountry)
        streetView.setText(address?.street ?: "")
        zipView.setText(address?.zipCode ?: "")
        cityView.setText(address?.city ?: "")
    }

    /**
     * The result is never null; blank fields produce empty strings.
     */
    fun getAddress(): PersonProfile.ProfileAddress {
        return PersonProfile.ProfileAddress.Builder()
                .street(streetView.text.toString())
                .zipCode(zipView.text.toString())
                .city(cityView.text.toString())
                .countyIsoCode(countrySpinner.selectedCountry.value).build()
    }

    /**
     * The stored listener is also called from the spinner callback, so country changes reach it
     * too.
     */
    fun setAddressChangedListener(addressChangedListener: AddressChangedListener?) {
        this.addressChangedListener = addressChangedListener
        // Each field gets its own value listener that forwards to the same callback. Passing null
        // removes the listeners from all three fields.
        if (addressChangedListener != null) {
            streetView.setValueChangedListener(object : EditText.ValueChangedListener {
                override fun onValueChanged() {
                    addressChangedListener.onAddressChanged()
                }
            })
            zipView.setValueChangedListener(object : EditText.ValueChangedListener {
                override fun onValueChanged() {
                    addressChangedListener.onAddressChanged()
                }
            })
            cityView.setValueChangedListener(object : EditText.ValueChangedListener {
                override fun onValueChanged() {
                    addressChangedListener.onAddressChanged()
                }
            })
        } else {
            streetView.setValueChangedListener(null)
            zipView.setValueChangedListener(null)
            cityView.setValueChangedListener(null)
        }
    }
}
