/*
 * Runs one payment at a time: makePayment or checkPayment stores the payment, its type and the
 * listener, registers a local broadcast receiver and sends the request through a new
 * RestClientImpl that gets this client as its listener. The callback methods here are the routes
 * back in: they open the full-screen form, the 3-D Secure ACS page, the OTP screen or the PBBA
 * popup, or they turn a result into an E_EVLABEX_RESPONSE broadcast. That broadcast ends in
 * deliverResult, which unregisters the receiver and calls the merchant listener. The fields
 * payment, paymentType, responseListener, restClient, timeout, handler, pbbaActive and finished
 * are shared across these paths, so the receiver must be registered before any request or check
 * can broadcast.
 */
package de.evlabex.paymentsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zapp.library.merchant.ui.PBBAPopupCallback;
import com.zapp.library.merchant.util.PBBAAppUtils;

import de.evlabex.paymentsdk.api.ElasticApiFactory;
import de.evlabex.paymentsdk.api.OpenFullScreenFormListener;
import de.evlabex.paymentsdk.api.RestClient;
import de.evlabex.paymentsdk.api.RestClientImpl;
import de.evlabex.paymentsdk.api.RestClientResponseListener;
import de.evlabex.paymentsdk.api.ServerApiImpl;
import de.evlabex.paymentsdk.api.ThreeDSecureProcessHandler;
import de.evlabex.paymentsdk.api.models.ThreeDBundle;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.json.helpers.CustomFields;
import de.evlabex.paymentsdk.api.models.xml.OtpBundle;
import de.evlabex.paymentsdk.helpers.InvalidEnvironmentException;
import de.evlabex.paymentsdk.helpers.PaymentObjectHelper;
import de.evlabex.paymentsdk.helpers.card.CardUtil;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelper;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelperListener;
import de.evlabex.paymentsdk.helpers.communication.TLSUtil;
import de.evlabex.paymentsdk.helpers.communication.EvlabexPaymentConverter;
import de.evlabex.paymentsdk.helpers.validator.InputValidatorResponseListener;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.models.EvlabexPayPalPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.tracker.Tracker;
import de.evlabex.paymentsdk.tracker.TrackerProvider;
import de.evlabex.paymentsdk.ui.activity.OtpActivity;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Default EvlabexClient implementation.<br/>
 * <p>
 * See documentation of {@link EvlabexClient}.
 */
public final class DefaultEvlabexClient implements EvlabexClient, OpenFullScreenFormListener, RestClientResponseListener, ResponseHelperListener, InputValidatorResponseListener {

    /**
     * True while the PBBA popup flow runs. It is set in continueInPbbaFlow and cleared on timeout,
     * retry, user cancel or the second continueInPbbaFlow call. It decides whether a dismissed
     * popup counts as a user cancel and whether a timeout reports -6 or -5.
     */
    public boolean pbbaActive = false;

    /**
     * Set to true on a delivered success, a user cancel or a PBBA retry; the delayed timeout
     * runnable does nothing once it is true. Nothing here sets it back to false.
     */
    public boolean finished = false;

    // Expiry times
    public int retrievalExpiryInterval = 250;
    /**
     * Both intervals are in seconds and are replaced by custom fields from a PBBA response. With
     * these defaults and no CFI app installed, continueInPbbaFlow sets timeout to 250 + 150 = 400
     * seconds.
     */
    public int confirmationExpiryInterval = 150;

    // Expiry timer
    public Timer popupTimer;

    /**
     * Created once, by the first scheduleTimeout; its presence alone blocks any later timeout from
     * being scheduled. Cancel and retry clear its pending callbacks but keep the instance.
     */
    public Handler handler;

    // Context
    public Context context;

    // Payment object instance
    public EvlabexPayment payment;

    // Timeout connection value
    public int timeout;

    // Environment
    public String environment;

    // PaymentPageStyle settings
    public PaymentPageStyle pageStyle;

    // Listeners
    public EvlabexResponseListener responseListener;

    // Payment type
    public EvlabexPaymentType paymentType;

    // RestClient implementation
    public RestClient restClient;

