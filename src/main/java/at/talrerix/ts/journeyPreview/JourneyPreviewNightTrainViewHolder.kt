/*
 * Binds the night-train selection row of the journey preview list. setData always sets the
 * vertical line first. Only when the main section carries night-train selection info does it fill
 * the title, notes, price, checkbox and change-offer button. The lifecycle hooks do nothing.
 */
package at.talrerix.ts.journeyPreview

import android.view.View
import android.widget.ImageView

import at.ivb.tickets.R
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewNightTrainData
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder
import at.talrerix.ts.views.widget.TextView

class JourneyPreviewNightTrainViewHolder(itemView: View) :
    MainViewHolder<JourneyPreviewNightTrainData>(itemView) {

    val verticalLine: ImageView = itemView.findViewById(R.id.journey_preview_night_train_vertical_line)
    val titleTextView: TextView = itemView.findViewById(R.id.journey_preview_night_train_title)
    val descriptionTextView: TextView = itemView.findViewById(R.id.journey_preview_night_train_description)
    val priceTextView: TextView = itemView.findViewById(R.id.journey_preview_night_train_price)
    val checkboxImageView: ImageView = itemView.findViewById(R.id.journey_preview_night_train_checkbox)
    val changeOfferButton: TextView =
        itemView.findViewById(R.id.journey_preview_night_train_change_offer_button)

    override fun onStart() {
        // empty
    }

    override fun onStop() {
        // empty
    }

    override fun setData(data: JourneyPreviewNightTrainData?) {
        // Views are never reset here, so a null item or a missing connection item below leaves a
        // recycled holder showing its earlier values.
        if (data == null) return

        verticalLine.setImageDrawable(data.verticalLineDrawable)

        val connectionDetailItem = data.connectionDetailItem ?: return

        connectionDetailItem.mainSection?.nightTrain?.selectionInfo?.let {

            titleTextView.text = it.title?.value

            // Notes without text are dropped and the rest are joined one per line, while null
            // notes leave the description null.
            val description = it.notes?.mapNotNull { note ->
                note.text?.value
            }?.joinToString(separator = "\n")
            descriptionTextView.text = description
            // Formats with two decimals after the euro sign, so 12.5 gives "€ 12.50". The
            // separator follows the default locale.
            priceTextView.text = it.price?.surcharge?.let { surcharge ->
                String.format("\u20AC %.2f", surcharge.toDouble())
            }
            // checked / unchecked checkbox drawables
            when (it.selected) {
                // A null selected flag is drawn as unselected.
                true -> checkboxImageView.setImageResource(R.drawable.checkbox_selected_disabled)
                else -> checkboxImageView.setImageResource(R.drawable.checkbox_deselected)
            }
            // The button shows only when the flag is exactly true. A click passes this row's
            // selection to the listener, if one is set.
            if (it.showChangeOfferButton == true) {
                changeOfferButton.visibility = View.VISIBLE
                changeOfferButton.setOnClickListener { button ->
                    data.selectionChangeListener?.onGoBacktoOfferAndOpenOffers(data.selection)
                }
            } else {
                changeOfferButton.visibility = View.GONE
            }
        }
    }

    override fun isDismissable() = false

    override fun onRecycled() {
        // empty
    }
}
