/*
 * Builds the callback adapters that ApiCore needs and hands them to ApiCore.initialize in a single
 * call, so the API library can reach app-side storage, UI and settings. Most adapters forward to
 * app helpers: SharedPreferenceUtility for the stage and server-time settings, feature toggles for
 * session handling and traffic monitoring, and ErrorManager and SnackBarBus for showing errors.
 * The stage list is read from a bundled asset while the arguments for initialize are evaluated. If
 * the selected stage file cannot be read, loadStagesList falls back once to default.json and
 * resets the chosen stage.
 */
package at.talrerix.ts.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.api.core.ApiStage;
import at.talrerix.ts.api.core.ClientOutdatedChecker;
import at.talrerix.ts.api.core.ColorParser;
import at.talrerix.ts.api.core.ErrorReportShower;
import at.talrerix.ts.api.core.InitNewSessionEventHandler;
import at.talrerix.ts.api.core.LanguageGetter;
import at.talrerix.ts.api.core.NetworkAvailabilityChecker;
import at.talrerix.ts.api.core.PersistentServerTimeStorage;
import at.talrerix.ts.api.core.PersistentStageSettingStorage;
import at.talrerix.ts.api.core.SessionManager;
import at.talrerix.ts.api.core.TrafficMonitor;
import at.talrerix.ts.api.core.TrafficMonitorData;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.rxbus.SnackBarBus;
import at.talrerix.ts.utils.BuildVariant;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RelativeDate;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import at.talrerix.ts.utils.SharedUserPrefsUtility;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.viewmodel.devsettings.TrafficMonitorPresentationModel;
import at.talrerix.ts.webservice.api.ApiManager;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.api.ApiStageParser;

import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

/**
 * Initializes the API library.
 */
public final class ApiLibraryInitializer {

    public static final String TAG = "ApiLibraryInitializer";