    // BroadcastReceiver calls this methods
    public BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        // Maps the action to a number, then dispatches on it. An action matching none of the four
        // cases keeps -1 and nothing runs.
        @Override
        public void onReceive(Context context, Intent intent) {
            int responseValue = -1;
            switch (intent.getAction()) {
                case "E_EVLABEX_RESPONSE":
                    responseValue = 0;
                    break;
                case "E_EVLABEX_WEBVIEW_RESPONSE":
                    responseValue = 1;
                    break;
                case "E_EVLABEX_OTP_RESPONSE":
                    responseValue = 2;
                    break;
                case "E_EVLABEX_CUSTOM_TABS_RESPONSE":
                    responseValue = 3;
                default:
                    break;
            }
            // 0 delivers a final result, 1 handles a finished ACS web view, 2 handles the OTP
            // screen result, and 3 asks the server for the payment status.
            switch (responseValue) {
                case 0:
                    deliverResult(intent);
                    break;
                case 1:
                    handleWebviewResponse(intent);
                    break;
                case 2:
                    handleOtpResponse(intent);
                    break;
                case 3:
                    checkPaymentStatus();
                default:
                    break;
            }
        }
    };

    /**
     * Status check after a custom-tabs flow returns. It passes true and false, where
     * onCheckPaymentNeeded passes true and true.
     */
    private void checkPaymentStatus() {
        restClient.checkPayment(payment, true, false);
    }

    /**
     * Sent as a broadcast so the result takes the same receiver path as every other result and
     * reaches deliverResult, which unregisters the receiver.
     */
    public void onResponseSent(PaymentResponseWrapper paymentResponseWrapper, EvlabexResponseError responseError) {
        sendResponseBroadcast(paymentResponseWrapper, responseError);
    }

    public void onPbbaResponseSent(PaymentResponseWrapper paymentResponseWrapper, EvlabexResponseError error) {
    }

    /**
     * Opens PaymentActivity with the payment, the environment and the timeout; the style extra is
     * added only when one was given.
     */
    public void onFullScreenFormOpened() {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("PAYMENT", payment);

        if (pageStyle != null) {
            intent.putExtra("STYLE", pageStyle);
        }
        intent.putExtra("ENVIRONMENT", environment);
        intent.putExtra("TIMEOUT", timeout);

        // A context that is not an Activity has no task to start into, and Android rejects
        // startActivity from it without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds a response from the ACS result. If its statuses require OTP, it opens the OTP screen
     * with the current static attempt count, then increments the count. makePayment resets the
     * count to 0, so the first OTP screen gets 0 and the next gets 1. Otherwise it unregisters and
     * reports straight to the listener, and a null wrapper becomes error -1.
     */
    public void onWebViewFlowFinished(String acsResult, String paymentMethod) {
        PaymentResponseWrapper wrapper = ResponseHelper.createWebViewResponse(acsResult, paymentMethod);

        if (wrapper != null && ResponseHelper.checkIfContinueInOtpFlow(wrapper.getPayment().getStatuses())) {
            OtpBundle otpBundle = new OtpBundle();
            otpBundle.setTransactionId(wrapper.getPayment().getTransactionId());
            otpBundle.setAmount(wrapper.getPayment().getRequestedAmount().getValue());
            otpBundle.setCurrency(wrapper.getPayment().getRequestedAmount().getCurrency());
            otpBundle.setOtpAttemptsCount(RestClientImpl.mOtpAttemptsCount);
            continueInOtpFlow(otpBundle);
            RestClientImpl.mOtpAttemptsCount++;
        } else {
            unregisterResponseReceiver();
            if (wrapper != null) {
                responseListener.onResponse(wrapper.getPayment());
            } else {
                // Same error as RestClientImpl.handleResponse gives for a response without payment.
                responseListener.onError(new EvlabexResponseError(-1,
                        context.getString(R.string.paymentsdk_error_connection)));
            }
        }
    }

    /**
     * Code -3; handleOtpResponse also ends here when the OTP screen was left with back.
     */
    public void onUserCanceled() {
        unregisterResponseReceiver();
        responseListener.onError(new EvlabexResponseError(-3,
                context.getString(R.string.paymentsdk_msg_user_cancelled)));
    }

    public void onTimeoutExpired() {
        unregisterResponseReceiver();
        responseListener.onError(new EvlabexResponseError(-5, context.getString(R.string.paymentsdk_timeout_error_detail)));
    }

    /**
     * Validation errors go out as broadcasts with code -2, and the message reads as prefix,
     * parameter name, then suffix.
     */
    public void onErrorParamNotSet(String paramName) {
        String errorMessage = context.getString(R.string.paymentsdk_msg_error_parameter)
                + " " + paramName + " "
                + context.getString(R.string.paymentsdk_msg_mandatory_param_null);

        sendResponseBroadcast(null, new EvlabexResponseError(-2, errorMessage));
    }

    public void onErrorMaxLengthExceeded(String paramName) {
        String errorMessage = context.getString(R.string.paymentsdk_msg_error_parameter)
                + " " + paramName + " "
                + context.getString(R.string.paymentsdk_msg_length_exceeded);

        sendResponseBroadcast(null, new EvlabexResponseError(-2, errorMessage));
    }

    /**
     * The message argument is a string resource id, resolved here into text.
     */
    public void onErrorResponseSent(int code, int message) {
        String errorMessage = context.getString(message);
        sendResponseBroadcast(null, new EvlabexResponseError(code, errorMessage));
    }

    /**
     * Reported straight to the listener with code -5, the same code a plain timeout uses.
     */
    public void onConnectionError() {
        responseListener.onError(new EvlabexResponseError(-5,
                context.getString(R.string.paymentsdk_error_connection)));
    }

    @Override
    public void onPaymentError() {
        responseListener.onError(new EvlabexResponseError(-1,
                context.getString(R.string.paymentsdk_msg_unsupported_payment_method)));
    }

    @Override
    public void onCheckPaymentNeeded() {
        // Re-checks the stored payment with both flags set to true.
        restClient.checkPayment(payment, true, true);
    }

    @Override
    public void onCheckPaymentPollingStarted() {
        // Arms the timeout with the current timeout value, which continueInPbbaFlow may have
        // raised. Because scheduleTimeout arms only once, repeated polling starts do not restart
        // the clock.
        scheduleTimeout(timeout);
    }

    public void invalidEnvironmentExceptionThrown() {
        sendResponseBroadcast(null, new EvlabexResponseError(-1,
                context.getString(R.string.paymentsdk_msg_environment_error)));
    }

    /**
     * Callbacks the PBBA library calls for the popups shown with it: the payment popup and the
     * expiry error popup.
     */
    public PBBAPopupCallback popupCallback = new PBBAPopupCallback() {

        public void onDismissPopup() {
            Log.i("Pbba popup", "on dismiss");

            // Counts as a user cancel only while the flow is still active. After a cancel, retry
            // or timeout the flag is already false, so a dismissal reports nothing a second time.
            if (pbbaActive) {
                cancelByUser();
            }

            if (popupTimer != null) {
                popupTimer.cancel();
                popupTimer = null;
            }
        }

        // Cancels on the server, reports -7 and tears down like cancelByUser. pbbaActive is
        // cleared before the popup is dismissed, so if the dismissal triggers onDismissPopup it
        // does not also report a cancel.
        public void onRetryPaymentRequest() {
            Log.i("Pbba popup", "on retry");
            restClient.cancelPayment();
            responseListener.onError(new EvlabexResponseError(-7,
                    context.getString(R.string.paymentsdk_transaction_retry_error_detail)));
            unregisterResponseReceiver();
            setPbbaInactive();
            handler.removeCallbacksAndMessages(null);
            finished = true;
            PBBAAppUtils.dismissPBBAPopup((FragmentActivity) context);
        }
    };

    // timer tasks
    private void scheduleExpiryTimer() {
        // One-shot timer that shows the request-expired popup after retrievalExpiryInterval
        // seconds, for example 250 gives 250000 ms. Each call replaces popupTimer, and
        // onDismissPopup cancels it.
        popupTimer = new Timer();
        TimerTask doPopupUpdate = new TimerTask() {

            public void run() {
                PBBAAppUtils.showPBBAErrorPopup((FragmentActivity) context, null, context.getString(R.string.paymentsdk_request_expired_title), context.getString(R.string.paymentsdk_request_expired_message), popupCallback);
            }
        };
        popupTimer.schedule(doPopupUpdate, retrievalExpiryInterval * 1000);
    }

    /**
     * The argument is in seconds and multiplied by 1000: 30 gives a 30000 ms delay. A timeout is
     * only scheduled while no handler exists, so later calls do nothing once the first handler is
     * set.
     */
    private void scheduleTimeout(int timeoutInSeconds) {
        if (!isHandlerActive()) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Skips the timeout once a success, cancel or retry has already finished the
                    // flow.
                    if (!finished) {
                        handleTimeout();
                    }
                }
            }, timeoutInSeconds * 1000);
        }
    }

    private void setPbbaActive() {
        pbbaActive = true;
    }

    private void setPbbaInactive() {
        pbbaActive = false;
    }

    /**
     * Order used for a user cancel: server cancel, error -3, unregister, end PBBA, drop the
     * pending timeout, then mark finished.
     */
    private void cancelByUser() {
        restClient.cancelPayment();
        responseListener.onError(new EvlabexResponseError(-3,
                context.getString(R.string.paymentsdk_msg_user_cancelled)));
        unregisterResponseReceiver();
        setPbbaInactive();
        handler.removeCallbacksAndMessages(null);
        finished = true;
    }

    private boolean isHandlerActive() {
        return (handler != null);
    }

    /**
     * Cancels on the server and unregisters the receiver. A running PBBA flow also dismisses its
     * popup and reports -6; any other flow reports -5.
     */
    private void handleTimeout() {
        restClient.cancelPayment();
        unregisterResponseReceiver();
        if (pbbaActive) {
            setPbbaInactive();
            PBBAAppUtils.dismissPBBAPopup((FragmentActivity) context);
            responseListener.onError(new EvlabexResponseError(-6, context.getString(R.string.paymentsdk_transaction_timeout_error_detail)));
        } else {
            responseListener.onError(new EvlabexResponseError(-5, context.getString(R.string.paymentsdk_timeout_error_detail)));
        }
        setPbbaInactive();
    }

    /**
     * Constructor that initialize context and environment parameters
     *
     * @param ctx         Context
     * @param environment Environment
     * @param timeout     Timeout of HTTPS connection, in seconds
     * @param tracker     Optional tracker implementation
     * @throws EvlabexException Throws when passed parameters are invalid
     */
    public DefaultEvlabexClient(Context ctx, String environment, int timeout, Tracker tracker) throws EvlabexException {
        TrackerProvider.init(ctx, tracker);
        // A null context throws EvlabexException without a code or message.
        requireContext(ctx);

        try {
            // Only validates the environment name; the returned value is discarded. An unknown
            // name becomes a EvlabexException with code -1.
            ElasticApiFactory.getEnvironmentEnumValue(environment);
        } catch (InvalidEnvironmentException e) {
            throw new EvlabexException(-1, ctx.getString(R.string.paymentsdk_msg_environment_error));
        }

        // The fields are stored only after the context and environment checks have passed.
        this.context = ctx;
        this.environment = environment;
        this.timeout = timeout;
    }

    private void requireContext(Context ctx) {
        if (ctx == null) {
            throw new EvlabexException();
        }
    }

    /**
     * Start the payment transaction.
     *
     * @param payment  Payment object filled with parameters in according to EvlabexPaymentType used
     * @param pageStyle PaymentPageStyle object filled with payment page style parameters
     * @param listener EvlabexResponseListener instance that receives status of transaction.
     * @throws EvlabexException Throws EvlabexException when passed parameters are invalid.
     */
    public void makePayment(EvlabexPayment payment, PaymentPageStyle pageStyle, EvlabexResponseListener listener) throws EvlabexException {
        // Rejects an unknown payment type with -1, and PBBA needs a FragmentActivity because its
        // popups cast the context. The receiver is registered before the TLS and signature checks
        // because those checks report failures by broadcast, and the failure must still reach the
        // listener. When a check fails, no request is sent.
        this.payment = payment;
        paymentType = PaymentObjectHelper.decidePaymentType(this.payment);
        if (paymentType == null) {
            throw new EvlabexException(-1,
                    context.getString(R.string.paymentsdk_msg_unsupported_payment_method));
        }
        if (paymentType.equals(EvlabexPaymentType.PBBA) && !(context instanceof FragmentActivity)) {
            throw new EvlabexException(-1, "Context must be instance of android.support.v4.app.FragmentActivity");
        }
        this.pageStyle = pageStyle;
        validateAndSetListener(listener, this.payment, paymentType);
        registerResponseReceiver();

        if (checkTlsSupport() && checkSignatureV2()) {
            initRestApi();
            restClient.makePayment(payment);
        }

        /* Reset OTP attempts count */
        RestClientImpl.mOtpAttemptsCount = 0;
    }

    /*
     * Start Check payment
     * */

    /**
     * API call to check the status of payment.
     * @param payment EvlabexPayment object.
     * @param listener The listener object for created payment
     * @throws EvlabexException Throws EvlabexException when passed parameters are invalid.
     */
    public void checkPayment(EvlabexPayment payment, EvlabexResponseListener listener) throws EvlabexException {
        // Same flow as the PBBA polling start, but with the enrolment flag set to false.
        startPayment(payment, listener, false);
    }

    /**
     * Common flow method for handling Check Payment and enrolment check payment
     * @param payment EvlabexPayment object.
     * @param listener The listener object for created payment
     * @param isEnrolment Flag passed on to the check payment request
     * @throws EvlabexException Throws EvlabexException when passed parameters are invalid.
     */
    private void startPayment(EvlabexPayment payment, EvlabexResponseListener listener, boolean isEnrolment) throws EvlabexException {
        // Unlike makePayment, a null type is not rejected with -1 here; it surfaces as -2 from
        // validateAndSetListener. The TLS and signature checks do not run either.
        // continueInPbbaFlow also uses this method to start polling.
        this.payment = payment;
        paymentType = PaymentObjectHelper.decidePaymentType(this.payment);
        validateAndSetListener(listener, this.payment, paymentType);
        registerResponseReceiver();
        initRestApi();
        restClient.checkPayment(payment, isEnrolment, true);
    }

    /*
     * Start Check payment - END
     * */

    private void validateAndSetListener(EvlabexResponseListener listener, EvlabexPayment payment, EvlabexPaymentType paymentType) {
        // Checks run in this order, listener, payment, then type, each giving -2. The listener is
        // stored only when all three pass.
        if (listener == null) {
            throw new EvlabexException(-2,
                    context.getString(R.string.paymentsdk_msg_sdk_response_listener_null));
        }
        if (payment == null) {
            throw new EvlabexException(-2,
                    context.getString(R.string.paymentsdk_msg_payment_null));
        }
        if (paymentType == null) {
            throw new EvlabexException(-2,
                    context.getString(R.string.paymentsdk_msg_invalid_payment_type));
        }
        responseListener = listener;
    }

    /**
     * The four actions handled in onReceive.
     */
    private void registerResponseReceiver() {
        IntentFilter responsefilter = new IntentFilter();
        responsefilter.addAction("E_EVLABEX_RESPONSE");
        responsefilter.addAction("E_EVLABEX_WEBVIEW_RESPONSE");
        responsefilter.addAction("E_EVLABEX_OTP_RESPONSE");
        responsefilter.addAction("E_EVLABEX_CUSTOM_TABS_RESPONSE");

        LocalBroadcastManager.getInstance(context).registerReceiver(responseReceiver, responsefilter);
    }

    /**
     * Many paths unregister, and some can run after an earlier one already did. An
     * IllegalArgumentException from the manager is tracked and not propagated.
     */
    private void unregisterResponseReceiver() {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(responseReceiver);
        } catch (IllegalArgumentException e) {
            TrackerProvider.trackException(e);
        }
    }

    /**
     * Back pressed on the OTP screen means a user cancel. Otherwise, when a bundle is present, the
     * parent transaction id is set only while the OTP request is built and sent, together with the
     * original payment. A null bundle without back does nothing.
     */
    private void handleOtpResponse(Intent responseIntent) {
        OtpBundle otpBundle = (OtpBundle) responseIntent.getSerializableExtra("TAG_OTP_RESULT_DATA");

        ResponseHelper.FINISH_REASON finishReason = (ResponseHelper.FINISH_REASON) responseIntent.getSerializableExtra("TAG_FINISH_REASON");
        if (finishReason != null
                && finishReason.equals(ResponseHelper.FINISH_REASON.BACK_PRESSED)) {
            onUserCanceled();
        } else {
            if (otpBundle != null) {
                payment.setParentTransactionID(otpBundle.getTransactionId());
                restClient.makePayment(EvlabexPaymentConverter.convertToOtpObject(payment, otpBundle), payment);
                // reset parent transaction ID
                payment.setParentTransactionID(null);
            }
        }
    }

    private void handleWebviewResponse(Intent responseIntent) {
        ResponseHelper.FINISH_REASON finishReason = (ResponseHelper.FINISH_REASON) responseIntent.getSerializableExtra("TAG_FINISH_REASON");
        final String acsResultData = responseIntent.getStringExtra("TAG_ACS_RESULT_DATA");

        // Hands the finish reason, the ACS data, this client as listener, the payment signature
        // and the card type value to ResponseHelper.
        ResponseHelper.handleWebviewResponse(finishReason, acsResultData, this, payment.getSignature(), EvlabexPaymentType.CARD.getValue());
    }

    /**
     * Result code 1 means success, as set by sendResponseBroadcast. A missing code defaults to 0
     * and is treated as an error. Only success sets finished, so only success stops a pending
     * timeout.
     */
    private void deliverResult(final Intent intent) {
        unregisterResponseReceiver();
        int code = intent.getIntExtra("TAG_RESULT_CODE", 0);
        if (code == 1) {
            responseListener.onResponse((EvlabexPaymentResponse) intent
                    .getSerializableExtra("TAG_RESULT"));
            finished = true;
        } else {
            responseListener.onError((EvlabexResponseError) intent
                    .getSerializableExtra("TAG_RESULT"));
        }
    }

    /**
     * Method that continues in OTP flow by opening the OTP screen.
     *
     * @param otpBundle OtpBundle with data of the transaction to confirm
     */

    public void continueInOtpFlow(OtpBundle otpBundle) {
        // The STYLE extra is null when makePayment was called without a page style.
        Intent otpIntent = new Intent(context, OtpActivity.class);
        otpIntent.putExtra("TAG_OTP_RESULT_DATA", otpBundle);
        otpIntent.putExtra("STYLE", pageStyle);

        if (!(context instanceof Activity)) {
            otpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(otpIntent);
    }

    /**
     * Method that continue with pbba flow.
     *
     * @param paymentResponseWrapper PaymentResponseWrapper with payment response
     * @param error EvlabexResponseError with error data
     */
    public void continueInPbbaFlow(PaymentResponseWrapper paymentResponseWrapper, EvlabexResponseError error) {
        // Runs in two phases. When PBBA is inactive, it reads the expiry intervals, shows the
        // popup, marks PBBA active and starts enrolment polling. A later call while active ends
        // PBBA and broadcasts the result. For example, intervals "120" and "60" with no CFI app
        // give timeout 180 and an expiry popup after 120 s; with the app installed, timeout is 120
        // and no timer is set.
        if (pbbaActive) {
            setPbbaInactive();
            sendResponseBroadcast(paymentResponseWrapper, error);
        } else {
            CustomFields customFields = paymentResponseWrapper.getPayment().getCustomFields();
            String transactionId = ResponseHelper.getCustomFieldValue(customFields, "zapp.inout.ApTRId");
            String businessRegistrationNo = ResponseHelper.getCustomFieldValue(customFields, "zapp.out.BRN");
            String retrievalExpiryString = ResponseHelper.getCustomFieldValue(customFields, "zapp.out.RtrvlExpiryTimeIntrvl");
            // A value that is not a number makes Integer.valueOf throw NumberFormatException.
            if (retrievalExpiryString != null) {
                retrievalExpiryInterval = Integer.valueOf(retrievalExpiryString);
            }
            // Overwrites the client's timeout, so initRestApi and any later request from this
            // instance use the PBBA value.
            timeout = retrievalExpiryInterval;

            String confirmExpiryString = ResponseHelper.getCustomFieldValue(customFields, "zapp.out.ConfmtnExpiryTimeIntrvl");
            if (confirmExpiryString != null) {
                confirmationExpiryInterval = Integer.valueOf(confirmExpiryString);
            }
            if (!PBBAAppUtils.isCFIAppAvailable(context)) {
                timeout += confirmationExpiryInterval;
                scheduleExpiryTimer();
            }

            PBBAAppUtils.showPBBAPopup((FragmentActivity) context, transactionId, businessRegistrationNo, popupCallback);
            // Set before polling starts, so responses that come back during polling take the first
            // branch above.
            setPbbaActive();
            startPayment(payment, responseListener, true);
        }
    }

    /**
     * Method that continues in 3D transaction by opening the ACS page.
     *
     * @param bundle ThreeDBundle object filled with parameters in according to EvlabexPaymentType used
     */
    public void continueInThreeDTransaction(ThreeDBundle bundle) {
        // A null paymentType passes null on as the payment type.
        String usedPaymentType = paymentType != null ? paymentType.getValue() : null;
        String merchantData = CardUtil.createMerchantData(bundle.getNonce3dName(), bundle.getNonce3dValue(), payment.getMerchantAccountID(),
                payment.getTransactionType().getValue());
        String url = CardUtil.create3DSecureUrl(bundle.getThreeD().getAcsUrl(), bundle.getThreeD().getPareq(),
                bundle.getNotificationUrl(), merchantData);
        // Uses the loading text of a new default PaymentPageStyle, not the stored one. The last
        // argument tells whether a signature is present. A false return is reported as -2,
        // signature v2 required.
        if (!new ThreeDSecureProcessHandler().startACSActivity(context, new PaymentPageStyle().loadingDialogMessageText, timeout, url, environment, usedPaymentType, payment.getSignature() != null)) {
            responseListener.onError(new EvlabexResponseError(-2, context.getString(R.string.paymentsdk_signature_v2_required)));
        }
    }

    public void initRestApi() {
        // Replaces restClient on every call, so later cancelPayment calls reach only the newest
        // client. paymentType must already be set.
        restClient = new RestClientImpl(new ServerApiImpl(), this, environment, timeout, paymentType.getValue());
    }

    private boolean checkSignatureV2() {
        // On Android below Lollipop (API 21), an unsigned card payment with attempt3d true gets a
        // -2 broadcast and stops the request. Every other case passes.
        if (paymentType.equals(EvlabexPaymentType.CARD) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //Signature version V1
            if (this.payment.getSignature() == null
                    && this.payment instanceof EvlabexCardPayment && ((EvlabexCardPayment) this.payment).isAttempt3d() != null && ((EvlabexCardPayment) this.payment).isAttempt3d()) {
                sendResponseBroadcast(null, new EvlabexResponseError(-2, context.getString(R.string.paymentsdk_signature_v2_required)));
                return false;
            }
        }
        return true;
    }

    private boolean checkTlsSupport() {
        // PayPal needs TLS 1.2. Without it, the payment method is reported as unsupported with -1.
        if (payment instanceof EvlabexPayPalPayment && !TLSUtil.isTLS12Enabled()) {
            sendResponseBroadcast(null, new EvlabexResponseError(-1,
                    context.getString(R.string.paymentsdk_msg_unsupported_payment_method)));
            return false;
        }
        return true;
    }

    /**
     * An error wins when both arguments are given. With a null error, response must be non-null.
     * The result code is 0 for an error and 1 for success, and deliverResult reads it.
     */
    private void sendResponseBroadcast(PaymentResponseWrapper response, EvlabexResponseError error) {
        Intent i = new Intent("E_EVLABEX_RESPONSE");
        final int resultCode;
        if (error != null) {
            i.putExtra("TAG_RESULT", error);
            resultCode = 0;
        } else {
            i.putExtra("TAG_RESULT", response.getPayment());
            resultCode = 1;
        }
        i.putExtra("TAG_RESULT_CODE", resultCode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
}
