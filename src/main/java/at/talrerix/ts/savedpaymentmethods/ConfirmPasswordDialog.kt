/*
 * Runs a modal password prompt that confirms deleting a saved payment method and hands the entered
 * password to a caller-supplied callback. createAndShow builds the dialog, then updateData renders
 * a DisplayModel chosen by the current ViewState and wires the buttons. The confirm button calls
 * deletePaymentFavorite, which observes the callback's LiveData and, depending on the outcome,
 * closes the dialog, switches to the wrong-login state or reports an error. viewState and
 * currentDisplayModel are shared state: updateData must run once in InitialState before any
 * ApiError rendering, because that branch copies the previous model.
 */
package at.talrerix.ts.savedpaymentmethods

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import at.talrerix.ts.api.core.internal.exception.TsServerException
import at.talrerix.ts.core.ErrorManager
import at.talrerix.ts.login.RequestResetPasswordDialog
import at.talrerix.ts.utils.gone
import at.talrerix.ts.utils.mapToVisibility
import at.talrerix.ts.utils.obtainColor
import at.talrerix.ts.utils.observe
import at.talrerix.ts.utils.visible
import at.talrerix.ts.utils.watchText
import at.talrerix.ts.utils.ViewHelper
import at.talrerix.ts.views.widget.EditText
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.webservice.api.PersonProfileStorageManager
import at.talrerix.ts.wording.Wording

import retrofit.RetrofitError

