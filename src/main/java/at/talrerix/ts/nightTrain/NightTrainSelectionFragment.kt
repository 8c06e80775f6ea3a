/*
 * Hosts a NightTrainSelectionView that lets the user choose accommodation for a selected night
 * train offer. The offer's accommodation groups arrive as a JSON string in the arguments. They are
 * parsed in onCreate, or re-read from saved state on recreation, and handed to the view's builder
 * in onCreateView. The view calls back through the interaction listener methods, which forward
 * conversion button changes to the hosting NightTrainSelectionActivity and open details links.
 * newInstance writes the argument keys that onCreate reads.
 */
package at.talrerix.ts.nightTrain

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import at.ivb.tickets.R
import at.talrerix.ts.api.core.model.offers.Offers
import at.talrerix.ts.core.ErrorLoggingManager
import at.talrerix.ts.json.GsonHelper
import at.talrerix.ts.utils.DialogHelper

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class NightTrainSelectionFragment : Fragment(), NightTrainSelectionView.NightTrainSelectionInteractionListener {

    lateinit var accommodationGroups: List<Offers.Nighttrain.AccommodationGroup>
        private set


    private var detailsLink: String? = null
    private var numberOfPassengers: Int? = null
    private var nightTrainSelectionView: NightTrainSelectionView? = null
    private var selectedOfferID: String? = null
    private var selectedOfferName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val accommodationGroupString = arguments?.getString("NIGHT_TRAIN_SELECTION_ACCOMMODATION_RESPONSE")
        selectedOfferID = arguments?.getString("SELECTED_OFFER_ID")
        detailsLink = arguments?.getString("DETAILS_LINK")
        // getInt falls back to 0 when the key is absent, which happens when newInstance got a null
        // count. The value is only null if there are no arguments at all.
        numberOfPassengers = arguments?.getInt("PASSENGER_COUNT", 0)
        selectedOfferName = arguments?.getString("SELECTED_OFFER_NAME")

        // The error dialog does not stop onCreate, so parsing still runs. onCreateView then skips
        // building the selection view because the offer id is null.
        if (selectedOfferID == null) {
            ErrorLoggingManager.sendLogsToServer("selected offer id is null in night train selection fragment", null, null, null, false)
            val errorBuilder = DialogHelper.ErrorBuilder(context)
            errorBuilder.buttonClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        activity?.finish()
                    }

                }
            )
            errorBuilder.buildAndShow()

        }

        // On recreation, the groups come from the JSON that onSaveInstanceState stored under the
        // same key, not from the arguments. Both paths parse the JSON as a list of
        // AccommodationGroup.
        accommodationGroups = if (savedInstanceState == null) {
            val accommodationGroupType: Type = object : TypeToken<List<Offers.Nighttrain.AccommodationGroup?>>() {}.getType()
            GsonHelper.getGson().fromJson(accommodationGroupString, accommodationGroupType)
        } else {
            val accommodationGroupJSON = savedInstanceState.getString("NIGHT_TRAIN_SELECTION_ACCOMMODATION_RESPONSE")
            val accommodationGroupType: Type = object : TypeToken<List<Offers.Nighttrain.AccommodationGroup?>>() {}.getType()
            GsonHelper.getGson().fromJson(accommodationGroupJSON, accommodationGroupType)
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.night_trian_selection_fragment, container, false)

        val nightTrainViewContainer: LinearLayout = view.findViewById(R.id.night_train_selection_view_container)

        if (selectedOfferID != null) {
            if (context != null) {
                nightTrainSelectionView = NightTrainSelectionView.Builder()
                    .setSelectedOfferID(selectedOfferID!!)
                    .setAccommodationGroups(accommodationGroups)
                    .let {
                        numberOfPassengers?.let { passengerCount ->
                            it.setNumberOfPassengers(passengerCount)
                        }
                        selectedOfferName?.let { name ->
                            it.setSelectedOfferName(name)
                        }
                        it.setNightTrainInteractionListener(this)
                    }
                    .let { builder: NightTrainSelectionView.Builder? ->
                        builder!!.setContext(requireContext())
                    }
                    .build()
                // The view is only added when it was built, so the container stays empty without
                // an offer id or context.
                nightTrainViewContainer.addView(nightTrainSelectionView)
            }
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference to the view when the fragment is destroyed.
        nightTrainSelectionView = null
    }

    override fun onConversionButtonStatusChanged(nightTrainViewStatus: NightTrainSelectionView.NightTrainViewStatus) {
        // Requires the hosting activity to be a NightTrainSelectionActivity, because the button
        // state lives there.
        val nightTrainSelectionActivity: NightTrainSelectionActivity = activity as NightTrainSelectionActivity

        nightTrainSelectionActivity.changeConversionButtonStatus(nightTrainViewStatus)
    }

    override fun onConversionButtonPriceUpdated(price: Double) {
        val nightTrainSelectionActivity: NightTrainSelectionActivity = activity as NightTrainSelectionActivity
        nightTrainSelectionActivity.updateConversionButtonPriceText(price)
    }

    override fun onDetailsLinkClick(link: String?) {
        // A link passed by the view takes precedence, and the details link from the arguments is
        // the fallback.
        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link ?: detailsLink)))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val gson = GsonHelper.getGson()
        // Stores the parsed groups back as JSON, so onCreate can rebuild them from
        // savedInstanceState instead of the arguments.
        outState.putString("NIGHT_TRAIN_SELECTION_ACCOMMODATION_RESPONSE", gson.toJson(accommodationGroups))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Packs the inputs under the keys onCreate reads. The accommodation string must be JSON of
         * an AccommodationGroup list.
         */
        fun newInstance(
            accommodationGroupString: String,
            selectedOfferID: String,
            detailsLink: String?,
            numberOfPassengers: Int?,
            selectedOfferName: String?
        ): NightTrainSelectionFragment {
            val fragment: NightTrainSelectionFragment = NightTrainSelectionFragment()
            val args = Bundle()
            args.putString("NIGHT_TRAIN_SELECTION_ACCOMMODATION_RESPONSE", accommodationGroupString)
            args.putString("SELECTED_OFFER_ID", selectedOfferID)
            args.putString("DETAILS_LINK", detailsLink)
            args.putString("SELECTED_OFFER_NAME", selectedOfferName)
            // The count is only stored when it is non-null, so onCreate's default of 0 applies
            // otherwise.
            numberOfPassengers?.let {
                args.putInt("PASSENGER_COUNT", numberOfPassengers)
            }
            fragment.arguments = args
            return fragment
        }

    }
}
