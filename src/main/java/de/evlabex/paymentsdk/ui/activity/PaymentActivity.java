/*
 * Reads the payment, style, environment and timeout from the intent extras, then adds the card
 * form or the web form fragment. The form calls makeTransaction, which creates a RestClient with
 * this activity as its listener. Each callback ends in finishActivity, which cancels the client,
 * broadcasts either the response or an EvlabexResponseError, and closes the form. The 3-D Secure
 * callback instead builds the issuer page URL with CardUtil and hands over to
 * ThreeDSecureProcessHandler. Error codes used here: -1 unsupported payment or environment, -2
 * missing parameter or signature, -3 user cancel, -5 connection.
 */
package de.evlabex.paymentsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.api.RestClient;
import de.evlabex.paymentsdk.api.RestClientImpl;
import de.evlabex.paymentsdk.api.RestClientResponseListener;
import de.evlabex.paymentsdk.api.ServerApiImpl;
import de.evlabex.paymentsdk.api.ThreeDSecureProcessHandler;
import de.evlabex.paymentsdk.api.models.ThreeDBundle;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.helpers.PaymentObjectHelper;
import de.evlabex.paymentsdk.helpers.card.CardUtil;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.WebViewable;
import de.evlabex.paymentsdk.ui.TransactionExecutor;
import de.evlabex.paymentsdk.ui.fragment.AnimatedCardFragment;
import de.evlabex.paymentsdk.ui.fragment.WebViewableFragment;

/**
 * Full-screen payment form, opened by DefaultEvlabexClient for payments that lack card data or
 * need the customer's confirmation. It sends the payment and returns the gateway's answer to the
 * client with the E_EVLABEX_RESPONSE broadcast.
 */
public class PaymentActivity extends AppCompatActivity implements TransactionExecutor, RestClientResponseListener {

    /**
     * Null when the PAYMENT extra is missing; onCreate then takes the else branch and reports an
     * unsupported payment method.
     */
    public EvlabexPayment payment;
    public PaymentPageStyle style;
    public String environment;
    /**
     * 0 when the TIMEOUT extra is absent; passed unchanged to RestClientImpl and to the 3-D Secure
     * handler.
     */
    public int timeout;
    /**
     * Set by makeTransaction and null until then, which cancelPayment checks for.
     */
    public RestClient restClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the card form out of screenshots and the recents preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        FrameLayout fragmentWrapper = new FrameLayout(this);
        // The form fragments are added without a container and draw into the view with this id.
        fragmentWrapper.setId(R.id.paymentsdk_fragment_wrapper);
        setContentView(fragmentWrapper);

        payment = (EvlabexPayment) getIntent().getSerializableExtra("PAYMENT");
        style = (PaymentPageStyle) getIntent().getSerializableExtra("STYLE");
        if (style == null) {
            // Falls back to PaymentPageStyle defaults, so later reads such as
            // style.loadingDialogMessageText never hit null.
            style = new PaymentPageStyle();
        }
        environment = getIntent().getStringExtra("ENVIRONMENT");
        timeout = getIntent().getIntExtra("TIMEOUT", 0);

        // Only on first creation; after a restore the fragment manager re-adds the form, while the
        // extras above are read again.
        if (savedInstanceState == null) {
            Fragment form;
            if (payment instanceof EvlabexCardPayment) {
                // The card form's second style argument is a fresh default PaymentPageStyle, not
                // the one from the intent.
                form = AnimatedCardFragment.newInstance(style, new PaymentPageStyle(), payment, payment.getLocale());
            } else if (payment instanceof WebViewable) {
                form = WebViewableFragment.newInstance(style, payment);
            } else {
                finishActivity(null, new EvlabexResponseError(-1, getString(R.string.paymentsdk_msg_unsupported_payment_method)));
                // The return skips the fragment transaction; finishActivity has already called
                // finish().
                return;
            }
            // the forms draw into the fragment wrapper themselves
            getSupportFragmentManager().beginTransaction().add(form, "paymentsdk_form").commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back cancels any running request through finishActivity and reports code -3.
        finishActivity(null, new EvlabexResponseError(-3, getString(R.string.paymentsdk_msg_user_cancelled)));
    }

