/*
 * Wraps the OkHttp-backed Retrofit client so that app-level checks and bookkeeping run around each
 * call. In develop builds, execute first reports the request to the traffic monitor. It then stops
 * early when the client is outdated, lets the API manager rewrite the request, and sets per-URL
 * timeouts on the shared OkHttpClient. After that it either fails, serves a cached body when
 * offline, or makes the network call. The response body is buffered in memory so that the monitor,
 * processResponse and later converters can each read it, and response headers update the stored
 * server time and access token. IOExceptions go to processIoError, which may turn them into a
 * response.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit;

import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.api.core.BasicApiManager;
import at.talrerix.ts.api.core.Logging;
import at.talrerix.ts.api.core.TrafficMonitorData;
import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.api.core.internal.exception.TsNotModifiedException;
import at.talrerix.ts.api.core.internal.exception.TsSilentIOException;

import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Proxies the real (Ok)Client so we can modify all network calls through here.
 * Also makes calls on the response after it is received.
 */
public final class TsInterceptingOkClient extends OkClient {

    public static final String TAG = TsInterceptingOkClient.class.getSimpleName();

    /**
     * Maps path fragments to timeouts in milliseconds. LinkedHashMap keeps insertion order, which
     * the lookups rely on because the first fragment found in the URL wins.
     */
    public static final Map<String, Integer> sConnectionTimeoutTable = new LinkedHashMap<>();
    public static final Map<String, Integer> sReadTimeoutTable = new LinkedHashMap<>();

    static {
        // Specific paths are inserted before their general prefixes. A URL containing
        // /api/hafas/v4/timetable matches the 30 000 ms entry before it reaches /api/hafas/ at 20
        // 000 ms.
        sReadTimeoutTable.put("/api/hafas/v4/timetable", 30 * 1000);
        sReadTimeoutTable.put("/payment/v1/pay", 60 * 1000);
        sReadTimeoutTable.put("/api/auth/", 20 * 1000);
        sReadTimeoutTable.put("/api/domain/", 20 * 1000);
        sReadTimeoutTable.put("/api/email/", 20 * 1000);
        sReadTimeoutTable.put("/api/events/", 20 * 1000);
        sReadTimeoutTable.put("/api/infocards/", 60 * 1000);
        sReadTimeoutTable.put("/api/hafas/", 20 * 1000);
        sReadTimeoutTable.put("/api/offer/", 60 * 1000);
        sReadTimeoutTable.put("/api/order/", 60 * 1000);
        sReadTimeoutTable.put("/api/userdata/", 20 * 1000);
        sReadTimeoutTable.put("/api/events/", 20 * 1000);

        // Only these fragments get a connect timeout other than the 20 000 ms default.
        sConnectionTimeoutTable.put("/payment/v1/pay", 60 * 1000);
        sConnectionTimeoutTable.put("/overview", 60 * 1000);
        sConnectionTimeoutTable.put("/api/domain/", 60 * 1000);
        sConnectionTimeoutTable.put("/api/infocards/", 60 * 1000);
    }

    /**
     * This is the same instance passed to super, so timeouts set on it in execute apply to the
     * call made by super.execute.
     */
    public final OkHttpClient mClient;
    public final Logging logging;

    public TsInterceptingOkClient(OkHttpClient client) {
        super(client);
        mClient = client;
        logging = Configuration.getLogging();
    }

    /**
     * Monitoring needs both a develop build and an enabled monitor, and every monitor update in
     * execute is guarded by this check.
     */
    public final boolean isTrafficMonitorEnabled() {
        return (Configuration.getDevelopMode() == ApiCore.DevelopMode.DEVELOP_BUILD)
                && Configuration.getTrafficMonitor().isEnabled();
    }

