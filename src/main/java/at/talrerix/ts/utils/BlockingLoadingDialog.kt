/*
 * Wraps an AlertDialog that shows an inflated text layout; the dialog is built once at
 * construction, and show and dismiss only forward to it.
 */
package at.talrerix.ts.utils

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater

import at.ivb.tickets.R
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.wording.Wording

/**
 * Modal Dialog which wraps a default Android Dialog and displays the given text.
 * The dialog cannot be cancelled by the user.
 */
class BlockingLoadingDialog constructor(
	val context: Context?,
	private val text: String = Wording.getString("#general.progressDialog.pleaseWait.text")
) {

    private var dialog: AlertDialog? = null
    init {
        initializeDialog()
    }

    fun initializeDialog() {
		// Without a context no dialog is built, so show and dismiss do nothing.
		if (context == null) return

		val inflater =
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		@SuppressLint("InflateParams")
		val rootView = inflater.inflate(R.layout.blocking_loading_dialog, null, false)

		val textView = rootView.findViewById<TextView>(R.id.blocking_loading_dialog_text)
		textView.text = text
	
		// setCancelable(false) keeps back presses and outside taps from closing it, so only
		// dismiss ends it.
		dialog =
			AlertDialog.Builder(context)
				.setView(rootView)
				.setCancelable(false)
                .create()
    }

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
