/*
 * Turns payments into OkHttp calls. sendPayment posts the request serialized as XML, checkPayment
 * searches by request id with a GET, and both go through signed() for headers and enqueue() for
 * timeouts and asynchronous dispatch. parse() turns the JSON body the callback receives into a
 * wrapper.
 */
package de.evlabex.paymentsdk.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;

import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

/**
 * HTTP calls to the gateway: payments are posted as XML, answers come back as JSON. The merchant's
 * signature of the request authorizes each call.
 */
public class ServerApiImpl {

    public static final String PAYMENT_PATH = "/engine/mobile/v2/paymentmethods";
    public static final String MERCHANTS_PATH = "/engine/mobile/v2/merchants/";

    /**
     * Base client; enqueue clones it for each call, so per-call timeouts never change this one.
     */
    public OkHttpClient client = new OkHttpClient();

    public Call sendPayment(String baseUrl, SimplePayment request, EvlabexPayment payment, int timeout, Callback callback) throws Exception {
        StringWriter xml = new StringWriter();
        // Serialization happens synchronously here, so a failure throws to the caller before
        // anything is sent.
        new Persister().write(request, xml);
        return enqueue(signed(baseUrl + PAYMENT_PATH, payment)
                .post(RequestBody.create(MediaType.parse("application/xml; charset=utf-8"), xml.toString())), timeout, callback);
    }

    /** Looks the payment up by its request id. */
    public Call checkPayment(String baseUrl, EvlabexPayment payment, int timeout, Callback callback) {
        // HttpUrl encodes the path segments and the query value. Account A and request R give the
        // base URL + /engine/mobile/v2/merchants/A/payments/search?payment.request-id=R.
        HttpUrl url = HttpUrl.parse(baseUrl + MERCHANTS_PATH).newBuilder()
                .addPathSegment(payment.getMerchantAccountID()).addPathSegment("payments").addPathSegment("search")
                .addQueryParameter("payment.request-id", payment.getRequestID()).build();
        return enqueue(signed(url.toString(), payment).get(), timeout, callback);
    }

    /** Null when the body is no payment answer. */
    public static PaymentResponseWrapper parse(String json) {
        // Malformed JSON gives null. JSON without a payment key gives a wrapper whose payment is
        // null, which RestClientImpl treats the same way.
        try {
            return new Gson().fromJson(json, PaymentResponseWrapper.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private Request.Builder signed(String url, EvlabexPayment payment) {
        Request.Builder builder = new Request.Builder().url(url).header("Accept", "application/json");
        // Signature takes precedence. Request-Signature is used only without it and brings
        // Request-Time-Stamp along when that is present; with neither, the request carries no
        // signature.
        if (payment.getSignature() != null) {
            builder.header("Signature", payment.getSignature());
        } else if (payment.getRequestSignature() != null) {
            builder.header("Request-Signature", payment.getRequestSignature());
            if (payment.getRequestTimeStamp() != null) {
                builder.header("Request-Time-Stamp", payment.getRequestTimeStamp());
            }
        }
        return builder;
    }

    private Call enqueue(Request.Builder request, int timeout, Callback callback) {
        OkHttpClient timed = client.clone();
        // Zero or a negative value keeps the client's default timeouts.
        if (timeout > 0) {
            timed.setConnectTimeout(timeout, TimeUnit.SECONDS);
            timed.setReadTimeout(timeout, TimeUnit.SECONDS);
        }
        Call call = timed.newCall(request.build());
        // Asynchronous: the callback runs later on an OkHttp thread, and the returned Call lets
        // the caller cancel.
        call.enqueue(callback);
        return call;
    }
}
