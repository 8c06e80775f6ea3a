package at.talrerix.ts.api.core.internal;

import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.api.core.ApiStage;
import at.talrerix.ts.api.core.BasicApiManager;
import at.talrerix.ts.api.core.ClientOutdatedChecker;
import at.talrerix.ts.api.core.ColorParser;
import at.talrerix.ts.api.core.ErrorReportShower;
import at.talrerix.ts.api.core.InitNewSessionEventHandler;
import at.talrerix.ts.api.core.LanguageGetter;
import at.talrerix.ts.api.core.Logging;
import at.talrerix.ts.api.core.NetworkAvailabilityChecker;
import at.talrerix.ts.api.core.PersistentServerTimeStorage;
import at.talrerix.ts.api.core.PersistentStageSettingStorage;
import at.talrerix.ts.api.core.RequestParameterProvider;
import at.talrerix.ts.api.core.SessionManager;
import at.talrerix.ts.api.core.TrafficMonitor;
import at.talrerix.ts.api.core.internal.webservice.api.ApiStageManager;
import at.talrerix.ts.api.core.internal.webservice.retrofit.ApiErrorHandler;

import java.io.File;
import java.net.CookieStore;
import java.util.List;
import java.util.Locale;

/**
 * This classes is responsible for initializing and keeping all needed components like {@link Logging}
 * for {@link ApiCore}. <br/>
 *
 * Invoke one of the setter methods to initially setup all the components.
 */
public final class Configuration {

    /**
     * A list of all registered {@link ApiStage}s.
     */
    public static List<ApiStage> apiStages = null;

    /**
     * Which develop mode the API should operate under
     */
    public static ApiCore.DevelopMode developMode = null;

    /**
     * Interface for logging, needed by every API method
     * <tt>null</tt> to set later in {@link ApiCore}
     */
    public static Logging logging = null;

    /**
     * Interface for getting the network status, needed by every API method
     * <tt>null</tt> to set later in {@link ApiCore}
     */
    public static NetworkAvailabilityChecker networkAvailabilityChecker = null;

    /**
     * Interface for providing the errorReport, needed by some error handler methods
     * Can be null.
     */
    public static ErrorReportShower errorReportShower = null;

    /**
     * An interface needed by {@link Configuration#initNewSessionEventHandler} to perform a UI logout
     * <tt>null</tt> to set later in {@link ApiCore}
     */
    public static InitNewSessionEventHandler initNewSessionEventHandler = null;

    /**
     * Interface for getting the checker for the outdated client, needed by some error handler methods
     * <tt>null</tt> to set later in {@link ApiCore}
     */
    public static ClientOutdatedChecker clientOutdatedChecker = null;

    /**
     * Interface for changing and reading the selected ApiStage between different runs.
     */
    public static PersistentStageSettingStorage persistentStageSettingStorage = null;

    /**
     * Interface for a provider for some often (side) needed parameters
     * <tt>null</tt> to set later in {@link ApiCore}
     */
    public static RequestParameterProvider requestParameterProvider = null;

    /**
     * File to be used by the http caching mechanism.
     * <tt>null</tt> to set later in {@link ApiCore}
     */
    public static File httpCacheDir = null;

    /**
     * Interface for a manager taking care of handling different ApiStages
     */
    public static ApiStageManager apiStageManager = null;

    /**
     * Interface providing error handling for Retrofit
     */
    public static ApiErrorHandler apiErrorHandler = null;

    /**
     * Interface providing measurement of traffic
     */
    public static TrafficMonitor trafficMonitor = null;

    public static BasicApiManager apiManager = null;

    public static PersistentServerTimeStorage persistentServerTimeStorage = null;

    public static SessionManager sessionManager = null;

    /**
     * A parser to translate an encoded color string into a color.
     */
    public static ColorParser colorParser = null;

    /**
     * A locale specifying the default locale for the whole API.
     */
    public static Locale locale = null;


    /**
     * A languageGetter specifying the default language for the whole API.
     */
    public static LanguageGetter languageGetter = null;

    /**
     * Selected stage on first startup
     */
    public static String defaultStageName;

    /**
     * Allows to set a default {@link CookieStore}, {@link Cookie}s will then be persistent.
     * Set this value before requesting the very first request.
     *
     * null is possible value
     */
    public static CookieStore defaultCookieStore = null;


    /**
     * Guards every getter but getDefaultCookieStore: a null field means its setter has not run yet,
     * so the read fails fast with IllegalStateException instead of handing null to the caller. The
     * generic type only lets any field type pass through.
     */
    public static <FieldType> void throwIfErrorInGetter(FieldType field, String fieldName) {
        if (field == null) {
            throw new IllegalStateException(fieldName + " cannot "
                    + "be null, setter not called or wrong call order in ApiCore.initialize?");
        }
    }

