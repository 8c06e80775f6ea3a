/*
 * Reads payment responses and turns them into decisions about the next step of a flow. Most of its
 * methods are predicates over a parsed response: whether a 3-D Secure redirect is needed, whether
 * a one-time code is requested, or whether any PBBA status is a success. createWebViewResponse
 * rebuilds a response object from the flat JSON a web view returns, and handleWebviewResponse maps
 * a web view's outcome onto exactly one listener callback.
 */
package de.evlabex.paymentsdk.helpers.communication;

import de.evlabex.paymentsdk.EvlabexPaymentResponse;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.json.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.json.helpers.CardToken;
import de.evlabex.paymentsdk.api.models.json.helpers.CustomField;
import de.evlabex.paymentsdk.api.models.json.helpers.CustomFields;
import de.evlabex.paymentsdk.api.models.json.helpers.MerchantAccountId;
import de.evlabex.paymentsdk.api.models.json.helpers.Notifications;
import de.evlabex.paymentsdk.api.models.json.helpers.PaymentMethod;
import de.evlabex.paymentsdk.api.models.json.helpers.PaymentMethods;
import de.evlabex.paymentsdk.api.models.json.helpers.RequestedAmount;
import de.evlabex.paymentsdk.api.models.json.helpers.Status;
import de.evlabex.paymentsdk.api.models.json.helpers.Statuses;
import de.evlabex.paymentsdk.api.models.json.helpers.TransactionState;
import de.evlabex.paymentsdk.tracker.TrackerProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHelper {

    /**
     * Key under which a FINISH_REASON is passed along.
     */
    public static final String  TAG_FINISH_REASON = "TAG_FINISH_REASON";

    public enum FINISH_REASON {BACK_PRESSED, TIMEOUT_EXPIRED, CONNECTION_ERROR, PAYMENT_ERROR};

    /**
     * True only when the response has 3-D Secure data with a PaReq and its first notification has
     * a URL. That URL is where the 3-D Secure flow continues; later notifications are not checked.
     */
    public static boolean checkIfContinueIn3DSecureFlow (EvlabexPaymentResponse result) {
        if (result.getThreeD() != null && result.getThreeD().getPareq() != null) {
            Notifications notifications = result.getNotifications();
            String secureFlowUrl = notifications != null && notifications.getNotification()[0] != null ?
                    notifications.getNotification()[0].getUrl() :
                    null;

            return secureFlowUrl != null;

        } else {
            return false;
        }
    }

    /**
     * Scans every status and returns true as soon as one has the exact code "409.2020", which is
     * the signal to ask the user for a one-time code. Null statuses give false.
     */
    public static boolean checkIfContinueInOtpFlow(Statuses statuses) {
        if (statuses != null) {
            Status[] array = statuses.getStatus();

            for (Status status : array) {
                if (status.getCode().equals("409.2020")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Any status whose code starts with "2" counts as success; for example "201.0000" returns
     * true, while "400.1000" alone returns false. Null statuses give false.
     */
    public static boolean checkStatusesForPbba(Statuses statuses) {
        if (statuses != null) {
            Status[] array = statuses.getStatus();

            for (Status status : array) {
                if (status.getCode().startsWith("2")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Maps flat JSON keys onto a nested response object and returns it in a wrapper. Any required
     * key that is missing raises a JSONException, which is tracked, and the method then returns
     * null, as it also does for a null response. The payment method is not read from the JSON; the
     * argument passed in is used.
     */
    public static PaymentResponseWrapper createWebViewResponse(String response, String paymentMethod) {
        if (response != null) {

            try {
                JSONObject jsonObject = new JSONObject(response);

                PaymentResponseWrapper resultWrapper = new PaymentResponseWrapper();
                EvlabexPaymentResponse evlabexPaymentResponse = new EvlabexPaymentResponse();

                // The transaction state is optional: a missing key, or a value with no matching
                // enum constant after upper-casing, is only printed, and the state stays unset.
                try {
                    TransactionState state = TransactionState.valueOf(jsonObject.getString("transaction_state").toUpperCase());
                    evlabexPaymentResponse.setTransactionState(state);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                evlabexPaymentResponse.setTransactionId(jsonObject.getString("transaction_id"));
                evlabexPaymentResponse.setTransactionType(jsonObject.getString("transaction_type"));
                evlabexPaymentResponse.setRequestId(jsonObject.getString("request_id"));

                MerchantAccountId merchantAccountID = new MerchantAccountId();
                merchantAccountID.setMerchantAccountId(jsonObject.getString("merchant_account_id"));
                evlabexPaymentResponse.setMerchantAccountId(merchantAccountID);

                RequestedAmount requestedAmount = new RequestedAmount();
                requestedAmount.setCurrency(jsonObject.getString("requested_amount_currency"));
                requestedAmount.setValue(jsonObject.getString("requested_amount"));
                evlabexPaymentResponse.setRequestedAmount(requestedAmount);

                evlabexPaymentResponse.setRequestId(jsonObject.getString("request_id"));

                // The completion timestamp arrives as a string and is parsed to a Long.
                evlabexPaymentResponse.setCompletionTimestamp(Long.valueOf(jsonObject.getString("completion_time_stamp")));

                // Token and account holder fields are optional and any exception here is ignored.
                // Because each setter runs in order, a response with a token but no names keeps
                // the card token and has no account holder.
                try {
                    CardToken cardToken = new CardToken();
                    cardToken.setTokenId(jsonObject.getString("token_id"));
                    cardToken.setMaskedAccountNumber(jsonObject.getString("masked_account_number"));
                    evlabexPaymentResponse.setCardToken(cardToken);

                    AccountHolder accountHolder = new AccountHolder();
                    accountHolder.setFirstName(jsonObject.getString("first_name"));
                    accountHolder.setLastName(jsonObject.getString("last_name"));
                    evlabexPaymentResponse.setAccountHolder(accountHolder);
                } catch (Exception ex) {
                }

                // Only the first status, from the keys with suffix _1, is read; the result always
                // holds exactly one status.
                Statuses statuses = new Statuses();
                Status[] statusArray = new Status[1];
                Status status = new Status();
                status.setCode(jsonObject.getString("status_code_1"));
                status.setSeverity(jsonObject.getString("status_severity_1"));
                status.setDescription(jsonObject.getString("status_description_1"));
                statusArray[0] = status;

                statuses.setStatus(statusArray);
                evlabexPaymentResponse.setStatuses(statuses);

                PaymentMethod[] paymentMethodArray = new PaymentMethod[1];
                paymentMethodArray[0] = new PaymentMethod(paymentMethod);
                PaymentMethods paymentMethods = new PaymentMethods();
                paymentMethods.setPaymentMethod(paymentMethodArray);
                evlabexPaymentResponse.setPaymentMethods(paymentMethods);

                resultWrapper.setPayment(evlabexPaymentResponse);

                return resultWrapper;

            } catch (JSONException ex) {
                TrackerProvider.trackException(ex);
            }
        }

        return null;
    }

    /**
     * Returns the value of the first field whose name equals fieldName. A null field list, or no
     * match, gives null.
     */
    public static String getCustomFieldValue(CustomFields customFields, String fieldName) {
        if (customFields != null) {
            for (CustomField customField : customFields.getCustomField()) {
                if (customField.getFieldName().equals(fieldName)) {
                    return customField.getFieldValue();
                }
            }
        }
        return null;
    }

    /**
     * A non-null finish reason takes priority and ignores the other arguments. Otherwise a
     * signature triggers a payment check, and only when neither is set are the result and payment
     * method passed on.
     */
    public static void handleWebviewResponse(FINISH_REASON finishReason, String finalResult,
                                             ResponseHelperListener listener, String signature, String paymentMethod) {
        if (finishReason != null) {
            if (finishReason.equals(FINISH_REASON.CONNECTION_ERROR)) {
                listener.onConnectionError();
            } else if (finishReason.equals(FINISH_REASON.BACK_PRESSED)) {
                listener.onUserCanceled();
            } else if (finishReason.equals(FINISH_REASON.PAYMENT_ERROR)) {
                listener.onPaymentError();
            } else if (finishReason.equals(FINISH_REASON.TIMEOUT_EXPIRED)) {
                listener.onTimeoutExpired();
            }
        } else {
            if (signature != null){
                listener.onCheckPaymentNeeded();
            } else {
                listener.onWebViewFlowFinished(finalResult, paymentMethod);
            }
        }
    }
}
