/*
 * Validates a payment, converts it into the gateway request for its kind, sends it through
 * ServerApiImpl and routes the parsed answer to a RestClientResponseListener. OkHttp callbacks
 * arrive on background threads and are re-posted to a main-looper Handler, where the cancelled
 * flag is checked. Status checks reschedule themselves on that Handler while the gateway answers
 * in-progress, and call always holds the newest request.
 */
package de.evlabex.paymentsdk.api;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.evlabex.paymentsdk.EvlabexPaymentResponse;
import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.api.models.ThreeDBundle;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.json.helpers.TransactionState;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.helpers.InvalidEnvironmentException;
import de.evlabex.paymentsdk.helpers.communication.EvlabexPaymentConverter;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelper;
import de.evlabex.paymentsdk.helpers.validator.InputValidator;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;
import de.evlabex.paymentsdk.models.EvlabexPBBAPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.tracker.TrackerProvider;

import java.io.IOException;

/**
 * Sends payments to the gateway of the environment and hands the gateway's answers on to the
 * listener, on the main thread. Nothing is answered here: every outcome is the gateway's.
 */
public class RestClientImpl implements RestClient {

    /** OTP codes entered for the current payment; DefaultEvlabexClient resets it per payment. */
    public static int mOtpAttemptsCount;

    /**
     * Delay in milliseconds, as Handler.postDelayed expects: 3000 means one status check every 3
     * seconds.
     */
    public static final int POLLING_INTERVAL = 3000;

    public ServerApiImpl serverApi;
    public RestClientResponseListener listener;
    public String environment;
    /**
     * In seconds; ServerApiImpl applies it to the connect and read timeouts only when it is
     * positive.
     */
    public int timeout;
    public String paymentType;
    public Handler handler = new Handler(Looper.getMainLooper());
    public com.squareup.okhttp.Call call;
    /**
     * Set by cancelPayment() and never cleared here, so an instance stays silent for good once it
     * has been cancelled.
     */
    public boolean cancelled;
    /**
     * Makes onCheckPaymentPollingStarted fire only for the first in-progress answer this instance
     * sees.
     */
    public boolean pollingStarted;

    public RestClientImpl(ServerApiImpl serverApi, RestClientResponseListener listener, String environment, int timeout, String paymentType) {
        this.serverApi = serverApi;
        this.listener = listener;
        this.environment = environment;
        this.timeout = timeout;
        this.paymentType = paymentType;
    }

    @Override
    public void makePayment(EvlabexPayment payment) {
        InputValidator.InputValidatorResult result = new InputValidator().validate(paymentType, payment);
        // An invalid payment is reported by the name of the offending parameter and is never sent.
        if (!result.isValid()) {
            listener.onErrorParamNotSet(result.getExceededParameterName());
        } else if (payment instanceof EvlabexExtendedCardPayment && ((EvlabexExtendedCardPayment) payment).getCardBundle() != null) {
            makePayment(EvlabexPaymentConverter.convertToCardObject(payment, ((EvlabexExtendedCardPayment) payment).getCardBundle()), payment);
        } else if (payment instanceof EvlabexPBBAPayment) {
            makePayment(EvlabexPaymentConverter.convertToPbbaObject(payment), payment);
        } else {
            // card data, PayPal or Alipay confirmation are collected by the full-screen form
            listener.onFullScreenFormOpened();
        }
    }

    @Override
    public void makePayment(SimplePayment request, EvlabexPayment payment) {
        String baseUrl = getBaseUrl();
        if (baseUrl != null) {
            try {
                // Serialization runs synchronously inside sendPayment, so its failures land in the
                // catch below rather than in the callback.
                call = serverApi.sendPayment(baseUrl, request, payment, timeout, callback(payment, false, false, false));
            } catch (Exception e) {
                // the request cannot be written, e.g. a required element is null
                TrackerProvider.trackException(e);
                listener.onErrorResponseSent(-2, R.string.paymentsdk_msg_mandatory_param_invalid);
            }
        }
    }

    @Override
    public void checkPayment(EvlabexPayment payment, boolean isEnrolment, boolean polling) {
        String baseUrl = getBaseUrl();
        if (baseUrl != null) {
            call = serverApi.checkPayment(baseUrl, payment, timeout, callback(payment, true, isEnrolment, polling));
        }
    }

    @Override
    public void cancelPayment() {
        // The flag is set first so that runnables already posted still see it.
        // removeCallbacksAndMessages(null) then drops pending polling retries and queued results
        // alike.
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
        if (call != null) {
            call.cancel();
        }
    }

    private String getBaseUrl() {
        // The enum check runs first so that an unknown name reaches
        // invalidEnvironmentExceptionThrown. Every enum value has a BASE_URLS entry, so a name
        // that passes always finds a URL.
        try {
            ElasticApiFactory.getEnvironmentEnumValue(environment);
        } catch (InvalidEnvironmentException e) {
            listener.invalidEnvironmentExceptionThrown();
            return null;
        }
        return ElasticApiFactory.getBaseURL(environment);
    }

    /**
     * check selects status-check handling; isEnrolment and polling matter only when check is true,
     * which is why makePayment passes false for all three.
     */
    private Callback callback(final EvlabexPayment payment, final boolean check, final boolean isEnrolment, final boolean polling) {
        return new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            listener.onConnectionError();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String body;
                try {
                    // The body is read on the OkHttp thread whatever the HTTP status is. A read
                    // error is handled like a connection failure, and parsing decides whether the
                    // body was a payment answer.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(response.request(), e);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            handleResponse(ServerApiImpl.parse(body), payment, check, isEnrolment, polling);
                        }
                    }
                });
            }
        };
    }

    private void handleResponse(PaymentResponseWrapper wrapper, final EvlabexPayment payment, boolean check, final boolean isEnrolment, boolean polling) {
        // Unparseable JSON, or an answer without a payment object, becomes code -1 with the
        // connection message.
        if (wrapper == null || wrapper.getPayment() == null) {
            listener.onErrorResponseSent(-1, R.string.paymentsdk_error_connection);
            return;
        }
        EvlabexPaymentResponse response = wrapper.getPayment();
        boolean pbba = EvlabexPaymentType.PBBA.getValue().equals(paymentType);
        if (check) {
            // With polling on, an in-progress answer schedules another check whose call replaces
            // call. For example, in-progress, in-progress, success gives one polling-started
            // event, two retries 3 s apart and one onResponseSent. Without polling, an in-progress
            // answer is reported as it is.
            if (polling && response.getTransactionState() == TransactionState.IN_PROGRESS) {
                if (!pollingStarted) {
                    pollingStarted = true;
                    listener.onCheckPaymentPollingStarted();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPayment(payment, isEnrolment, true);
                    }
                }, POLLING_INTERVAL);
            } else if (isEnrolment && pbba) {
                listener.continueInPbbaFlow(wrapper, null);
            } else {
                listener.onResponseSent(wrapper, null);
            }
        } else if (pbba && ResponseHelper.checkStatusesForPbba(response.getStatuses())) {
            listener.continueInPbbaFlow(wrapper, null);
        } else if (ResponseHelper.checkIfContinueIn3DSecureFlow(response)) {
            // The first notification's URL becomes the return URL, and the answer's custom field
            // nonce3d travels under that same name.
            listener.continueInThreeDTransaction(new ThreeDBundle(response.getThreeD(), response.getNotifications().getNotification()[0].getUrl(),
                    "nonce3d", ResponseHelper.getCustomFieldValue(response.getCustomFields(), "nonce3d")));
        } else {
            listener.onResponseSent(wrapper, null);
        }
    }
}
