/*
 * Abstract base for list view holders whose rows can never be dismissed and which expose two click
 * callbacks, each reporting an Int position.
 */
package at.talrerix.ts.infocards.ui.home_or_archive.views

import android.view.View

import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder

abstract class RtaRtfRfViewHolder<T : RecyclerViewData>(itemView: View) : MainViewHolder<T>(itemView) {

    /**
     * Both listeners are lateinit, so they must be assigned before any click reaches them, or the
     * access throws.
     */
    lateinit var starIconClickListener: RtaRtfStarIconClickListener
    lateinit var rtaRtfRfClickListener: RtaRtfRfClickListener

    override fun isDismissable(): Boolean {
        return false
    }

    interface RtaRtfStarIconClickListener {
        fun onStarIconClicked(position: Int)
    }
    interface RtaRtfRfClickListener {
        fun onRtaRtfRfClicked(position: Int)
    }
}
