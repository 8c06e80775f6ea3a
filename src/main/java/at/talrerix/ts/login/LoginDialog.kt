/*
 * Shows one shared modal login dialog that collects an email and password, enables its login
 * button only while both fields are non-empty, and submits the pair through one of two paths
 * picked by the OPEN_ID_CALLS_ENABLED toggle. With the toggle off, it uses an RxJava call on
 * ApiSessionManager. With it on, it observes LiveData from LoginViewModel. show() must run
 * createAndShowDialog before it fetches the view model and prefills the fields, because each
 * rebuild replaces the view fields that every handler reads. Failures pass through
 * onLoginCallFailed, which either hands the credentials to a tax-user info bubble or restyles the
 * dialog through layoutState. isLoginRunning blocks a second submission while one is pending.
 */
package at.talrerix.ts.login

import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import at.ivb.tickets.R
import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.auth.LoginRequest
import at.talrerix.ts.core.AppManager
import at.talrerix.ts.core.ErrorManager
import at.talrerix.ts.displayables.TaxUserLoginInfoBubble
import at.talrerix.ts.featuretoggles.FeatureKey
import at.talrerix.ts.featuretoggles.FeatureTogglesManager
import at.talrerix.ts.rxbus.InfoBubbleBus
import at.talrerix.ts.rxbus.InfoBubbleEvent
import at.talrerix.ts.rxbus.LoginBus
import at.talrerix.ts.utils.LoginCredentialsRepository
import at.talrerix.ts.utils.RxUtils
import at.talrerix.ts.utils.SharedPreferenceUtility
import at.talrerix.ts.viewmodel.infobubble.TaxUserLoginBubblePresentationModel
import at.talrerix.ts.views.widget.EditText
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.webservice.api.ApiSessionManager
import java.util.concurrent.atomic.AtomicBoolean
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * The companion holds a single `instance`, so all callers share one set of view fields, flags and
 * subscription, and each createAndShowDialog call overwrites them.
 */
class LoginDialog {

    /**
     * setLoginButtonEnabled reads this to pick the button background, so re-enabling the button
     * keeps the warning or error colour set by the layout methods.
     */
    enum class LayoutState {
        SUCCESS,
        WARNING,
        ERROR
    }

    companion object {

        @JvmField
        val instance = LoginDialog()

        /**
         * This is assigned in show() only after the dialog is built. The cancel button and the
         * toggle-on login path read it, so reaching them without a prior show() throws
         * UninitializedPropertyAccessException.
         */
        lateinit var loginViewModel: LoginViewModel

        @JvmStatic
        @JvmOverloads
        fun show(context: Context, prefillUsername: String? = null, showWelcomeMessage: Boolean? = false) {

            // The dialog is rebuilt first so that the prefill below writes into the new EditText
            // rather than into one from an earlier dialog.
            instance.createAndShowDialog(context)

            // The `as` cast throws ClassCastException if the current activity context is not a
            // FragmentActivity.
            val activityContext = AppManager.getActivityContext() as FragmentActivity

            // The model is scoped to the activity, so repeated show() calls in the same activity
            // reuse one LoginViewModel.
            loginViewModel = ViewModelProviders.of(activityContext).get(LoginViewModel::class.java)

            // A blank prefill such as "  " trims to empty and falls back to the stored email. A
            // non-blank one is set untrimmed, and the cursor goes to its end.
            if (prefillUsername != null && prefillUsername.trim().isNotEmpty()) {
                // Setting text fires the email TextWatcher, so emailInputValid becomes true
                // without any typing.
                instance.emailEditText?.setText(prefillUsername)
                instance.emailEditText?.setSelection(prefillUsername.length)
            } else {
                // This is the address saved after a successful login, so later dialogs open with
                // the last used email.
                val loginEmail = SharedPreferenceUtility.getEmailForLaterUse()
                if (loginEmail.isNotEmpty()) {
                    instance.emailEditText?.setText(SharedPreferenceUtility.getEmailForLaterUse())
                    instance.emailEditText?.setSelection(SharedPreferenceUtility.getEmailForLaterUse().length)
                }

            }

            if (showWelcomeMessage == true) {
                // The welcome texts replace the default title and message through resource keys,
                // after the fields are already prefilled.
                instance.titleTextView?.setTextId("#login.dlg.firstTime.header.text")
                instance.messageTextView?.setTextId("#login.dlg.firstTime.body.text")
            }
        }

        /**
         * This only dismisses and drops the dialog. loginSubscription and isLoginRunning keep
         * their values until the next createAndShowDialog resets them.
         */
        @JvmStatic
        fun clearDialog() {
            instance.removeDialog()
        }
    }