    @Override
    public Response execute(Request request) throws IOException {
        // Both stay null if the monitor is off or prepareRequest fails. Later steps check for null
        // and then skip monitor updates, the offline cache and API-manager processing.
        TrafficMonitorData trafficMonitorData = null;
        BasicApiManager.RequestData requestData = null;
        try {
            if (isTrafficMonitorEnabled()) {
                trafficMonitorData = new TrafficMonitorData(request);
                sendTrafficMonitorData(trafficMonitorData);
            }

            if (Configuration.getClientOutdatedChecker().isClientOutdated()) {
                if (isTrafficMonitorEnabled()) {
                    trafficMonitorData.setError(new Exception("app is out of date"));
                    sendTrafficMonitorData(trafficMonitorData);
                }
                // No network call is made. The caller gets a Response with status 6564, the given
                // reason, no headers and a null body.
                return new Response(request.getUrl(), 6564, "app out of date", new ArrayList<Header>(), null);
            }

            try {
                // The API manager may replace the request, and the returned RequestData carries
                // the request to send and any cache entry. If this fails, the error is only logged
                // and the original request is sent.
                requestData = Configuration.getApiManager().prepareRequest(request);
                request = requestData.getRequest();
            } catch (Exception ex) {
                logging.error(TAG, "execute", ex);
            }

            // Timeouts are looked up from the possibly rewritten URL and set on the shared client
            // just before sending, so each call overwrites the values left by the previous one.
            mClient.setReadTimeout(getReadTimeoutForCall(request.getUrl()), TimeUnit.MILLISECONDS);
            mClient.setConnectTimeout(getConnectionTimeoutForCall(request.getUrl()), TimeUnit.MILLISECONDS);

            // Calls not marked as available offline fail here. The IOException thrown is caught
            // below, so processIoError still gets a chance to supply a response.
            if(!Configuration.getNetworkAvailabilityChecker().isNetworkAvailable()) {
                if(!BasicApiManager.isAvailableOffline(request)) {
                    final IOException e = new IOException("device is offline, not doing call. call is not available offline.");
                    if (isTrafficMonitorEnabled() && trafficMonitorData != null) {
                        trafficMonitorData.setError(e);
                        sendTrafficMonitorData(trafficMonitorData);
                    }
                    throw e;
                } else if(requestData != null && requestData.getCache() != null
                        && requestData.getCache().getResponse() != null && requestData.getCache().getResponse().isEmpty() == false) {
                    // The cached body is served only when it is non-empty, as a 200 response with
                    // reason OK Cached, the cached request headers and a JSON body. With no usable
                    // cache, execution falls through and tries the network anyway.
                    logging.info(TAG, "execute", "offline, returning response from cache");
                    final Response cachedResponse = new Response(request.getUrl(), 200, "OK Cached", requestData.getCache().getRequestHeaders(), new TypedByteArray("application/json; charset=utf-8", requestData.getCache().getResponse().getBytes()));
                    if (isTrafficMonitorEnabled() && trafficMonitorData != null) {
                        trafficMonitorData.setResponse(cachedResponse);
                        trafficMonitorData.setError(new IOException("offline, returning response from cache"));
                        sendTrafficMonitorData(trafficMonitorData);
                    }
                    return cachedResponse;
                }
            }

            // do the request by calling the overriden client
            Response response = bodyToString(super.execute(request));

            // The body was buffered just above, so the monitor and processResponse can read it
            // without consuming the stream that the final caller receives.
            if (isTrafficMonitorEnabled() && trafficMonitorData != null) {
                trafficMonitorData.setResponse(response);
                sendTrafficMonitorData(trafficMonitorData);
            }
            // handle response

            if (requestData != null) {
                try {
                    // processResponse may replace the response. A TsNotModifiedException is
                    // reported and rethrown, while any other failure is logged and the unprocessed
                    // response is kept.
                    response = Configuration.getApiManager().processResponse(requestData, response);
                } catch (final TsNotModifiedException nm) {
                    if (isTrafficMonitorEnabled() && trafficMonitorData != null) {
                        trafficMonitorData.setError(nm);
                        sendTrafficMonitorData(trafficMonitorData);
                    }
                    throw nm;
                } catch (Exception ex) {
                    logging.error(TAG, "execute", ex);
                }
            }

            // Header names are compared case-sensitively. server-time is stored only when
            // server-time use is enabled. An accesstoken header whose value is the literal
            // undefined is skipped, and any other value, including null, is saved.
            for (Header header : response.getHeaders()) {
                if (Configuration.getPersistentServerTimeStorage().isUseServerTimeEnabled() && header.getName() != null && header.getName().equals("server-time")) {
                    Configuration.getPersistentServerTimeStorage().saveServerTime(header.getValue());
                }
                if (header.getName() != null && header.getName().equals("accesstoken")) {
                    String token = header.getValue();
                    if (token != null && token.equals("undefined")) {
                        continue;
                    }
                    Configuration.getSessionManager().saveAccessToken(token);
                }
            }

            // This is reached only after a real network response; the outdated and cached-offline
            // returns do not call it.
            Configuration.getErrorReportShower().apiCallSuccesful();
            return response;
        } catch (IOException ex) {
            // For the offline IOException thrown above, the monitor receives the error a second
            // time here.
            if (isTrafficMonitorEnabled() && trafficMonitorData != null) {
                trafficMonitorData.setError(ex);
                sendTrafficMonitorData(trafficMonitorData);
            }

            Response response = null;
            if (requestData != null) {
                try {
                    // processIoError can turn the failure into a response. TsSilentIOException is
                    // passed through unchanged, and other failures are logged and leave response
                    // null.
                    response = Configuration.getApiManager().processIoError(requestData, ex);
                } catch (final TsSilentIOException se) {
                    throw se;
                } catch (Exception ex2) {
                    logging.error(TAG, "execute", ex2);
                }
            }

            // Without a substitute response, the original IOException propagates to the caller.
            if (response == null) {
                throw ex;
            } else {
                return response;
            }
        }
    }

