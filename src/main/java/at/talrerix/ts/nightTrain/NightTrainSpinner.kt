/*
 * A titled dropdown view that inflates its own layout and wraps a Spinner whose ArrayAdapter reads
 * straight from the spinnerItems list, so list edits only show after notifyDataSetChanged. In
 * required mode a placeholder string sits at index 0. Selection positions reported to the callback
 * and returned by getSelectedSpinnerItemPosition are then lowered by one, so callers index only
 * their own items. Picking the placeholder also switches the view to error colours and reports the
 * requirement as unfulfilled.
 */
package at.talrerix.ts.nightTrain

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import at.ivb.tickets.R
import at.talrerix.ts.R.styleable
import at.talrerix.ts.wording.Wording

class NightTrainSpinner @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    private val view = LinearLayout.inflate(context, R.layout.night_train_spinner, this)
    private val spinnerContainer = view.findViewById<LinearLayout>(R.id.night_train_spinner_container)
    private val spinnerTitle = view.findViewById<TextView>(R.id.night_train_spinner_title)
    private val spinnerView = view.findViewById<Spinner>(R.id.night_train_spinner_view)
    private val spinnerWarningText = view.findViewById<TextView>(R.id.night_train_spinner_warning_text)
    /**
     * Placeholder entry that occupies index 0 while required is true.
     */
    private val requiredSpinnerFirstItemText = Wording.getString("#journeyPreview.preferences.inputInvitation")
    private lateinit var spinnerArrayAdapter: BaseAdapter
    var callback: NightTrainSpinnerCallback? = null

    private val spinnerItems = ArrayList<String>()

    var required: Boolean = false
        set(value) {
            field = value
            // The contains checks keep the placeholder from being inserted twice or removed when
            // absent; the setter does not refresh the adapter itself.
            if (field && !spinnerItems.contains(requiredSpinnerFirstItemText))
                spinnerItems.add(0, requiredSpinnerFirstItemText)
            else if (!field && spinnerItems.contains(requiredSpinnerFirstItemText))
                spinnerItems.remove(requiredSpinnerFirstItemText)
        }

    /**
     * The adapter and listener are attached before the attributes are read, so the required setter
     * below edits the list the adapter already wraps.
     */
    init {
        init(context)

        attrs?.let {
            val styledAttrs = context.obtainStyledAttributes(it, styleable.NightTrainSpinner, 0, 0)
            setTitle(styledAttrs.getString(styleable.NightTrainSpinner_titleText))
            required = styledAttrs.getBoolean(styleable.NightTrainSpinner_required, false)
            // TypedArray must be recycled after use.
            styledAttrs.recycle()
        }
    }

    fun init(context: Context) {

        // During construction required is still false here, so the placeholder is added later by
        // the setter instead.
        if (required)
            spinnerItems.add(0, requiredSpinnerFirstItemText)

        spinnerArrayAdapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_dropdown_item,
            spinnerItems
        )

        spinnerView.adapter = spinnerArrayAdapter

        spinnerView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // When required, the first entry is the input placeholder, so positions shift by one
                if (required) {
                    if (position == 0)
                        setRequirementFulfilled(false)
                    else
                        setRequirementFulfilled(true)
                    // Shifts the raw position down by one, so the placeholder at 0 reports -1 and
                    // the third entry at 2 reports 1.
                    callback?.onSpinnerItemSelected(position - 1)
                } else
                    callback?.onSpinnerItemSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Replaces every entry of the wrapped list and refreshes the adapter in one step.
     */
    fun setItems(items: ArrayList<String>) {
        spinnerItems.clear()
        spinnerItems.addAll(items)
        spinnerArrayAdapter.notifyDataSetChanged()
    }

    /**
     * Does not refresh the adapter; call notifyChange after adding.
     */
    fun addItem(item: String) {
        spinnerItems.add(item)
    }

    fun notifyChange() {
        spinnerArrayAdapter.notifyDataSetChanged()
    }

    fun setTitle(title: String?) {
        // A null title, as when the XML attribute is missing, shows empty text.
        spinnerTitle.text = title ?: ""
    }

    fun showSpinnerWarning(warningText: String) {
        spinnerWarningText.visibility = View.VISIBLE
        spinnerWarningText.text = warningText
    }

    fun hideSpinnerWarning() {
        spinnerWarningText.visibility = View.GONE
    }

    /**
     * Takes a raw adapter position, so in required mode 0 selects the placeholder.
     */
    fun setSelection(position: Int) {
        spinnerView.setSelection(position)
    }

    /**
     * Disabling the container does not disable its children, so the title and spinner are switched
     * explicitly.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        spinnerTitle.isEnabled = enabled
        spinnerView.isEnabled = enabled
    }

    fun getSelectedSpinnerItemPosition(): Int {
        // Gives -1 when the placeholder is selected, and -2 when nothing is selected, since
        // selectedItemPosition is then -1.
        return if (required)
            spinnerView.selectedItemPosition - 1
        else
            spinnerView.selectedItemPosition
    }

    /**
     * Runs on every selection in required mode, so the callback can receive the same state
     * repeatedly.
     */
    private fun setRequirementFulfilled(fulfilled: Boolean) {
        if (fulfilled) {
            spinnerContainer.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            spinnerTitle.setTextColor(ContextCompat.getColor(context, R.color.font_standard_soft))
            spinnerView.backgroundTintList = ContextCompat.getColorStateList(context, R.color.inputfield_line)
        } else {
            spinnerContainer.setBackgroundColor(Color.parseColor("#E6CAC9"))
            spinnerTitle.setTextColor(ContextCompat.getColor(context, R.color.font_general_error))
            spinnerView.backgroundTintList = ContextCompat.getColorStateList(context, R.color.font_general_error)
        }
        callback?.onSpinnerRequirementFulfilled(fulfilled)
    }

    interface NightTrainSpinnerCallback {
        fun onSpinnerItemSelected(index: Int)
        fun onSpinnerRequirementFulfilled(isFulfilled: Boolean)
    }
}
