/*
 * Handles a tap on one category radio button. It acts only when the tapped button's category or
 * group differs from the last pair recorded by the selection view. It then selects that radio
 * group in the single-selection layout, replaces the notes in the given item view with the
 * category's notes, and shows or hides the split-passengers text. The last-checked indexes are
 * written by the view's selectCategory, not here.
 */
package at.talrerix.ts.nightTrain

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import at.talrerix.ts.api.core.model.Extra
import at.talrerix.ts.views.SingleSelectionLinearLayout
import at.talrerix.ts.views.widget.TextView

class AccommodationCategoryClickListener(
    val accommodationCategory: Extra.AccommodationCategory,
    val selectionView: NightTrainSelectionView,
    group: RadioGroup,
    position: Int,
    val itemView: View,
    val singleSelection: SingleSelectionLinearLayout?,
    val splitPassengersTextView: TextView,
    checkedIndex: Int?,
    checkedGroupIndex: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Both casts require the clicked view to be a RadioButton placed directly inside a
        // RadioGroup.
        val checkedRadioButton = v as RadioButton
        val parentGroupRadioView = checkedRadioButton.parent as RadioGroup
        // Runs only when the tapped button's category or group tag differs from the last checked
        // one, so tapping the current choice again does nothing.
        if (checkedRadioButton.tag != selectionView.lastCheckedCategoryIndex
            || parentGroupRadioView.tag != selectionView.lastCheckedCategoryGroupIndex
        ) {
            // The group tag is read as a nullable Int and marks which block becomes selected.
            singleSelection?.setSelectedViewAt(parentGroupRadioView.tag as Int?)

            selectionView.setAccommodationCategoryNotesList(
                itemView,
                accommodationCategory.notes
            )

            selectionView.showSplitPassengersTextIfNeeded(
                accommodationCategory,
                splitPassengersTextView
            )
        }
    }
}