    public final void sendTrafficMonitorData(TrafficMonitorData trafficMonitorData) {
        Configuration.getTrafficMonitor().updated(trafficMonitorData);
    }

    /**
     * Walks the table in insertion order and returns the first value whose key occurs anywhere in
     * the URL, not only as a prefix. URLs that match nothing get 20 000 ms.
     */
    public final int getReadTimeoutForCall(String url) {
        for (Map.Entry<String, Integer> e : sReadTimeoutTable.entrySet()) {
            if (url.contains(e.getKey())) {
                logging.debug(TAG, "getReadTimeoutForCall", "Setting Timeout = " + e.getValue() + "  for call: " + url);
                return e.getValue();
            }
        }
        logging.debug(TAG, "getReadTimeoutForCall", "Setting DEFAULT Timeout = " + 20 * 1000 + "  for call: " + url);
        return 20 * 1000;
    }

    /**
     * Uses the same lookup as getReadTimeoutForCall over the connection table. For example, a URL
     * containing /payment/v1/pay gets 60 000 ms, and anything unmatched gets 20 000 ms.
     */
    public final int getConnectionTimeoutForCall(String url) {
        for (Map.Entry<String, Integer> e : sConnectionTimeoutTable.entrySet()) {
            if (url.contains(e.getKey())) {
                logging.info(TAG, "getConnectionTimeoutForCall", "Setting Connection-Timeout = " + e.getValue() + "  for call: " + url);
                return e.getValue();
            }
        }
        logging.info(TAG, "getConnectionTimeoutForCall", "Setting DEFAULT Timeout = " + 20 * 1000 + "  for call: " + url);
        return 20 * 1000;
    }

    /**
     * Convert the body of the {@code response} to a {@code TypedByteArray} if it is not
     * already. Returns a new response instance in that case, otherwise the given one.
     * This method should be used when the body must be read but the response is to be
     * returned to the caller.
     */
    public static Response bodyToString(Response response) throws IOException {
        TypedInput body = response.getBody();
        if (body == null || body instanceof TypedByteArray) {
            return response; // Already buffered.
        }
        // The stream is read fully and closed in finally. Close failures are ignored because the
        // bytes have already been copied.
        String mimeType = body.mimeType();
        InputStream in = body.in();
        try {
            byte[] bodyBytes = streamToBytes(in);
            return replaceResponseBody(response, new TypedByteArray(mimeType, bodyBytes));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Convert the body of the {@code request} to a UTF-8 {@link String}.
     * Returns null if there is no body or it already is a {@code TypedByteArray}.
     */
    public static String bodyToString(Request request) throws IOException {
        TypedOutput body = request.getBody();
        if (body == null) {
            return null;
        }
        if (body instanceof TypedByteArray) {
            return null; // already buffered.
        }
        // The buffer is presized from the body's declared length, then writeTo copies the whole
        // body before it is decoded as UTF-8.
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) body.length());
        body.writeTo(out);
        try {
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            try {
                out.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Keeps the URL, status, reason and the same header list; only the body differs.
     */
    public static Response replaceResponseBody(Response response, TypedInput body) {
        return new Response(response.getUrl(), response.getStatus(), response.getReason(), response.getHeaders(), body);
    }

    /**
     * Reads in 4096-byte chunks until end of stream. A null stream yields an empty array rather
     * than an error, and the stream is not closed here.
     */
    public static byte[] streamToBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (stream != null) {
            byte[] data = new byte[4096];
            int count;
            while ((count = stream.read(data)) != -1) {
                buffer.write(data, 0, count);
            }
        }

        return buffer.toByteArray();
    }
}