    /**
     * Makes every checked field write-once. A second call throws IllegalStateException even with
     * the same value, and a null value throws IllegalArgumentException, so a set field can never
     * be reset through its setter.
     */
    public static <FieldType> void throwIfErrorInSetter(FieldType field, FieldType value, String fieldName) {
        if (field != null) {
            throw new IllegalStateException(fieldName + " must be null, setter called twice?");
        }
        if (value == null) {
            throw new IllegalArgumentException(fieldName + " cannot be set to null, "
                    + "setter called with null argument?");
        }
    }

    //region getters and setters

    public static PersistentStageSettingStorage getPersistentStageSettingStorage() {
        // Throws IllegalStateException until setPersistentStageSettingStorage has been called.
        throwIfErrorInGetter(persistentStageSettingStorage, "persistentStageSettingStorage");
        return persistentStageSettingStorage;
    }

    public static void setPersistentStageSettingStorage(PersistentStageSettingStorage storage) {
        // Write-once: a second call or a null storage throws before the field is touched.
        throwIfErrorInSetter(persistentStageSettingStorage, storage, "persistentStageSettingStorage");
        persistentStageSettingStorage = storage;
    }

    public static void setInitNewSessionEventHandler(InitNewSessionEventHandler initNewSessionEventHandler) {
        // The field is qualified with the class name because the parameter shadows it; without
        // that, the check would compare the argument with itself.
        throwIfErrorInSetter(Configuration.initNewSessionEventHandler, initNewSessionEventHandler, "initNewSessionEventHandler");
        Configuration.initNewSessionEventHandler = initNewSessionEventHandler;
    }

    public static List<ApiStage> getApiStages() {
        // The name passed here is "getApiStages", so the exception message names the method rather
        // than the field.
        throwIfErrorInGetter(apiStages, "getApiStages");
        return apiStages;
    }

    public static void setApiStages(List<ApiStage> apiStages) {
        // Only the list reference is write-once; nothing here stops later changes to its contents.
        throwIfErrorInSetter(Configuration.apiStages, apiStages, "setApiStages");
        Configuration.apiStages = apiStages;
    }

    public static ApiCore.DevelopMode getDevelopMode() {
        // Throws IllegalStateException until setDevelopMode has been called.
        throwIfErrorInGetter(developMode, "developMode");
        return developMode;
    }

    public static void setDevelopMode(ApiCore.DevelopMode developMode) {
        throwIfErrorInSetter(Configuration.developMode, developMode, "developMode");
        Configuration.developMode = developMode;
    }

    public static Logging getLogging() {
        // Logging is read by other classes on their error paths, such as
        // TsServerException.processResponse and dump, so those paths throw too if this is still
        // unset.
        throwIfErrorInGetter(logging, "logging");
        return logging;
    }

    public static void setLogging(Logging logging) {
        throwIfErrorInSetter(Configuration.logging, logging, "logging");
        Configuration.logging = logging;
    }

    public static NetworkAvailabilityChecker getNetworkAvailabilityChecker() {
        throwIfErrorInGetter(networkAvailabilityChecker, "networkAvailabilityChecker");
        return networkAvailabilityChecker;
    }

    public static void setNetworkAvailabilityChecker(NetworkAvailabilityChecker networkAvailabilityChecker) {
        // Same write-once rule: fails on a second call or a null argument, leaving the earlier
        // value in place.
        throwIfErrorInSetter(Configuration.networkAvailabilityChecker, networkAvailabilityChecker, "networkAvailabilityChecker");
        Configuration.networkAvailabilityChecker = networkAvailabilityChecker;
    }

    public static ErrorReportShower getErrorReportShower() {
        // The null check here tests networkAvailabilityChecker, so this getter can return null
        // without throwing.
        throwIfErrorInGetter(networkAvailabilityChecker, "errorReportShower");
        return errorReportShower;
    }

    public static void setErrorReportShower(ErrorReportShower errorReportShower) {
        throwIfErrorInSetter(Configuration.errorReportShower, errorReportShower, "errorReportShower");
        Configuration.errorReportShower = errorReportShower;
    }

    public static ClientOutdatedChecker getClientOutdatedChecker() {
        throwIfErrorInGetter(clientOutdatedChecker, "clientOutdatedChecker");
        return clientOutdatedChecker;
    }

    public static void setClientOutdatedChecker(ClientOutdatedChecker clientOutdatedChecker) {
        throwIfErrorInSetter(Configuration.clientOutdatedChecker, clientOutdatedChecker, "clientOutdatedChecker");
        Configuration.clientOutdatedChecker = clientOutdatedChecker;
    }

    public static RequestParameterProvider getRequestParameterProvider() {
        throwIfErrorInGetter(requestParameterProvider, "requestParameterProvider");
        return requestParameterProvider;
    }

    public static void setRequestParameterProvider(RequestParameterProvider requestParameterProvider) {
        throwIfErrorInSetter(Configuration.requestParameterProvider, requestParameterProvider, "requestParameterProvider");
        Configuration.requestParameterProvider = requestParameterProvider;
    }

