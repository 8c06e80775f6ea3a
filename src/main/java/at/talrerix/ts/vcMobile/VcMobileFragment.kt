/*
 * Shows a discount card together with its Aztec code. A lazily created view model is initialised
 * with the KKMS_ID argument and exposes two LiveData streams: card data and the code bitmap.
 * Observers fill the views from these streams, or open a non-cancelable error dialog when a stream
 * reports an error. Card data sets the name, salutation, owner, birthday, grouped card number,
 * validity dates and cooperation partners. The header views and the dialog button both leave
 * through the activity's back handling. The clock bus is bound only between onStart and onStop.
 */
package at.talrerix.ts.vcMobile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import at.ivb.tickets.R
import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.PersonProfile
import at.talrerix.ts.discountcards.DiscountCardDateConversion
import at.talrerix.ts.rxbus.ClockBus
import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.utils.OebbDateFormater
import at.talrerix.ts.utils.SexTypeSalutation
import at.talrerix.ts.utils.getValueSave
import at.talrerix.ts.utils.mapToVisibility
import at.talrerix.ts.utils.withArguments
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.webservice.api.PersonProfileStorageManager
import at.talrerix.ts.wording.Wording

import org.joda.time.DateTime

class VcMobileFragment : Fragment() {
    companion object {
        fun newInstance(kkmsId: Int) = VcMobileFragment().withArguments {
            putInt("KKMS_ID", kkmsId)
        }
    }

    /**
     * Created on first access in onViewCreated, and init receives the KKMS_ID that newInstance
     * stored in the arguments under the same key.
     */
    val viewModel: VcMobileViewModel by lazy {
        ViewModelProviders.of(this)[VcMobileViewModel::class.java].apply {
            init(arguments.getValueSave("KKMS_ID"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_vc_mobile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns an empty string unless both names are present. For example, a profile with a
        // first name but a null last name gives "" rather than a half name.
        val formatOwnerName = { personProfile: PersonProfile? ->
            if (personProfile == null || personProfile.firstName == null || personProfile.lastName == null) "" else "${personProfile.firstName} ${personProfile.lastName}"
        }
        // Returns an empty string when there is no profile or no sex type. Otherwise it returns
        // the salutation followed by a space and the title prefix, so a null prefix still leaves
        // the trailing space.
        val formatSalutation = { personProfile: PersonProfile? ->
            if (personProfile == null || PersonProfileStorageManager.getSexType(personProfile) == null) "" else "${SexTypeSalutation.getSalutation(personProfile)} ${personProfile.titlePrefix ?: ""}"
        }
        // Yields null for a null date, and the target TextView then gets null text.
        val formatDate = { dateTime: DateTime?, format: OebbDateFormater.Format ->
            dateTime?.run {
                OebbDateFormater.getInstance().format(format, this)
            }
        }

        val txtVcName = view.findViewById<TextView>(R.id.txt_vc_name)
        val txtTitle = view.findViewById<TextView>(R.id.text_title)
        val txtVcOwnerName = view.findViewById<TextView>(R.id.vc_owner_name)
        val txtPostTitle = view.findViewById<TextView>(R.id.text_post_title)
        val txtBirthday = view.findViewById<TextView>(R.id.birthday)
        val txtCardNumber = view.findViewById<TextView>(R.id.card_number)
        val txtValidFrom = view.findViewById<TextView>(R.id.valid_from)
        val txtValidTo = view.findViewById<TextView>(R.id.valid_to)
        val txtWithTitle = view.findViewById<TextView>(R.id.with_title)
        val txtWithPartner = view.findViewById<TextView>(R.id.with_partner)
        val imgAztec = view.findViewById<ImageView>(R.id.imgAztec)
        val drawerButton = view.findViewById<View>(R.id.drawer_button)
        val oebbLogo = view.findViewById<View>(R.id.oebb_logo)
        // One listener is shared by both header views, and it routes navigation through the
        // activity's back handling.
        object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        }.also {

            drawerButton.setOnClickListener(it)
            oebbLogo.setOnClickListener(it)
        }
        // Only data and error states are handled, and any other state leaves the views unchanged.
        viewModel.aztecCard.observe(viewLifecycleOwner, Observer { aztec ->
            when (aztec) {
                is GenericDataWrapper.WithError -> showError()
                is GenericDataWrapper.WithData -> {
                    // Partner names are comma separated, for example two partners P and Q give "P,
                    // Q". The value is empty when the card or its partner list is missing, and it
                    // drives both the partner text and its visibility.
                    val partnerNames: CharSequence = aztec.data
                        ?.card
                        ?.individualCooperationPartners
                        ?.joinToString(", ") ?: ""
                    // With null data nothing is updated, so the views keep their previous
                    // contents.
                    aztec.data?.card?.let {
                        txtVcName.text = it.name
                        txtTitle.text = formatSalutation(it.person)
                        txtVcOwnerName.text = formatOwnerName(it.person)
                        txtPostTitle.text = it.person?.titleSuffix ?: ""
                        txtBirthday.text = formatDate(PersonProfileStorageManager.getBirthDate(it.person),
                                OebbDateFormater.Format.D_MMM_YYYY)
                        // card number shown in groups of four characters
                        txtCardNumber.text = it.cardNumber.chunked(4).joinToString(" ")
                        txtValidFrom.text = formatDate(DiscountCardDateConversion.getValidFrom(it), OebbDateFormater.Format.EE_D_MMM_YYYY)
                        txtValidTo.text = formatDate(DiscountCardDateConversion.getValidTo(it), OebbDateFormater.Format.EE_D_MMM_YYYY)
                        txtWithPartner.text = partnerNames
                        // The partner text and its heading are shown or hidden together, based on
                        // the same non-empty check.
                        txtWithPartner.visibility = partnerNames.isNotEmpty().mapToVisibility()
                        txtWithTitle.visibility = partnerNames.isNotEmpty().mapToVisibility()
                    }
                }
                else -> {}
            }
        })
        // Errors from this stream and from the card stream both go to showError, so each failure
        // requests its own dialog.
        viewModel.getAztecImage().observe(viewLifecycleOwner, Observer {
            when (it) {
                is GenericDataWrapper.WithData -> imgAztec.setImageBitmap(it.data)
                is GenericDataWrapper.WithError -> showError()
                else -> {}
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Paired with unbindClock in onStop, so the clock is bound only while the fragment is
        // started.
        ClockBus.getInstance().bindClock()
    }

    override fun onStop() {
        super.onStop()
        ClockBus.getInstance().unbindClock()
    }

    /**
     * Does nothing when the fragment has no context. Because the dialog is built non-cancelable,
     * its button, which goes back, is the only way to leave it.
     */
    fun showError() {
        context?.let {
            DialogHelper.Builder(it, "ERROR_DIALOG").apply {
                title(Wording.convertString("#general.error.title"))
                message(Wording.convertString("#general.error.text"))
                positiveButtonText(Wording.getString("#general.error.okButton"))
                positiveButtonClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        activity?.onBackPressed()
                    }
                })
                cancelable(false)
                buildAndShow()
            }
        }
    }

    /**
     * Only defers to the superclass, because the view references are locals of onViewCreated and
     * need no clearing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
