/*
 * Shows the signed-in customer's personal profile, lets them edit only the fields the profile
 * allows, and saves any change before handing over to the host's web view. The profile LiveData
 * delivers data, the fragment stores it as personProfileOriginal, and initUserProfileUI runs the
 * handle methods that fill the widgets and set the changeable flags. submitForm reads those flags,
 * puts the allowed edits on a copy of the original, and then either sends the copy or navigates at
 * once if nothing differs. Newsletter consent goes through a disclaimer activity and returns in
 * onActivityResult, and the address view locks or unlocks the host's confirm button through the
 * controller interface.
 */
package at.talrerix.ts.vcWebShop.personalSettings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ProgressBar
import android.widget.ScrollView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import at.ivb.tickets.R
import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.PersonProfile
import at.talrerix.ts.api.core.model.permissions.CustomerPermissionsRequest
import at.talrerix.ts.disclaimer.DisclaimerFullActivity
import at.talrerix.ts.featuretoggles.FeatureKey
import at.talrerix.ts.featuretoggles.FeatureTogglesManager
import at.talrerix.ts.json.GsonHelper
import at.talrerix.ts.utils.DateUtils
import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.utils.HtmlUtils
import at.talrerix.ts.utils.OebbDateFormater
import at.talrerix.ts.utils.SexTypeSalutation
import at.talrerix.ts.utils.Utils
import at.talrerix.ts.vcWebShop.VCWebShopNavigationListener
import at.talrerix.ts.vcWebShop.VcShopWebActivity
import at.talrerix.ts.views.widget.AddressEditView
import at.talrerix.ts.views.widget.CheckBox
import at.talrerix.ts.views.widget.DateEditView
import at.talrerix.ts.views.widget.EditText
import at.talrerix.ts.views.widget.SalutationSpinner
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.views.widget.ValidatableFragment
import at.talrerix.ts.webservice.api.PersonProfileStorageManager
import at.talrerix.ts.wording.Wording

/**
 * The host activity must implement VCWebShopNavigationListener, because navigateToWebView casts to
 * it without a check. Being a VcShopWebActivity is optional and only matters for the
 * confirm-button calls.
 */
class VCWebShopPersonalSettingsInfoFragment : ValidatableFragment(), AddressEditView.ConfirmButtonController {

    companion object {
        val TAG: String = VCWebShopPersonalSettingsInfoFragment::class.java.canonicalName

        // Request code for the newsletter disclaimer screen
        private const val REQUEST_CODE_DISCLAIMER = 6939

        /**
         * No arguments Bundle is set, so the profile comes entirely from the view model in
         * onActivityCreated.
         */
        fun newInstance(): VCWebShopPersonalSettingsInfoFragment {
            return VCWebShopPersonalSettingsInfoFragment() }
    }

    internal lateinit var progressBar: ProgressBar
    internal lateinit var content: ScrollView
    private lateinit var userNameTextView: TextView

    /**
     * Stays null until the first non-null profile arrives, and submitForm does nothing while it is
     * null. It is both the source of the edited copy and the baseline for the isSame check.
     */
    private var personProfileOriginal: PersonProfile? = null
    internal lateinit var salutationSpinner: SalutationSpinner

    private lateinit var groupDisabledBirthday: Group

    private lateinit var userTileEditText: EditText
    private lateinit var firstNameEditText: EditText
    private lateinit var lastNameEditText: EditText
    private lateinit var titleAfterNameEditText: EditText
    private lateinit var nameInfoDescription : TextView

    private lateinit var birthdayView: DateEditView
    private lateinit var birthdayViewDisabledText: TextView
    private lateinit var birthdayViewDisabledHintText: TextView

    private lateinit var emailAddressView: TextView
    private lateinit var addressView: AddressEditView
    private lateinit var phoneNumberEditText: EditText
    internal lateinit var newsLetterCheckBox: CheckBox
    private lateinit var newsLetterButton: TextView

