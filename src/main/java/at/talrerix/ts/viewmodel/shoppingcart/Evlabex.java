/*
 * Embeds a card-entry fragment from the payment SDK into an activity, watches its input-state
 * events and, once the form reports completion, submits an authorization-only payment and reports
 * the outcome through a Listener. start validates its arguments, builds the payment from the
 * server-provided init data map, adds the fragment and begins receiving state events; stop halts
 * those events and removes the fragment. MyEvlabexInputFormsStateChangedListener turns numeric
 * state codes into Listener callbacks and calls makePayment, whose result arrives in
 * EvlabexResponseListenerAdapter. The inner classes read mutable fields that start writes
 * (activity, listener, fragment, payment, mode), so start must run before any event handling, and
 * a second start needs an intervening stop.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import at.ivb.tickets.R;
import at.talrerix.ts.BuildConfig;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SystemUtils;

import com.google.gson.internal.LinkedTreeMap;

import de.evlabex.paymentsdk.CardBrand;
import de.evlabex.paymentsdk.EvlabexCardFormFragment;
import de.evlabex.paymentsdk.EvlabexClient;
import de.evlabex.paymentsdk.EvlabexClientBuilder;
import de.evlabex.paymentsdk.EvlabexInputFormsStateChangedListener;
import de.evlabex.paymentsdk.EvlabexInputFormsStateManager;
import de.evlabex.paymentsdk.EvlabexPaymentResponse;
import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.EvlabexResponseListener;
import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.api.models.json.helpers.Status;
import de.evlabex.paymentsdk.models.CardToken;
import de.evlabex.paymentsdk.models.CustomerData;
import de.evlabex.paymentsdk.models.Notification;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;

import rx.functions.Action1;

public final class Evlabex
{

    public static final String TAG = Evlabex.class.getName();
    /**
     * Fixed at construction; newEvlabexClient uses it to choose the test or the production
     * environment from BuildConfig.
     */
    public final boolean testMode;
    public EvlabexExtendedCardPayment evlabexCardPayment;
    public EvlabexCardFormFragment evlabexCardFormFragment;
    public FrameLayout parentLayout;
    public EvlabexInputFormsStateManager evlabexInputFormsStateManager;
    public Evlabex.Listener listener;
    public FragmentActivity activity;
    /**
     * Set to true at the end of start and to false by stop; stop only tears down while it is true,
     * so calling stop before start or twice just leaves it false.
     */
    public boolean isRunning;
    public EnterNumberMode mEnterNumberMode;
    /**
     * Overwritten only when the init data contains "token_id"; otherwise it keeps whatever an
     * earlier start stored.
     */
    public String mTokenID;

    public Evlabex(boolean testMode)
    {
        this.testMode = testMode;
    }

    public static Evlabex newTestInstance()
    {
        return new Evlabex(true);
    }

    public static Evlabex newProductionInstance()
    {
        return new Evlabex(false);
    }

    /**
     * Reads activity and evlabexCardPayment, so it relies on start having set both first. Only the
     * CVC-only branch uses the language, card type and expiry arguments at build time.
     */
    public final void addFragment(int parentLayoutId, String language,
                             EnterNumberMode enterNumberMode, String prevCardNumber, Integer expirationMonth,
                             Integer expirationYear, String mCardType)
    {
        mEnterNumberMode = enterNumberMode;
        // Looked up before the fragment is added; the delayed focus code and the success handler
        // later find the form's views by id inside this container.
        parentLayout = activity.findViewById(parentLayoutId);

        // Build the card form fragment; in CVC-only mode brand and expiry date are prefilled
        if (enterNumberMode == EnterNumberMode.ENTER_COMPLETE_NUMBER)
        {
            evlabexCardFormFragment = new EvlabexCardFormFragment.Builder(evlabexCardPayment).build();
        }
        else
        {

            // Month and year are joined with the month zero-padded: month 3 and year 27 give
            // "0327", month 11 gives "1127". In this branch expirationMonth and mCardType must be
            // non-null, since unboxing a null month or CardBrand.valueOf(null) throws, and a name
            // that is not a CardBrand constant throws IllegalArgumentException.
            evlabexCardFormFragment = new EvlabexCardFormFragment.Builder(evlabexCardPayment)
                    .setLocale(language)
                    .setCardBrand(CardBrand.valueOf(mCardType))
                    .setExpirationDate((expirationMonth < 10 ? "0" : "") + expirationMonth + String.valueOf(expirationYear))
                    .build();
        }

        // Applied in both modes; for the complete-number form this is the only place the language
        // reaches the fragment.
        evlabexCardFormFragment.setLocale(language);

        // Add the widget fragment to the activity's UI
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(parentLayoutId, evlabexCardFormFragment);
        // State loss is allowed so the form can be added even after the activity has saved its
        // state; the later removal in stop allows state loss as well.
        transaction.commitAllowingStateLoss();

        // fire focus
        RxUtils.delay(500, new Action1<Integer>()
        {
            @Override
            public void call(Integer integer)
            {
                // commitAllowingStateLoss only schedules the transaction, so the form views may
                // not exist yet; the 500 ms delay gives them time, and any exception, such as a
                // missing view, is logged instead of rethrown.
                try
                {
                    // Complete-number mode focuses the card number field; CVC-only mode focuses
                    // the security code field, because the other values are prefilled.
                    if (enterNumberMode == EnterNumberMode.ENTER_COMPLETE_NUMBER)
                    {
                        parentLayout.findViewById(R.id.paymentsdk_cc_form_cc).requestFocus();
                        SystemUtils.showSoftKeyboard(parentLayout.findViewById(R.id.paymentsdk_cc_form_cc));
                    }
                    else
                    {
                        parentLayout.findViewById(R.id.paymentsdk_cc_form_sec_code).requestFocus();
                        SystemUtils.showSoftKeyboard(parentLayout.findViewById(R.id.paymentsdk_cc_form_sec_code));
                    }
                }
                catch (Exception ex)
                {
                    L.error(Evlabex.TAG, "Could not set focus on input field. This should not crash the app. ");
                }
            }
        });
    }

    /**
     * Passes null for every prefill value, which the complete-number branch of addFragment does
     * not read.
     */
    public void startWithCompleteNumber(int parentLayoutId, Listener listener,
                                        InitPaymentResponse initPaymentResponse,
                                        FragmentActivity activity, String language)
    {
        start(parentLayoutId, listener,
                initPaymentResponse, activity, language,
                null, null, null, null, EnterNumberMode.ENTER_COMPLETE_NUMBER);
    }

    /**
     * Expiration month and card type must be non-null here, because addFragment unboxes and parses
     * them in this mode.
     */
    public void startWithOnlyCvc(int parentLayoutId, Listener listener,
                                 InitPaymentResponse initPaymentResponse,
                                 FragmentActivity activity, String language,
                                 String prevCardNumber, Integer expirationMonth, Integer expirationYear,
                                 String mCardType)
    {
        start(parentLayoutId, listener,
                initPaymentResponse, activity, language,
                prevCardNumber, expirationMonth, expirationYear, mCardType, EnterNumberMode.ENTER_ONLY_CVC);
    }

    /**
     * Checks run in this order, and each throws IllegalArgumentException, including the isRunning
     * check; parentLayoutId and the prefill values are not checked.
     */
    public final void start(int parentLayoutId, Listener listener,
                       InitPaymentResponse initPaymentResponse, FragmentActivity activity, String language,
                       String prevCardNumber, Integer expirationMonth, Integer expirationYear, String mCardType,
                       EnterNumberMode enterNumberMode)
    {

        if (listener == null)
        {
            throw new IllegalArgumentException("listener must not be null");
        }

        if (initPaymentResponse == null)
        {
            throw new IllegalArgumentException("initPaymentResponse must not be null");
        }

        if (activity == null)
        {
            throw new IllegalArgumentException("activity must not be null");
        }

        if (language == null)
        {
            throw new IllegalArgumentException("language must not be null");
        }

        if (enterNumberMode == null)
        {
            throw new IllegalArgumentException("enterNumberMode must not be null");
        }

        if (isRunning)
        {
            throw new IllegalArgumentException("two consecutive start calls without stop");
        }

        // Stored before addFragment and newEvlabexClient, which both read the activity field.
        this.listener = listener;
        this.activity = activity;

        // Assumes the init data is Gson's LinkedTreeMap and throws ClassCastException otherwise; a
        // key missing from the map yields null, which is passed on unchanged.
        Map<String, String> initData = (LinkedTreeMap<String, String>) initPaymentResponse.getInitData();

        if (((LinkedTreeMap) initPaymentResponse.getInitData()).containsKey("token_id"))
        {
            mTokenID = ((LinkedTreeMap<String, String>) initPaymentResponse.getInitData()).get("token_id");
        }

        // The amount is always zero and the type is authorization only; timestamp, request id,
        // merchant account, currency and signature all come from the server's init data.
        evlabexCardPayment = new EvlabexExtendedCardPayment(
                initData.get("request_time_stamp"),
                initData.get("request_id"),
                initData.get("merchant_account_id"),
                EvlabexTransactionType.AUTHORIZATION_ONLY,
                BigDecimal.ZERO,
                initData.get("requested_amount_currency"),
                initData.get("request_signature"));
        evlabexCardPayment.setIpAddress(initData.get("ip_address"));

        // Registers exactly one notification, using the "notification_url_1" entry.
        evlabexCardPayment.setNotifications(Collections.singletonList(new Notification(null,
                initData.get("notification_url_1"))));
        evlabexCardPayment.setAttempt3d(false);

        // CVC-only mode attaches the stored card token when one is known; complete-number mode
        // instead sets an account holder with a fixed last name.
        if (enterNumberMode == EnterNumberMode.ENTER_ONLY_CVC)
        {
            if (mTokenID != null)
            {
                evlabexCardPayment.setCardToken(new CardToken(mTokenID, null));
            }
        }
        else
        {
            CustomerData customerData = new CustomerData();
            customerData.setLastName("Doe");
            evlabexCardPayment.setAccountHolder(customerData);
        }

        // addFragment needs the payment built above, and isRunning is set before events start, so
        // stop can tear down even if a state event arrives immediately.
        addFragment(parentLayoutId, language, enterNumberMode, prevCardNumber, expirationMonth, expirationYear, mCardType);
        EvlabexClient evlabexClient = newEvlabexClient();
        isRunning = true;
        // The handler keeps only the client; it reads the mode from the outer mEnterNumberMode
        // field set in addFragment.
        MyEvlabexInputFormsStateChangedListener inputFormsStateChangedListener =
                new MyEvlabexInputFormsStateChangedListener(initData, evlabexClient, enterNumberMode);
        evlabexInputFormsStateManager = new EvlabexInputFormsStateManager(activity, inputFormsStateChangedListener);
        // From here on the SDK delivers form states to onStateChanged until stopReceivingEvents is
        // called.
        evlabexInputFormsStateManager.startReceivingEvents();
    }

    public void stop()
    {
        // Removal mirrors the add: it also uses commitAllowingStateLoss, so it can run after the
        // activity has saved its state.
        if (isRunning)
        {
            evlabexInputFormsStateManager.stopReceivingEvents();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(evlabexCardFormFragment);
            transaction.commitAllowingStateLoss();
        }

        isRunning = false;
    }

    /**
     * Builds a fresh client on every call and needs activity to be set.
     */
    public final EvlabexClient newEvlabexClient()
    {
        L.info(TAG, "EvlabexFragment in Testmode? " + testMode);
        return EvlabexClientBuilder.newInstance(activity, testMode
                ? BuildConfig.WC_TEST_ENVIRONMENT : BuildConfig.WC_PROD_ENVIRONMENT)
                .build();
    }

    /**
     * The flag only picks the label: true gives "(onError)", false gives "(onSuccess)". onError
     * passes true and the FAILED branch of onResponse passes false; a null Boolean would throw on
     * unboxing.
     */
    public final void sendEvlabexErrorToServer(Boolean shoppingCartSuccess, Exception e)
    {
        ErrorLoggingManager.sendLogsToServer("Evlabex Payment Error",
                "The Evlabex SDK returned an Error " + (shoppingCartSuccess ? "(onError)" : "(onSuccess)"),
                null, e, false);
    }

    /**
     * Selects the form layout, the field that gets focus, and whether state 18 submits the
     * payment.
     */
    public enum EnterNumberMode
    {
        ENTER_COMPLETE_NUMBER, ENTER_ONLY_CVC
    }

    /**
     * Callbacks come from form state changes and from the payment result; all are invoked on the
     * listener stored by start.
     */
    public interface Listener
    {
        void onUserShouldEnterMonth();

        void onUserShouldEnterYear();

        void onUserShouldEnterSecurityCode();

        void onUserShouldEnterNumber();

        void onDataCompleteButInvalid(String message);

        void onCardTypeUnsupported();

        void onDataCompleteAndValidated();
    }

    /**
     * Non-static, so it reads the outer listener, mode, state manager and fragment as they are
     * when each event arrives.
     */
    public final class MyEvlabexInputFormsStateChangedListener implements EvlabexInputFormsStateChangedListener
    {
        public final EvlabexClient evlabexClient;

        public MyEvlabexInputFormsStateChangedListener(
                Map<String, String> initData,
                EvlabexClient evlabexClient,
                EnterNumberMode enterNumberMode)
        {
            this.evlabexClient = evlabexClient;
        }

        @Override
        public void onStateChanged(int state)
        {
            // Several codes share a callback: 1 and 12 ask for the month, 2 and 14 for the year, 3
            // and 17 for the security code. Code 9 reports invalid data with a null message.
            Log.d(TAG, "EVLABEX STATE CHANGED: " + state);
            // state codes reported by the Evlabex SDK; codes not listed are ignored
            switch (state)
            {
                case 1:
                    listener.onUserShouldEnterMonth();
                    break;
                case 2:
                    listener.onUserShouldEnterYear();
                    break;
                case 3:
                    listener.onUserShouldEnterSecurityCode();
                    break;
                case 8:
                    listener.onCardTypeUnsupported();
                    break;
                case 9:
                    listener.onDataCompleteButInvalid(null);
                    break;
                case 10:
                    listener.onUserShouldEnterNumber();
                    break;
                case 12:
                    listener.onUserShouldEnterMonth();
                    break;
                case 14:
                    listener.onUserShouldEnterYear();
                    break;
                case 17:
                    listener.onUserShouldEnterSecurityCode();
                    break;
                case 18:
                    // In CVC-only mode state 18 also submits; in complete-number mode only state
                    // 19 does.
                    if (mEnterNumberMode == EnterNumberMode.ENTER_ONLY_CVC)
                    {
                        makePayment();
                    }
                    break;
                case 19:
                    makePayment();
                    break;
            }
        }

        /**
         * Stops events first so that further state changes cannot submit the same form again; stop
         * later calls stopReceivingEvents once more, since isRunning is still true.
         */
        public final void makePayment()
        {
            evlabexInputFormsStateManager.stopReceivingEvents();

            SystemUtils.hideSoftKeyboard(evlabexCardFormFragment.getView());

            // take the payment data as entered in the card form
            evlabexCardPayment = evlabexCardFormFragment.getEvlabexExtendedCardPayment();
            // The fragment's payment replaces the field, and the result arrives in a new adapter
            // instance.
            evlabexClient.makePayment(evlabexCardPayment, new PaymentPageStyle(), new EvlabexResponseListenerAdapter());
        }
    }

    public final class EvlabexResponseListenerAdapter implements EvlabexResponseListener
    {
        @Override
        public void onResponse(EvlabexPaymentResponse response)
        {
            Log.i(TAG, "EvlabexResponseListenerAdapter onSuccess " + response.toString());
            Log.i(TAG, "EvlabexResponseListenerAdapter onSuccess TransactionState: " + response.getTransactionState().getValue());

            // Only SUCCESS and FAILED are handled; any other transaction state produces no
            // listener call.
            switch (response.getTransactionState())
            {
                case SUCCESS:

                    // disable the input fields of the card form
                    try
                    {
                        parentLayout.findViewById(R.id.paymentsdk_cc_form_wrapper).setEnabled(false);
                        parentLayout.findViewById(R.id.paymentsdk_cc_form_cc).setEnabled(false);
                        parentLayout.findViewById(R.id.paymentsdk_cc_form_mm).setEnabled(false);
                        parentLayout.findViewById(R.id.paymentsdk_cc_form_yy).setEnabled(false);
                        parentLayout.findViewById(R.id.paymentsdk_cc_form_sec_code).setEnabled(false);
                        parentLayout.findViewById(R.id.paymentsdk_cc_form_cc_label).setEnabled(false);
                        parentLayout.findViewById(R.id.paymentsdk_cc_form_cc_number_full).setEnabled(false);
                    }
                    catch (Exception e)
                    {
                        L.error(TAG, "EvlaBexFragment could not disable input Fields");
                    }

                    // Called even when disabling the fields threw, because that failure is only
                    // logged.
                    listener.onDataCompleteAndValidated();
                    break;

                case FAILED:
                    // Only the first status is used, and its code becomes the listener message;
                    // with an empty status array nothing is logged to the server and the listener
                    // is not called.
                    Status[] statuses = response.getStatuses().getStatus();

                    if (statuses.length != 0)
                    {
                        Status status = statuses[0];

                        Log.i(TAG,
                                "EvlabexResponseListenerAdapter onSuccess Statuses: " +
                                        "\nStatus.getValue: " + status.getValue() +
                                        "\nStatus.getCode:" + status.getCode() +
                                        "\nStatus.getDescription" + status.getDescription() +
                                        "\nStatus.getSeverity" + status.getSeverity());

                        // The whole response is serialized to JSON with Gson and carried as the
                        // exception message.
                        sendEvlabexErrorToServer(false, new Exception(GsonHelper.getGson().toJson(response)));

                        listener.onDataCompleteButInvalid(status.getCode());
                    }
                    break;
            }
        }

        @Override
        public void onError(EvlabexResponseError error)
        {
            Log.e(TAG, "EvlabexResponseListenerAdapter onError");
            Log.e(TAG, "Error message: " + error.getErrorMessage());
            Log.e(TAG, "Error code: " + error.getErrorCode());

            // Concatenating with an empty string turns the error code into text. The listener is
            // notified before the error report is sent.
            listener.onDataCompleteButInvalid("" + error.getErrorCode());

            sendEvlabexErrorToServer(true, new Exception(GsonHelper.getGson().toJson(error)));
        }
    }
}
