/*
 * Callbacks through which RestClientImpl reports every outcome of sending and checking payments,
 * including form, validation and environment problems.
 */
package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.api.models.ThreeDBundle;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.helpers.validator.InputValidatorResponseListener;

/**
 * Outcomes of the gateway calls of a {@link RestClient}. Called on the main thread.
 */
public interface RestClientResponseListener extends OpenFullScreenFormListener, InputValidatorResponseListener {

    void onResponseSent(PaymentResponseWrapper paymentResponseWrapper, EvlabexResponseError responseError);

    void continueInThreeDTransaction(ThreeDBundle bundle);

    void continueInPbbaFlow(PaymentResponseWrapper paymentResponseWrapper, EvlabexResponseError error);

    void onCheckPaymentPollingStarted();

    void onConnectionError();

    /**
     * code is -1 for an unparseable answer and -2 for a request that could not be built; message
     * is a string resource id.
     */
    void onErrorResponseSent(int code, int message);

    void invalidEnvironmentExceptionThrown();
}
