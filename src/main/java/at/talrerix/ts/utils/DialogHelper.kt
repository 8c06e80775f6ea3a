/*
 * Builds an AlertDialog around an inflated custom layout, with every setting gathered first in a
 * Builder and copied into this class, whose init block creates the dialog at once. Each optional
 * part (title, message, the row buttons and a confirmation checkbox) is filled in and made visible
 * only when its text is non-null, and every button dismisses the dialog before running its
 * listener. The dialog type string then chooses the colors and backgrounds of the title and
 * buttons, and the error type also shows a support id taken from the stored API session.
 * ErrorBuilder turns a Throwable into a title and message and shows them as a non-cancelable error
 * dialog with one OK button. When the context is null no dialog is created, and show, dismiss and
 * isDialogShown do nothing or return false.
 */
package at.talrerix.ts.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.StringDef
import androidx.core.content.ContextCompat

import at.ivb.tickets.R
import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException
import at.talrerix.ts.api.core.internal.exception.TsServerException
import at.talrerix.ts.views.widget.CheckBox
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.webservice.api.ApiSessionStorageManager
import at.talrerix.ts.wording.Wording

import kotlin.Pair

import retrofit.RetrofitError

/**
 * Use this DialogHelper to set Dialogs based on the customizable dialog layout.
 *
 * Warning:
 * Set Context in Builder for every configured Dialog, the Context
 * must not be the Application Context! As an alternative, the
 * prepared ErrorBuilder() can be used for every occurring error in the application.
 */
class DialogHelper(builder: Builder) {
    /**
     * Nullable, and checked first in both initializeDialog and setPositiveButtonEnabled: with a
     * null context nothing is inflated, so every public method becomes a no-op.
     */
    private val context = builder.context
    private val title = builder.title
    private val message = builder.message
    private val positiveButtonText = builder.positiveButtonText
    private val positiveButtonClickListener = builder.positiveButtonClickListener
    private val negativeButtonText = builder.negativeButtonText
    private val negativeButtonClickListener = builder.negativeButtonClickListener
    private val cancelable = builder.cancelable
    private val dismissListener = builder.dismissListener
    private val cancelListener = builder.cancelListener

    /**
     * The annotation is only a lint check; at runtime any string is accepted, and a value matching
     * none of the three constants skips all type-specific styling in initializeDialog and
     * setPositiveButtonEnabled.
     */
    @DialogType
    private val dialogType = builder.dialogType

    private val secondRowButtonText = builder.secondRowButtonText
    private val secondRowButtonClickListener = builder.secondRowButtonClickListener

    private val thirdRowButtonText = builder.thirdRowButtonText
    private val thirdRowButtonClickListener = builder.thirdRowButtonClickListener

    /**
     * Takes effect only together with positiveButtonText, because the checkbox exists solely to
     * gate the positive button.
     */
    private val checkBoxText = builder.checkBoxText

    /**
     * Stays null when the context is null; the button click handlers read this field when clicked,
     * not when they are created.
     */
    private var dialog: AlertDialog? = null

    /**
     * Must stay below every property declaration: Kotlin runs initializers and init blocks in
     * source order, so if it were moved up, initializeDialog would read fields that are still
     * null, and a later `dialog = null` initializer would wipe the dialog it created.
     */
    init {
        initializeDialog()
    }