    public static File getHttpCacheDir() {
        throwIfErrorInGetter(httpCacheDir, "httpCacheDir");
        return httpCacheDir;
    }

    public static void setHttpCacheDir(File httpCacheDir) {
        // Write-once: the cache directory cannot be switched after the first successful call.
        throwIfErrorInSetter(Configuration.httpCacheDir, httpCacheDir, "httpCacheDir");
        Configuration.httpCacheDir = httpCacheDir;
    }

    public static ApiStageManager getApiStageManager() {
        throwIfErrorInGetter(apiStageManager, "apiStageManager");
        return apiStageManager;
    }

    public static void setApiStageManager(ApiStageManager apiStageManager) {
        throwIfErrorInSetter(Configuration.apiStageManager, apiStageManager, "apiStageManager");
        Configuration.apiStageManager = apiStageManager;
    }

    public static ApiErrorHandler getApiErrorHandler() {
        throwIfErrorInGetter(apiErrorHandler, "apiErrorHandler");
        return apiErrorHandler;
    }

    public static void setApiErrorHandler(ApiErrorHandler apiErrorHandler) {
        throwIfErrorInSetter(Configuration.apiErrorHandler, apiErrorHandler, "apiErrorHandler");
        Configuration.apiErrorHandler = apiErrorHandler;
    }

    public static TrafficMonitor getTrafficMonitor() {
        throwIfErrorInGetter(trafficMonitor, "trafficMonitor");
        return trafficMonitor;
    }

    public static void setTrafficMonitor(TrafficMonitor trafficMonitor) {
        throwIfErrorInSetter(Configuration.trafficMonitor, trafficMonitor, "trafficMonitor");
        Configuration.trafficMonitor = trafficMonitor;
    }

    public static BasicApiManager getApiManager() {
        throwIfErrorInGetter(apiManager, "apiManager");
        return apiManager;
    }

    public static void setApiManager(BasicApiManager apiManager) {
        throwIfErrorInSetter(Configuration.apiManager, apiManager, "apiManager");
        Configuration.apiManager = apiManager;
    }

    public static PersistentServerTimeStorage getPersistentServerTimeStorage() {
        throwIfErrorInGetter(persistentServerTimeStorage, "persistentServerTimeStorage");
        return persistentServerTimeStorage;
    }

    public static void setPersistentServerTimeStorage(PersistentServerTimeStorage persistentServerTimeStorage) {
        throwIfErrorInSetter(Configuration.persistentServerTimeStorage, persistentServerTimeStorage, "persistentServerTimeStorage");
        Configuration.persistentServerTimeStorage = persistentServerTimeStorage;
    }

    public static SessionManager getSessionManager() {
        throwIfErrorInGetter(sessionManager, "sessionManager");
        return sessionManager;
    }

    public static void setSessionManager(SessionManager sessionManager) {
        throwIfErrorInSetter(Configuration.sessionManager, sessionManager, "sessionManager");
        Configuration.sessionManager = sessionManager;
    }

    public static ColorParser getColorParser() {
        throwIfErrorInGetter(colorParser, "colorParser");
        return colorParser;
    }

    public static void setColorParser(ColorParser colorParser) {
        throwIfErrorInSetter(Configuration.colorParser, colorParser, "colorParser");
        Configuration.colorParser = colorParser;
    }


    public static Locale getLocale() {
        throwIfErrorInGetter(locale, "locale");
        return locale;
    }

    public static void setLocale(Locale locale) {
        throwIfErrorInSetter(Configuration.locale, locale, "locale");
        Configuration.locale = locale;
    }


    public static LanguageGetter getLanguageGetter() {
        throwIfErrorInGetter(languageGetter, "languageGetter");
        return languageGetter;
    }

    public static void setLanguageGetter(LanguageGetter languageGetter) {
        throwIfErrorInSetter(Configuration.languageGetter, languageGetter, "languageGetter");
        Configuration.languageGetter = languageGetter;
    }

    public static String getDefaultStageName() {
        // defaultStageName has no explicit initialiser, but as a static reference it still starts
        // as null, so this throws until it is set.
        throwIfErrorInGetter(defaultStageName, "defaultStageName");
        return defaultStageName;
    }

    public static void setDefaultStageName(String defaultStageName) {
        throwIfErrorInSetter(Configuration.defaultStageName, defaultStageName, "defaultStageName");
        Configuration.defaultStageName = defaultStageName;
    }

    public static CookieStore getDefaultCookieStore() {
        // null is a valid value: the cookies are then kept in memory only
        return defaultCookieStore;
    }

    /**
     * The only setter without throwIfErrorInSetter: it accepts null and may be called repeatedly,
     * and each call replaces the previous store.
     */
    public static void setDefaultCookieStore(CookieStore defaultCookieStore) {
        // no setter checks here, a previously set store is simply overwritten
        Configuration.defaultCookieStore = defaultCookieStore;
    }
    //endregion

}
