/*
 * Binds a list of HIM info entries into a HimInfoView inside a recycler row and, when the view is
 * tapped, opens a details screen for the same entries along with the optional from/to pair. The
 * start, stop and recycle hooks do nothing, and the row reports itself as not dismissable.
 */
package at.talrerix.ts.journeyPreview

import android.app.Activity
import android.view.View

import at.ivb.tickets.R
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantHimData
import at.talrerix.ts.core.AppManager
import at.talrerix.ts.him.info.HimInfoDetailsActivity
import at.talrerix.ts.him.info.HimInfoView
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder

class JourneyPreviewOrTravelAssistantHimViewHolder (itemView: View):
        MainViewHolder<JourneyPreviewOrTravelAssistantHimData>(itemView) {

    val himInfoView = itemView.findViewById<HimInfoView>(R.id.journey_preview_or_travel_assistant_him_info)

    override fun setData(data: JourneyPreviewOrTravelAssistantHimData?) {
        // A null item returns early, so the view keeps its previous content and its previous click
        // listener.
        if (data == null) {
            return
        }

        himInfoView.setHimConnectionInfo(data.himInfoList)

        // The listener is set again on each bind, so it always captures the most recently bound
        // data.
        himInfoView.setOnClickListener {
            // If the current app context is not an Activity, the tap is ignored.
            val activity = AppManager.getActivityContext() as? Activity ?: return@setOnClickListener

            // When fromToForHim is null, both endpoints are passed as null.
            HimInfoDetailsActivity.startHimDetailsActivity(activity, data.himInfoList, data.fromToForHim?.first, data.fromToForHim?.second)
        }
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onRecycled() {

    }

    override fun isDismissable(): Boolean {
        return false
    }

}
