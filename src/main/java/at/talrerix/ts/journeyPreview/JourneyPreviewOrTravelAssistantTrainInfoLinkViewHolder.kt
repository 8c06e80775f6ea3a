/*
 * Shows a train-info link row made of a vertical line image, a main text and a subtext, and turns
 * a tap on its container into an OPEN_URL navigation event carrying the item's URL. Navigation
 * goes through the NavigationBus singleton rather than starting a screen directly. The click
 * handler is rebuilt on every bind, so it refers to the last bound data. The lifecycle hooks are
 * empty and the row is not dismissable.
 */
package at.talrerix.ts.journeyPreview

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import at.ivb.tickets.R
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantTrainInfoLinkData
import at.talrerix.ts.core.AppManager
import at.talrerix.ts.rxbus.NavigationBus
import at.talrerix.ts.rxbus.NavigationEvent
import at.talrerix.ts.views.TsTextView
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder

class JourneyPreviewOrTravelAssistantTrainInfoLinkViewHolder(itemView: View): MainViewHolder<JourneyPreviewOrTravelAssistantTrainInfoLinkData>(itemView) {

    val trainLinkConstraint: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.journey_preview_or_travel_assistant_train_info_link_clickable_container)
    val trainLinkLine: ImageView = itemView.findViewById(R.id.journey_preview_or_travel_assistant_train_info_link_vertical_line)
    val trainLinkText: TsTextView = itemView.findViewById(R.id.journey_preview_or_travel_assistant_train_info_link_text)
    val trainLinkSubText: TsTextView = itemView.findViewById<TsTextView>(R.id.journey_preview_or_travel_assistant_train_info_link_subtext)

    /**
     * Bundle key for the URL; whatever handles OPEN_URL events has to read the URL under this same
     * key.
     */
    val extraUrl = "URL"

    override fun setData(data: JourneyPreviewOrTravelAssistantTrainInfoLinkData?) {
        // A null item keeps the previous texts, image and click listener.
        if (data == null)
            return

        trainLinkLine.setImageDrawable(data.verticalLineDrawable)
        trainLinkText.text = data.text
        trainLinkSubText.text = data.subText

        trainLinkConstraint.setOnClickListener {
            val context = AppManager.getActivityContext()
            // The event is sent only while the app context is an Activity; otherwise the tap does
            // nothing. The Activity itself is not put into the event.
            if (context is Activity) {
                val bundleConfig = Bundle().apply {
                    putString(extraUrl, data.url)
                }
                // The bundle holds only the URL, which may be null if data.url is null.
                NavigationBus.getInstance().send(NavigationEvent(NavigationEvent.NavigationEventType.OPEN_URL, bundleConfig))
            }
        }
    }

    override fun onStart() {
        // No logic needed
    }

    override fun onStop() {
        // No logic needed
    }

    override fun onRecycled() {
        // No logic needed
    }

    override fun isDismissable(): Boolean {
        return false
    }

}