    /**
     * Defaults only; handleBirthday and handleName overwrite both flags each time a profile is
     * delivered, and submitForm reads them to decide which fields to take from the inputs.
     */
    private var isBirthdayChangeable = false
    private var isNameChangeable = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_peronal_settings_info, container, false)

        content = view.findViewById(R.id.personal_settings_info_content_scroll_view)
        progressBar = view.findViewById(R.id.personal_settings_info_progress_bar)
        groupDisabledBirthday = view.findViewById(R.id.personal_settings_info_birthday_disabled_group)

        userNameTextView = view.findViewById(R.id.user_name_personal_settings_info_txt_view)
        salutationSpinner = view.findViewById(R.id.personal_settings_info_salut_spinner)

        userTileEditText = view.findViewById(R.id.personal_settings_info_title_name)
        firstNameEditText = view.findViewById(R.id.personal_settings_info_first_name)
        lastNameEditText = view.findViewById(R.id.personal_settings_info_last_name)
        titleAfterNameEditText = view.findViewById(R.id.personal_settings_info_after_name_title)
        nameInfoDescription = view.findViewById(R.id.personal_settings_info_name_description_hint)

        birthdayView = view.findViewById(R.id.personal_settings_info_birthday_view)
        birthdayViewDisabledText = view.findViewById(R.id.personal_settings_info_birthday_disabled)
        birthdayViewDisabledHintText = view.findViewById(R.id.personal_settings_info_birthday_disabled_hint)
        emailAddressView = view.findViewById(R.id.personal_settings_info_email_address)
        addressView = view.findViewById(R.id.personal_settings_info_address_layout)
        addressView.setLifeCycle(viewLifecycleOwner.lifecycle)
        // Cleared again in onDestroyView so the address view stops calling back into this fragment
        // once its view is gone.
        addressView.confirmButtonController = this
        phoneNumberEditText = view.findViewById(R.id.personal_settings_info_phone_number)

        newsLetterCheckBox = view.findViewById(R.id.personal_settings_info_news_letter_check_box)
        newsLetterButton = view.findViewById(R.id.personal_settings_info_news_letter_button)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        addressView.confirmButtonController = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so after recreation the observer gets the last delivered value
        // again rather than a fresh load.
        val viewModel = ViewModelProviders.of(this).get(UserDataViewModel::class.java)
        viewModel.personProfileData.observe(viewLifecycleOwner, Observer {
            // A WithData holding null is treated as a failure. Wrapper states that are neither
            // WithData nor WithError are ignored, so the progress bar stays visible.
            if(it is GenericDataWrapper.WithData) {
                if (it.data != null) {
                    progressBar.visibility = View.GONE
                    content.visibility = View.VISIBLE
                    // Stored before the UI is filled so submitForm has a baseline even if the user
                    // submits right away.
                    personProfileOriginal = it.data
                    initUserProfileUI(it.data)
                } else {
                    showErrorDialog()
                }
            } else if (it is GenericDataWrapper.WithError) {
                showErrorDialog(it.error)
            }
        })
    }

    /**
     * Each handler touches its own widgets, but handleBirthday and handleName must run before any
     * submit because they set the flags submitForm checks.
     */
    fun initUserProfileUI(profile: PersonProfile) {
        handleSalutation(profile)
        handleName(profile)
        handleBirthday(profile)
        handleEmail(profile)
        handleAddressView(profile)
        handlePhone(profile)
        handleNewsLetterCheck(profile)
    }

    fun handleNewsLetterCheck(profile: PersonProfile) {
        // If customerPermissions is null the block below is skipped, leaving the checkbox and
        // button in their layout state.
        val portuguiesIsPersonalNewsLetter = profile.customerPermissions?.let {
            it.isPersonalNewsletter
        }
        portuguiesIsPersonalNewsLetter?.let {
            // Not yet subscribed shows the opt-in. Already subscribed hides it and forces the box
            // checked, so submitForm sends true and does not withdraw consent.
            if(!it) {
                newsLetterCheckBox.visibility = View.VISIBLE
                newsLetterButton.visibility =View.VISIBLE
            } else {
                newsLetterCheckBox.visibility = View.GONE
                newsLetterCheckBox.isChecked = true
                newsLetterButton.visibility = View.GONE
            }
        }
        newsLetterButton.setOnClickListener { showDisclaimerFullScreen(newsLetterCheckBox.isChecked) }
        newsLetterCheckBox.setOnClickListener(NewsLetterCheckClickListener(this))
    }

    fun showDisclaimerFullScreen(isChecked: Boolean) {
        // A checked box opens the disclaimer read-only. Either way the same request code is used,
        // so onActivityResult updates the checkbox.
        if (isChecked) {
            val builder = DisclaimerFullActivity.Builder()
            builder.noRequestOnAccept()
            builder.readOnly()
            builder.show(this, REQUEST_CODE_DISCLAIMER)
        } else {
            val builder = DisclaimerFullActivity.Builder()
            builder.noRequestOnAccept()
            builder.noRequestOnCancel()
            builder.show(this, REQUEST_CODE_DISCLAIMER)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_DISCLAIMER) {
            // Any result other than RESULT_OK unchecks the box, so backing out of the disclaimer
            // withdraws the opt-in (RESULT_CANCELED gives false).
            newsLetterCheckBox.isChecked = resultCode == Activity.RESULT_OK
        }
    }

    fun submitForm() {
        // Copied into a local val so the null check smart-casts the mutable property.
        val personProfileOriginal = this.personProfileOriginal
        // Nothing happens, not even navigation, when validation returns false.
        if(personProfileOriginal != null && validateInputAndFocusInvalidsView()) {
            // Edits go onto the value returned by GsonHelper.createCopy, while
            // personProfileOriginal is kept for the comparison below.
            val profile = GsonHelper.createCopy(personProfileOriginal)
            // The address uses the profile's own flag, whereas birthday and name use the fragment
            // flags, which handleBirthday and handleName may have changed.
            if (personProfileOriginal.isAddressChangeable) {
                profile.address = addressView.getAddress()
            }
            if(isBirthdayChangeable) {
                profile.birthDate = DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd , birthdayView.getDate())
            }
            // The phone number is always taken from the input, whatever the changeable flags say.
            profile.contact.phoneNumber = phoneNumberEditText.text.toString()
            if(personProfileOriginal.isSexChangeable) {
                profile.setSex(salutationSpinner.selectedSalutation)
            }
            if(isNameChangeable) {
                profile.firstName = firstNameEditText.text.toString()
                profile.lastName = lastNameEditText.text.toString()
                profile.title = userTileEditText.text.toString()
                profile.titleSuffix = titleAfterNameEditText.text.toString()
            }

            val permission = newsLetterCheckBox.isChecked()
            // Permissions are always replaced by a new object built from the checkbox, so the
            // opt-in state takes part in the isSame comparison.
            profile.customerPermissions = CustomerPermissionsRequest.CustomerPermissions(permission,null)

            // If nothing differs, no request is sent and the user goes straight to the web view.
            if (!profile.isSame(personProfileOriginal)) {
                progressBar.visibility = View.VISIBLE
                content.visibility = View.GONE
                // Each submit observes the new LiveData returned by putPersonProfileDataLiveData,
                // so repeated submits each get their own observer.
                val viewModel = ViewModelProviders.of(this)
                    .get(PutUserDataViewModel::class.java)
                viewModel.putPersonProfileDataLiveData(profile).observe(viewLifecycleOwner, Observer {
                    when(it) {
                        is GenericDataWrapper.WithData -> {
                            if(it.data != null) {
                                // Only the progress bar is hidden; content stays GONE because the
                                // screen is left right away.
                                progressBar.visibility = View.GONE
                                navigateToWebView()
                            }  else {
                                showErrorDialog()
                            }
                        }
                        is GenericDataWrapper.WithError -> {
                            showErrorDialog(it.error)

                        }
                        else -> {}
                    }
                })
            }  else {
                navigateToWebView()
            }
        }
    }

    /**
     * The dialog button finishes the host activity, so any failed load or save ends the screen.
     * The throwable defaults to null for the null-data cases.
     */
    fun showErrorDialog(it: Throwable? = null) {
        val builder = DialogHelper.ErrorBuilder(context)
        builder.throwable(it)
        builder.buttonClickListener(View.OnClickListener {
            activity?.finish()
        })
        builder.buildAndShow()
    }

    fun navigateToWebView() {
        // Throws ClassCastException if the host activity does not implement
        // VCWebShopNavigationListener.
        var listener = activity as VCWebShopNavigationListener
        listener.navigateToWebView()
    }

    fun handleEmail(profile: PersonProfile) {
        emailAddressView.text = profile.contact.email
    }

    fun handlePhone(profile: PersonProfile) {
        phoneNumberEditText.setText(profile.contact.phoneNumber)
    }

    fun handleAddressView(profile: PersonProfile) {
        // A read-only address is still shown, only disabled, and submitForm then keeps the
        // original address.
        addressView.isEnabled = profile.isAddressChangeable
        addressView.setAddress(profile.address)
    }

    fun handleBirthday(profile: PersonProfile) {
        // The profile's flag is the default, but the feature toggle below replaces it entirely.
        isBirthdayChangeable = profile.isBirthdateChangeable

        val birthDate = profile.birthDate

        if(FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_QUALITY_SELF_SERVICE)) {
            // With the toggle on, the birthday is editable only while none is stored. For example,
            // an empty birthDate gives true even if isBirthdateChangeable is false, and a stored
            // date gives false even if it is true.
            isBirthdayChangeable = TextUtils.isEmpty(birthDate)
        }

        val birthDateTime = PersonProfileStorageManager.getBirthDate(profile)
        // Not editable hides the picker and shows the disabled group with the formatted date and
        // an explanatory hint instead.
        if(isBirthdayChangeable) {
            birthdayView.setDate(birthDateTime)
        } else {
            birthdayView.visibility = View.GONE
            birthdayView.isEnabled = false
            groupDisabledBirthday.visibility = View.VISIBLE
            birthdayViewDisabledText.text = OebbDateFormater.format_(OebbDateFormater.Format.D_MMM_YYYY, birthDateTime)
            birthdayViewDisabledHintText.text = HtmlUtils.fromHtml(Wording.getString("#settings.personal.nameAndBirthdate.birthdateNotChangeableDescription"))
        }
    }

    fun handleName(profile: PersonProfile) {
        val displayName = PersonProfileStorageManager.getDisplayName(profile)
        // Shows the bold "me" label, then a comma and the display name.
        userNameTextView.text = HtmlUtils.fromHtml(
            Utils.formatString("<b>%s</b>, %s", Wording.getString("#travelers.type.me"), displayName))

        // An active SEPA mandate locks the name even when the profile itself allows changes.
        isNameChangeable = profile.isNameChangeable && !profile.isActiveSepaMandate
        userTileEditText.isEnabled = isNameChangeable
        firstNameEditText.isEnabled = isNameChangeable
        lastNameEditText.isEnabled = isNameChangeable
        titleAfterNameEditText.isEnabled = isNameChangeable

        // First and last name are always shown. Title and suffix are filled only when editable,
        // and submitForm ignores all four fields when they are locked.
        firstNameEditText.setText(profile.firstName)
        lastNameEditText.setText(profile.lastName)

        if(isNameChangeable) {
            userTileEditText.setText(profile.title)
            titleAfterNameEditText.setText(profile.titleSuffix)
            nameInfoDescription.visibility = View.GONE
        } else {
            nameInfoDescription.visibility = View.VISIBLE
            nameInfoDescription.text = HtmlUtils.fromHtml(Wording.getString("#settings.personal.nameAndBirthdate.disabledNameChangeDescription"))
        }
    }

    fun handleSalutation(profile: PersonProfile) {
        salutationSpinner.isEnabled = profile.isSexChangeable
        // The profile's sex string is mapped to a spinner position through SexTypeSalutation, and
        // the spinner is disabled when the profile forbids changes.
        salutationSpinner.setSelection(SexTypeSalutation.getTypeByString(profile.sex))
        salutationSpinner.onItemSelectedListener =  object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                salutationSpinner.setSelection(salutationSpinner.selectedSalutation)
            }
        }
    }

    /**
     * Called by addressView through the controller set in onCreateView. It does nothing when the
     * host is not a VcShopWebActivity or the fragment is detached.
     */
    override fun lockConfirmButton() {
        val activity = activity as? VcShopWebActivity
        activity?.lockConfirmButton()
    }

    override fun unlockConfirmButton() {
        val activity = activity as? VcShopWebActivity
        activity?.unlockConfirmButton()
    }
}
