/*
 * Shows a night-train accommodation screen for one offer and returns the user's choice as a
 * Selection in the activity result. onCreate parses the Nighttrain and Offer JSON from the launch
 * bundle, marks the previously chosen accommodation group and adds NightTrainSelectionFragment,
 * passing it the groups serialized back to JSON. The button price starts as the passed total minus
 * the surcharge of the previously selected variation, so updateConversionButtonPriceText can add
 * whichever variation price is current. On leaving, fillSelectionObject reads the fragment's
 * groups and writes them into selection, which goes back in the result intent with either
 * RESULT_OK or RESULT_CANCELED.
 */
package at.talrerix.ts.nightTrain

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import at.ivb.tickets.R
import at.talrerix.ts.api.core.model.Extra.AccommodationCategory
import at.talrerix.ts.api.core.model.offer.AccommodationCategoryGroup
import at.talrerix.ts.api.core.model.offer.AvailableOffer.PrivateVariation
import at.talrerix.ts.api.core.model.offers.Offers
import at.talrerix.ts.api.core.model.offers.Selection
import at.talrerix.ts.api.core.model.offers.Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory
import at.talrerix.ts.api.core.model.offers.Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory.SelectionPreference
import at.talrerix.ts.api.core.model.offers.Selection.SelectionNighttrain
import at.talrerix.ts.api.core.model.offers.Selection.SelectionNighttrain.SelectionAccommodationGroup
import at.talrerix.ts.core.ErrorLoggingManager
import at.talrerix.ts.extensions.formatPrice
import at.talrerix.ts.fragment.OffersFragment
import at.talrerix.ts.json.GsonHelper
import at.talrerix.ts.model.SelectionParcelable
import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.wording.Wording
import java.text.MessageFormat

class NightTrainSelectionActivity : AppCompatActivity() {

    lateinit var nightTrainTitleTextView : TextView
    lateinit var nightTrainTitleChangeOfferTextView: TextView
    lateinit var nightTrainDirectionTextView: TextView
    lateinit var offerTitleTextView : TextView
    lateinit var conversionButtonPriceText: TextView
    lateinit var conversionButtonDescription: TextView
    lateinit var conversionButtonBackground: View
    lateinit var backButton: ImageView

    /**
     * Parsed in onCreate from the bundle's JSON strings; onCreate returns before the UI is built
     * when the offer or the raw night-train string is missing.
     */
    var nightTrainResponse: Offers.Nighttrain? = null
    var offerResponse: Offers.Offer? = null
    /**
     * Restored from the launch bundle; fillAccommodationWithLastSelection reads it, and
     * fillSelectionObject overwrites its nighttrain part before it is returned.
     */
    var selection : Selection? = null
    /**
     * Starts as KEY_TOTAL_PRICE (Bundle.getDouble gives 0.0 when the key is absent) and is then
     * reduced by fillAccommodationCategory to the price without the selected variation.
     */
    var conversionButtonPrice: Double? = null
    var numberOfPassengers: Int? = null


    companion object {
        @JvmStatic
        fun startActivityWithResult(fragment: OffersFragment, requestCode: Int, bundle: Bundle) {
            val intent = Intent(fragment.activity, NightTrainSelectionActivity::class.java)
            intent.putExtra("NIGHT_TRAIN_SELECTION_BUNDLE", bundle)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.night_train_selection_activity)

        val bundle = intent.getBundleExtra("NIGHT_TRAIN_SELECTION_BUNDLE")
        val nightStringResponse = bundle?.getString("NIGHT_TRAIN_RESPONSE")
        val offerStringResponse = bundle?.getString("KEY_SELECTED_OFFER")
        // Each read tolerates a missing bundle, leaving the field null.
        selection = bundle?.getParcelable<SelectionParcelable>("KEY_SELECTION")?.selection
        conversionButtonPrice = bundle?.getDouble("KEY_TOTAL_PRICE")
        numberOfPassengers = bundle?.getInt("KEY_NUMBER_OF_HUMAN_PASSENGERS")

        nightTrainResponse = GsonHelper.getGson().fromJson(nightStringResponse, Offers.Nighttrain::class.java)
        offerResponse = GsonHelper.getGson().fromJson(offerStringResponse, Offers.Offer::class.java)
        // Only the offer and the raw night-train string are checked. The dialog's button finishes
        // the activity, and returning here leaves every lateinit view unset, so nothing after this
        // point may touch them.
        if(offerResponse == null || nightStringResponse == null) {
            ErrorLoggingManager.sendLogsToServer("offerResponse or nightStringResponse is null in night train selection activity", null, null, null, false)
            val errorBuilder = DialogHelper.ErrorBuilder(this)
            errorBuilder.buttonClickListener {
                finish()
            }
            errorBuilder.buildAndShow()
            return
        }
        initUI()
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy in the same container. The restored fragment reports the variation price
        // again, so the base price is still taken from the last selection.
        if(savedInstanceState == null) {
            startFragment()
        } else {
            fillAccommodationWithLastSelection()
        }
    }

