/*
 * Handles clicks on the password visibility toggle. The view holder keeps the hidden flag, and
 * this listener leaves applying that flag to the dialog.
 */
package at.talrerix.ts.savedpaymentmethods

import android.view.View

class TogglePasswordVisibilityClickListener(private val holder: ConfirmPasswordDialog.ViewHolder, private val dialog: ConfirmPasswordDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The hidden flag is flipped before togglePasswordVisibility runs, so that call sees the
        // new state.
        holder.isPasswordHidden = !holder.isPasswordHidden
        dialog.togglePasswordVisibility(holder)
    }
}