    var layoutState: LayoutState = LayoutState.SUCCESS

    var titleTextView: at.talrerix.ts.views.widget.TextView? = null
    var messageTextView: at.talrerix.ts.views.widget.TextView? = null
    var emailEditText: at.talrerix.ts.views.widget.EditText? = null
    var passwordEditText: at.talrerix.ts.views.widget.EditText? = null
    var loginButton: at.talrerix.ts.views.widget.TextView? = null
    var forgotPasswordButton: at.talrerix.ts.views.widget.TextView? = null
    var cancelButton: at.talrerix.ts.views.widget.TextView? = null

    var dialog: AlertDialog? = null

    /**
     * These are plain non-empty checks kept current by the two TextWatchers. No format check
     * happens here.
     */
    var emailInputValid = false
    var passwordInputValid = false
    var passwordVisible = false

    /**
     * This mirrors the button's enabled state. The click listener reads it to choose between
     * submitting and showing validation.
     */
    var loginButtonEnabled = false

    /**
     * This holds the LoginBus subscription made in subscribeToLoginBus. It is unsubscribed on
     * rebuild, cancel, forgot password, tax-user handoff and either bus outcome.
     */
    var loginSubscription: Subscription? = null

    /**
     * This is atomic so that login() can test and set it in one step. It is reset on rebuild and
     * on failure, and on success in the toggle-on path.
     */
    val isLoginRunning = AtomicBoolean(false)

    /**
     * This keeps the latest LiveData observer created by login() in the toggle-on path.
     */
    var observer: Observer<GenericDataWrapper<Any>>? = null

    fun removeDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * The old subscription and dialog are dropped first, so a previous dialog cannot react to bus
     * events. All flags then return to their initial values before new views are inflated.
     */
    fun createAndShowDialog(context: Context) {
        loginSubscription?.unsubscribe()
        dialog?.dismiss()

        emailInputValid = false
        passwordInputValid = false
        passwordVisible = false
        loginButtonEnabled = false
        layoutState = LayoutState.SUCCESS
        isLoginRunning.set(false)

        // Wrapping the caller's context applies the light app theme to the inflated layout and the
        // dialog, whatever the caller's theme is.
        val themedContext = ContextThemeWrapper(context, R.style.AppTheme_Light)

        val inflater = themedContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_login, null, false)

        // A non-cancelable dialog ignores back presses and outside taps. It closes only through
        // cancel, forgot password, a successful login or the tax-user handoff.
        dialog = AlertDialog.Builder(themedContext)
                .setView(view)
                .setCancelable(false)
                .create()

        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        titleTextView = view.findViewById(R.id.dialog_login_title)
        messageTextView = view.findViewById(R.id.dialog_login_message)

        emailEditText = view.findViewById(R.id.dialog_login_email)
        passwordEditText = view.findViewById(R.id.dialog_login_password)

        loginButton = view.findViewById(R.id.dialog_login_button_login)
        forgotPasswordButton = view.findViewById(R.id.dialog_login_button_forgot_password)
        cancelButton = view.findViewById(R.id.dialog_login_button_cancel)

        val changePasswordVisibilityButton = view.findViewById<ImageView>(R.id.dialog_login_password_visibility_image)
        val progressBarContainer = view.findViewById<Group>(R.id.dialog_login_progress_bar_group)

        emailEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable makes `s?.isEmpty() == true` false, so it counts as valid. Only
                // an actually empty text is invalid.
                emailInputValid = if (s?.isEmpty() == true) false else {
                    true
                }
                emailEditText?.validateInput()

