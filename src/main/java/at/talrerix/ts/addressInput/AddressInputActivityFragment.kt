/*
 * Lets the user edit a delivery address that arrives as a JSON argument. onCreate parses that
 * argument into a DeliveryAddress. onCreateView fills the name, organization, address and phone
 * fields from it and decides whether the save-to-profile checkbox is offered.
 * getUpdatedDeliveryAddress writes the edited values back into that same object and returns it.
 * The embedded address view routes confirm-button locking through this fragment to the hosting
 * AddressInputActivity, so the fragment must be built through newInstance or given the same
 * argument.
 */
package at.talrerix.ts.addressInput

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.ivb.tickets.R
import at.talrerix.ts.api.core.model.deliveryAddress.DeliveryAddress
import at.talrerix.ts.core.App
import at.talrerix.ts.json.GsonHelper
import at.talrerix.ts.utils.underLine
import at.talrerix.ts.views.widget.AddressEditView
import at.talrerix.ts.views.widget.CheckBox
import at.talrerix.ts.views.widget.EditText
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.views.widget.ValidatableFragment

class AddressInputActivityFragment : ValidatableFragment(), AddressEditView.ConfirmButtonController {
    private lateinit var addressEditView: AddressEditView
    /**
     * Set true only when the parsed address already had city, street and zip code. It decides both
     * whether the checkbox is shown and how saveToProfile is derived.
     */
    private var deliveryAddressAlreadyDefined: Boolean = false
    private lateinit var deliveryAddress: DeliveryAddress
    private lateinit var firstNameTextView: EditText
    private lateinit var lastNameTextView: EditText
    private lateinit var organizationNameEditView: EditText
    private lateinit var checkbox: CheckBox
    private lateinit var phoneNumberEditView: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle, a missing extra or a non-String extra each throw
        // IllegalStateException through error(), so the fragment cannot start without the argument
        // newInstance puts in.
        val bundle = arguments ?: error("Bundle was null")
        val extra = bundle.get("EXTRA_ADDRESS_INPUT_DELIVERY_ADDRESS")
            ?: error("Extra EXTRA_ADDRESS_INPUT_DELIVERY_ADDRESS was missing in bundle.")
        val addressInput = extra as? String
            ?: error("Extra EXTRA_ADDRESS_INPUT_DELIVERY_ADDRESS was available but type was different. Expected: "
                    + String::class.java.simpleName + " Actual: " + extra.javaClass.simpleName)
        // This parsed instance is kept and later mutated in place by getUpdatedDeliveryAddress
        // instead of being copied.
        this.deliveryAddress = GsonHelper.getGson().fromJson(addressInput, DeliveryAddress::class.java)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_address_input, container, false)
        val rememberedPassengerManager = App.getContext().rememberedPassengerManager
        // A null "me" yields empty strings, so the header then shows only a single space.
        val (firstName, lastName) = rememberedPassengerManager.me.let {
            val firstName = it?.firstName ?: ""
            val lastname = it?.lastName ?: ""
            Pair(firstName, lastname)
        }
        root.findViewById<TextView>(R.id.address_input_me_name).apply {
            text = "$firstName $lastName"
        }
        root.findViewById<TextView>(R.id.address_input_change_name).apply {
            underLine(false)
            setOnClickListener {
                (activity as? AddressInputActivity)?.navigateToPersonalSettings()
            }
        }

        firstNameTextView = root.findViewById(R.id.address_input_first_name)
        lastNameTextView = root.findViewById(R.id.address_input_last_name)
        organizationNameEditView = root.findViewById(R.id.edit_address_organization_name)
        addressEditView = root.findViewById(R.id.address_input_address_edit_view)
        addressEditView.setLifeCycle(viewLifecycleOwner.lifecycle)
        // This registration and the change listener below are cleared again in onDestroyView.
        addressEditView.confirmButtonController = this

        checkbox = root.findViewById(R.id.address_input_checkbox)
        phoneNumberEditView = root.findViewById(R.id.address_input_phone_number)

        val checkboxDisabledView = root.findViewById<View>(R.id.address_input_checkbox_disabled_view)
        firstNameTextView.setText(deliveryAddress.getFirstName())
        lastNameTextView.setText(deliveryAddress.getLastName())
        organizationNameEditView.setText(deliveryAddress.getOrganizationName())
        addressEditView.setAddress(deliveryAddress)
        phoneNumberEditView.setText(deliveryAddress.getPhoneNumber())


        // For example, a prefilled address with city, street and zip code keeps the checkbox
        // visible under its disabled overlay until the user first edits the address.
        if (deliveryAddress.getCity() != null && deliveryAddress.getStreet() != null
            && deliveryAddress.getZipCode() != null
        ) {
            deliveryAddressAlreadyDefined = true
            // Hide the overlay over the checkbox once the prefilled address is changed
            addressEditView.setAddressChangedListener(object : AddressEditView.AddressChangedListener {
                override fun onAddressChanged() {
                    // The listener removes itself, so the overlay is hidden on the first change
                    // only and later edits do nothing here.
                    addressEditView.setAddressChangedListener(null)
                    checkboxDisabledView.visibility = View.GONE
                }
            })
        }

        // Without a complete prefilled address the checkbox is hidden, the information text is
        // shown and getUpdatedDeliveryAddress forces saveToProfile to true.
        if (!deliveryAddressAlreadyDefined) {
            root.findViewById<TextView>(R.id.address_input_checkbox_container_header).apply {
                setTextId("#deliveryAddress.label.contactDetails.information.header.text")
            }
            checkbox.visibility = View.GONE
            root.findViewById<TextView>(R.id.address_input_information_text).visibility = View.VISIBLE
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.addressEditView.confirmButtonController = null
        this.addressEditView.setAddressChangedListener(null)
    }

    /**
     * Needs onCreateView to have run, because the lateinit views are read here. It returns the
     * same object parsed in onCreate, now overwritten with the current field values.
     */
    fun getUpdatedDeliveryAddress(): DeliveryAddress {
        deliveryAddress.firstName = firstNameTextView.text.toString()
        deliveryAddress.lastName = lastNameTextView.text.toString()
        deliveryAddress.organizationName = organizationNameEditView.text.toString()
        addressEditView.getAddress().apply {
            deliveryAddress.street = this.street
            deliveryAddress.zipCode = this.zipCode
            deliveryAddress.city = this.city
            deliveryAddress.countryIsoCode = this.countryIsoCode
        }
        if (deliveryAddressAlreadyDefined) {
            // The user's choice applies only when an address was prefilled; otherwise the address
            // is always saved to the profile.
            deliveryAddress.saveToProfile = checkbox.isChecked
        } else {
            deliveryAddress.saveToProfile = true
        }
        // An empty phone field keeps the previously parsed phone number instead of clearing it.
        if (!phoneNumberEditView.text.isNullOrEmpty()) {
            deliveryAddress.phoneNumber = phoneNumberEditView.text.toString()
        }
        return deliveryAddress
    }

    companion object {
        fun newInstance(deliveryAddressJson: String): AddressInputActivityFragment {
            val args = Bundle().apply {
                putString("EXTRA_ADDRESS_INPUT_DELIVERY_ADDRESS", deliveryAddressJson)
            }
            return AddressInputActivityFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * When the host is not an AddressInputActivity the safe cast yields null and the call does
     * nothing, and the same holds for unlocking.
     */
    override fun lockConfirmButton() {
        (activity as? AddressInputActivity)?.lockConfirmButton()

    }

    override fun unlockConfirmButton() {
        (activity as? AddressInputActivity)?.unlockConfirmButton()

    }
}
