/*
 * Builds the change time filter in code: a row of icon, title and switch, followed by a radio
 * group with one button per ChangeTime value. showValue is the single place that brings the
 * switch, the radio check, the group's visibility and the icon into line, and it raises the
 * updating flag so the listeners fired by its own writes stay silent.
 */
package at.talrerix.ts.connectionsfilter.customControls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.SwitchCompat

import at.talrerix.ts.R.styleable
import at.talrerix.ts.model.ChangeTime
import at.talrerix.ts.utils.gone
import at.talrerix.ts.utils.visible
import at.talrerix.ts.views.widget.TextView

/**
 * Filter row for the minimum change time: a switch turns it on (with the last chosen time, at
 * first the shortest) or off (null), and while on, one of the ChangeTime values is picked below.
 * Only a user's change is reported, not setSelectedValue.
 */
class ChangeTimeFilterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val filterItemIcon = ImageView(context)
    private val filterItemTitle = TextView(context)
    private val filterItemSwitch = SwitchCompat(context)
    private val timeGroup = RadioGroup(context)
    private val iconActive: Drawable?
    private val iconInactive: Drawable?
    private var onToggled: ((ChangeTime?) -> Unit)? = null
    /**
     * Starts at the first enum constant and is only ever replaced by a non-null value, so it is
     * never null.
     */
    private var lastChangeTime = ChangeTime.values()[0]
    /**
     * True while showValue writes to the widgets; both listeners check it so they do not report
     * changes made in code.
     */
    private var updating = false

    init {
        orientation = VERTICAL
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER_VERTICAL
        row.addView(filterItemIcon)
        row.addView(filterItemTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(filterItemSwitch)
        addView(row)
        timeGroup.orientation = HORIZONTAL
        ChangeTime.values().forEach { changeTime ->
            val button = RadioButton(context)
            // Ids start at 1 so the checkedId > 0 test below only excludes RadioGroup's -1 for no
            // selection; for example, the third constant gets id 3 and maps back through checkedId
            // - 1 = 2.
            button.id = changeTime.ordinal + 1
            button.text = "${changeTime.time} min"
            timeGroup.addView(button)
        }
        addView(timeGroup)

        val attributes = context.theme.obtainStyledAttributes(attrs, styleable.ChangeTimeFilterView, defStyleAttr, 0)
        iconActive = attributes.getDrawable(styleable.ChangeTimeFilterView_iconActive)
        iconInactive = attributes.getDrawable(styleable.ChangeTimeFilterView_iconInactive)
        filterItemTitle.setTextId(attributes.getString(styleable.ChangeTimeFilterView_titleTextId) ?: "")
        attributes.recycle()

        filterItemSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!updating) {
                // Switching on shows lastChangeTime and reports it; switching off hides the times
                // and reports null.
                showValue(if (isChecked) lastChangeTime else null)
                onToggled?.invoke(if (isChecked) lastChangeTime else null)
            }
        }
        timeGroup.setOnCheckedChangeListener { _, checkedId ->
            if (!updating && checkedId > 0) {
                // Remembers the picked time, so after the switch is turned off and on again, this
                // time comes back.
                lastChangeTime = ChangeTime.values()[checkedId - 1]
                onToggled?.invoke(lastChangeTime)
            }
        }
        showValue(null)
    }

    fun setOnToggled(listener: ((ChangeTime?) -> Unit)?) {
        onToggled = listener
    }

    fun setSelectedValue(changeTime: ChangeTime?) {
        if (changeTime != null) {
            // A null argument keeps the previous time, so switching on later brings it back.
            lastChangeTime = changeTime
        }
        showValue(changeTime)
    }

    private fun showValue(changeTime: ChangeTime?) {
        updating = true
        filterItemSwitch.isChecked = changeTime != null
        if (changeTime != null) {
            timeGroup.check(changeTime.ordinal + 1)
            timeGroup.visible()
        } else {
            timeGroup.gone()
        }
        filterItemIcon.setImageDrawable(if (changeTime != null) iconActive else iconInactive)
        // Cleared only after every widget write, so the switch and radio callbacks triggered above
        // are ignored.
        updating = false
    }
}
