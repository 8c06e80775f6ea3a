/*
 * Shows a dialog for requesting a password-reset email. It reuses one shared instance but builds a
 * new view each time it is shown. Validation results from the email field drive the confirm
 * button's enabled state. Confirm either sends the request or re-runs validation. Success replaces
 * the dialog with an info dialog. Failure hides the progress bar and restyles the dialog for a
 * retry, and the retry flag then keeps the warning background whenever the button is re-enabled.
 */
package at.talrerix.ts.login

import android.app.AlertDialog
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import at.ivb.tickets.R
import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.views.widget.EditText
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider
import at.talrerix.ts.wording.Wording

import rx.android.schedulers.AndroidSchedulers

class RequestResetPasswordDialog
{
    private var dialog: AlertDialog? = null
    private var titleTextView: TextView? = null
    private var confirmButton: TextView? = null
    private var backButton: TextView? = null
    private var emailEditText: EditText? = null

    // Set after a failed request; it makes setConfirmButtonEnabled choose the warning background
    // instead of the default one.
    private var retry = false
    // Mirrors the last validation result and is read by the confirm click handler.
    private var confirmButtonEnabled = false

    fun createAndShowDialog(context: Context, preFilledEmailAddress: String?, fromLoginDialog: Boolean)
    {
        // The same instance serves every show call, so any dialog still open from an earlier call
        // is closed first.
        dialog?.dismiss()

        // Per-showing state is reset here because the fields outlive each dialog.
        retry = false
        confirmButtonEnabled = false

        // Wrapping the caller's context makes the inflated views and the dialog use the light
        // theme whatever theme the caller has.
        val contextThemeWrapper = ContextThemeWrapper(context, R.style.AppTheme_Light)
        val layoutInflater = contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_request_reset_password, null, false)

        // Not cancelable, so the dialog closes only through the back button or a successful
        // request.
        dialog = AlertDialog.Builder(contextThemeWrapper).setView(view).setCancelable(false).create()
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        titleTextView = view.findViewById(R.id.dialog_request_reset_password_title)
        val messageTextView = view.findViewById<TextView>(R.id.dialog_request_reset_password_message)
        emailEditText = view.findViewById(R.id.dialog_request_reset_password_email)
        backButton = view.findViewById(R.id.dialog_request_reset_password_button_back)
        confirmButton = view.findViewById(R.id.dialog_request_reset_password_button_confirm)

        val progressBarContainer = view.findViewById<Group>(R.id.dialog_request_reset_password_progress_bar_group)

        emailEditText?.setOnValidationListener { _, valid ->

            setConfirmButtonEnabled(context, valid)

            return@setOnValidationListener false
        }

        confirmButton?.setOnClickListener {
            if (confirmButtonEnabled)
            {
                makeRequestResetPasswordApiCall(context, progressBarContainer)
            }
            else
            {
                // With invalid input, no request is sent; validation runs again and focus moves to
                // the invalid field.
                emailEditText?.validateInputAndFocusInvalidView(true)
            }
        }

        backButton?.setOnClickListener {
            dialog?.dismiss()
            // Returns to the login dialog with the same pre-filled address only when this dialog
            // was opened from it.
            if (fromLoginDialog)
            {
                LoginDialog.show(context, preFilledEmailAddress)
            }
        }

        dialog?.show()

        emailEditText?.requestFocus()
    }

    fun setConfirmButtonEnabled(context: Context, enabled: Boolean)
    {
        // For example, valid input after a failed attempt (retry true) gets the warning
        // background. Invalid input only greys the text and keeps whatever background was set
        // before.
        confirmButtonEnabled = when
        {
            enabled -> {
                if (retry)
                {
                    confirmButton?.background = ContextCompat.getDrawable(context, R.drawable.background_button_flat_warning)
                }
                else
                {
                    confirmButton?.background = ContextCompat.getDrawable(context, R.drawable.background_button_flat_default)
                }
                confirmButton?.setTextColor(ContextCompat.getColor(context, R.color.font_button_flat_default))

                true
            }
            else -> {
                confirmButton?.setTextColor(ContextCompat.getColor(context, R.color.font_button_flat_default_disabled))

                false
            }
        }

        confirmButton?.isEnabled = confirmButtonEnabled
    }

    fun makeRequestResetPasswordApiCall(context: Context, progressBarContainer: Group?){
        val inputManager : InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden before the progress overlay appears.
        inputManager.hideSoftInputFromWindow(emailEditText?.windowToken, 0)
        progressBarContainer?.visibility = View.VISIBLE
        // Null if the field is absent; it is passed to the request unchanged.
        val email = emailEditText?.text?.toString()
        FacadeRestClientProvider.getInstance().userDataFacade.requestResetPassword(email)
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // On success this dialog closes, and an info dialog shows the email address
                    // inside its body text.
                    dialog?.dismiss()
                    val builder = DialogHelper.Builder(context, "INFO_DIALOG")
                    builder.title(Wording.getString("#requestPasswordInfo.dlg.title"))
                    builder.message(Wording.getString("#requestPasswordInfo.dlg.body", email))
                    builder.cancelable(true)
                    builder.positiveButtonText(Wording.getString("#requestPasswordInfo.dlg.button.confirm"))
                    builder.buildAndShow()
                }, {
                    // On failure the dialog stays open with the same input, and it switches to
                    // retry styling so the user can send again.
                    progressBarContainer?.visibility = View.GONE
                    showRetryLayout(context)
                })
    }

    fun showRetryLayout(context: Context)
    {
        titleTextView?.setTextColor(ContextCompat.getColor(context, R.color.font_general_warning))

        // The label changes to the retry wording, and the flag set below keeps the warning
        // background through later validation changes.
        confirmButton?.setTextId("#requestPassword.dlg.button.retry")
        confirmButton?.background = ContextCompat.getDrawable(context, R.drawable.background_button_flat_warning)

        backButton?.setTextColor(ContextCompat.getColor(context, R.color.font_general_warning))
        backButton?.background = ContextCompat.getDrawable(context, R.drawable.background_button_basic_warning)

        retry = true
    }

    companion object
    {
        // A single instance held for the whole process; every show call goes through it.
        private val instance = RequestResetPasswordDialog()

        @JvmOverloads
        fun show(context: Context, preFilledEmailAddress: String? = null, fromLoginDialog: Boolean = false)
        {
            instance.createAndShowDialog(context, preFilledEmailAddress, fromLoginDialog)
            // Pre-filling must come after createAndShowDialog because emailEditText is assigned
            // there. The cursor is placed after the last character.
            if (preFilledEmailAddress != null && preFilledEmailAddress.isNotEmpty())
            {
                instance.emailEditText?.setText(preFilledEmailAddress)
                instance.emailEditText?.setSelection(preFilledEmailAddress.length)
            }
        }
    }
}
