/*
 * Receives the password field's current text as a plain String after each edit and keeps the
 * dialog's dependent controls in step with it. It holds no state of its own. Every call works
 * everything out again from the text it is given, using the holder's views and the dialog's
 * updateAppearance.
 */
package at.talrerix.ts.savedpaymentmethods

import android.view.View

import at.talrerix.ts.utils.mapToVisibility

/**
 * Text-change callback for the password field; it runs validation on every edit before updating
 * the controls that depend on whether any text is present.
 */
class PasswordTextChangeHandler(private val holder: ConfirmPasswordDialog.ViewHolder, private val dialog: ConfirmPasswordDialog) : (String) -> Unit {
    override fun invoke(text: String) {
        holder.txtPassword.validateInput()
        val nonEmpty = text.isNotEmpty()
        // The visibility toggle is shown only while the field holds at least one character; when
        // empty it becomes INVISIBLE rather than GONE, so the layout keeps its space.
        holder.imgTogglePasswordVisibility.visibility = nonEmpty.mapToVisibility(View.INVISIBLE)
        // The confirm button's look follows the same non-empty rule, so an empty password is never
        // presented as confirmable.
        dialog.updateAppearance(holder.txtButtonConfirm, nonEmpty)
    }
}
