/*
 * Builds the whole selection UI once in init, and rebuilds the category, note, variation and
 * preference blocks whenever a tab is chosen. A tap on a radio button goes through
 * AccommodationCategoryClickListener to the single-selection layout, whose toggle listener calls
 * selectCategory. That method loads the image, fills the spinners, updates prices through the
 * shared calculator and reports the status. Spinner callbacks and click listeners read and write
 * this view's public fields and call its public methods.
 */
package at.talrerix.ts.nightTrain

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup

import at.talrerix.ts.api.core.model.Extra
import at.talrerix.ts.api.core.model.offer.NightTrainNote
import at.talrerix.ts.api.core.model.offers.Offers
import at.talrerix.ts.extensions.fallBackImage
import at.talrerix.ts.extensions.formatPrice
import at.talrerix.ts.extensions.image
import at.talrerix.ts.utils.picasso.PicassoHelper
import at.talrerix.ts.views.SingleSelectionLinearLayout
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.wording.Wording

import com.google.android.material.tabs.TabLayout

import java.util.concurrent.atomic.AtomicReference

/**
 * Night-train compartment selection for one offer: a header image, a tab per accommodation group
 * (with the price difference to the current tab), the category groups of the chosen tab as radio
 * buttons (one choice over all of them, with price differences), the notes of the chosen
 * category, a compartment-count spinner for private variations and a spinner per preference.
 * Choices are written into the groups' selected flags; the listener hears the conversion status,
 * the surcharge of the chosen category and clicks on the details link.
 */