    fun initUI() {
        nightTrainTitleTextView = findViewById(R.id.night_train_title_txt_view)
        nightTrainTitleTextView.text = nightTrainResponse?.title?.value

        nightTrainTitleChangeOfferTextView = findViewById(R.id.night_train_change_offer_change_txt_view)
        nightTrainTitleChangeOfferTextView.text = HtmlCompat.fromHtml("<u>" + Wording.getString("#offer.nighttrain.compartment.detail.changeOffer.link.text") + "</u>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        nightTrainTitleChangeOfferTextView.setOnClickListener {
            goBackToOfferScreenWithResult(Activity.RESULT_CANCELED)
        }

        val selectedOfferAndPrice = offerResponse?.price?.total?.formatPrice(false)

        offerTitleTextView = findViewById(R.id.night_train_selected_offer_title_txt_view)
        offerResponse?.title?.value?.let { offerTitleValue ->
            val offerTitleAndPriceText = StringBuilder(offerTitleValue)
            // The pattern gets an empty first argument and the formatted offer total as its
            // second, and the result is appended right after the title.
            offerTitleAndPriceText.append(MessageFormat.format(Wording.getString("#offer.nighttrain.compartment.detail.selectedOfferAndPrice"), "", selectedOfferAndPrice))
            offerTitleTextView.text = offerTitleAndPriceText.toString()
        }

        nightTrainDirectionTextView = findViewById(R.id.night_train_change_night_train_from_to_txt_view)
        val nightTrainFromStop = nightTrainResponse?.from?.name
        val nightTrainToStop = nightTrainResponse?.to?.name
        // The direction line keeps the layout's text unless both stop names are present.
        if(nightTrainFromStop != null && nightTrainToStop != null) {
            nightTrainDirectionTextView.text = "$nightTrainFromStop > $nightTrainToStop"
        }

        conversionButtonPriceText = findViewById(R.id.night_train_conversion_button_price_text)
        conversionButtonBackground = findViewById(R.id.night_train_selection_conversion_button)
        conversionButtonDescription = findViewById(R.id.night_train_conversion_button_price_description)

        backButton = findViewById(R.id.night_activity_selection_back_button)
        backButton.setOnClickListener {
            goBackToOfferScreenWithResult(Activity.RESULT_CANCELED)
        }

        // The button starts enabled and shows conversionButtonPrice with no variation added; for
        // example, a base of 100.0 shows 100.0 until a variation price is reported.
        changeConversionButtonStatus(NightTrainSelectionView.NightTrainViewStatus.Enabled)
        updateConversionButtonPriceText(0.0)
    }

    /**
     * Cancel and confirm both return the rebuilt selection, so the caller tells them apart only by
     * the result code.
     */
    fun goBackToOfferScreenWithResult(result: Int) {
        fillSelectionObject()
        val intent = Intent()
        intent.putExtra("KEY_SELECTION", SelectionParcelable(selection))
        setResult(result, intent)
        finish()
    }

    fun updateConversionButtonPriceText(variationsPrice : Double) {
        // Shows nothing when conversionButtonPrice is null; otherwise it shows base plus
        // variations, e.g. 100.0 + 25.5 is shown as 125.5 formatted.
        conversionButtonPriceText.text = conversionButtonPrice?.let { (it + variationsPrice).formatPrice(true) }
    }

