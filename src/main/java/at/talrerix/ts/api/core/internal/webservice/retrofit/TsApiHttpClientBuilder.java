/*
 * Assembles the OkHttp client behind the Retrofit Client. The client has a 50 MB disk cache in the
 * configured directory, the shared cookie manager, a 30-second connect timeout, and an interceptor
 * that adds basic auth and retries calls. The interceptor reads the user and pass fields of this
 * builder on every request, so they act even when set after build. A call is retried when it
 * throws or when isRetry accepts its status, with up to four retries after the first attempt.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit;

import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.api.core.internal.core.TsCookieManager;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.client.Client;

public final class TsApiHttpClientBuilder {

    public final static String TAG = "TsApiHttpClientBuilder";

    /**
     * These fields are not copied at build time; the interceptor reads them on each request.
     */
    public String user;
    public String pass;

    public TsApiHttpClientBuilder setUser(String user) {
        this.user = user;
        return this;
    }

    public TsApiHttpClientBuilder setPass(String pass) {
        this.pass = pass;
        return this;
    }

    /**
     * The OkHttp client is wrapped in TsInterceptingOkClient so Retrofit can use it as its Client.
     */
    public Client build() {

        OkHttpClient okHttpClient = getClient();

        return new TsInterceptingOkClient(okHttpClient);
    }

    /**
     * Get folder size recursively.
     * @param pathOfDirectory - the input directory to get folder size.
     * @return the size of folder in mb, 0L if error occurs.
     */
    public final long getFolderSize(final File pathOfDirectory) {
        long result = 0;
        if (pathOfDirectory != null && pathOfDirectory.isDirectory()) {
            File[] fileList = pathOfDirectory.listFiles();
            for (File file: fileList) {
                if(file.isFile()){
                    result += file.length();
                } else {
                    result += getFolderSize(file);
                }
            }
        } else {
            // A null or non-directory path logs an error and yields 0.
            Configuration.getLogging().error(TAG, "getFolderSize", "faulty input");
            return result;
        }
        // Integer division truncates, so a folder holding only files of 1,572,864 bytes in total
        // reports 1, and anything under 1 MB reports 0.
        return result / 1024 / 1024;
    }

    public OkHttpClient getClient() {
        File cacheDir = Configuration.getHttpCacheDir();

        // default 50 MB
        long cacheSize = 50L * 1024 * 1024;

        OkHttpClient client = new OkHttpClient();

        // Measuring the cache size is only logged, and any exception it raises is caught so client
        // creation continues.
        try {
            Configuration.getLogging().info(TAG, "getClient", "current cache dir size (in Megabytes): " + getFolderSize(cacheDir));
        } catch (final Exception e) {
            Configuration.getLogging().warn(TAG, "getclient", e.getMessage());
        }

        // The cache holds 50 × 1024 × 1024 = 52,428,800 bytes.
        client.setCache(new Cache(cacheDir, cacheSize));
        client.setCookieHandler(TsCookieManager.getInstance().getManager());
        client.setConnectTimeout(30L, TimeUnit.SECONDS);
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                // The Authorization header is added only for a non-empty user, and it replaces any
                // Authorization header already on the request.
                if (user != null && user.length() > 0) {
                    String authToken = Credentials.basic(user, pass);
                    request = request.newBuilder()
                                     .header("Authorization", authToken)
                                     .build();
                }

                // The first attempt is not the last one, so an exception here becomes null and
                // enters the retry loop.
                Response response = tryCall(chain, request, false);

                int retryCount = 0;
                // With MAX_RETRIES at 4, a request is attempted at most five times.
                while (retryCount < MAX_RETRIES &&
                    (response == null || isRetry(response))) {
                    try {
                        // The wait before each retry is 1, 501, 1001 and then 1501 ms. An
                        // interrupt only cuts the current wait short.
                        Thread.sleep(retryCount * 500 + 1);
                    } catch (InterruptedException ignore) {
                    }

                    if (response == null) {
                        Configuration.getLogging().debug(TAG, "interceptors",
                                           "Request "+ request.url() +" is not successful. Response is null!");
                    } else {
                        Configuration.getLogging().debug(TAG, "interceptors",
                                           "Request "+ request.url() +"  is not successful. code:" + response.code() +
                                           "retrying: " + retryCount);
                    }

                    retryCount++;

                    if (response != null) {
                        // The body of the rejected response is closed before the next attempt,
                        // which frees its connection.
                        response.body().close();
                    }
                    // On the fourth retry retryCount equals MAX_RETRIES, so tryCall rethrows
                    // instead of returning null. A fifth straight failure therefore reaches the
                    // caller as an exception.
                    response = tryCall(chain, request, retryCount == MAX_RETRIES);
                }

                if (retryCount > 0) {
                    // debug message
                    if (response == null) {
                        Configuration.getLogging().debug(TAG, "interceptors",  "after retries: " + retryCount + " response is null!");
                    } else {
                        Configuration.getLogging().debug(TAG, "interceptors",  "after retries: " + retryCount + " response is not null!");
                    }
                }

                // Never null: an exception on the last attempt is rethrown by tryCall, so the
                // caller sees the real failure.
                return response;
            }

            private static final int MAX_RETRIES = 4;

        });
        return client;
    }

    /**
     * Any exception becomes null so the retry loop treats it like a missing response; on the last
     * attempt it is rethrown, so the caller gets the real failure.
     */
    public final Response tryCall(Interceptor.Chain chain, Request request, boolean last) throws IOException {
        try {
            return chain.proceed(request);
        } catch (Exception exception) {
            Configuration.getLogging().debug(TAG,"getClient", "retry interceptor got a exception: " + exception);
            if (last) {
                throw exception;
            }
            return null;
        }
    }

    /**
     * Only unsuccessful responses are retried, and statuses 304, 401, 403, 440, 500, 503 and 555
     * are exempt. Example: a 502 or 404 is retried, while a 500 is returned at once.
     */
    public final boolean isRetry(Response response) {
        boolean isRetry = true;
        if (response.isSuccessful()) {
            isRetry = false;
        }
        if (response.code() == 304) {
            isRetry = false;
        }
        if (response.code() == 440) {
            isRetry = false;
        }
        if (response.code() == 555) {
            isRetry = false;
        }
        if (response.code() == 500) {
            isRetry = false;
        }
        if (response.code() == 503) {
            isRetry = false;
        }
        if (response.code() == 403) {
            isRetry = false;
        }
        if (response.code() == 401) {
            isRetry = false;
        }
        return isRetry;
    }

}