                // The button turns on only when both flags hold. For example, email "a" with an
                // empty password gives false.
                setLoginButtonEnabled(context, emailInputValid && passwordInputValid)
            }
        })

        passwordEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                passwordInputValid = if (s?.isEmpty() == true) false else {
                    true
                }
                passwordEditText?.validateInput()

                setLoginButtonEnabled(context, emailInputValid && passwordInputValid)

                // The visibility toggle icon appears only while the password has text.
                if (passwordInputValid) {
                    changePasswordVisibilityButton?.visibility = View.VISIBLE
                } else {
                    changePasswordVisibilityButton?.visibility = View.GONE
                }
            }
        })

        // Done triggers the login button's click path. The listener returns true for every action,
        // so other IME actions are consumed too.
        passwordEditText?.setOnEditorActionListener(android.widget.TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginButton?.callOnClick()
            }
            true
        })

        // passwordVisible flips on each tap between plain and masked display. The selection call
        // puts the cursor back at the end of the text after the transformation changes.
        changePasswordVisibilityButton?.setOnClickListener {
            if (!passwordVisible) {
                changePasswordVisibilityButton.setImageResource(R.drawable.ts_icon_show_password)
                passwordEditText?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                passwordEditText?.setSelection(passwordEditText?.text?.length ?: 0)
                passwordVisible = true
            } else {
                changePasswordVisibilityButton.setImageResource(R.drawable.ts_icon_hide_password)
                passwordEditText?.transformationMethod = PasswordTransformationMethod.getInstance()
                passwordEditText?.setSelection(if (passwordEditText?.text != null) passwordEditText?.text?.length!! else 0)
                passwordVisible = false
            }
        }

        // The typed email is handed to the reset-password dialog so the user need not enter it
        // again.
        forgotPasswordButton?.setOnClickListener {
            loginSubscription?.unsubscribe()
            dialog?.dismiss()
            val emailAddress = emailEditText?.text?.toString()
            RequestResetPasswordDialog.show(context, emailAddress, true)
        }

        // The else branch is reached through callOnClick from the Done action, which calls the
        // listener directly even while the button is disabled. It then shows field validation, and
        // the email is focused last.
        loginButton?.setOnClickListener {
            if (loginButtonEnabled) {
                login(context, progressBarContainer)
            } else {
                passwordEditText?.validateInputAndFocusInvalidView(true)
                emailEditText?.validateInputAndFocusInvalidView(true)
            }
        }

        // With the toggle off, the bus subscription is dropped and LOGIN_CANCELLED is broadcast.
        // With it on, cancelling is left to the view model. Both branches dismiss the dialog.
        cancelButton?.setOnClickListener {
            if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED)) {
                loginSubscription?.unsubscribe()
                LoginBus.getInstance().send(LoginBus.LoginEvents.LOGIN_CANCELLED)
            } else {
                loginViewModel.cancelLogin()
            }
            dialog?.dismiss()
        }

        dialog?.show()

        // Focus goes to the email field after show(), together with the visible soft-input mode
        // set above.
        emailEditText?.requestFocus()
    }

    /**
     * A new background is chosen only when enabling. Disabling changes only the text colour and
     * isEnabled, so the last background stays in place.
     */
    fun setLoginButtonEnabled(context: Context, enabled: Boolean) {
        if (enabled) {
            when (layoutState) {
                LayoutState.SUCCESS -> {
                    loginButton?.background = ContextCompat.getDrawable(context, R.drawable.background_button_flat_default)
                }
                LayoutState.WARNING -> {
                    loginButton?.background = ContextCompat.getDrawable(context, R.drawable.background_button_flat_warning)
                }
                LayoutState.ERROR -> {
                    loginButton?.background = ContextCompat.getDrawable(context, R.drawable.background_button_flat_error)
                }
            }
            loginButton?.setTextColor(ContextCompat.getColor(context, R.color.font_button_flat_default))
            loginButtonEnabled = true
        } else {
            loginButton?.setTextColor(ContextCompat.getColor(context, R.color.font_button_flat_default_disabled))
            loginButtonEnabled = false
        }
        loginButton?.isEnabled = loginButtonEnabled
    }

    /**
     * This runs only on a change into WARNING. While already in WARNING, a later call leaves the
     * earlier title and message on screen.
     */
    fun showWarningLayout(context: Context, title: String?, message: String?) {
        if (layoutState != LayoutState.WARNING) {
            titleTextView?.text = title
            titleTextView?.setTextColor(ContextCompat.getColor(context, R.color.font_general_warning))
            messageTextView?.text = message
            // The login button becomes a retry button. Its click still goes through login() with
            // the current field contents.
            loginButton?.setTextId("#login.dlg.button.retry")
            loginButton?.background = ContextCompat.getDrawable(context, R.drawable.background_button_flat_warning)
            forgotPasswordButton?.setTextColor(ContextCompat.getColor(context, R.color.font_general_warning))
            forgotPasswordButton?.background = ContextCompat.getDrawable(context, R.drawable.background_button_basic_warning)
            cancelButton?.setTextColor(ContextCompat.getColor(context, R.color.font_general_warning))
            cancelButton?.background = ContextCompat.getDrawable(context, R.drawable.background_button_basic_warning)
            layoutState = LayoutState.WARNING
        }
    }

    /**
     * This uses the same guard as showWarningLayout but sets fixed resource texts and error
     * colours instead of server-supplied ones.
     */
    fun showGeneralErrorLayout(context: Context) {
        if (layoutState != LayoutState.ERROR) {
            titleTextView?.setTextId("#general.error.title")
            titleTextView?.setTextColor(ContextCompat.getColor(context, R.color.font_general_error))
            messageTextView?.setTextId("#general.error.text")
            loginButton?.setTextId("#login.dlg.button.retry")
            loginButton?.background = ContextCompat.getDrawable(context, R.drawable.background_button_flat_error)
            forgotPasswordButton?.setTextColor(ContextCompat.getColor(context, R.color.font_general_error))
            forgotPasswordButton?.background = ContextCompat.getDrawable(context, R.drawable.background_button_basic_error)
            cancelButton?.setTextColor(ContextCompat.getColor(context, R.color.font_general_error))
            cancelButton?.background = ContextCompat.getDrawable(context, R.drawable.background_button_basic_error)
            layoutState = LayoutState.ERROR
        }
    }

    /**
     * Submission happens in this order: hide the keyboard, read the fields, claim the running
     * flag, show the progress group, then call one of the two login paths.
     */
    fun login(context: Context, progressBarContainer: Group?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(emailEditText?.windowToken, 0)

        val username = emailEditText?.text?.toString()
        val password = passwordEditText?.text?.toString()
        // Missing fields return before the flag is touched, so no request is left marked as
        // running.
        if (username == null || password == null) {
            return
        }

        // getAndSet returns the previous value. The first tap sees false and proceeds, while a
        // second tap during the request sees true and returns.
        if (isLoginRunning.getAndSet(true)) {
            return
        }

        progressBarContainer?.visibility = View.VISIBLE

        // Toggle off: results are delivered on the main thread. Success goes to
        // LoginSessionReceivedHandler with this dialog and the credentials. An error resets the
        // flag, hides the progress group and maps the failure.
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED)) {
            ApiSessionManager.getInstance().login(username, password)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LoginSessionReceivedHandler(this, context, progressBarContainer, username, password), Action1 { throwable ->
                        isLoginRunning.set(false)

                        progressBarContainer?.visibility = View.GONE

                        onLoginCallFailed(throwable, context, username, password)
                    })
        } else {
            val loginRequest = LoginRequest(username, password)

            // The toggle-on path gets LiveData for the request from the activity-scoped view
            // model.
            val liveData = loginViewModel.getLoginLiveData(loginRequest, true, false, false)

            // Only WithData and WithError are handled. Any other wrapper leaves the observer
            // attached and the flag set.
            observer = object : Observer<GenericDataWrapper<Any>> {
                override fun onChanged(wrapper: GenericDataWrapper<Any>?) {
                    if (wrapper is GenericDataWrapper.WithData) {
                        isLoginRunning.set(false)

                        // The credentials and email are stored only on success, and show() later
                        // reads the stored email for prefill.
                        LoginCredentialsRepository.setUsername(username, context)
                        LoginCredentialsRepository.setPassword(password, context)
                        SharedPreferenceUtility.storeEmailForLaterUse(username)

                        dialog?.dismiss()

                        // The observer detaches after its first outcome so that later emissions
                        // from the same LiveData are not handled again.
                        liveData?.removeObserver(this)

                    } else if (wrapper is GenericDataWrapper.WithError) {
                        isLoginRunning.set(false)

                        onLoginCallFailed(wrapper.error, context, username, password)

                        progressBarContainer?.visibility = View.GONE

                        liveData?.removeObserver(this)
                    }
                }
            }

            // The activity is the lifecycle owner, so the cast requires the context to be a
            // FragmentActivity.
            observer?.let { observer ->
                liveData?.observe(context as FragmentActivity, observer)
            }
        }
    }

    /**
     * Only LOGIN_SUCCESS and LOGIN_FAILED are acted on, and other events are ignored. Either
     * outcome unsubscribes, so at most one result is handled per subscription.
     */
    fun subscribeToLoginBus(context: Context, progressBarContainer: Group?, username: String, password: String) {
        loginSubscription = LoginBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {

                    if (it == LoginBus.LoginEvents.LOGIN_SUCCESS) {

                        // These stores match the toggle-on success branch of login(), so both
                        // paths leave the same saved state.
                        LoginCredentialsRepository.setUsername(username, context)
                        LoginCredentialsRepository.setPassword(password, context)

                        SharedPreferenceUtility.storeEmailForLaterUse(username)

                        loginSubscription?.unsubscribe()

                        dialog?.dismiss()

                    } else if (it == LoginBus.LoginEvents.LOGIN_FAILED) {

                        loginSubscription?.unsubscribe()

                        progressBarContainer?.visibility = View.GONE

                        // A bus failure always shows the general error layout, whatever caused it.
                        showGeneralErrorLayout(context)
                    }
                }, RxUtils.silentErrorHandler)
    }

    /**
     * Only errors that ErrorManager resolves with an errorResponse and apiStatus 555 get specific
     * handling, and everything else shows the general error layout. For example, status 555 with
     * code 13014 dismisses the dialog and opens the bubble in EMAIL_ONLY state.
     */
    fun onLoginCallFailed(error: Throwable?, context: Context, username: String?, password: String?) {
        val errorManager = ErrorManager.getTsServerException(error)

        // The `?.` check lets errorManager smart-cast to non-null for the branches below.
        if (errorManager?.errorResponse != null && errorManager.apiStatus == 555) {

            when (errorManager.apiErrorCode) {
                13015 -> {
                    taxUserLogin(username, password, TaxUserLoginBubblePresentationModel.InputState.EMAIL_AND_PASSWORD)
                }
                13014 -> {
                    taxUserLogin(username, password, TaxUserLoginBubblePresentationModel.InputState.EMAIL_ONLY)
                }
                13013 -> {
                    taxUserLogin(username, password, TaxUserLoginBubblePresentationModel.InputState.PASSWORD_ONLY)
                }
                else -> {
                    // Unlisted codes show the server-supplied title and message in warning style.
                    showWarningLayout(context, errorManager.errorResponse.getTitle(),
                            errorManager.errorResponse.getMessage())
                }
            }

        } else {
            showGeneralErrorLayout(context)
        }
    }

    /**
     * This closes the dialog and posts a popup event on InfoBubbleBus. The event carries the typed
     * credentials and the input state, which is set on the bubble and also passed as extraData.
     */
    fun taxUserLogin(loginUserName: String?, loginPassword: String?, inputState: TaxUserLoginBubblePresentationModel.InputState) {
        loginSubscription?.unsubscribe()
        dialog?.dismiss()

        val taxUserLoginInfoBubble = TaxUserLoginInfoBubble()
        taxUserLoginInfoBubble.inputUserName = loginUserName
        taxUserLoginInfoBubble.inputPassword = loginPassword
        taxUserLoginInfoBubble.inputState = inputState

        InfoBubbleBus.getInstance().send(
                InfoBubbleEvent.Builder()
                        .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                        .infoBubbleType(InfoBubbleEvent.InfoBubbleType.TAX_USER_LOGIN)
                        .attachedViewId(R.id.offCanvasView_login)
                        .show(true)
                        .offCanvasBubble(true)
                        .infoBubble(taxUserLoginInfoBubble)
                        .extraData(inputState)
                        .build()
        )
    }
}
