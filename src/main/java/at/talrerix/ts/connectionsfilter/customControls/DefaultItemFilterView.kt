/*
 * Lays out icon, title and switch in one horizontal row, and reads both icons and the title
 * wording id from the view's styled attributes. The switch listener always updates the icon but
 * calls onToggled only when updating is false. setSelectedValue raises that flag around its own
 * write, so only a tap reaches the callback.
 */
package at.talrerix.ts.connectionsfilter.customControls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat

import at.talrerix.ts.R.styleable
import at.talrerix.ts.views.widget.TextView

/**
 * Filter row that switches one filter on or off: icon (active or inactive), title and a switch.
 * Only a user's change of the switch is reported, not setSelectedValue.
 */
class DefaultItemFilterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val filterItemIcon = ImageView(context)
    private val filterItemTitle = TextView(context)
    private val filterItemSwitch = SwitchCompat(context)
    private val iconActive: Drawable?
    private val iconInactive: Drawable?
    private var onToggled: ((Boolean) -> Unit)? = null
    private var updating = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(filterItemIcon)
        // Width 0 with weight 1 lets the title fill whatever space the icon and switch leave.
        addView(filterItemTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(filterItemSwitch)

        val attributes = context.theme.obtainStyledAttributes(attrs, styleable.DefaultItemFilterView, defStyleAttr, 0)
        iconActive = attributes.getDrawable(styleable.DefaultItemFilterView_iconActive)
        iconInactive = attributes.getDrawable(styleable.DefaultItemFilterView_iconInactive)
        filterItemTitle.setTextId(attributes.getString(styleable.DefaultItemFilterView_titleTextId) ?: "")
        attributes.recycle()

        filterItemSwitch.setOnCheckedChangeListener { _, isChecked ->
            updateIcon(isChecked)
            if (!updating) {
                onToggled?.invoke(isChecked)
            }
        }
        // Shows the inactive icon until a value is set, matching the switch's unchecked start.
        updateIcon(false)
    }

    fun setOnToggled(listener: ((Boolean) -> Unit)?) {
        onToggled = listener
    }

    fun setSelectedValue(selected: Boolean) {
        updating = true
        filterItemSwitch.isChecked = selected
        updating = false
        // Repeats the icon update because the switch fires no change callback when selected
        // already equals its current state.
        updateIcon(selected)
    }

    private fun updateIcon(selected: Boolean) {
        filterItemIcon.setImageDrawable(if (selected) iconActive else iconInactive)
    }
}
