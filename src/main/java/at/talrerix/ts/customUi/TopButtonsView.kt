/*
 * Builds a cancel/confirm button bar by inflating a layout into this LinearLayout and caching its
 * child views, then exposes setters for their text, visibility, enabled state and click handlers.
 * Cancel visibility comes first from a styled XML attribute read in init and can later be changed
 * through setCancelButtonHidden, which also hides or shows the separator. Click listeners go on
 * the button containers rather than the text views, and resetButtons detaches both.
 */
package at.talrerix.ts.customUi

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import at.ivb.tickets.R
import at.talrerix.ts.R.styleable
import at.talrerix.ts.views.widget.TextView

class TopButtonsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val topButtonsCancelText: TextView
    private val topButtonsConfirmText: TextView
    private val topButtonsCancelButton: View
    private val topButtonsConfirmButton: View
    private val separatorVertical: View

    init {
        // Passing this as root attaches the inflated children to this view, which the findViewById
        // lookups below depend on.
        inflate(context, R.layout.top_buttons_container_layout, this)

        topButtonsCancelText = findViewById(R.id.top_buttons_cancel_text)
        topButtonsConfirmText = findViewById(R.id.top_buttons_confirm_text)
        topButtonsCancelButton = findViewById(R.id.top_buttons_base_cancel_button)
        topButtonsConfirmButton = findViewById(R.id.top_buttons_base_ok_button)
        separatorVertical = findViewById(R.id.separator_vertical)

        // The attribute set comes from the XML attrs and defStyleAttr, and the TypedArray must be
        // recycled once the value is read.
        context.theme.obtainStyledAttributes(attrs, styleable.TopButtonsView, defStyleAttr, 0).apply {

            // index 0: whether the cancel button starts hidden
            setCancelButtonHidden(getBoolean(0, false))

            recycle()
        }
    }

    /**
     * GONE rather than INVISIBLE lets the remaining confirm button take the freed space, and the
     * separator follows so it never stands alone.
     */
    fun setCancelButtonHidden(hidden: Boolean) {
        val visibility = if (hidden) {
            View.GONE
        } else View.VISIBLE

        separatorVertical.visibility = visibility
        topButtonsCancelButton.visibility = visibility
    }

    fun removeConfirmButtonIcon() {
        // Zero for all four sides removes every compound drawable from the confirm text.
        topButtonsConfirmText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    fun setConfirmButtonText(text: String) {
        topButtonsConfirmText.text = text
    }

    fun setCancelButtonText(text: String) {
        topButtonsCancelText.text = text
    }

    /**
     * The lambda overloads wrap the function in a listener that ignores the clicked View.
     */
    fun setOnCancelButtonClicked(click: () -> Unit) {
        topButtonsCancelButton.setOnClickListener { click.invoke() }
    }

    fun setOnCancelButtonClicked(click: View.OnClickListener) {
        topButtonsCancelButton.setOnClickListener(click)
    }

    fun setOnConfirmButtonClicked(click: View.OnClickListener) {
        topButtonsConfirmButton.setOnClickListener(click)
    }

    fun setOnConfirmButtonClicked(click: () -> Unit) {
        topButtonsConfirmButton.setOnClickListener { click.invoke() }
    }

    /**
     * A disabled view does not fire its click listener, so confirm stays inert until
     * unlockConfirmButton.
     */
    fun lockConfirmButton() {
        topButtonsConfirmButton.isEnabled = false
    }

    fun unlockConfirmButton() {
        topButtonsConfirmButton.isEnabled = true
    }

    fun resetButtons() {
        topButtonsCancelButton.setOnClickListener(null)
        topButtonsConfirmButton.setOnClickListener(null)
    }
}
