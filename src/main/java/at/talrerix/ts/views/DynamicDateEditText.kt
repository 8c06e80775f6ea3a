/*
 * Builds date input fields at runtime and adds them to a ViewGroup. Builder collects an optional
 * hint, change and focus-lost listeners and a required flag. buildAndAddView then creates a
 * DynamicDateEditText holding these and calls its factory methods. When the hint is non-empty, a
 * label showing it is added first and the DateEditView after it, so in a vertical parent the label
 * sits above the field. Margins are given in dp and converted to whole pixels.
 */
package at.talrerix.ts.views

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import at.ivb.tickets.R
import at.talrerix.ts.utils.SystemUtils
import at.talrerix.ts.views.widget.DateEditView
import at.talrerix.ts.views.widget.TextView

import kotlin.math.roundToInt

class DynamicDateEditText(
  var editTextHint: String?,
  var textChangeListener: DateEditView.OnChangeListener?,
  var isRequired: Boolean?,
  var focusLostListener: DateEditView.OnFocusLostListener?,
  var context: Context
) {

  fun createDateEditText(left: Float, right: Float, top: Float): DateEditView {
    val dateEditView = DateEditView(context)
    // Only an explicit true turns on the empty-field error. Null and false leave the
    // DateEditView's default.
    if (isRequired == true) {
      dateEditView.setShowErrorIfEmpty(true)
    }
    textChangeListener?.let {
      dateEditView.setOnChangeListener(it)
    }
    focusLostListener?.let {
      dateEditView.setOnFocusLostListener(it)
    }
    val params = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    )
    // Each dp value is converted by SystemUtils and rounded, e.g. a converted 24.5 becomes 25
    // pixels.
    params.leftMargin = SystemUtils.convertDpToPixel(left).roundToInt()
    params.rightMargin = SystemUtils.convertDpToPixel(right).roundToInt()
    params.topMargin = SystemUtils.convertDpToPixel(top).roundToInt()
    dateEditView.layoutParams = params
    return dateEditView
  }

  fun createLabelDate(left: Float, right: Float, top: Float): TextView {
    val dynamicTextView = TextView(context)
    dynamicTextView.text = editTextHint
    // The label wraps its text and reuses the field's margins, with text size 12 and the
    // input-field description colour.
    val params = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    )
    params.topMargin = SystemUtils.convertDpToPixel(top).roundToInt()
    params.leftMargin = SystemUtils.convertDpToPixel(left).roundToInt()
    params.rightMargin = SystemUtils.convertDpToPixel(right).roundToInt()
    dynamicTextView.layoutParams = params
    dynamicTextView.textSize = 12f
    dynamicTextView.setTextColor(ContextCompat.getColor(context, R.color.inputfield_font_description))
    return dynamicTextView
  }

  class Builder(var view: ViewGroup) {
    private var editTextHint: String? = null
    private var textChangeListener: DateEditView.OnChangeListener? = null
    private var isRequired: Boolean? = null
    private var focusLostListener: DateEditView.OnFocusLostListener? = null

    fun editTextHint(editTextHint: String?): Builder {
      this.editTextHint = editTextHint
      return this
    }

    fun textChangeListener(textChangeListener: DateEditView.OnChangeListener?): Builder {
      this.textChangeListener = textChangeListener
      return this
    }

    /**
     * Unlike the other setters, this one takes a non-null listener.
     */
    fun textFocusLostListener(focusLostListener: DateEditView.OnFocusLostListener): Builder {
      this.focusLostListener = focusLostListener
      return this
    }

    fun isRequired(isRequired: Boolean?): Builder {
      this.isRequired = isRequired
      return this
    }

    fun buildAndAddView(left: Float, right: Float, top: Float): DateEditView {
      val dynamicEditText = DynamicDateEditText(
        this.editTextHint,
        this.textChangeListener,
        this.isRequired,
        this.focusLostListener,
        this.view.context
      )
      // A null or empty hint adds no label, so only the date field is added.
      if(editTextHint?.isNotEmpty() == true){
        view.addView(dynamicEditText.createLabelDate(left, right, top))
      }
      val dateEditView = dynamicEditText.createDateEditText(left, right, top)
      view.addView(dateEditView)
      return dateEditView
    }
  }
}