    @Override
    public void makeTransaction(SimplePayment request, EvlabexPayment payment) {
        // Each call creates a new client and keeps only the latest one in restClient, so
        // cancelPayment reaches only that one; decidePaymentType must not return null here.
        restClient = new RestClientImpl(new ServerApiImpl(), this, environment, timeout,
                PaymentObjectHelper.decidePaymentType(payment).getValue());
        restClient.makePayment(request, payment);
    }

    /** Drops a request still in flight; its answer is not reported. */
    public void cancelPayment() {
        if (restClient != null) {
            restClient.cancelPayment();
        }
    }

    /** Reports the answer or the error (which wins) to the client and closes the form. */
    public void finishActivity(PaymentResponseWrapper response, EvlabexResponseError error) {
        // Cancelling first means a late answer is not reported after this result.
        cancelPayment();
        Intent result = new Intent("E_EVLABEX_RESPONSE");
        if (error != null) {
            // On error TAG_RESULT holds the EvlabexResponseError and TAG_RESULT_CODE is 0; on
            // success it holds the response's payment with code 1.
            result.putExtra("TAG_RESULT", error);
            result.putExtra("TAG_RESULT_CODE", 0);
        } else {
            result.putExtra("TAG_RESULT", response.getPayment());
            result.putExtra("TAG_RESULT_CODE", 1);
        }
        // Always a broadcast, even when started for a result, so the client needs a receiver
        // registered for E_EVLABEX_RESPONSE.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        finish();
    }

    @Override
    public void onResponseSent(PaymentResponseWrapper paymentResponseWrapper, EvlabexResponseError responseError) {
        finishActivity(paymentResponseWrapper, responseError);
    }

    @Override
    public void continueInPbbaFlow(PaymentResponseWrapper paymentResponseWrapper, EvlabexResponseError error) {
        finishActivity(paymentResponseWrapper, error);
    }

    /** The issuer's page takes over; its result goes to the client directly. */
    @Override
    public void continueInThreeDTransaction(ThreeDBundle bundle) {
        // The MD value carries the gateway's nonce plus this payment's merchant account and
        // transaction type.
        String merchantData = CardUtil.createMerchantData(bundle.getNonce3dName(), bundle.getNonce3dValue(),
                payment.getMerchantAccountID(), payment.getTransactionType().getValue());
        String url = CardUtil.create3DSecureUrl(bundle.getThreeD().getAcsUrl(), bundle.getThreeD().getPareq(),
                bundle.getNotificationUrl(), merchantData);
        // The last argument tells whether the payment has a signature. When the handler starts the
        // issuer page, this activity closes without a broadcast; a false return becomes error -2
        // with the paymentsdk_signature_v2_required message.
        if (new ThreeDSecureProcessHandler().startACSActivity(this, style.loadingDialogMessageText, timeout, url, environment,
                PaymentObjectHelper.decidePaymentType(payment).getValue(), payment.getSignature() != null)) {
            finish();
        } else {
            finishActivity(null, new EvlabexResponseError(-2, getString(R.string.paymentsdk_signature_v2_required)));
        }
    }

    @Override
    public void onCheckPaymentPollingStarted() {
    }

    @Override
    public void onConnectionError() {
        finishActivity(null, new EvlabexResponseError(-5, getString(R.string.paymentsdk_error_connection)));
    }

    @Override
    public void onErrorResponseSent(int code, int message) {
        // message is a string resource id, resolved to text here.
        finishActivity(null, new EvlabexResponseError(code, getString(message)));
    }

    @Override
    public void invalidEnvironmentExceptionThrown() {
        finishActivity(null, new EvlabexResponseError(-1, getString(R.string.paymentsdk_msg_environment_error)));
    }

    @Override
    public void onFullScreenFormOpened() {
    }

    @Override
    public void onErrorParamNotSet(String paramName) {
        // The message joins the parameter-error text, the parameter name and the
        // mandatory-parameter text with spaces.
        finishActivity(null, new EvlabexResponseError(-2, getString(R.string.paymentsdk_msg_error_parameter) + " " + paramName
                + " " + getString(R.string.paymentsdk_msg_mandatory_param_null)));
    }
}
