/*
 * A filter row that shows how many connections were removed by hand and lets the user reset that
 * count. The constructor inflates the row layout, looks up the icon, title and reset button, and
 * reads text ids and two icons from styled XML attributes. Assigning removedConnections rewrites
 * the title through Wording and sets areConnectionsRemoved, whose observer switches the title
 * color, the icon and the button visibility. Assigning onToggled wires the reset button, which
 * zeroes the count before calling back.
 */
package at.talrerix.ts.connectionsfilter.customControls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import at.ivb.tickets.R
import at.talrerix.ts.R.styleable
import at.talrerix.ts.utils.gone
import at.talrerix.ts.utils.visible
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.wording.Wording

import kotlin.properties.Delegates

/**
 * custom view for manually reset the connection filter
 */
class ResetRemovedConnectionsFilterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val filterItemIcon: ImageView
    private val filterItemTitle: TextView
    private val filterItemResetButton: TextView

    private val titleTextColorActive: Int = ContextCompat.getColor(context, R.color.font_connection_filter_active_title)
    private val titleTextColorInactive: Int = ContextCompat.getColor(context, R.color.font_standard)

    private val buttonTextId: String
    private val iconActive: Drawable?
    private val iconInactive: Drawable?
    private val titleTextId: String

    /**
     * A tap first sets removedConnections to 0, so the title and the inactive look are updated
     * before the callback runs; assigning null removes the click listener.
     */
    var onToggled: (() -> Unit)? = null
        set(value) {
            if (value != null) {
                filterItemResetButton.setOnClickListener {
                    removedConnections = 0
                    value()
                }
            } else {
                filterItemResetButton.setOnClickListener(null)
            }
            field = value
        }

    init {
        // Inflates into this view, so the findViewById lookups below must follow it.
        View.inflate(context, R.layout.connection_filter_swiped_item, this)

        filterItemIcon = findViewById(R.id.filter_item_icon)
        filterItemTitle = findViewById(R.id.filter_item_title)
        filterItemResetButton = findViewById(R.id.filter_item_allcaps_text)

        // load all styleable xml attributes: button text, active icon, inactive icon, title text
        val attributes = context.theme.obtainStyledAttributes(attrs, styleable.ResetRemovedConnectionsFilterView, defStyleAttr, 0)
        // A missing string becomes an empty text id.
        buttonTextId = attributes.getString(styleable.ResetRemovedConnectionsFilterView_buttonTextId) ?: ""
        iconActive = attributes.getDrawable(styleable.ResetRemovedConnectionsFilterView_iconActive)
        iconInactive = attributes.getDrawable(styleable.ResetRemovedConnectionsFilterView_iconInactive)
        titleTextId = attributes.getString(styleable.ResetRemovedConnectionsFilterView_titleTextId) ?: ""
        // Recycled only after all four values are read, because the TypedArray must not be used
        // afterwards.
        attributes.recycle()

        // The row starts with the active icon while the count is 0; the inactive look appears only
        // once removedConnections is assigned.
        filterItemIcon.setImageDrawable(iconActive)
        filterItemTitle.setTextId(titleTextId)
        filterItemResetButton.setTextId(buttonTextId)
    }

    /**
     * Number of manually removed connections, shown in the title
     */
    var removedConnections: Int by Delegates.observable(initialValue = 0) { _, _, new ->
        areConnectionsRemoved = new != 0
        // The count picks the key and is also passed to Wording: 0 gives title_zero, 1 gives
        // title_one, and 3 or a negative count gives title_many.
        filterItemTitle.text = Wording.getString(when (new) {
            0 -> "#timetable.filter.manuallyDropped.title_zero"
            1 -> "#timetable.filter.manuallyDropped.title_one"
            else -> "#timetable.filter.manuallyDropped.title_many"
        }, new)
    }

    /**
     * indicates if connections have been removed. changes the view
     */
    private var areConnectionsRemoved: Boolean by Delegates.observable(false) { _, _, new ->
        if (new) {
            // The observer runs on every assignment, not only on a change, so each nonzero count
            // reapplies the active look.
            showActiveView()
        } else {
            showInactiveView()
        }
    }

    fun showActiveView() {
        filterItemTitle.setTextColor(titleTextColorActive)
        filterItemIcon.setImageDrawable(iconActive)
        filterItemResetButton.visible()
    }

    fun showInactiveView() {
        filterItemTitle.setTextColor(titleTextColorInactive)
        filterItemIcon.setImageDrawable(iconInactive)
        filterItemResetButton.gone()
    }
}
