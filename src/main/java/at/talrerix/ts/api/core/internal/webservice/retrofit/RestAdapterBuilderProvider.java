/*
 * Produces Retrofit RestAdapter builders that point at the currently selected API stage. The HTTP
 * client is created once, from the basic-auth credentials of whichever stage is selected on the
 * first call, and is shared by every later builder. The converter, executor, log level, logger and
 * request interceptor are set freshly on each builder. Callers decide whether the configured error
 * handler is installed.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit;

import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.api.core.ApiStage;
import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.api.core.internal.LIFOLinkedBlockingDeque;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.Header;

public final class RestAdapterBuilderProvider {

    public final RestAdapter.Log logger = new RestAdapter.Log() {
        @Override
        public void log(String message) {
            Configuration.getLogging().debug("Retrofit", "Retrofit", message);
        }
    };

    /**
     * Read each time a builder is made and handed to the interceptor by reference. Edits to the
     * same list therefore reach existing interceptors, while assigning a new list only affects
     * builders created afterwards.
     */
    public static List<Header> virtualizationHeaders;

    // created once and reused for every builder
    public static Client sHttpClient;

    /**
     * The endpoint follows the stage selected at call time, but the shared client keeps the
     * basic-auth credentials of the stage selected when it was first created.
     */
    public RestAdapter.Builder builder(boolean enableErrorHandler) {
        ApiStage apiStage = ApiCore.getSelectedStage();

        if (sHttpClient == null) {
            sHttpClient = getClient(apiStage.getBasicauthUser(), apiStage.getBasicauth());
        }

        // FULL logging, sent through the debug logger, is used only in develop builds; every other
        // mode logs nothing.
        RestAdapter.Builder apiBuilder = new RestAdapter.Builder().setClient(sHttpClient)
                                                           .setConverter(
                                                               new TsJsonConverter())
                                                           .setEndpoint(apiStage.getUrl())
                                                           .setExecutors(createThreadPoolExecutor(),
                                                                         null)
                                                           .setLogLevel(Configuration.getDevelopMode() ==
                                                                        ApiCore.DevelopMode.DEVELOP_BUILD ?
                                                                        RestAdapter.LogLevel.FULL :
                                                                        RestAdapter.LogLevel.NONE)
                                                           .setLog(logger)
                                                           .setRequestInterceptor(
                                                               new TsApiInterceptor(
                                                                   virtualizationHeaders));
        // Without the handler, callers receive Retrofit's raw errors with no dialogs and no
        // AlreadyHandledException wrapping.
        if (enableErrorHandler) {
            apiBuilder.setErrorHandler(Configuration.getApiErrorHandler());
        }

        return apiBuilder;

    }

    public static Client getClient(String httpAuthUsername, String httpAuthPassord) {
        TsApiHttpClientBuilder builder = new TsApiHttpClientBuilder();
        builder.setUser(httpAuthUsername);
        builder.setPass(httpAuthPassord);
        return builder.build();
    }

    /**
     * Each builder gets its own pool: one core thread, at most five, idle extra threads kept for
     * 60 seconds, and tasks queued in a LIFOLinkedBlockingDeque.
     */
    public final ThreadPoolExecutor createThreadPoolExecutor() {
        return new ThreadPoolExecutor(1, 5, 60, TimeUnit.SECONDS, new LIFOLinkedBlockingDeque());
    }
}
