/*
 * Connects one preference spinner to the selection view. A picked item is marked and booked with
 * the shared gender counter. A required spinner's fulfilled state adds or removes its (row,
 * preference) key in requiredPreferenceCount. After either event the status is recomputed from the
 * pending keys and the counter, then sent to the listener.
 */
package at.talrerix.ts.nightTrain

import android.widget.LinearLayout
import at.talrerix.ts.api.core.model.Extra
import at.talrerix.ts.nightTrain.NightTrainSelectionView.NightTrainViewStatus

class PreferenceSpinnerCallback(
    val spinner: NightTrainSpinner,
    val index: Int,
    val selectionView: NightTrainSelectionView,
    container: LinearLayout,
    val counter: NightTrainGenderPreferenceSpotsCounter?,
    val categoryPreferences: MutableList<Extra.AccommodationCategory.Preference>,
    row: LinearLayout,
) :
    NightTrainSpinner.NightTrainSpinnerCallback {

    override fun onSpinnerItemSelected(position: Int) {

        // index is the preference's position both in the category list and in its row; position is
        // the item index the spinner reports.
        val preference = categoryPreferences[index]

        // Selection handling runs before the status is recomputed, so the status below sees
        // counters and required entries as updated by this pick.
        selectionView.handlePreferenceSelection(preference, index, position, counter, spinner)

        selectionView.nightTrainViewStatus = if (selectionView.requiredPreferenceCount.isEmpty()) {
            // Enabled only when no required preference is pending and either there is no gender
            // counter or no gender has run out of free spots.
            if (counter?.hasAnyGenderNoFreeSpots() == false || counter == null)
                NightTrainViewStatus.Enabled
            else
                NightTrainViewStatus.WaitingForPreferenceSelection
        } else
            NightTrainViewStatus.WaitingForPreferenceSelection

        selectionView.nightTrainInteractionListener?.onConversionButtonStatusChanged(selectionView.nightTrainViewStatus)

        // Keeps at most one item selected per preference: every selected item other than the
        // picked position is cleared.
        preference.items.forEachIndexed { index, preferenceItem ->
            if (preferenceItem.isSelected && index != position)
                preferenceItem.isSelected = false
        }
    }

    override fun onSpinnerRequirementFulfilled(fulfilled: Boolean) {
        // Key is (row tag, preference index); the parent row's tag must hold an Int or this cast
        // throws.
        val spinnerIndex = Pair((spinner.parent as LinearLayout).tag as Int, index)
        if (fulfilled) {

            // Removing a key that is absent changes nothing, so a spinner that was never pending
            // leaves the set as it is.
            if (selectionView.requiredPreferenceCount.size > 0)
                selectionView.requiredPreferenceCount.remove(spinnerIndex)

        } else {
            // An unfulfilled spinner clears this key's counted choice by reporting null for it.
            counter?.onPreferenceSelected(
                spinnerIndex,
                null
            )
            spinner.hideSpinnerWarning()
            // Re-adding an existing key has no extra effect only if requiredPreferenceCount is a
            // set.
            selectionView.requiredPreferenceCount.add(spinnerIndex)
        }

        // Example: no pending key and no counter give Enabled. No pending key but a gender without
        // free spots, or any pending key, gives WaitingForPreferenceSelection.
        selectionView.nightTrainViewStatus = if (selectionView.requiredPreferenceCount.isEmpty()) {
            if (counter?.hasAnyGenderNoFreeSpots() == false || counter == null)
                NightTrainViewStatus.Enabled
            else
                NightTrainViewStatus.WaitingForPreferenceSelection
        } else
            NightTrainViewStatus.WaitingForPreferenceSelection

        selectionView.nightTrainInteractionListener?.onConversionButtonStatusChanged(selectionView.nightTrainViewStatus)
    }
}
