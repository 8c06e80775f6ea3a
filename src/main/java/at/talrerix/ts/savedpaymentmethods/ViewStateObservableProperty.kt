/*
 * Delegate for a ConfirmPasswordDialog.ViewState property. The Kotlin ObservableProperty base
 * stores the value and calls afterChange after each set, which re-renders the dialog through
 * updateData. Assigning the state is therefore how the view gets refreshed.
 */
package at.talrerix.ts.savedpaymentmethods

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * The property starts from startValue; initialValue is never read here. Every assignment,
 * including one with an equal value, triggers a full updateData on the dialog.
 */
class ViewStateObservableProperty(initialValue: ConfirmPasswordDialog.ViewState, startValue: ConfirmPasswordDialog.ViewState, private val dialog: ConfirmPasswordDialog) : ObservableProperty<ConfirmPasswordDialog.ViewState>(startValue) {
    override fun afterChange(property: KProperty<*>, oldValue: ConfirmPasswordDialog.ViewState, newValue: ConfirmPasswordDialog.ViewState) {
        dialog.updateData()
    }
}
