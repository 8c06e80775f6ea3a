/*
 * Maps the soft keyboard's Done action in the password dialog onto the confirm button held by the
 * view holder. Submitting from the field and tapping the button therefore reach the same click
 * handler.
 */
package at.talrerix.ts.savedpaymentmethods

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * Lets the keyboard's Done action act like tapping the confirm button.
 */
class ConfirmOnDoneEditorActionListener(private val holder: ConfirmPasswordDialog.ViewHolder) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // callOnClick runs only the listener already attached to the confirm button, so both
            // paths share one handler.
            holder.txtButtonConfirm.callOnClick()
        }
        // Returns true for every action, so the event is always consumed, including actions other
        // than Done.
        return true
    }
}
