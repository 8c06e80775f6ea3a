package at.talrerix.ts.utils

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import at.ivb.tickets.R
import at.talrerix.ts.views.widget.MovingTrainView

/**
 * Holds a single dialog for the whole app; it keeps the Context it was first built with and is
 * never rebuilt.
 */
object MovingTrainDialog {

    var dialog: AlertDialog? = null

    fun showDialog(context: Context) {
        if (!isDialogShown()) {
            // Built only once, so later calls reuse the first dialog and its train animation
            // instead of inflating again.
            if (dialog == null) {
                val layoutInflater = context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val dialogView = layoutInflater.inflate(R.layout.dialog_moving_train, null, false)
                val dialogTrainView: MovingTrainView = dialogView.findViewById(R.id.dialog_moving_train_train_view)
                dialog = AlertDialog.Builder(context)
                        .setView(dialogView)
                        .setCancelable(false)
                        .create()
                // The animation starts once at creation, not on every show, since later shows skip
                // this block.
                dialogTrainView.start()
            }
            dialog?.show()
        }
    }

    /**
     * Dismiss keeps the instance, so a later showDialog shows the same dialog again.
     */
    fun hideDialog() {
        if (isDialogShown()) {
            dialog?.dismiss()
        }
    }

    /**
     * A dialog that was never created counts as not shown.
     */
    fun isDialogShown(): Boolean {
        return dialog?.isShowing ?: false
    }
}