    /**
     * Every adapter is built before the one initialize call. loadStagesList runs while that call's
     * arguments are evaluated, so a broken default stage file throws a RuntimeException out of
     * this method and ApiCore.initialize is never reached.
     */
    public void initializeApiLibrary(final Context context) {
        // Stage name and URL are kept in SharedPreferenceUtility, so each load method returns
        // whatever value was last saved.
        PersistentStageSettingStorage persistentStageSettingStorage = new PersistentStageSettingStorage() {
            @Override
            public void saveApiStageName(String apiStageName) {
                SharedPreferenceUtility.setApiStageName(apiStageName);
            }

            @Override
            public void saveApiStageUrl(String providerUrl) {
                SharedPreferenceUtility.setApiStageUrl(providerUrl);
            }

            @Override
            public String loadApiStageName() {
                return SharedPreferenceUtility.getApiStageName();
            }

            @Override
            public String loadApiStageUrl() {
                return SharedPreferenceUtility.getApiStageUrl();
            }
        };

        // This adds no behaviour of its own. It only compiles because the interface has no
        // abstract methods left to implement.
        InitNewSessionEventHandler initNewSessionEventHandler = new InitNewSessionEventHandler() {
        };

        // Store builds map to NOT_DEVELOP_BUILD and every other variant maps to DEVELOP_BUILD.
        ApiCore.DevelopMode  developMode = BuildVariant.isStoreBuild()?ApiCore.DevelopMode.NOT_DEVELOP_BUILD: ApiCore.DevelopMode.DEVELOP_BUILD;

        NetworkAvailabilityChecker networkAvailabilityChecker = new NetworkAvailabilityChecker() {
            @Override
            public boolean isNetworkAvailable() {
                return SystemUtils.isNetworkAvailable();
            }
        };


        ErrorReportShower errorReportShower = new ErrorReportShower() {

            @Override
            public void showServerUnreachable(Throwable throwable) {
                ErrorManager.showReport(ErrorInfo._SERVER_UNREACHABLE, throwable);
            }

            @Override
            public boolean showReport(String title, String message, Throwable throwable) {
                // The report is shown only while MainActivity is visible. A return value of false
                // tells the API library that nothing was displayed.
                boolean shouldDisplayError = MainActivity.isVisible();
                if (shouldDisplayError) {
                    ErrorManager.showReport(title, message, throwable);
                }
                return shouldDisplayError;
            }

            @Override
            public void showAppVersionError(Throwable throwable) {
                try {
                    // Offline-capable compositions get a snackbar instead of the app-version error
                    // report.
                    if (NavigationManager.isCurrentCompositionOfflineCapable()) {
                        SnackBarBus.send(SnackBarBus.SnackBarEventType.APP_OUT_OF_DATE);
                    } else {
                        ErrorManager.showReport(ErrorInfo.APP_VERSION_ERROR, throwable);
                    }
                } catch (Exception ex) {
                    // If the composition check or the report throws, the log text points to the
                    // splash screen still being active. The same snackbar event is sent so that
                    // the screen currently active can react to it.
                    L.error(TAG, "showAppVersionError fail. got APP_OUT_OF_DATE event but we are still on the splashactivity. sending snackbar event, APP_OUT_OF_DATE. splash should handle this", ex);
                    SnackBarBus.send(SnackBarBus.SnackBarEventType.APP_OUT_OF_DATE);
                }
            }

            @Override
            public void showReportGatewayTimeout(String title, String message, Throwable throwable) {
                // This uses the ErrorManager overload that takes an extra int, which is passed as
                // 0.
                ErrorManager.showReport(title, message, 0, throwable);
            }

            @Override
            public boolean showReport(TsServerException tsServerException, Throwable throwable) {
                boolean shouldDisplayError = MainActivity.isVisible();
                if (shouldDisplayError) {
                    ErrorManager.showReport(new TsException(tsServerException), throwable);
                }
                return shouldDisplayError;
            }

            @Override
            public void showReport500(TsServerException tsServerException, Throwable throwable) {
                TsException tsException = new TsException(tsServerException);
                // Outside the HOME composition the 500 error is shown. On HOME it is handled
                // silently and only forwarded to the server log, tagged with the title or
                // NULL_TITLE_EXCEPTION. When the message is null, nothing is logged at all.
                if (NavigationManager.getActiveComposition() != Composition.HOME) {
                    ErrorManager.showReport(tsException, throwable);
                } else {
                    ErrorManager.handleSilently(throwable);
                    String message = tsException.getMessage();
                    String title = tsException.getTitle();
                    if (message != null) {
                        if (title != null) {
                            ErrorLoggingManager.sendLogsToServer("AndroidNotDisplayedError_API500 " + title, message, tsException.getAdditionalDebugInfo(), tsServerException, false);
                        } else {
                            ErrorLoggingManager.sendLogsToServer("AndroidNotDisplayedError_API500 NULL_TITLE_EXCEPTION", message, tsException.getAdditionalDebugInfo(), tsServerException, false);
                        }
                    }
                }
            }

            @Override
            public void apiCallSuccesful() {
                // Every successful call dismisses the maintenance snackbar. The session timeout
                // date is refreshed only while OPEN_ID_CALLS_ENABLED is off.
                SnackBarBus.getInstance().sendEvent(SnackBarBus.SnackBarEventType.SERVER_MAINTENANCE_DISMISS);
                if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED)) {
                    ApiSessionStorageManager.setSessionTimeOutDate();
                }
            }
        };

        ClientOutdatedChecker clientOutdatedChecker = new ClientOutdatedChecker() {
            @Override
            public boolean isClientOutdated() {
                return App.getIsAppOutdated();
            }

            @Override
            public void setClientOutdated() {
                App.setIsAppOutdated();
            }
        };

        ApiLibraryRequestParameterProvider requestParameterProvider = new ApiLibraryRequestParameterProvider(context);

        // The cache folder sits under the cache directory of AppManager's context, not the context
        // passed in.
        final File httpCache = new File(AppManager.getInstance().getContext().getCacheDir(), "HttpRestAPICache");

        TrafficMonitor trafficMonitor = new TrafficMonitor() {

            @Override
            public void updated(TrafficMonitorData data) {
                TrafficMonitorPresentationModel.updateTrafficItem(data);
            }

            @Override
            public boolean isEnabled() {
                // Traffic reporting is active only when the DEBUG_SETTINGS toggle is on. Each
                // update is pushed to the dev-settings presentation model.
                return FeatureTogglesManager.isFeatureActive(FeatureKey.DEBUG_SETTINGS);
            }
        };

        PersistentServerTimeStorage persistentServerTimeStorage = new PersistentServerTimeStorage() {
            @Override
            public boolean isUseServerTimeEnabled() {
                return SharedPreferenceUtility.isUseServerTimeEnabled();
            }

            @Override
            public void saveServerTime(String serverTime) {
                // The server time string is parsed with the yyyy_MM_dd_T_HH_mm_ss_SSS pattern. Its
                // epoch milliseconds are then stored through RelativeDate.setRelativeServerDate.
                RelativeDate.setRelativeServerDate(DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, serverTime, false).getMillis());
            }
        };

        SessionManager sessionManager = new SessionManager() {
            @Override
            public void saveAccessToken(String accessToken) {
                // Tokens are persisted here only when OpenID calls are off. Otherwise the token is
                // dropped, which matches ApiLibraryRequestParameterProvider.getAccessToken reading
                // from UserTokenStorageHelper in that case.
                if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED))
                    ApiSessionStorageManager.saveAccesToken(accessToken);
            }
        };
        ColorParser colorParser = new ColorParser() {
            @Override
            public int alpha(int color) {
                return Color.alpha(color);
            }

            @Override
            public int red(int color) {
                return Color.red(color);
            }

            @Override
            public int green(int color) {
                return Color.green(color);
            }

            @Override
            public int blue(int color) {
                return Color.blue(color);
            }

            @Override
            public int parseColor(String s) {
                // Unparseable input yields Color.WHITE after logging locally and sending a log to
                // the server. For example, "#FF0000" goes through Color.parseColor, while
                // "-16777216" is read as a decimal int. A null string throws a
                // NullPointerException at startsWith.
                int result = Color.WHITE;
                if (s.startsWith("#")) {
                    try {
                        result = Color.parseColor(s);
                    } catch (IllegalArgumentException e) {
                        L.error(TAG, "parse color failed with color: " + s, e);
                        ErrorLoggingManager.sendLogsToServer("color error", "failed to parse color", null, e, false);
                    }
                } else {
                    try {
                        result = Integer.parseInt(s);
                    } catch (NumberFormatException nfe) {
                        L.error(TAG, "parse color failed with color: " + s, nfe);
                        ErrorLoggingManager.sendLogsToServer("color error", "failed to parse color", null, nfe, false);
                    }
                }
                return result;
            }

        };

        LanguageGetter languageGetter = new LanguageGetter() {
            @Override
            public String getUserLanguage() {
                return SharedUserPrefsUtility.getLanguage();
            }
        };

        // Cookies persist in a private SharedPreferences file named api-cookiestore.
        SharedPreferences cookieStoreSharedPreferences = context.getSharedPreferences("api-cookiestore", Context.MODE_PRIVATE);
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(cookieStoreSharedPreferences);

        // Locale.GERMAN and the build variant's default stage name are fixed arguments. The stage
        // list is loaded at this point.
        ApiCore.initialize(persistentStageSettingStorage,
                initNewSessionEventHandler,
                loadStagesList(context),
                developMode,
                ApiLibraryLogging.getInstance(),
                networkAvailabilityChecker,
                errorReportShower,
                clientOutdatedChecker,
                requestParameterProvider,
                httpCache,
                trafficMonitor,
                new ApiManager(),
                persistentServerTimeStorage,
                sessionManager,
                colorParser,
                Locale.GERMAN,
                languageGetter,
                BuildVariant.getDefaultStageName(),
                persistentCookieStore
                );
    }

    /**
     * Returns the parsed stages from the asset named by the stored stage-file setting. It recurses
     * at most once, because the retry always uses default.json, and a failure on default.json
     * throws instead of retrying.
     */
    public final List<ApiStage> loadStagesList(Context context) {

        // For example, a stored value of default.json resolves to the asset
        // api/stages/default.json.
        String providerFile = "api/stages/" + SharedPreferenceUtility.getSelectedStagesJson();

        try {
            return ApiStageParser.parseStages(new InputStreamReader(context.getAssets().open(providerFile)));
        } catch (Exception e) {
            // Any exception lands here, from a missing asset as well as from a parse failure.
            L.debug(TAG, "loadStagesList", "could not load selected list: %s", SharedPreferenceUtility.getSelectedStagesJson());

            if (SharedPreferenceUtility.getSelectedStagesJson().equals("default.json")) {
                // Something is wrong with the bundled default file - we should not be here.
                throw new RuntimeException(e);
            } else {
                // Revert back to the default file.
                SharedPreferenceUtility.setSelectedStagesJson("default.json");

                // Reset the selected stage to the default as well.
                SharedPreferenceUtility.setApiStageName(BuildVariant.getDefaultStageName());

                L.debug(TAG, "loadStagesList", "reverted back to default list, trying to load that");
                // The stage name was reset above so that it stays consistent with the default
                // list, which the recursive call now loads.
                return loadStagesList(context);
            }
        }
    }
}