class ConfirmPasswordDialog(private val dialog: AlertDialog,
                            private val viewLifeCycle: LifecycleOwner,
                            private val viewHolder: ViewHolder,
                            private var onPasswordEntered: OnPasswordEntered?) {

    /**
     * Outcome of one password check reported through the LiveData from OnPasswordEntered;
     * deletePaymentFavorite ignores NotAttempted.
     */
    sealed class PasswordRequestState {
        object NotAttempted : PasswordRequestState()
        object Success : PasswordRequestState()
        class Failure(val throwable: Throwable) : PasswordRequestState()
    }

    /**
     * Both variants carry isPasswordEmpty, which decides whether the password field is shown as
     * invalid on the next render.
     */
    sealed class ViewState {
        class InitialState(val isPasswordEmpty: Boolean) : ViewState()
        class ApiError(val isPasswordEmpty: Boolean) : ViewState()

        /**
         * Keeps the current variant and replaces only the flag, so ApiError(false).copy(true)
         * gives ApiError(true), not InitialState.
         */
        fun copy(isPasswordEmpty: Boolean): ViewState {
            return when (this) {
                is InitialState -> InitialState(isPasswordEmpty)
                is ApiError -> ApiError(isPasswordEmpty)
            }
        }
    }

    /**
     * Starts as InitialState(false); reads and writes go through ViewStateObservableProperty,
     * which is given this dialog as its third argument.
     */
    var viewState: ViewState by ViewState.InitialState(false).let<ViewState, ViewStateObservableProperty> {
        ViewStateObservableProperty(it, it, this)
    }
    /**
     * Set only by updateData; the ApiError branch reads the previous value, so it needs an earlier
     * InitialState render.
     */
    private lateinit var currentDisplayModel: DisplayModel

    data class DisplayModel(
            val title: String,
            val color: Int,
            val message: String?,
            val password: String,
            val isPasswordErrorVisible: Boolean,
            val viewState: ViewState,
            val buttonPositiveText: String,
            val buttonNegativeText: String) {

        /**
         * Null when there is no message, false for an empty string and true otherwise; updateData
         * turns this into the message view's visibility.
         */
        val isMessageVisible: Boolean?
            get() = message?.let { it.isNotEmpty() }
    }

    interface OnPasswordEntered {
        fun handlePassword(password: String): LiveData<PasswordRequestState>
    }

    /**
     * Looks up every child by id once, so the inflated layout must contain all eight ids;
     * isPasswordHidden is the mutable flag that togglePasswordVisibility applies.
     */
    class ViewHolder(view: View, var isPasswordHidden: Boolean) {
        val txtTitle: TextView = view.findViewById(at.ivb.tickets.R.id.dialog_confirm_password_title)
        val txtMessage: TextView = view.findViewById(at.ivb.tickets.R.id.dialog_confirm_password_message)
        val txtPassword: EditText = view.findViewById(at.ivb.tickets.R.id.dialog_confirm_password_password)
        val txtButtonConfirm: TextView = view.findViewById(at.ivb.tickets.R.id.dialog_confirm_password_button_confirm)
        val imgTogglePasswordVisibility: ImageView = view.findViewById(at.ivb.tickets.R.id.dialog_confirm_password_password_visibility_image)
        val txtButtonForgotPassword: TextView = view.findViewById(at.ivb.tickets.R.id.dialog_confirm_password_button_forgot_password)
        val txtButtonCancel: TextView = view.findViewById(at.ivb.tickets.R.id.dialog_confirm_password_button_cancel)
        val groupProgressbar: Group = view.findViewById(at.ivb.tickets.R.id.dialog_confirm_password_progress_bar_group)
    }

    fun updateData() {

        // InitialState builds a fresh model with success colouring and no message; ApiError copies
        // the previous model with warning colouring, an error message and retry text.
        currentDisplayModel = when (val state = viewState) {
            is ViewState.InitialState ->
                    DisplayModel(
                            title = "#settings.savedPaymentMethods.deleteFavorite.infobubble.login.description",
                            color = ViewHelper.getColor(at.ivb.tickets.R.color.font_general_success),
                            message = null,
                            password = "",
                            buttonPositiveText = "#settings.savedPaymentMethods.deleteFavorite.action.delete",
                            buttonNegativeText = "#settings.savedPaymentMethods.deleteFavorite.infobubble.login.action.cancel",
                            viewState = viewState,
                            isPasswordErrorVisible = state.isPasswordEmpty)

            is ViewState.ApiError ->
                currentDisplayModel.copy(
                        title = "#settings.savedPaymentMethods.deleteFavorite.infobubble.login.error.wrongLoginHeader",
                        color = ViewHelper.getColor(at.ivb.tickets.R.color.font_general_warning),
                        message = "#settings.savedPaymentMethods.deleteFavorite.infobubble.login.error.wrongLoginDescription",
                        password = "",
                        buttonPositiveText = "#settings.savedPaymentMethods.deleteFavorite.infobubble.login.retry",
                        buttonNegativeText = "#settings.savedPaymentMethods.deleteFavorite.infobubble.login.action.cancel",
                        viewState = viewState,
                        isPasswordErrorVisible = state.isPasswordEmpty)
        }

        viewHolder.txtButtonConfirm.setTextId(currentDisplayModel.buttonPositiveText)

        // A null message clears the text instead of passing a key to setTextId.
        if (currentDisplayModel.message != null) {
            viewHolder.txtMessage.setTextId(currentDisplayModel.message)
        } else {
            viewHolder.txtMessage.text = ""
        }

        viewHolder.txtTitle.setTextId(currentDisplayModel.title)
        viewHolder.txtTitle.setTextColor(currentDisplayModel.color)
        viewHolder.txtButtonForgotPassword.setTextColor(currentDisplayModel.color)
        viewHolder.txtButtonCancel.setTextColor(currentDisplayModel.color)
        viewHolder.txtPassword.setOnEditorActionListener(ConfirmOnDoneEditorActionListener(viewHolder))
        viewHolder.txtMessage.visibility = currentDisplayModel.isMessageVisible.mapToVisibility()
        viewHolder.txtPassword.watchText(PasswordTextChangeHandler(viewHolder, this))
        // The confirm button starts enabled only if the field already holds text.
        updateAppearance(viewHolder.txtButtonConfirm, viewHolder.txtPassword.text.isNotEmpty())
        viewHolder.imgTogglePasswordVisibility.setOnClickListener(TogglePasswordVisibilityClickListener(viewHolder, this))
        // Applies the holder's current hidden flag to the field and icon; this call does not flip
        // the flag.
        togglePasswordVisibility(viewHolder)
        // Set by deletePaymentFavorite when confirm is pressed with an empty field.
        if (currentDisplayModel.isPasswordErrorVisible) {
            viewHolder.txtPassword.validateInputAndFocusInvalidView(true)
        }

        viewHolder.txtButtonConfirm.setOnClickListener {
            deletePaymentFavorite()
        }

        viewHolder.txtButtonCancel.setOnClickListener {
            dismiss()
        }
        // The dialog closes before the reset dialog opens, which uses the email from the stored
        // person profile and the clicked view's context.
        viewHolder.txtButtonForgotPassword.setOnClickListener {
            dismiss()
            val email = PersonProfileStorageManager.getPersonProfile().contact.email
            RequestResetPasswordDialog.show(it.context, email, false)
        }

    }

    /**
     * An empty field never reaches the callback and only marks the current state as
     * empty-password. Otherwise the spinner stays visible until a Success or Failure arrives.
     */
    fun deletePaymentFavorite() {
        val password = viewHolder.txtPassword.text.toString()
        if (password.isNotEmpty()) {
            showLoading()
            // The observer is bound to viewLifeCycle, so results delivered after that owner is
            // destroyed are not handled here.
            onPasswordEntered?.handlePassword(password)?.observe(viewLifeCycle) {
                when (it) {
                    PasswordRequestState.Success -> {
                        hideLoading()
                        dismiss()
                    }
                    is PasswordRequestState.Failure -> {
                        hideLoading()
                        // Only Retrofit failures are checked for the server status; any other
                        // throwable closes the dialog and shows the generic error report.
                        if (it.throwable is RetrofitError) {
                            val exception = TsServerException(it.throwable)
                            // status 555 switches to the wrong-login state instead of closing the dialog
                            if (exception.errorResponse.statusCode == 555) {
                                viewState = ViewState.ApiError(false)
                                // Leaves the observer without dismissing, so the user can retry in
                                // the same dialog.
                                return@observe
                            }
                        }
                        dismissAndShowError(it.throwable)
                    }
                    else -> {
                    }
                }
            }
        } else {
            // For example, InitialState(false) becomes InitialState(true), which asks the next
            // render to flag the password field.
            viewState = viewState.copy(true)
        }
    }

    /**
     * Both branches move the cursor to the end of the text after swapping the transformation
     * method.
     */
    fun togglePasswordVisibility(holder: ConfirmPasswordDialog.ViewHolder) {
        if (holder.isPasswordHidden) {
            holder.imgTogglePasswordVisibility.setImageResource(at.ivb.tickets.R.drawable.ic_password_show)
            // Masks the characters; HideReturnsTransformationMethod in the other branch shows the
            // text in plain form.
            holder.txtPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            holder.txtPassword.setSelection(holder.txtPassword.text.length)
        } else {
            holder.imgTogglePasswordVisibility.setImageResource(at.ivb.tickets.R.drawable.ic_password_hide)
            holder.txtPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            holder.txtPassword.setSelection(holder.txtPassword.text.length)
        }
    }

    /**
     * Enabling picks a background by state, default for InitialState and warning for ApiError.
     * Disabling leaves the background unchanged, and both paths set the same text colour.
     */
    fun updateAppearance(view: TextView, enabled: Boolean) {
        if (enabled) {
            val buttonBackground = when (viewState) {
                is ViewState.InitialState -> at.ivb.tickets.R.drawable.background_button_flat_default
                is ViewState.ApiError -> at.ivb.tickets.R.drawable.background_button_flat_warning
            }
            view.background = view.context.getDrawable(buttonBackground)
            view.setTextColor(view.context.obtainColor(at.ivb.tickets.R.color.font_button_flat_default))
        } else {
            view.setTextColor(view.context.obtainColor(at.ivb.tickets.R.color.font_button_flat_default))
        }
        view.isEnabled = enabled
    }

    /**
     * Clearing the callback means later confirm presses on this instance skip handlePassword.
     */
    fun dismiss() {
        dialog.dismiss()
        onPasswordEntered = null
    }

    fun showLoading() {
        viewHolder.groupProgressbar.visible()
    }

    fun hideLoading() {
        viewHolder.groupProgressbar.gone()
    }

    companion object {

        /**
         * The layout is inflated with a null parent so that the dialog can take it as its content
         * view.
         */
        @SuppressLint("InflateParams")
        fun createAndShow(context: FragmentActivity,
                          viewLifeCycle: LifecycleOwner,
                          onPasswordEntered: OnPasswordEntered): ConfirmPasswordDialog {
            // Inflation and the dialog both use the light app theme, whatever the activity's own
            // theme is.
            val wrapper = ContextThemeWrapper(context, at.ivb.tickets.R.style.AppTheme_Light)

            val view = LayoutInflater.from(wrapper)
                    .inflate(at.ivb.tickets.R.layout.dialog_confirm_delete_payment_method, null, false)

            // Not cancelable, so the dialog closes only through the cancel, forgot-password and
            // result paths, each of which calls dismiss.
            val dialog = AlertDialog.Builder(wrapper)
                    .setCancelable(false)
                    .setView(view)
                    .create()

            // Passing true starts the password masked.
            val holder = ConfirmPasswordDialog.ViewHolder(view, true)
            val confirmPasswordDialog = ConfirmPasswordDialog(dialog, viewLifeCycle, holder, onPasswordEntered)
            // This first render runs in InitialState and sets currentDisplayModel before the
            // dialog is shown.
            confirmPasswordDialog.updateData()

            dialog.show()
            return confirmPasswordDialog
        }
    }

    /**
     * Closes the dialog first, then shows a report with the generic error title and text wording
     * together with the throwable.
     */
    fun dismissAndShowError(throwable: Throwable) {
        dismiss()
        ErrorManager.showReport(
                Wording.convertString("#general.error.title"),
                Wording.convertString("#general.error.text"),
                throwable
        )
    }

}