class NightTrainSelectionView private constructor(
    context: Context,
    val accommodationGroups: List<Offers.Nighttrain.AccommodationGroup>,
    val selectedOfferID: String,
    val numberOfPassengers: Int,
    val selectedOfferName: String?,
    var nightTrainInteractionListener: NightTrainSelectionInteractionListener?
) : LinearLayout(context) {

    /**
     * Conversion button state. Enabled means a category is chosen and nothing required is pending.
     * WaitingForPreferenceSelection means a choice is still missing. NotAvailable means the tab's
     * group is not in the current offer.
     */
    enum class NightTrainViewStatus { Enabled, WaitingForPreferenceSelection, NotAvailable }

    /**
     * Host callbacks. The price is the chosen category's price, or 0.0 when the calculator has
     * none; the link may be null.
     */
    interface NightTrainSelectionInteractionListener {
        fun onConversionButtonStatusChanged(nightTrainViewStatus: NightTrainViewStatus)
        fun onConversionButtonPriceUpdated(price: Double)
        fun onDetailsLinkClick(link: String?)
    }

    /**
     * Collects the constructor arguments. The context must be set, or the !! in build throws. The
     * defaults are no groups, an empty offer ID, one passenger and no listener.
     */
    class Builder {
        private var context: Context? = null
        private var accommodationGroups: List<Offers.Nighttrain.AccommodationGroup> = listOf()
        private var selectedOfferID = ""
        private var numberOfPassengers = 1
        private var selectedOfferName: String? = null
        private var listener: NightTrainSelectionInteractionListener? = null

        fun setContext(context: Context): Builder = apply { this.context = context }
        fun setAccommodationGroups(groups: List<Offers.Nighttrain.AccommodationGroup>): Builder = apply { accommodationGroups = groups }
        fun setSelectedOfferID(id: String): Builder = apply { selectedOfferID = id }
        fun setNumberOfPassengers(count: Int): Builder = apply { numberOfPassengers = count }
        fun setSelectedOfferName(name: String): Builder = apply { selectedOfferName = name }
        fun setNightTrainInteractionListener(listener: NightTrainSelectionInteractionListener): Builder = apply { this.listener = listener }

        fun build(): NightTrainSelectionView =
            NightTrainSelectionView(context!!, accommodationGroups, selectedOfferID, numberOfPassengers, selectedOfferName, listener)
    }

    /**
     * Receives tab positions and (group, category) keys from this view; both index the same
     * accommodationGroups list the calculator was built with.
     */
    val priceCalculator = NightTrainSelectionPriceCalculator(accommodationGroups, selectedOfferID)
    /**
     * Keys (passenger row, preference index) of required preferences that still have no choice;
     * empty means nothing is pending. As a set, a key added twice is held once.
     */
    val requiredPreferenceCount = HashSet<Pair<Int, Int>>()
    var nightTrainViewStatus = NightTrainViewStatus.Enabled
    /**
     * Group and category of the last selectCategory call. Both are null after a tab change, so the
     * click listener treats any tap as new.
     */
    var lastCheckedCategoryIndex: Int? = null
    var lastCheckedCategoryGroupIndex: Int? = null

    val nightTrainImageView = ImageView(context)
    val nightTrainImageViewDetailsLink = TextView(context)
    val nightTrainImageViewProgressBar = ProgressBar(context)
    private val tabLayout = TabLayout(context)
    private val categoriesView = SingleSelectionLinearLayout(context, null)
    private val notesView = LinearLayout(context)
    private val splitPassengersTextView = TextView(context)
    private val variationsView = LinearLayout(context)
    private val preferencesView = LinearLayout(context)
    private val radioGroups = ArrayList<RadioGroup>()
    /**
     * Keyed by (group index, category index), the same pair as AccommodationCategoriesMapKey, so
     * price differences can be written onto the button texts.
     */
    private val radioButtons = HashMap<Pair<Int, Int>, RadioButton>()
    private var currentTab = 0

    init {
        orientation = VERTICAL
        val header = FrameLayout(context)
        nightTrainImageView.adjustViewBounds = true
        // The image and the link stay hidden until NightTrainHeaderImageCallback reports a loaded
        // image, while the progress bar starts visible.
        nightTrainImageView.visibility = View.GONE
        nightTrainImageViewDetailsLink.visibility = View.GONE
        nightTrainImageViewDetailsLink.text = Wording.getString("#payment.header.linkTo.nighttrain.compartment.detail.text")
        header.addView(nightTrainImageView)
        header.addView(nightTrainImageViewProgressBar, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        header.addView(nightTrainImageViewDetailsLink, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM or android.view.Gravity.END))
        tabLayout.tabMode = TabLayout.MODE_FIXED
        categoriesView.orientation = VERTICAL
        notesView.orientation = VERTICAL
        variationsView.orientation = VERTICAL
        preferencesView.orientation = VERTICAL
        splitPassengersTextView.visibility = View.GONE
        listOf(header, tabLayout, categoriesView, notesView, splitPassengersTextView, variationsView, preferencesView).forEach { addView(it) }

        // Deselecting a group clears its check, so only the selected group keeps a checked button.
        // Selecting a group chooses its checked button's category, or does nothing when no button
        // is checked.
        categoriesView.setSingleSelectionToggleListener(object : SingleSelectionLinearLayout.SingleSelectionToggle {
            override fun onViewDeselected(view: View) {
                (view as RadioGroup).clearCheck()
            }

            override fun onViewSelected(view: View) {
                val group = view as RadioGroup
                val button = group.findViewById<RadioButton>(group.checkedRadioButtonId) ?: return
                selectCategory(group.tag as Int, button.tag as Int)
            }
        })
        accommodationGroups.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.title?.value)) }
        // The first group flagged selected becomes the start tab. With none flagged, indexOfFirst
        // gives -1 and the tab falls back to 0. Example: flags false, true, false give tab 1.
        currentTab = accommodationGroups.indexOfFirst { it.isSelected }.takeIf { it >= 0 } ?: 0
        // The tab is selected before the listener is added, so this does not run
        // showAccommodationGroup. The call below does that, and only when a group exists, because
        // indexing an empty list would throw.
        tabLayout.getTabAt(currentTab)?.select()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showAccommodationGroup(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        if (accommodationGroups.isNotEmpty()) {
            showAccommodationGroup(currentTab)
        }
    }

    /**
     * Makes the group the selected one and shows its categories; a category chosen before is
     * chosen again.
     */
    fun showAccommodationGroup(position: Int) {
        currentTab = position
        accommodationGroups.forEachIndexed { index, group -> group.isSelected = index == position }
        val accommodationGroup = accommodationGroups[position]
        priceCalculator.fillAccommodationCategoryGroupMap(position)
        // These are cleared so that the click listener's tag comparison passes for every button of
        // the new tab.
        lastCheckedCategoryIndex = null
        lastCheckedCategoryGroupIndex = null
        categoriesView.removeAllViews()
        radioGroups.clear()
        radioButtons.clear()
        listOf(notesView, variationsView, preferencesView).forEach { it.removeAllViews() }
        splitPassengersTextView.visibility = View.GONE
        // Everything built for the previous tab is dropped, including pending required keys, so
        // stale keys cannot hold the status back.
        requiredPreferenceCount.clear()
        loadNightTrainHeaderImage(accommodationGroup, null)
        updateTabPrices()

        var selected: Pair<Int, Int>? = null
        accommodationGroup.accommodationCategoryGroups?.forEachIndexed { groupIndex, categoryGroup ->
            val radioGroup = RadioGroup(context)
            radioGroup.tag = groupIndex
            categoryGroup.title?.value?.let { title -> radioGroup.addView(TextView(context).also { it.text = title }) }
            categoryGroup.accommodationCategories?.forEachIndexed { categoryIndex, category ->
                val button = RadioButton(context)
                button.tag = categoryIndex
                button.id = View.generateViewId()
                button.text = category.titleString
                // A button is disabled when its category is flagged disabled, or when the
                // calculator reports the category as missing from the offer.
                button.isEnabled = !category.disabled && priceCalculator.accommodationCategoryExistInOffer(groupIndex, categoryIndex)
                button.setOnClickListener(AccommodationCategoryClickListener(
                    category, this, radioGroup, categoryIndex, notesView, categoriesView, splitPassengersTextView,
                    lastCheckedCategoryIndex, groupIndex))
                radioGroup.addView(button)
                radioButtons[Pair(groupIndex, categoryIndex)] = button
                if (category.isSelected && selected == null) {
                    selected = Pair(groupIndex, categoryIndex)
                }
            }
            radioGroups.add(radioGroup)
            categoriesView.addView(radioGroup)
        }
        // The group is checked before performClick. So when the click listener selects this group,
        // the toggle listener finds a checked button and runs selectCategory, as it does for a
        // user tap.
        val button = selected?.let { radioButtons[it] }
        if (button != null) {
            radioGroups[selected!!.first].check(button.id)
            button.performClick()
        } else {
            // With no preselected category, the status is WaitingForPreferenceSelection if the
            // calculator finds the group in the current offer, and NotAvailable otherwise.
            updateStatus(if (priceCalculator.accommodationGroupExistsInCurrentOffer(position))
                NightTrainViewStatus.WaitingForPreferenceSelection else NightTrainViewStatus.NotAvailable)
        }
    }

    /**
     * Marks the category as the only selected one of the group and shows its price, header image,
     * compartment counts and preferences.
     */
    fun selectCategory(categoryGroupIndex: Int, categoryIndex: Int) {
        // Recorded first, so a later tap on the same button is ignored by the click listener.
        lastCheckedCategoryGroupIndex = categoryGroupIndex
        lastCheckedCategoryIndex = categoryIndex
        val accommodationGroup = accommodationGroups[currentTab]
        accommodationGroup.accommodationCategoryGroups?.forEachIndexed { g, categoryGroup ->
            categoryGroup.accommodationCategories?.forEachIndexed { c, category -> category.isSelected = g == categoryGroupIndex && c == categoryIndex }
        }
        // The !! asserts hold because the indices come from buttons that were built from these
        // lists.
        val category = accommodationGroup.accommodationCategoryGroups!![categoryGroupIndex].accommodationCategories!![categoryIndex]
        val mapKey = NightTrainSelectionPriceCalculator.AccommodationCategoriesMapKey(categoryGroupIndex, categoryIndex)
        loadNightTrainHeaderImage(accommodationGroup, category)
        // Order matters here. Variations are set up before the tab price is updated and shown. The
        // preference block refills requiredPreferenceCount before updateStatus reads it.
        setPrivateVariations(category, mapKey)
        priceCalculator.updateTabPrice(currentTab, mapKey)
        onPriceChanged(tabLayout, mapKey, categoriesView)
        createPreferencesBlock(category)
        // Example: one required preference without a preset choice leaves one pending key and
        // gives WaitingForPreferenceSelection; with no pending key the status is Enabled.
        updateStatus(if (requiredPreferenceCount.isEmpty()) NightTrainViewStatus.Enabled else NightTrainViewStatus.WaitingForPreferenceSelection)
    }

    fun updateStatus(status: NightTrainViewStatus) {
        nightTrainViewStatus = status
        nightTrainInteractionListener?.onConversionButtonStatusChanged(status)
    }

    /**
     * The category image is preferred, then the group's fallback. With neither, only the progress
     * bar is hidden and the image views keep their state. Each load gets a new callback bound to
     * the group passed here.
     */
    fun loadNightTrainHeaderImage(accommodationGroup: Offers.Nighttrain.AccommodationGroup, category: Extra.AccommodationCategory?) {
        val url = category?.image ?: accommodationGroup.fallBackImage
        if (url == null) {
            nightTrainImageViewProgressBar.visibility = View.GONE
            return
        }
        nightTrainImageViewProgressBar.visibility = View.VISIBLE
        PicassoHelper.getRemotePicasso().load(url)
            .into(nightTrainImageView, NightTrainHeaderImageCallback(this, accommodationGroup))
    }

    /**
     * Shows the price differences of the other categories and tabs to the chosen category and
     * reports the chosen surcharge.
     */
    fun onPriceChanged(tabLayout: TabLayout, mapKey: NightTrainSelectionPriceCalculator.AccommodationCategoriesMapKey, singleSelection: SingleSelectionLinearLayout) {
        // A null map from the calculator is treated as empty, so every button then shows its plain
        // title.
        val differences = priceCalculator.calculateOtherRadioButtonsPrices(mapKey) ?: hashMapOf()
        accommodationGroups[currentTab].accommodationCategoryGroups?.forEachIndexed { g, categoryGroup ->
            categoryGroup.accommodationCategories?.forEachIndexed { c, category ->
                val difference = differences[NightTrainSelectionPriceCalculator.AccommodationCategoriesMapKey(g, c)]
                radioButtons[Pair(g, c)]?.text = category.titleString + formatDifference(difference)
            }
        }
        updateTabPrices()
        nightTrainInteractionListener?.onConversionButtonPriceUpdated(priceCalculator.getAccommodationCategoryPriceAtIndex(mapKey) ?: 0.0)
    }

    private fun updateTabPrices() {
        // Differences are keyed by tab index; a tab with no entry or with 0 shows its title alone.
        val differences = priceCalculator.calculateOtherTabsPrices(currentTab) ?: hashMapOf()
        accommodationGroups.forEachIndexed { index, group ->
            tabLayout.getTabAt(index)?.text = (group.title?.value ?: "") + formatDifference(differences[index])
        }
    }

    /**
     * The sign is written separately and formatPrice gets the absolute value. Example: 12.5 gives
     * " + " then formatPrice(12.5); -8.0 gives " - " then formatPrice(8.0); null or 0.0 give an
     * empty suffix.
     */
    private fun formatDifference(difference: Double?): String = when {
        difference == null || difference == 0.0 -> ""
        difference > 0 -> " + " + difference.formatPrice(true)
        else -> " - " + (-difference).formatPrice(true)
    }

    /**
     * The view must be a LinearLayout, or the cast throws. Old notes are removed first, and null
     * notes leave the view empty.
     */
    fun setAccommodationCategoryNotesList(itemView: View, notes: List<NightTrainNote>?) {
        val container = itemView as LinearLayout
        container.removeAllViews()
        notes?.forEach { note -> container.addView(TextView(context).also { it.text = note.text?.value }) }
    }

    /**
     * Shown when the passengers outnumber the free spots of the category, so they are split over
     * more compartments.
     */
    fun showSplitPassengersTextIfNeeded(accommodationCategory: Extra.AccommodationCategory, splitPassengersTextView: TextView) {
        // Example: 3 passengers with 1 male and 1 female spot give 3 > 2, so the text is shown.
        // With 2 passengers, or with no spot data, it is hidden.
        val spots = accommodationCategory.availableSpots
        if (spots != null && numberOfPassengers > spots.male + spots.female) {
            splitPassengersTextView.setTextId("#offer.nighttrain.compartment.detail.splitPassengers")
            splitPassengersTextView.visibility = View.VISIBLE
        } else {
            splitPassengersTextView.visibility = View.GONE
        }
    }

    private fun setPrivateVariations(category: Extra.AccommodationCategory, mapKey: NightTrainSelectionPriceCalculator.AccommodationCategoriesMapKey) {
        variationsView.removeAllViews()
        category.availableOffers?.forEachIndexed { index, offer ->
            val variations = offer.privateVariations
            // Only offers whose id equals selectedOfferID and that have variations get a spinner.
            // The index is the offer's position in availableOffers, which the callback uses to
            // find the same offer again.
            if (offer.id != selectedOfferID || variations.isNullOrEmpty()) {
                return@forEachIndexed
            }
            val selectedPosition = variations.indexOfFirst { it.selected == true }
            val spinner = NightTrainSpinner(context)
            spinner.setItems(ArrayList(variations.map { "${it.count}" }))
            variationsView.addView(spinner)
            if (selectedPosition >= 0) {
                spinner.setSelection(selectedPosition)
            }
            // The starting position is null when no variation is flagged, so the first pick has no
            // earlier selection to clear.
            spinner.callback = PrivateVariationSpinnerCallback(index, this, variationsView,
                AtomicReference(selectedPosition.takeIf { it >= 0 }), mapKey, category, tabLayout, categoriesView)
        }
    }

    /**
     * One row of preference spinners (one per passenger when every passenger must choose); a
     * required preference counts as pending until an entry is chosen.
     */
    private fun createPreferencesBlock(category: Extra.AccommodationCategory) {
        // Both are cleared first, so spinners and pending keys from an earlier category are gone
        // even when the new category has no preferences.
        preferencesView.removeAllViews()
        requiredPreferenceCount.clear()
        val categoryPreferences = category.preferences ?: return
        // One counter per build, shared by every spinner in every row; it is null when the
        // category has no spot data.
        val counter = category.availableSpots?.let { NightTrainGenderPreferenceSpotsCounter(it.male, it.female) }
        // A null flag counts as false. Example: 3 passengers with preferences required for all
        // give 3 rows; otherwise there is 1 row.
        val rows = if (category.preferencesRequiredForAllPassengers == true) numberOfPassengers else 1
        for (rowIndex in 0 until rows) {
            val row = LinearLayout(context)
            row.orientation = VERTICAL
            // The row index is stored as the tag. Callbacks read it back through the spinner's
            // parent to build (row, preference) keys.
            row.tag = rowIndex
            categoryPreferences.forEachIndexed { index, preference ->
                val spinner = NightTrainSpinner(context)
                spinner.setTitle(preference.title?.value)
                spinner.setItems(ArrayList(preference.items.map { it.titleString }))
                spinner.required = preference.isRequired
                spinner.notifyChange()
                row.addView(spinner)
                val selectedItem = preference.items.indexOfFirst { it.isSelected }
                if (preference.isRequired && selectedItem < 0) {
                    requiredPreferenceCount.add(Pair(rowIndex, index))
                }
                if (selectedItem >= 0) {
                    // A required spinner has a placeholder first, so item indices are shifted by
                    // one. Example: preset item 2 of a required preference selects spinner
                    // position 3.
                    spinner.setSelection(selectedItem + if (preference.isRequired) 1 else 0)
                }
                spinner.callback = PreferenceSpinnerCallback(
                    spinner, index, this, preferencesView, counter, categoryPreferences, row)
            }
            preferencesView.addView(row)
        }
    }

    /**
     * Marks the chosen item (position -1 is the placeholder of a required spinner) and books its
     * gender spot; a gender without free spots shows a warning on the spinner.
     */
    fun handlePreferenceSelection(preference: Extra.AccommodationCategory.Preference, index: Int, position: Int,
                                  counter: NightTrainGenderPreferenceSpotsCounter?, spinner: NightTrainSpinner) {
        // Returns early for the placeholder or any position outside the items. An item without a
        // gender is marked selected but not booked.
        val item = preference.items.getOrNull(position) ?: return
        item.isSelected = true
        val gender = item.gender ?: return
        // The key (row tag, preference index) is the same key that requiredPreferenceCount uses.
        // PreferenceSpinnerCallback clears the other items' flags afterwards.
        counter?.onPreferenceSelected(Pair((spinner.parent as LinearLayout).tag as Int, index), gender)
        if (counter?.hasNoFreeSpots(gender) == true) {
            spinner.showSpinnerWarning(Wording.getString("#journeyPreview.preferences.noFreeSpots"))
        } else {
            spinner.hideSpinnerWarning()
        }
    }
}