    private fun initializeDialog() {
        val ctx = context ?: return

        // Inflated with no parent and not attached, because the view is handed to the AlertDialog
        // through setView.
        val dialogLayoutView = (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.customizable_android_dialog, null, false)

        // Null when there is no title or the view is missing, and the styling block below then
        // skips the title color through safe calls.
        val titleTextView = title?.let { text ->
            dialogLayoutView.findViewById<TextView>(R.id.custom_android_dialog_title)?.also { view ->
                view.text = text
            }?.apply { visibility = View.VISIBLE }
        }

        val messageTextView = message?.let { msg ->
            dialogLayoutView.findViewById<TextView>(R.id.custom_android_dialog_message).apply {
                // The message goes through LinkifyExtra before display, and the movement method on
                // the next line lets clickable spans in the text respond to taps.
                text = LinkifyExtra.addLinksHtmlAware(msg)
                movementMethod = LinkMovementMethod.getInstance()
                visibility = View.VISIBLE
            }
        }

        // Created before the buttons are wired, but their handlers only touch `dialog` when
        // clicked, so each one always finds the finished dialog.
        dialog = AlertDialog.Builder(ctx)
                .setView(dialogLayoutView)
                .setCancelable(cancelable)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .create()

        // Null when no positive text is set; both the type styling and the checkbox gating below
        // then skip this button.
        val positiveButtonView = positiveButtonText?.let { pbt ->
            dialogLayoutView.findViewById<TextView>(R.id.custom_android_dialog_positive_button)?.also { textView ->
                textView.text = pbt
            }?.apply { visibility = View.VISIBLE }?.also { positiveButtonTextView ->
                positiveButtonTextView.setOnClickListener {
                    // Dismissing comes before the listener, so the button closes the dialog even
                    // when positiveButtonClickListener is null; the same order holds for the other
                    // three buttons.
                    dialog?.dismiss()
                    positiveButtonClickListener?.onClick(it)
                }
            }
        }

        val negativeButtonView = negativeButtonText?.let { nbt ->
            dialogLayoutView.findViewById<TextView>(R.id.custom_android_dialog_negative_button)?.also { textView ->
                textView.text = nbt
            }?.apply { visibility = View.VISIBLE }?.also { negativeButtonTextView ->
                negativeButtonTextView.setOnClickListener {
                    dialog?.dismiss()
                    negativeButtonClickListener?.onClick(it)
                }
            }
        }

        val secondRowButtonView = secondRowButtonText?.let { text ->
            dialogLayoutView.findViewById<TextView>(R.id.custom_android_dialog_second_row_button)?.also { textView ->
                textView.text = text
            }?.apply { visibility = View.VISIBLE }?.also { textView ->
                textView.setOnClickListener {
                    dialog?.dismiss()
                    secondRowButtonClickListener?.onClick(it)
                }
            }
        }

        val thirdRowButtonView = thirdRowButtonText?.let { text ->
            dialogLayoutView.findViewById<TextView>(R.id.custom_android_dialog_third_row_button)?.also { textView ->
                textView.text = text
            }?.apply { visibility = View.VISIBLE }?.also { textView ->
                textView.setOnClickListener {
                    dialog?.dismiss()
                    thirdRowButtonClickListener?.onClick(it)
                }
            }
        }

        // The when has no else branch, so a type outside the three constants keeps the layout's
        // own colors.
        when (dialogType) {
            DIALOG_TYPE_ERROR -> {
                titleTextView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_general_error))

                // Only the positive button gets a filled (flat) background; the other buttons get
                // the outlined (basic) variant with colored text.
                positiveButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_flat_error)
                positiveButtonView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_button_flat_default))

                negativeButtonView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_general_error))
                negativeButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_basic_error)

                secondRowButtonView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_general_error))
                secondRowButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_basic_error)

                thirdRowButtonView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_general_error))
                thirdRowButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_basic_error)

                // Built only when a session exists and its supportId is non-null; an id of 42
                // gives the wording text followed by ": 42", otherwise the support id view is left
                // untouched.
                val supportId = ApiSessionStorageManager.getApiSession()?.supportId?.let { id ->
                    "${Wording.getString("#general.error.supportId")}: $id"
                }
                if (supportId != null) {
                    dialogLayoutView.findViewById<TextView>(R.id.custom_android_dialog_support_id)?.also { textView ->
                        textView.text = supportId
                    }?.apply { visibility = View.VISIBLE }
                }
            }
            // Unlike error and info, the warning branch does not set the positive button's text
            // color, so it keeps the layout default until setPositiveButtonEnabled(true) runs.
            DIALOG_TYPE_WARNING -> {
                titleTextView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_general_warning))

                positiveButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_flat_warning)

                negativeButtonView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_general_warning))
                negativeButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_basic_warning)

                secondRowButtonView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_general_warning))
                secondRowButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_basic_warning)

                thirdRowButtonView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_general_warning))
                thirdRowButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_basic_warning)
            }
            // The info type uses the success color for its title and outlined buttons.
            DIALOG_TYPE_INFO -> {
                titleTextView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_general_success))

                positiveButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_flat_default)
                positiveButtonView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_button_flat_default))

                negativeButtonView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_general_success))
                negativeButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_basic_default)

                secondRowButtonView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_general_success))
                secondRowButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_basic_default)

                thirdRowButtonView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_general_success))
                thirdRowButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_basic_default)
            }
        }

        // Example: the dialog opens with the positive button grayed out, ticking the box restores
        // the type's style and enables it, and unticking disables it again.
        if (positiveButtonText != null && checkBoxText != null) {
            dialogLayoutView.findViewById<CheckBox>(R.id.custom_android_dialog_checkbox)?.also { checkBox ->
                checkBox.text = checkBoxText
            }?.apply { visibility = View.VISIBLE }?.also { checkBox ->
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    setPositiveButtonEnabled(positiveButtonView, isChecked)
                }
            }
            // Forces the disabled state at creation, because the change listener only fires when
            // the checked state actually changes.
            setPositiveButtonEnabled(positiveButtonView, false)
        }
    }

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Returns false both when the dialog was never created and when it is closed.
     */
    fun isDialogShown(): Boolean {
        return dialog?.isShowing ?: false
    }

    /**
     * Enabling restores the type's flat background and sets the flat text color for all three
     * types, including warning, which the initial styling left unset. Disabling replaces the
     * background with a plain color.
     */
    private fun setPositiveButtonEnabled(positiveButtonView: TextView?, isEnabled: Boolean) {
        val ctx = context ?: return

        if (isEnabled) {
            when (dialogType) {
                DIALOG_TYPE_ERROR -> {
                    positiveButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_flat_error)
                }
                DIALOG_TYPE_WARNING -> {
                    positiveButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_flat_warning)
                }
                DIALOG_TYPE_INFO -> {
                    positiveButtonView?.background = ContextCompat.getDrawable(ctx, R.drawable.background_button_flat_default)
                }
            }
            positiveButtonView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_button_flat_default))
            positiveButtonView?.isEnabled = true
        } else {
            positiveButtonView?.setBackgroundColor(ContextCompat.getColor(ctx, R.color.action_button_flat_default_disabled))
            positiveButtonView?.setTextColor(ContextCompat.getColor(ctx, R.color.font_button_flat_default_disabled))
            positiveButtonView?.isEnabled = false
        }
    }

    /**
     * The context and type are fixed at construction, and every other setting is optional; a null
     * context yields a helper that never shows anything.
     */
    class Builder(internal val context: Context?, @DialogType internal val dialogType: String) {

        internal var title: String? = null
        internal var message: Spannable? = null
        internal var positiveButtonText: String? = null
        internal var positiveButtonClickListener: View.OnClickListener? = null
        internal var negativeButtonText: String? = null
        internal var negativeButtonClickListener: View.OnClickListener? = null
        /**
         * Defaults to true, so back presses and outside touches close the dialog unless
         * cancelable(false) is called, as ErrorBuilder does.
         */
        internal var cancelable: Boolean = true
        internal var dismissListener: DialogInterface.OnDismissListener? = null
        internal var secondRowButtonText: String? = null
        internal var secondRowButtonClickListener: View.OnClickListener? = null
        internal var thirdRowButtonText: String? = null
        internal var thirdRowButtonClickListener: View.OnClickListener? = null
        internal var cancelListener: DialogInterface.OnCancelListener? = null
        internal var checkBoxText: String? = null

        fun title(title: String?) = apply { this.title = title }

        fun message(message: Spannable?) = apply { this.message = message }

        /**
         * Plain strings are wrapped in a SpannableString so that both overloads store the same
         * type.
         */
        fun message(message: String) = apply { this.message = SpannableString(message) }

        fun positiveButtonText(positiveButtonText: String?) = apply { this.positiveButtonText = positiveButtonText }

        fun positiveButtonClickListener(positiveButtonClickListener: View.OnClickListener?) = apply { this.positiveButtonClickListener = positiveButtonClickListener }

        fun negativeButtonText(negativeButtonText: String?) = apply { this.negativeButtonText = negativeButtonText }

        fun negativeButtonClickListener(negativeButtonClickListener: View.OnClickListener?) = apply { this.negativeButtonClickListener = negativeButtonClickListener }

        fun secondRowButtonText(secondRowButtonText: String?) = apply { this.secondRowButtonText = secondRowButtonText }

        fun secondRowButtonClickListener(secondRowButtonClickListener: View.OnClickListener?) = apply { this.secondRowButtonClickListener = secondRowButtonClickListener }

        fun checkBoxText(checkBoxText: String?) = apply { this.checkBoxText = checkBoxText }

        fun cancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        /**
         * Suppresses the lint warning about this builder setter's naming style.
         */
        @Suppress("BuilderSetStyle")
        fun cancelListener(cancelListener: DialogInterface.OnCancelListener) = apply { this.cancelListener = cancelListener }

        /**
         * The dialog is created here but not shown; keep the returned helper in order to show or
         * dismiss it later.
         */
        fun build() = DialogHelper(this)

        /**
         * The helper is discarded after show, so the caller has no handle to dismiss this dialog
         * in code.
         */
        fun buildAndShow() = DialogHelper(this).show()
    }


    @Suppress("MemberVisibilityCanBePrivate")
    class ErrorBuilder(private val context: Context?) {

        private var throwable: Throwable? = null
        private var buttonClickListener: View.OnClickListener? = null

        fun throwable(throwable: Throwable?) = apply { this.throwable = throwable }

        fun buttonClickListener(buttonClickListener: View.OnClickListener?) = apply { this.buttonClickListener = buttonClickListener }

        /**
         * Cancelling is off, so the OK button is the only exit; the dialog dismisses itself before
         * buttonClickListener runs.
         */
        fun buildAndShow() {
            val (title, message) = getErrorTitleAndMessage(throwable)
            val builder = Builder(context, DIALOG_TYPE_ERROR)
                    .title(title)
                    .message(message)
                    .cancelable(false)
                    .positiveButtonText(Wording.getString("#general.error.okButton"))
                    .positiveButtonClickListener(buttonClickListener)
                    .build()

            builder.show()
        }

        /**
         * First match wins: an AlreadyHandledException with one of three statuses, then a
         * RetrofitError, then the general texts. An AlreadyHandledException with any other status
         * ends in the `else` branch; the `let` then yields Unit, which is not null, so the elvis
         * skips the RetrofitError branch and the general texts are used. An
         * AlreadyHandledException with a null status does reach the RetrofitError check.
         */
        private fun getErrorTitleAndMessage(throwable: Throwable?): Pair<String, Spannable> {
            (throwable as? AlreadyHandledException)?.status?.let { status ->
                when (status) {
                    AlreadyHandledException.Status.SERVER_UNREACHABLE -> return Pair(
                            Wording.getString("#general.error.serverHeader"),
                            SpannableString(Wording.getString("#general.error.serverDescription"))
                    )
                    AlreadyHandledException.Status.SERVER_MAINTANENCE -> return Pair(
                            Wording.getString("#general.error.maintenance.title"),
                            SpannableString(Wording.getString("#general.error.maintenance.text"))
                    )
                    AlreadyHandledException.Status.NO_NETWORK -> return Pair(
                            Wording.getString("#general.error.noInternetConnection.title"),
                            SpannableString(Wording.getString("#general.error.noInternetConnection.text"))
                    )
                    else -> {
                    }
                }
            } ?: (throwable as? RetrofitError)?.let { retrofitError ->
                val exception = TsServerException(retrofitError)

                // Server-provided title and message win; each missing one falls back to the
                // general wording on its own, so a server title can pair with the generic text.
                // (the getters: the fields of the same names hold only a flat error's texts)
                val title = exception.errorResponse?.getTitle() ?: Wording.getString("#general.error.title")
                val message = exception.errorResponse?.getMessage() ?: Wording.getString("#general.error.text")

                // Both texts are plain, so server messages are wrapped as a SpannableString
                // without added spans.
                return Pair(title, SpannableString(message))
            }
            // All other exceptions are handled as a general error
            return Pair(
                    Wording.getString("#general.error.title"),
                    SpannableString(Wording.getString("#general.error.text"))
            )
        }
    }

    /**
     * These strings are what `dialogType` holds and what both `when` blocks compare against;
     * ErrorBuilder always passes the error value.
     */
    companion object {
        private const val DIALOG_TYPE_ERROR = "ERROR_DIALOG"
        private const val DIALOG_TYPE_WARNING = "WARNING_DIALOG"
        private const val DIALOG_TYPE_INFO = "INFO_DIALOG"

        /**
         * With SOURCE retention the annotation exists only for lint and the compiler and leaves no
         * trace at runtime.
         */
        @StringDef(DIALOG_TYPE_ERROR, DIALOG_TYPE_WARNING, DIALOG_TYPE_INFO)
        @Retention(AnnotationRetention.SOURCE)
        internal annotation class DialogType
    }
}
