/*
 * Builds an input form from the billing-information response and tracks whether its entries
 * satisfy the server's field rules. On construction getFields turns each field description that
 * has an id into an ApiView. getView then creates an edit-text or date widget for each one and
 * attaches listeners that run the per-field checks. Those checks keep three id sets current
 * (required fields still empty, fields below their minimum length, special-rule fields still
 * empty) plus one date-validity flag, and checkIfAllFieldsHaveTheirRequirementFulfilled turns that
 * state into one validator callback. getDBIFieldsForPayRequest reads the widgets back into
 * DBIField values, so getView must have run first.
 */
package at.talrerix.ts.shoppingcart

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import at.ivb.tickets.R
import at.talrerix.ts.api.core.model.shoppingcart.DescriptiveBillingInformationResponse
import at.talrerix.ts.views.DynamicView
import at.talrerix.ts.views.widget.DateEditView
import at.talrerix.ts.views.widget.EditText
import at.talrerix.ts.wording.Wording
import org.joda.time.DateTime
import java.text.MessageFormat
import java.util.regex.Pattern

class BillingInformationAirPlusView(
    private val billingInformation: DescriptiveBillingInformationResponse,
    private val context: Context,
    private val validator: AirPlusTextFieldsValidator?
) {
    /**
     * Declared above the init block: Kotlin runs property initializers and init blocks top to
     * bottom, so this null is set before getFields fills the list; the same holds for
     * specialRuleMap and isValidDate.
     */
    private var specialRuleList: ArrayList<String>? =   null
    /**
     * Holds the special-rule field ids that are still empty: getFields seeds it with all of them,
     * and the field checks remove an id when its field gets a value and add it back when it is
     * cleared. Stays null when the rule lists no ids.
     */
    private var specialRuleMap: HashSet<String>? =   null
    /**
     * One flag shared by every date field, so whichever date event ran last decides it; while it
     * is false the overall check reports failure no matter what the id sets hold.
     */
    private var isValidDate = true


    //view stuff
    private var apiViewList: ArrayList<ApiView>                 ///stores the views built from the API fields
    private var requiredFieldsMap: HashSet<String>              ///stores the ids of required fields that are still missing
    private var minLengthFulfilledMap: HashSet<String>          ///stores the ids of fields whose min length is not met

    /**
     * requiredFieldsMap must exist before getFields runs, because getFields seeds it with every
     * required id; each required field therefore counts as missing until its own check removes it.
     */
    init{
        this.requiredFieldsMap          = HashSet()
        minLengthFulfilledMap           = HashSet()
        this.apiViewList                = getFields() ///add view fields depending on API response
    }

    fun getView(): View {
        //will get available fields from apiViewList to screen
        val view= DynamicView(context)
        // Only the text, alpha and number types get an edit-text widget; an edit-text entry of any
        // other type, including a null type, gets no widget and its view stays null.
        for (apiView in apiViewList) {
            if(apiView is ApiViewEditTextView){
                when (apiView.type) {
                    "text", "alpha" -> {
                        val builder = view.getEditTextBuilder()
                        builder.editTextHint(apiView.label)
                        builder.isRequired(apiView.isRequired)
                        builder.focusChangeListener(AirPlusEditTextOnFocusChanged(apiView))
                        builder.textWatcher(TextInputWatcher(apiView))
                        builder.maxLength(apiView.maxLength)
                        // The widget is stored on the ApiView so the checks and
                        // getDBIFieldsForPayRequest can read its content later.
                        apiView.view = builder.buildAndAddView(24F, 24F, 8F)
                    }
                    "number" -> {
                        val builder = view.getEditTextBuilder()
                        builder.editTextHint(apiView.label)
                        builder.isRequired(apiView.isRequired)
                        builder.onlyNumbers(true)
                        builder.focusChangeListener(AirPlusEditTextOnFocusChanged(apiView))
                        builder.textWatcher(TextInputWatcher(apiView))
                        builder.maxLength(apiView.maxLength)
                        apiView.view = builder.buildAndAddView(24F, 24F, 8F)
                    }
                }
            }else if(apiView.type == "date"){
                val builder = view.getDateEditTextBuilder()
                builder.editTextHint(apiView.label)
                builder.isRequired(apiView.isRequired)
                // The change listener updates state and reruns the overall check, while the
                // focus-lost listener only updates state and shows errors.
                builder.textChangeListener(AirPlusDateViewChangeListener(apiView))
                builder.textFocusLostListener(AirPlusDateViewFocusChangeListener(apiView))
                apiView.view = builder.buildAndAddView(24F, 24F, 8F)
            }
        }
        return view
    }


    //returns the list of fields depending on the server response from descriptiveBillingInfo
    //it uses billingInformation object to determine this. The method is called on init
     fun getFields(): ArrayList<ApiView>{
        val apiViewList = ArrayList<ApiView>()

        ///handle special rules of the billing information
        specialRuleList = billingInformation.specialRule?.fieldIds
        // The set is created only for a non-empty id list, so a null specialRuleMap later means
        // there is no special rule to enforce.
        if(specialRuleList?.isNotEmpty() == true){
            specialRuleMap = HashSet()
        }
        specialRuleList?.forEach {
            specialRuleMap?.add(it)
        }

        billingInformation.dbiFields?.forEach {ds ->
            if(ds.id == null || ds.id!!.isEmpty()) return@forEach

            val apiView = if(ds.type != "date"){
                ApiViewEditTextView()
            } else  ApiView()

            if((ds.required == true )){
                requiredFieldsMap.add(ds.id!!)
            }
            if(apiView is ApiViewEditTextView) {
                apiView.maxLength = ds.maxLength
                apiView.minLength = ds.minLength
            }
            apiView.isRequired = ds.required
            apiView.apiId = ds.id!!
            // getLabel relies on specialRuleMap being filled already, which is why the rule ids
            // are collected before this loop.
            apiView.label = getLabel(ds)
            apiView.type = ds.type
            apiViewList.add(apiView)
        }

        return apiViewList

    }

    /**
     * Required fields use the required-star format string, special-rule fields the optional-star
     * one, and all others the raw label; a field that is both gets the required star.
     */
    fun getLabel(ds: DescriptiveBillingInformationResponse.DBIField): String?{
        return if(ds.required == true){
            context.getString(R.string.required_field_star, ds.label?.value)
        }else if(specialRuleMap?.contains(ds.id) == true) context.getString(R.string.optional_required_field_star, ds.label?.value)
        else ds.label?.value
    }

    fun areSpecialRulesFulfilled(): Boolean{
        val layoutSettings = billingInformation.specialRule
        val minRequired = layoutSettings?.minimumRequired
        // A non-null specialRuleMap implies a non-empty fieldIds list, which is what lets the !!
        // on the next line hold.
        if(minRequired != null && minRequired > 0 && specialRuleMap != null){
            // Entered count is total rule fields minus those still empty: with 3 rule fields and 1
            // still empty, 2 are entered, so a minimumRequired of 2 passes and 3 fails.
            val fieldsEntered = layoutSettings.fieldIds!!.size - (specialRuleMap?.size) !!
            return minRequired <= fieldsEntered
        }
        return true
    }


     /**
      * Produces one DBIField per ApiView in form order, carrying the id, the current text or date
      * string, and the type.
      */
     fun getDBIFieldsForPayRequest(): ArrayList<DescriptiveBillingInformationResponse.DBIField>{
        val listOfFieldsToReturn =  ArrayList<DescriptiveBillingInformationResponse.DBIField>()

        this.apiViewList.forEach {
            var returnObj: DescriptiveBillingInformationResponse.DBIField? = null

             if(it is ApiViewEditTextView){
             val editText = it.view as EditText?
                 val valueFromView = (editText?.text).toString()
                 returnObj = DescriptiveBillingInformationResponse.DBIField(it.apiId, value = valueFromView, type = it.type)
             }
            else{ 
              // This non-null cast throws if getView has not yet assigned the date widget.
              val  dateEditView = it.view as DateEditView
              val dateString = getDate(dateEditView)
              returnObj = DescriptiveBillingInformationResponse.DBIField(it.apiId, value = dateString, type = it.type)
             }
            listOfFieldsToReturn.add(returnObj !!)
        }



        return listOfFieldsToReturn

    }

    /**
     * Joins the year, month and day strings with no separator, e.g. "1990", "05" and "07" give
     * "19900507"; any empty part yields null.
     */
    fun getDate(dateEditView: DateEditView?): String?{
        if(dateEditView == null || dateEditView.isYearFieldEmpty || dateEditView.isDayFieldEmpty || dateEditView.isMonthFieldEmpty) return null
        return dateEditView.yearString + dateEditView.monthString + dateEditView.dayString
    }

    /**
     * Conditions are checked in a fixed priority (invalid date, then missing required fields, then
     * the special-rule minimum, then minimum lengths), and the first failing one decides the
     * callback arguments.
     */
    fun checkIfAllFieldsHaveTheirRequirementFulfilled(){
        if(!isValidDate){
            validator?.onValidate(true, false, true)
            return
        }
        if(requiredFieldsMap.size == 0){
            if(areSpecialRulesFulfilled()){
                if(minLengthFulfilledMap.size == 0){
                    validator?.onValidate(true, true, true)
                }else {
                    validator?.onValidate(true, false, true)
                }
            }else {
                // Only this outcome passes minimumRequired, so the receiver can tell how many rule
                // fields are needed.
                validator?.onValidate(true, false, false,
                    billingInformation.specialRule?.minimumRequired)
            }
        }else {
            // Only the first argument is passed, so the others take the interface defaults of
            // false, false, false and 0.
            validator?.onValidate(false)
        }
    }

    /**
     * Re-evaluates one edit-text field and updates its entry in all three id sets; errors are
     * drawn only when showErrors is true (on focus loss), while a passing required check hides an
     * existing error either way.
     */
    fun checkIfOneEditTextFieldRequirementAreFulfilled(apiView: ApiViewEditTextView, showErrors: Boolean = false) {
        val editText = apiView.view as EditText
        // Becomes false once the mandatory error is shown, so the min-length step neither replaces
        // that message nor hides it.
        var doRetrunTrueForShowError = true

        //first run, check if a required field is filled
        if (apiView.checkIfRequiredFulfilled() != true) {
            if(showErrors){
                editText.showError()
                editText.setError(Wording.getString("#general.error.field.mandatory.text"))
                doRetrunTrueForShowError = false
            }
            requiredFieldsMap.add(apiView.apiId)
        }else {
            requiredFieldsMap.remove(apiView.apiId)
            editText.hideError()
            doRetrunTrueForShowError = true
        }

        //second run, check if the min length defined by backend is fulfilled
        if (apiView.checkIfMinLengthFulfilled() != true) {
            if(showErrors && doRetrunTrueForShowError) {
                editText.showError()
                editText.setError(MessageFormat.format(Wording.getString("#general.dlg.generalField.error.minSize.text"), apiView.label, apiView.minLength))
            }
            minLengthFulfilledMap.add(apiView.apiId)
        }else {
            minLengthFulfilledMap.remove(apiView.apiId)
            if(doRetrunTrueForShowError) {
                editText.hideError()
            }
        }

        //third run, track whether a special rule field is filled
        if(specialRuleList?.contains(apiView.apiId) == true){
            // Any non-empty text counts as entering a rule field here, independent of the required
            // and min-length results.
            if(!(apiView.view as EditText?)?.text.isNullOrEmpty()) specialRuleMap?.remove(apiView.apiId)
            else specialRuleMap?.add(apiView.apiId)
        }
    }



    ///interface that receives the validation result
    interface AirPlusTextFieldsValidator{
        /**
         * The overall check sends (false) when a required field is empty, (true, false, false, n)
         * when the special-rule minimum n is unmet, (true, false, true) for an invalid date or a
         * too-short field, and (true, true, true) when everything passes.
         */
        fun onValidate(requiredFields: Boolean = false, minLength: Boolean = false, specialRules: Boolean = false, minimumRequired: Int? = 0)
    }

    inner class TextInputWatcher(var apiView: ApiViewEditTextView):TextWatcher{
        /**
         * Last text that passed hasAllowedCharacters; it is used both to skip unchanged text and
         * as the value restored when input is rejected.
         */
        var previousText: String = ""
        override fun afterTextChanged(s: Editable) {
            ///also we filter here input
            if(apiView.hasAllowedCharacters()) {
                //save checking cycles
                if (previousText != s.toString()) {
                    checkIfOneEditTextFieldRequirementAreFulfilled(apiView)
                    checkIfAllFieldsHaveTheirRequirementFulfilled()
                }
                previousText = s.toString()
            }else {
                // Rejected input is reverted to the last accepted text, e.g. a number field
                // holding "12" that becomes "12a" is set back to "12".
                s.replace(0, s.length, previousText)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    inner class AirPlusEditTextOnFocusChanged(var apiView: ApiViewEditTextView):EditText.OnEditTextFocusChangeListener{
        override fun onFocusChanged(view: View?, hasFocus: Boolean) {
            // Only the per-field check runs here, with errors shown; the validator callback is not
            // triggered on focus loss.
            if(!hasFocus){
                checkIfOneEditTextFieldRequirementAreFulfilled(apiView, true)
            }
        }
    }

    inner class AirPlusDateViewChangeListener(var apiView: ApiView):DateEditView.OnChangeListener{
        override fun onDateChanged(time: DateTime?) {
           dateEditTextFulfilledRequirements(time, apiView)
            checkIfAllFieldsHaveTheirRequirementFulfilled()
        }
    }

    inner class AirPlusDateViewFocusChangeListener(var apiView: ApiView):DateEditView.OnFocusLostListener{
        override fun onViewLostFocus(time: DateTime?) {
            dateEditTextFulfilledRequirements(time, apiView, true)
        }
    }

    /**
     * A null time means no usable date, and isDateValidOrEmpty then separates an empty entry from
     * an invalid one. A required field is marked missing, and with showErrors its mandatory
     * message is shown after any invalid-date message. A special-rule field is marked empty.
     */
    fun dateEditTextFulfilledRequirements(time: DateTime?, apiView: ApiView?, showErrors: Boolean = false){
        if(time == null){
            isValidDate = (apiView?.view as DateEditView).isDateValidOrEmpty
            if(!isValidDate) {
                (apiView.view as DateEditView).showErrorWithString(Wording.getString("#travelers.editTraveler.birthdate.error.invalidDate"))
            }
            if(apiView?.isRequired == true) {
                requiredFieldsMap.add(apiView.apiId)
                if(showErrors) {
                    (apiView?.view as DateEditView).showErrorWithString(Wording.getString("#general.error.field.mandatory.text"))
                }
            }else if(isValidDate) {
                (apiView?.view as DateEditView).hideErrorWithString()
            }
            if(specialRuleList?.contains(apiView!!.apiId) == true) {
                specialRuleMap?.add(apiView.apiId)
            }
        }else {
            // A complete date clears the field from the required and special-rule sets and resets
            // the shared validity flag.
            requiredFieldsMap.remove(apiView?.apiId)
            specialRuleMap?.remove(apiView?.apiId)
            isValidDate = true
            if (showErrors) (apiView?.view as DateEditView).hideErrorWithString()
        }

    }

    /**
     * Per-field record tying the server id, label and type to its widget; getFields assigns apiId
     * right after construction.
     */
    open class ApiView {
        var view: View? = null
        var isRequired: Boolean? = null
        lateinit var apiId: String
        var label: String? = null
        var type: String? = null
    }

    inner class ApiViewEditTextView: ApiView(){
        var maxLength: Int? = null
        var minLength: Int? = null

        ///check if this field only contains the characters allowed for its type
        fun hasAllowedCharacters(): Boolean{
            // Number allows digits and dots; text allows ASCII letters, German umlauts and ß,
            // digits, space and / ( ) * $ # % - . characters; alpha allows the same set without
            // digits. Every pattern accepts the empty string.
            val pat: Pattern = when (type) {
                "number" -> {
                    Pattern.compile("^[0-9.]*$")
                }
                "text" -> {
                    Pattern.compile("^[a-zA-Z0-9/()*\$#%\\-ÄÖÜ.äöüß ]*\$")
                }
                "alpha" -> {
                    Pattern.compile("^[a-zA-Z/()*\$#%\\-ÄÖÜ.äöüß ]*\$")
                }
                else -> return false
            }
            // the watcher already runs while the field is built (setInputType resets the text), before view is set
            val m = pat.matcher((view as EditText?)?.text ?: "")
            return m.matches()
        }

        fun checkIfRequiredFulfilled(): Boolean{
            // Non-required fields always pass, and whitespace-only text counts as filled.
            if(isRequired == true){
                if((view as EditText?)?.text.isNullOrEmpty()){
                    return false
                }
            }
            return true
        }

        fun checkIfMinLengthFulfilled(): Boolean{
            val text = (view as EditText?)?.text?.toString()
            val min = minLength
            // Empty text passes so that an empty field is reported only by the required check;
            // with minLength 4, "abc" fails and "abcd" passes.
            if(text.isNullOrEmpty() || min == null) return true
            if(text.length < min) return false
            return true
        }
    }


    companion object
}