    fun changeConversionButtonStatus(status: NightTrainSelectionView.NightTrainViewStatus) {
        // Every status other than Enabled removes both click listeners and greys the button;
        // WaitingForPreferenceSelection still shows the price, while any other disabled status
        // hides it.
        if(status != NightTrainSelectionView.NightTrainViewStatus.Enabled) {
            conversionButtonPriceText.setOnClickListener(null)
            conversionButtonBackground.setOnClickListener(null)
            conversionButtonBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.action_conversion_button_disabled))
            if(status == NightTrainSelectionView.NightTrainViewStatus.WaitingForPreferenceSelection) {
                conversionButtonPriceText.visibility = View.VISIBLE
                conversionButtonDescription.text = Wording.getString("#offer.nighttrain.compartment.detail.conversionNotPossible.buttonText")
            } else {
                conversionButtonPriceText.visibility = View.GONE
                conversionButtonDescription.text = Wording.getString("#offer.nighttrain.compartment.detail.conversionNotAvaliable.buttonText")
            }
        } else {
            conversionButtonPriceText.visibility = View.VISIBLE
            // The price text and the background both confirm, so a tap on either returns
            // RESULT_OK.
            conversionButtonPriceText.setOnClickListener {
                goBackToOfferScreenWithResult(Activity.RESULT_OK)
            }
            conversionButtonBackground.setOnClickListener{
                goBackToOfferScreenWithResult(Activity.RESULT_OK)
            }
            conversionButtonBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.action_conversion_button))
            conversionButtonDescription.text = Wording.getString("#offer.nighttrain.compartment.detail.conversionPossible.buttonText")
        }
    }

    fun startFragment() {
        // Must run before the groups are serialized, so that the isSelected flags of the last
        // selection reach the fragment inside the JSON.
        fillAccommodationWithLastSelection()
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        val gson = GsonHelper.getGson()
        val accommodationGroups = gson.toJson(nightTrainResponse?.accommodationGroups)

        // onCreate has already returned when offerResponse is null, so the !! only fails when the
        // offer has no id.
        val orderId = offerResponse?.id!!
        val ticketLink = nightTrainResponse?.detailsLink?.value
        val offerTitle = offerResponse?.title?.value
        fragmentTransaction.add(R.id.night_train_selection_fragment, NightTrainSelectionFragment.newInstance(accommodationGroups, orderId, ticketLink, numberOfPassengers, offerTitle))
        fragmentTransaction.commit()
    }

    // Fill the last selection
    fun fillAccommodationWithLastSelection() {
        // Group ids are compared as strings, so the Selection's id must equal
        // accommodationGroup.id.toString(); every non-matching group is explicitly cleared,
        // dropping any flag that came with the JSON.
        val accommodationGroups = nightTrainResponse?.accommodationGroups ?: return
        for(accommodationGroup in accommodationGroups) {
            if(selection?.nighttrain?.accommodationGroup?.id == accommodationGroup.id.toString()) {
                accommodationGroup.isSelected = true
                fillAccommodationCategory(accommodationGroup)
            } else {
                accommodationGroup.isSelected = false
            }
        }
    }

    // Fill the private variation surcharge to keep the conversion price
    fun fillAccommodationCategory(accommodationGroup: Offers.Nighttrain.AccommodationGroup) {
        // Only available offers whose id equals the current offer are used. With private
        // variations, each selected one's surcharge is subtracted, e.g. a total of 140.0 with a
        // selected surcharge of 40.0 leaves 100.0; without variations, the offer's own price
        // surcharge is subtracted instead.
        val accommodationCategory = getSelectedAccommodationCategory(accommodationGroup) ?: return
        for(availableOffer in accommodationCategory.availableOffers ?: listOf()) {
            if(availableOffer.id == offerResponse?.id) {
                val privateVariations = availableOffer.privateVariations
                if(privateVariations != null && privateVariations.isNotEmpty()) {
                    for(privateVariation in privateVariations) {
                        if(privateVariation.selected == true) {
                            conversionButtonPrice = conversionButtonPrice?.let { price -> privateVariation.surcharge?.let { it * -1 + price } }
                        }
                    }
                } else {
                    conversionButtonPrice = availableOffer.price?.surcharge?.let { surcharge -> conversionButtonPrice?.plus(surcharge * -1) }
                }
            }
        }
    }

    // Convert the accommodation and preferences selected into the selection object
    fun fillSelectionObject() {
        // Reads the fragment's groups, not nightTrainResponse, because the fragment holds the
        // user's current choices. Without the fragment (onCreate's error path adds none) the
        // selection is left as it came.
        val selectionFragment = supportFragmentManager.findFragmentById(R.id.night_train_selection_fragment) as? NightTrainSelectionFragment ?: return
        // Only the first selected group is used; with none, the category is null and the group id
        // below becomes the string "null".
        val selectedAccommodationGroup = selectionFragment.accommodationGroups.firstOrNull { it.isSelected }
        val selectedAccommodationCategory = selectedAccommodationGroup?.let { getSelectedAccommodationCategory(it) }
        val selectionAccommodationCategory = selectedAccommodationCategory?.let {
            SelectionAccommodationCategory(
                    it.id,
                    getSelectionPreferencesList(it))
        }
        val selectedPrivateVariationsCount = selectedAccommodationCategory?.let { getSelectedPrivateVariationsCount(it) }
        // The compartment count is set only when both a category and a selected private variation
        // exist; otherwise it is left unset here.
        if(selectedPrivateVariationsCount != null && selectionAccommodationCategory != null) {
            selectionAccommodationCategory.numberOfSelectedCompartments= selectedPrivateVariationsCount
        }
        val selectionAccommodationGroup = SelectionAccommodationGroup(selectedAccommodationGroup?.id.toString(), selectionAccommodationCategory)
        // With a null selection the assignment is skipped, so the result then carries
        // SelectionParcelable(null).
        selection?.nighttrain = SelectionNighttrain(selectionAccommodationGroup)
    }

    fun getSelectionPreferencesList(newAccommodationCategory: AccommodationCategory): MutableList<SelectionPreference>? {
        val preferences = newAccommodationCategory.preferences
        // Null or empty preferences give null rather than an empty list, while a category whose
        // preferences have nothing picked gives an empty list.
        if(preferences == null || preferences.isEmpty()) {
            return null
        }
        val preferencesList = mutableListOf<SelectionPreference>()
        for(preference in preferences) {
            // Selected items from all preference groups are flattened into one list; for example,
            // one pick in each of two groups yields two entries.
            preferencesList.addAll(preference.items.filter { it.isSelected }.map { SelectionPreference(it.id, it.type, it.rideconfId)} )
        }
        return preferencesList
    }

    fun getSelectedPrivateVariationsCount(newAccommodationCategory: AccommodationCategory): Int? {
        val availableOffers = newAccommodationCategory.availableOffers
        // Only offers matching the current offer's id contribute. If several variations are
        // selected, the last one's count wins, and no selected variation gives null.
        val offersWithSameId = availableOffers.filter{ it.id == offerResponse?.id }
        val privateVariations = mutableListOf<PrivateVariation>()
        for(offer in offersWithSameId) {
            privateVariations.addAll(offer.privateVariations?: mutableListOf())
        }
        val selectedPrivateVariation = privateVariations.lastOrNull { it.selected == true }
        return selectedPrivateVariation?.count
    }

    /**
     * Scans every category group and keeps the last one that has a selected category, so a later
     * group overrides an earlier one; e.g. with selections in groups 1 and 3, group 3's category
     * is returned.
     */
    fun getSelectedAccommodationCategory(accommodationGroup: Offers.Nighttrain.AccommodationGroup): AccommodationCategory? {
        var selectedAccommodationCategory: AccommodationCategory? = null
        for(accommodationCategoryGroup in accommodationGroup.accommodationCategoryGroups ?: listOf()) {
            if(getSelectedAccommodationCategory(accommodationCategoryGroup) != null) {
                selectedAccommodationCategory = getSelectedAccommodationCategory(accommodationCategoryGroup)
            }
        }
        return selectedAccommodationCategory
    }

    /**
     * Within one group the first selected category wins, because the loop breaks on it; a group
     * with no selection returns null.
     */
    fun getSelectedAccommodationCategory(accommodationCategoryGroup: AccommodationCategoryGroup): AccommodationCategory? {
        var selectedAccommodationCategory: AccommodationCategory? = null
        for(accommodationCategory in accommodationCategoryGroup.accommodationCategories ?: listOf()) {
            if(accommodationCategory.isSelected) {
                selectedAccommodationCategory = accommodationCategory
                break
            }
        }
        return selectedAccommodationCategory
    }

    override fun onBackPressed() {
        // The selection is written into the result before super finishes the activity, so a back
        // press returns the current choices with RESULT_CANCELED.
        goBackToOfferScreenWithResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

}
