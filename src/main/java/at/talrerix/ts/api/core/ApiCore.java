/*
 * Static entry point that stores the platform-specific collaborators in Configuration and then
 * exposes them to callers. Session, support and access-token values come from the request
 * parameter provider. Cookies come from the TsCookieManager singleton, stages from the stage
 * manager and caches from the api manager. initialize must run before any getter that reads
 * Configuration; the channel value and the header-name getters use constants and do not need it.
 * The stage list is copied both when stored and when returned, so neither the caller's list nor a
 * returned list can change the configured stages.
 */
package at.talrerix.ts.api.core;

import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.api.core.internal.core.TsCookieManager;
import at.talrerix.ts.api.core.internal.webservice.api.ApiStageManager;
import at.talrerix.ts.api.core.internal.webservice.retrofit.ApiErrorHandler;

import java.io.File;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Core of the API: configuration, stages and http header names
 */
public final class ApiCore {
    /**
     * This enum contains values for setting the DevelopMode of ApiCore
     *
     * - DEVELOP_BUILD is used for development builds
     * - NOT_DEVELOP_BUILD is used for all other builds
     */
    public enum DevelopMode {
        DEVELOP_BUILD,
        NOT_DEVELOP_BUILD
    }

    // constants
    private static final String HTTP_HEADER_CHANNEL = "Channel"; // name of channel http header
    private static final String HTTP_HEADER_ACCESS_TOKEN = "AccessToken"; // name of access token http header
    private static final String HTTP_HEADER_SESSION_ID = "SessionId"; // name of session id http header
    private static final String HTTP_HEADER_SUPPORT_ID = "x-ts-supportid"; // name of support id http header

    /**
     * Passes the platform-specific implementations to ApiCore
     */
    public static void initialize(
            final PersistentStageSettingStorage stageSettingStorage,
            final InitNewSessionEventHandler initNewSessionEventHandler,
            final List<ApiStage> apiStages,
            final DevelopMode developMode,
            final Logging logging,
            final NetworkAvailabilityChecker networkAvailabilityChecker,
            final ErrorReportShower errorReportShower,
            final ClientOutdatedChecker clientOutdatedChecker,
            final RequestParameterProvider requestParameterProvider,
            final File httpCacheDir,
            final TrafficMonitor trafficMonitor,
            final BasicApiManager apiManager,
            final PersistentServerTimeStorage persistentServerTimeStorage,
            final SessionManager sessionManager,
            final ColorParser colorParser,
            final Locale locale,
            final LanguageGetter languageGetter,
            final String defaultStageName,
            final CookieStore cookieStore) {

        Configuration.setLocale(locale);
        Configuration.setLogging(logging);
        Configuration.setPersistentStageSettingStorage(stageSettingStorage);
        Configuration.setColorParser(colorParser);
        Configuration.setInitNewSessionEventHandler(initNewSessionEventHandler);
        // Copied, so later changes to the caller's list do not reach the configured stages.
        Configuration.setApiStages(new ArrayList<>(apiStages));
        Configuration.setDevelopMode(developMode);
        Configuration.setNetworkAvailabilityChecker(networkAvailabilityChecker);
        Configuration.setErrorReportShower(errorReportShower);
        Configuration.setClientOutdatedChecker(clientOutdatedChecker);
        Configuration.setRequestParameterProvider(requestParameterProvider);
        Configuration.setHttpCacheDir(httpCacheDir);
        // A new ApiStageManager and ApiErrorHandler are created on each call, so calling
        // initialize again replaces the previous ones together with any stage selection they held.
        Configuration.setApiStageManager(new ApiStageManager());
        Configuration.setApiErrorHandler(new ApiErrorHandler());
        Configuration.setTrafficMonitor(trafficMonitor);
        Configuration.setApiManager(apiManager);
        Configuration.setPersistentServerTimeStorage(persistentServerTimeStorage);
        Configuration.setSessionManager(sessionManager);
        Configuration.setLanguageGetter(languageGetter);
        Configuration.setDefaultStageName(defaultStageName);
        // The cookie store is the last setting; the apiManager's cached-annotation processing that
        // follows runs only after every setter above, so the whole configuration is in place when
        // it starts.
        Configuration.setDefaultCookieStore(cookieStore);

        // let the apiManager process its cached api annotations
        apiManager.processCachedApiAnnotations();
    }

    // Getter & Setter
    public static String getCurrentSupportId() {
        // Each call asks the provider again, so the value reflects its current state rather than
        // anything captured in initialize; the same holds for the session id and the access token.
        return Configuration.getRequestParameterProvider().getSupportId();
    }

    public static String getCurrentSessionId() {
        return Configuration.getRequestParameterProvider().getSessionId();
    }

    public static String getCurrentAccessToken() {
        return Configuration.getRequestParameterProvider().getAccessToken();
    }

    /**
     * Method: getCurrentCookies
     *
     * with this method you can get all Cookies of the cookie manager's store
     *
     * @return HttpCookie
     */
    public static List<HttpCookie> getCurrentCookies() {
        // Reads the cookie store of the TsCookieManager singleton's CookieManager and returns
        // whatever its getCookies yields.
        return TsCookieManager.getInstance().getManager().getCookieStore().getCookies();
    }

    public static String getCurrentChannel() {
        // A fixed value that does not touch Configuration, so it can be read before initialize.
        return "mob_andr";
    }


    public static void setStage(final ApiStage apiStage) {
        Configuration.getApiStageManager().setStage(apiStage);
    }

    public static ApiStage getSelectedStage() {
        return Configuration.getApiStageManager().getSelectedStage();
    }

    public static List<ApiStage> getStages() {
        // Returns a fresh copy on every call.
        return new ArrayList<>(Configuration.getApiStages());
    }

    /**
     * get cached entry for api call
     */
    public static AbstractApiCache getCacheForApiCall(final String apiCallName) {
        // Delegates the lookup by call name to the BasicApiManager passed to initialize.
        return Configuration.getApiManager().getCacheForApiCall(apiCallName);
    }

    public static String getSessionIdHttpHeader() {
        return HTTP_HEADER_SESSION_ID;
    }

    public static String getSupportIdHttpHeader() {
        return HTTP_HEADER_SUPPORT_ID;
    }

    public static String getAccessTokenHttpHeader() {
        return HTTP_HEADER_ACCESS_TOKEN;
    }

    public static String getChannelHttpHeader() {
        return HTTP_HEADER_CHANNEL;
    }
}
