/*
 * LinearLayout whose children behave as a single-choice group. Each added child keeps its existing
 * tag or gets a numeric one, plus a click listener that calls toggleViewSelection. That method
 * reports the previous choice as deselected and the new one as selected through
 * SingleSelectionToggle. Tags identify the children, so two children sharing a tag count as one
 * selection. Nothing is reported until a listener is set, and detaching clears both the listener
 * and the remembered selection.
 */
package at.talrerix.ts.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import java.util.concurrent.atomic.AtomicInteger

class SingleSelectionLinearLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {


    private var singleSelectionToggle: SingleSelectionToggle? = null
    private var lastSelectedView: View? = null
    /**
     * The counter starts at 0, so untagged children get 0, 1, 2 and so on in the order they are
     * added.
     */
    private var tagID = AtomicInteger()


    fun setSingleSelectionToggleListener(singleSelectionToggle: SingleSelectionToggle?) {
        this.singleSelectionToggle = singleSelectionToggle
    }

    // Every addView form ends here, so children added with an index or layout params get the same.
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        if (child?.tag == null)
            child?.tag = tagID.getAndIncrement()
        child?.setOnClickListener {
            toggleViewSelection(child)
        }
    }

    /**
     * Clicking the already selected view, or any view with the same tag, calls onViewSelected
     * again without a deselect.
     */
    fun toggleViewSelection(selectedView: View) {
        this.singleSelectionToggle?.let {
            var previousSelectedView = lastSelectedView

            // if current selectedView is not equal to the last selected view
            if (selectedView.tag != previousSelectedView?.tag) {

                // deselect item
                if (previousSelectedView != null) {
                    singleSelectionToggle?.onViewDeselected(previousSelectedView)
                }
            }

            // select item
            singleSelectionToggle?.onViewSelected(selectedView)
            // save last selected item
            lastSelectedView = selectedView
        }
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        singleSelectionToggle = null
        lastSelectedView = null
    }


    /**
     * A null index or an index with no child does nothing.
     */
    fun setSelectedViewAt(index: Int?) {
        index?.let {
            val view = getChildAt(it)
            view?.let {
                toggleViewSelection(it)
            }
        }
    }


    interface SingleSelectionToggle {
        fun onViewDeselected(view: View)
        fun onViewSelected(view: View)
    }

}
