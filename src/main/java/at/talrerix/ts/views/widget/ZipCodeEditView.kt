/*
 * Turns a text field into a postcode input whose rules depend on the selected country. Austrian
 * codes are checked against the server, while German codes only need the right number of digits.
 * Each text change is pushed into a subject whose switchMap chain computes a ZipCodeValidity and
 * stores it in zipCodeValidity. The input validator, the focus listener and
 * validateInputAndFocusInvalidView all read that shared field. setLifeCycle must be called so that
 * onStart builds the chain and the watchers and onStop tears them down; a check skipped for lack
 * of network is rerun when the network returns.
 */
package at.talrerix.ts.views.widget

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException
import at.talrerix.ts.api.core.model.Countries
import at.talrerix.ts.core.ErrorManager
import at.talrerix.ts.utils.NetworkStateReceiver
import at.talrerix.ts.utils.watchText
import at.talrerix.ts.views.widget.validation.InputValidator
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider
import java.util.concurrent.atomic.AtomicBoolean
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

class ZipCodeEditView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : EditText(context, attrs, defStyleAttr, defStyleRes), LifecycleObserver, NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Results of one postcode check. DID_NOT_CHECK means the server could not be reached, and it
     * selects a different error text from INVALID_ZIPCODE.
     */
    enum class ZipCodeValidity {
        NOT_REQUIRED, INCOMPLETE_ZIPCODE, INVALID_ZIPCODE, VALID_ZIPCODE, DID_NOT_CHECK
    }

    fun setSelectedCountry(country: Countries.Country) {
        selectedCountry = country
        when (country.value) {
            "AT", "DE" -> {
                val maxLength = if (country.value == "AT") 4 else 5
                setMaxLength(maxLength)
                // Keeps the current text only if its first maxLength characters are all digits;
                // otherwise the field is cleared. For AT, "1234X" becomes "1234" while "12A4"
                // becomes "". Empty text also ends up "", because the regex needs at least one
                // digit.
                setText(text.toString().take(maxLength).takeIf { it.matches(digitsRegex) }.orEmpty())
                inputType = InputType.TYPE_CLASS_NUMBER
            }
            else -> {
                setMaxLength(-1)
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }
        }
    }

    /**
     * Re-emits the unchanged text, so switchMap starts a fresh check for it.
     */
    fun triggerZipCodeValidationAfterNetworkLoss() {
        zipCodeInputSubject.onNext(text.toString())
    }

    override fun validateInputAndFocusInvalidView(showKeyboard: Boolean): Boolean {
        // NOT_REQUIRED and VALID_ZIPCODE pass here as long as the field is not empty.
        val isInvalidZipCode = text.toString().isEmpty()  // No input
                || listOf(ZipCodeValidity.DID_NOT_CHECK, ZipCodeValidity.INVALID_ZIPCODE,
                ZipCodeValidity.INCOMPLETE_ZIPCODE).contains(zipCodeValidity)

        if (isInvalidZipCode) {
            errorId = when (zipCodeValidity) {
                ZipCodeValidity.DID_NOT_CHECK -> "#offer.customattribute.postalCode.error.validation"
                else -> "#offer.customattribute.postalCode.error.label"
            }
            showError()
            // Focus is requested in a posted runnable, so it runs after the current UI message has
            // been handled.
            post {
                if (showKeyboard) {
                    this@ZipCodeEditView.requestFocusAndShowKeyboard()
                } else {
                    this@ZipCodeEditView.requestFocus()
                }
            }
        } else {
            hideError()
        }

        return !isInvalidZipCode
    }

    var confirmButtonController: AddressEditView.ConfirmButtonController? = null

    private val zipCodeInputSubject = PublishSubject.create<String>()
    private var zipTextInputSubscription: Subscription? = null
    private var textWatcher: TextWatcher? = null
    private lateinit var selectedCountry: Countries.Country
    /**
     * Stays NOT_REQUIRED until the first check result reaches the subscriber in onStart.
     */
    var zipCodeValidity = ZipCodeValidity.NOT_REQUIRED
    /**
     * Set inside the server map step. It is cleared by the validator whenever the input becomes
     * empty.
     */
    var hasSetValidZipCodeAtLeastOnce: AtomicBoolean = AtomicBoolean(false)

    private var observedLifecycle: Lifecycle? = null
    private val networkStateReceiver = NetworkStateReceiver()

    companion object {
        private val digitsRegex = """\d+""".toRegex()
        // API error code that the server check maps to NOT_REQUIRED instead of an error.
        private const val CHECK_POSTAL_ZIPCODE_NOT_IN_COUNTRY = 3044
    }

    fun setLifeCycle(lifeCycle: Lifecycle) {
        observedLifecycle = lifeCycle
        lifeCycle.addObserver(this)
    }

    /**
     * Input that is not all digits or has the wrong length returns INCOMPLETE_ZIPCODE at once,
     * with no request and no button lock. For AT, "123" is incomplete, while "1234" locks the
     * confirm button and is sent to checkPostalCode. When requiresZipCode is false, a complete
     * code counts as valid without any request.
     */
    fun handleZipCodeInput(currentZipcode: String,
                           requiresZipCode: Boolean, maxLength: Int): Observable<ZipCodeValidity> {
        return if (!currentZipcode.matches(digitsRegex) || currentZipcode.length != maxLength) {
            Observable.just(ZipCodeValidity.INCOMPLETE_ZIPCODE)
        } else {
            confirmButtonController?.lockConfirmButton()
            if (requiresZipCode) {
                FacadeRestClientProvider.getInstance().domainFacade
                        .checkPostalCode(Integer.valueOf(currentZipcode))
                        .map {
                            // A response with null or empty localities means the postcode is
                            // unknown.
                            when (it.localities.isNullOrEmpty()) {
                                true -> ZipCodeValidity.INVALID_ZIPCODE
                                false -> ZipCodeValidity.VALID_ZIPCODE.also {
                                    hasSetValidZipCodeAtLeastOnce.set(true)
                                }
                            }
                        }
                        .onErrorReturn { throwable ->
                            when {
                                (ErrorManager.getTsServerException(throwable)
                                        ?.apiErrorCode == CHECK_POSTAL_ZIPCODE_NOT_IN_COUNTRY) -> ZipCodeValidity.NOT_REQUIRED
                                (throwable is AlreadyHandledException) && throwable.isNetworkProblem ->
                                    ZipCodeValidity.DID_NOT_CHECK
                                else ->
                                    ZipCodeValidity.INVALID_ZIPCODE
                            }
                        }
            } else {
                Observable.just(ZipCodeValidity.VALID_ZIPCODE)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        val handleTextInput: (invalid: Boolean) -> Unit = {
            if (it) {
                errorId = when (zipCodeValidity) {
                    ZipCodeValidity.DID_NOT_CHECK -> "#offer.customattribute.postalCode.error.validation"
                    else -> "#offer.customattribute.postalCode.error.label"
                }
                showError()
            } else {
                hideError()
            }
        }

        // Input counts as invalid when the server rejected it. It also counts as invalid after a
        // valid code was seen once, if the field is empty or incomplete and no longer focused.
        // Clearing the field resets that flag after the check, so an empty field stays quiet until
        // a valid code is entered again.
        setInputValidator(object : InputValidator {
            override fun isValid(input: CharSequence): Boolean {
                // an empty or incomplete zip code only counts as an error after a valid one was entered and focus left
                val invalidZipCode = (hasSetValidZipCodeAtLeastOnce.get() &&
                        (input.toString().isEmpty() || zipCodeValidity == ZipCodeValidity.INCOMPLETE_ZIPCODE)
                        && !hasFocus()) || zipCodeValidity == ZipCodeValidity.INVALID_ZIPCODE

                if (input.toString().isEmpty()) {
                    hasSetValidZipCodeAtLeastOnce.set(false)
                }

                handleTextInput(invalidZipCode)
                return !invalidZipCode
            }
        })

        // Applies the same rule as the validator without the focus test, because this listener
        // only acts when focus is lost.
        onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val invalidZipCode = (hasSetValidZipCodeAtLeastOnce.get() &&
                        (text.toString().isEmpty() || zipCodeValidity == ZipCodeValidity.INCOMPLETE_ZIPCODE))
                        || zipCodeValidity == ZipCodeValidity.INVALID_ZIPCODE
                handleTextInput(invalidZipCode)
            }
        }

        // switchMap drops a pending server check as soon as newer input arrives
        zipTextInputSubscription = zipCodeInputSubject
                .switchMap { currentZipCode ->
                    if (this::selectedCountry.isInitialized) {
                        // AT requires a 4-digit server-checked code, and DE a 5-digit code checked
                        // locally. Every other country, or no country selected yet, needs no
                        // postcode.
                        return@switchMap when (selectedCountry.value) {
                            "AT" -> handleZipCodeInput(currentZipCode, true, 4)
                            "DE" -> handleZipCodeInput(currentZipCode, false, 5)
                            else -> Observable.just(ZipCodeValidity.NOT_REQUIRED)
                        }
                    }

                    Observable.just(ZipCodeValidity.NOT_REQUIRED)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Unlocks on every result, which releases the lock taken in
                    // handleZipCodeInput.
                    confirmButtonController?.unlockConfirmButton()
                    zipCodeValidity = it
                    // When no postcode is needed, validateInput is skipped, so a stored validity
                    // of NOT_REQUIRED never triggers an error here.
                    if (zipCodeValidity != ZipCodeValidity.NOT_REQUIRED) { //Only if the view is required
                        validateInput()
                    }
                })

        // watch for text:
        textWatcher = watchText {
            // Each edit is validated at once against the previous zipCodeValidity. The subscriber
            // validates again when the new result arrives.
            zipCodeInputSubject.onNext(it)
            validateInput()
        }

        // The receiver is registered only when addListener returns true. It is unregistered in
        // onStop only when removeListener returns true.
        if (networkStateReceiver.addListener(this)) {
            context.registerReceiver(networkStateReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // onStart creates a new subscription and watcher on each start, so both must be released
        // here to avoid duplicate checks after a restart.
        zipTextInputSubscription?.unsubscribe()
        removeTextChangedListener(textWatcher)
        if (networkStateReceiver.removeListener(this)) {
            context.unregisterReceiver(networkStateReceiver)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Detaches from the lifecycle so no further events reach this view.
        observedLifecycle?.removeObserver(this)
        observedLifecycle = null
    }

    override fun networkAvailable() {
        // Only a check that failed for network reasons is repeated. Results of any other kind are
        // kept as they are.
        if (zipCodeValidity == ZipCodeValidity.DID_NOT_CHECK) {
            triggerZipCodeValidationAfterNetworkLoss()
        }
    }

    override fun networkUnavailable() {}
}
