/*
 * Builds single text input fields at runtime and adds them to a ViewGroup. Builder collects an
 * optional hint, text watcher, focus listener, numbers-only flag, required flag and maximum
 * length. buildAndAddView passes these to a DynamicEditText, which creates the EditText and
 * applies only the options that were set. It gives the field full width with dp margins converted
 * to pixels and returns it so the Builder can add it to the parent. Options left unset keep the
 * EditText's own defaults.
 */
package at.talrerix.ts.views

import android.content.Context
import android.text.InputType
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.LinearLayout

import at.talrerix.ts.utils.SystemUtils
import at.talrerix.ts.views.widget.EditText

import kotlin.math.roundToInt

class DynamicEditText(
  var editTextHint: String?,
  var textWatcher: TextWatcher?,
  var focusChangeListener: EditText.OnEditTextFocusChangeListener?,
  var onlyNumbers: Boolean?,
  var isRequired: Boolean?,
  var maxLength: Int?,
  var context: Context
) {


  fun createOneEditText(left: Float, right: Float, top: Float): EditText {
    val editText = EditText(context)
    // The maximum length is applied only when it is non-null.
    maxLength?.let{
      editText.setMaxLength(it)
    }
    // Only an explicit true installs the validator. Null or false leave the field without one.
    if (isRequired == true) {
      editText.setInputValidator(1)
    }
    editText.hint = editTextHint
    // Likewise, only true switches to the numeric input type.
    if (onlyNumbers == true) {
      editText.setInputType(InputType.TYPE_CLASS_NUMBER)
    }
    // Setting a text watcher also replaces the input type with the visible-password variation,
    // unless the field is numbers-only, which keeps the numeric type set just above.
    textWatcher?.let {
      editText.addTextChangedListener(it)
      if (onlyNumbers != true) {
        editText.setInputType(
          InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        )
      }
    }
    focusChangeListener?.let {
      editText.setSecondFocusListener(it)
    }
    val params = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    )
    // Margins are converted from dp and rounded, e.g. a converted 10.4 becomes 10 pixels.
    params.leftMargin = SystemUtils.convertDpToPixel(left).roundToInt()
    params.rightMargin = SystemUtils.convertDpToPixel(right).roundToInt()
    params.topMargin = SystemUtils.convertDpToPixel(top).roundToInt()
    editText.layoutParams = params
    return editText
  }

  /**
   * Every setter returns the same Builder, so calls chain. A Builder can be reused: each
   * buildAndAddView creates a new field from the current settings and appends it to the parent.
   */
  class Builder(var view: ViewGroup) {
    private var editTextHint: String? = null
    private var textWatcher: TextWatcher? = null
    private var focusChangeListener: EditText.OnEditTextFocusChangeListener? = null
    private var onlyNumbers: Boolean? = null
    private var isRequired: Boolean? = null
    private var maxLength: Int? = null


    fun editTextHint(editTextHint: String?): Builder {
      this.editTextHint = editTextHint
      return this
    }

    fun textWatcher(textWatcher: TextWatcher?): Builder {
      this.textWatcher = textWatcher
      return this
    }

    /**
     * Unlike the other setters, this one takes a non-null listener.
     */
    fun focusChangeListener(focusChangeListener: EditText.OnEditTextFocusChangeListener): Builder {
      this.focusChangeListener = focusChangeListener
      return this
    }

    fun onlyNumbers(onlyNumbers: Boolean?): Builder {
      this.onlyNumbers = onlyNumbers
      return this
    }

    fun isRequired(isRequired: Boolean?): Builder {
      this.isRequired = isRequired
      return this
    }

    fun maxLength(maxLength: Int?): Builder{
      this.maxLength = maxLength
      return this
    }

    fun buildAndAddView(left: Float, right: Float, top: Float):EditText {
      val dynamicEditText = DynamicEditText(
        this.editTextHint,
        this.textWatcher,
        this.focusChangeListener,
        this.onlyNumbers,
        this.isRequired,
        this.maxLength,
        this.view.context
      )
      val editText = dynamicEditText.createOneEditText(left, right, top)
      view.addView(editText)
      return editText
    }
  }
}
