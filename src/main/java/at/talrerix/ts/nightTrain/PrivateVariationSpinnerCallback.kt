/*
 * Handles a pick in one offer's compartment-count spinner. It moves the selected flag to the
 * chosen variation, applies that variation's surcharge to the price calculator under the
 * category's key, and asks the selection view to redraw the price differences and report the
 * price. The previous pick lives in an AtomicReference created for each spinner.
 */
package at.talrerix.ts.nightTrain

import android.view.View
import at.talrerix.ts.api.core.model.Extra
import at.talrerix.ts.views.SingleSelectionLinearLayout
import com.google.android.material.tabs.TabLayout
import java.util.concurrent.atomic.AtomicReference

class PrivateVariationSpinnerCallback (
    val index: Int,
    val selectionView: NightTrainSelectionView,
    itemView: View,
    val selectedVariationPosition: AtomicReference<Int?>,
    val mapKey: NightTrainSelectionPriceCalculator.AccommodationCategoriesMapKey,
    val accommodationCategory: Extra.AccommodationCategory,
    val tabLayout: TabLayout,
    val singleSelection: SingleSelectionLinearLayout
) :
    NightTrainSpinner.NightTrainSpinnerCallback {
    override fun onSpinnerItemSelected(position: Int) {
        // Variations come from the offer at this callback's index; with none, the selection state
        // is left unchanged and only the price refresh below runs.
        val variations = accommodationCategory.availableOffers[index].privateVariations
        if (selectedVariationPosition.get() != null)
            // The previous pick is cleared first so only one variation stays selected.
            variations?.get(selectedVariationPosition.get()!!)?.selected = false

        // Stored so the next pick clears this one. The position doubles as the variation index
        // because the spinner lists the variation counts in variation order.
        selectedVariationPosition.set(position)

        val selectedvariation = variations?.get(position)
        selectedvariation?.selected = true

        // The price map is changed only when the chosen variation has a surcharge; otherwise it
        // keeps the earlier value.
        selectedvariation?.surcharge?.let { surcharge ->
            selectionView.priceCalculator.updateAccommodationGroupsMap(
                mapKey,
                surcharge.toDouble()
            )
        }

        // The price is refreshed even when no surcharge was applied.
        selectionView.onPriceChanged(tabLayout, mapKey, singleSelection)
    }

    override fun onSpinnerRequirementFulfilled(fulfilled: Boolean) {
    }
}
