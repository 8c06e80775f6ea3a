package at.talrerix.ts.utils

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import at.ivb.tickets.R
import at.talrerix.ts.views.widget.MovingTrainView

/**
 * Holds a single dialog for the whole app; it keeps the Context it was built with until it is
 * hidden, and the next show builds it again.
 */
object MovingTrainDialog {

    var dialog: AlertDialog? = null

    fun showDialog(context: Context) {
        if (!isDialogShown()) {
            // Built when no dialog is held, so each show after a hide inflates it again with the
            // current context.
            if (dialog == null) {
                val layoutInflater = context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val dialogView = layoutInflater.inflate(R.layout.dialog_moving_train, null, false)
                val dialogTrainView: MovingTrainView = dialogView.findViewById(R.id.dialog_moving_train_train_view)
                dialog = AlertDialog.Builder(context)
                        .setView(dialogView)
                        .setCancelable(false)
                        .create()
                // The animation starts at creation, which happens on each show after a hide.
                dialogTrainView.start()
            }
            dialog?.show()
        }
    }

    /**
     * Dismiss drops the instance, so a later showDialog builds a new dialog.
     */
    fun hideDialog() {
        if (isDialogShown()) {
            dialog?.dismiss()
        }
        dialog = null
    }

    /**
     * A dialog that was never created counts as not shown.
     */
    fun isDialogShown(): Boolean {
        return dialog?.isShowing ?: false
    }
}
