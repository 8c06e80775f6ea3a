/*
 * Base activity that turns failures into an ErrorFragment overlay plus an optional server log,
 * shows connectivity snackbars on offline-capable screens, and reacts to events from the shared
 * NavigationBus. resolveAndShowReport is the entry point. An AlreadyHandledException anywhere in
 * the cause chain is mapped by its status, a RetrofitError goes through handleError and
 * tryParseCommand, and anything else reaches generalErrorHandling. Every overlay is shown by
 * showReport(TsException, Throwable); the other two showReport overloads only build the
 * TsException for it. The connectivity receiver and the bus subscription are created in onCreate,
 * released in onPause and recreated in onResume.
 */
package at.talrerix.ts.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import at.ivb.tickets.R;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException;
import at.talrerix.ts.api.core.internal.exception.TsNotModifiedException;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.internal.exception.TsSilentIOException;
import at.talrerix.ts.api.core.model.ErrorResponse;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorInfo;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.fragment.ErrorFragment;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;

import retrofit.RetrofitError;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public abstract class ErrorHandledActivity extends AppCompatActivity implements ErrorFragment.OnButtonClickListener,
        NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Only read by the session check in onResume, which runs only when the OPEN_ID_CALLS_ENABLED
     * feature is off.
     */
    public boolean mShouldGoBackToHomeScreenWhenSessionIsInvalid = true;
    /**
     * Gates only ERROR events arriving from the navigation bus; direct calls to showReport ignore
     * it.
     */
    public boolean showNativeErrorBubble = true; // must be modifiable!!
    /**
     * Id of the view that getSnackBarHelper looks up lazily to anchor snackbars.
     */
    public final int mSnackBarViewId;
    /**
     * When false, showReport still shows the overlay but sends nothing to ErrorLoggingManager.
     */
    public final boolean mLogToServer;
    public SnackbarHelper mSnackbarHelper;
    /**
     * Read through isOfflineCapable and never assigned in this class, so it stays false unless a
     * subclass or other code sets it.
     */
    public boolean mOfflineCapable;
    /**
     * Set by registerReceiver and set back to null in onPause after unregistering, which is how
     * onResume tells that it must register again.
     */
    public NetworkStateReceiver networkStateReceiver;
    public CompositeSubscription subscriptions;


    public ErrorHandledActivity() {
        // By default snackbars anchor on bottom_error_container, and every report that has a
        // message is logged to the server.
        this(R.id.bottom_error_container, true);

    }

    public ErrorHandledActivity(int snackBarViewId, boolean logToServer) {
        mSnackBarViewId = snackBarViewId;
        mLogToServer = logToServer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restore from saved state with an expired session and no activity context cannot
        // rebuild its screen. The intent goes back to the main activity, and setup below is
        // skipped, so no receiver or bus subscription is created.
        if (savedInstanceState != null && !ApiSessionStorageManager.isSessionStillValid() && AppManager.getActivityContext() == null) {
            // restored without a valid session: restart from the main activity
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // Runs before the bus subscription, and only registers anything when mOfflineCapable is
        // already true at this point. Setting the flag later in a subclass's onCreate takes
        // effect only from onResume.
        registerReceiver();
        subscriptions = new CompositeSubscription();
        initNavigationBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause nulls the receiver, so a resumed offline-capable screen registers a fresh one
        // here; on other screens registerReceiver does nothing each time.
        if (networkStateReceiver == null) {
            registerReceiver();
        }
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
            initNavigationBus();
        }
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED)) {
            if (mShouldGoBackToHomeScreenWhenSessionIsInvalid && !Utils.validateSession(true)) {
            }

        }


    }

    public final void registerReceiver() {
        // The listener is attached before the receiver is registered, so no connectivity broadcast
        // reaches the receiver without this activity listening.
        if (isOfflineCapable()) {
            networkStateReceiver = new NetworkStateReceiver();
            networkStateReceiver.addListener(this);
            this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the null check and the reset keep each receiver unregistered at most
        // once.
        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(this);
            this.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }

        // After unsubscribe the CompositeSubscription stays unsubscribed, so onResume creates a
        // new one before calling initNavigationBus again.
        subscriptions.unsubscribe();
        subscriptions.clear();
    }

    public final void initNavigationBus() {
        // Events are handled on the main thread because the handler changes fragments and starts
        // activities; stream errors go to RxUtils.stdErrorHandler.
        subscriptions.add(NavigationBus.getInstance()
                .toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NavigationEvent>() {
                    @Override
                    public void call(NavigationEvent navigationEvent) {
                        // COMPOSITION_CHANGED events are dropped, and so is any event that has a
                        // composition flag or no composition.
                        if (navigationEvent.getEventType().equals(NavigationEvent.NavigationEventType.COMPOSITION_CHANGED)) {
                            return;
                        }
                        if (navigationEvent.getComposition() != null && navigationEvent.getCompositionFlag() == null) {
                            if (navigationEvent.getComposition() == Composition.ERROR) {
                                if (showNativeErrorBubble) {
                                    // The bus carries the TsException as a parcelable under
                                    // "ERROR"; its message is wrapped in a plain Throwable so the
                                    // server log receives a throwable.
                                    TsException tsException = (TsException) navigationEvent.getBundle().getParcelable("ERROR");
                                    Throwable throwable = new Throwable(tsException.getMessage());
                                    showReport(tsException, throwable);
                                }
                            } else {
                                // Any other composition is handed to MainActivity, and this
                                // activity finishes.
                                goBackToMainActivityAndNavigateToComposition(navigationEvent.getComposition(), navigationEvent.getBundle());

                            }
                        }
                    }
                }, RxUtils.stdErrorHandler));
    }

    public void goBackToMainActivityAndNavigateToComposition(Composition composition, Bundle bundle) {
        Intent newIntent = new Intent(this, MainActivity.class);
        newIntent.setAction("start.composition.from.different.activity");
        // The composition travels as its ordinal, so the reading side depends on the declaration
        // order of Composition; reordering that enum changes which screen opens.
        newIntent.putExtra("start.composition", composition.ordinal());
        newIntent.putExtra("start.composition.bundle", bundle);
        // CLEAR_TOP reuses an existing MainActivity by closing the activities above it, and finish
        // closes this one in any case.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
        finish();
    }

    /**
     * Returns null while no view with mSnackBarViewId is in the layout, for example before
     * setContentView; the helper is then created by a later call that finds the view.
     */
    public SnackbarHelper getSnackBarHelper() {
        if (mSnackbarHelper == null) {
            View rootView = findViewById(mSnackBarViewId);
            if (rootView == null) {
                L.debug(getClass().getSimpleName(), "onCreate", "snackbar view not found!");
            } else {
                mSnackbarHelper = new SnackbarHelper(this, rootView);
            }
        }
        return mSnackbarHelper;
    }


    public void resolveAndShowReport(Throwable throwable) {
        resolveAndShowReport(throwable, false);
    }
    /**
     * Example: an AlreadyHandledException with status NO_NETWORK shows _NO_CONNECTION unless
     * suppressNoNetworkMessage is true; the flag changes nothing for any other status.
     */
    public void resolveAndShowReport(Throwable throwable, boolean suppressNoNetworkMessage) {
        L.error("ErrorHandledActivity", "resolveAndShowReport", throwable);

        /**
         * AlreadyhandledExceptions
         */
        if (ErrorManager.isKindOf(throwable, AlreadyHandledException.class)) {
            L.warn("ErrorHandledActivity", "resolveAndShowReport", "got AlreadyHandledException");

            // isKindOf may have matched a wrapped cause, so take the instance from the chain.
            AlreadyHandledException alreadyHandledException = ErrorManager.findCause(throwable, AlreadyHandledException.class);

            // print the original url when in debug mode!
            if (SystemUtils.isDebugable() && alreadyHandledException.isCauseRetrofitError()) {
                L.info("ErrorHandledActivity", "resolveAndShowReport", "original url: %s",
                        ((RetrofitError) alreadyHandledException.getCause()).getUrl());
            }


            // SERVER_500, SESSION_TIMEOUT, HANDLED_ACCORDING_TO_API_COMMAND, SERVER_TIMEOUT and
            // NO_NETWORK (unless suppressed) show _NO_CONNECTION; NOT_MODIFIED, SILENT_EXCEPTION
            // and API_COMMAND_IGNORE_ERROR show nothing.
            switch (alreadyHandledException.getStatus()) {

                case APP_OUTDATED:
                    getSnackBarHelper().showAppOutOfDate();
                    break;

                case SERVER_500:
                    showReport(ErrorInfo._NO_CONNECTION, throwable);
                    break;

                case API_COMMAND_IGNORE_ERROR:
                    break;
                case SERVER_MAINTANENCE:

                    // offline capable screens only get a snackbar, others show the maintenance popup
                    if (isOfflineCapable()) {
                        getSnackBarHelper().showServerMaintenanceSnackbar();
                        L.debug("ErrorHandledActivity", "handleMaintenance", "offline capable screen detected! not showing maintenance popup. triggered snackbar!");
                    } else {
                        L.debug("ErrorHandledActivity", "handleMaintenance", "not offline capable screen detected! showing maintenance popup!");
                        showReport("#general.error.maintenance.title", "#general.error.maintenance.text", throwable);
                    }

                    break;

                case SESSION_TIMEOUT:
                case HANDLED_ACCORDING_TO_API_COMMAND:
                    showReport(ErrorInfo._NO_CONNECTION, throwable);
                    break;

                case SERVER_TIMEOUT:
                    showReport(ErrorInfo._NO_CONNECTION, throwable);
                    break;

                case SERVER_UNREACHABLE:

                    L.warn("ErrorHandledActivity", "resolveAndShowReport", "showing error dialog for SERVER_UNREACHABLE");
                    showReport(ErrorInfo._SERVER_UNREACHABLE, throwable);
                    break;

                // exception that shouldnt do anything!!
                case NOT_MODIFIED:
                    break;
                case SILENT_EXCEPTION:
                    break;

                case NO_NETWORK:
                    if (!suppressNoNetworkMessage) {
                        L.warn("ErrorHandledActivity", "resolveAndShowReport", "showing error dialog for NO_NETWORK");
                        showReport(ErrorInfo._NO_CONNECTION, throwable);
                    }
                    break;
                // An unlisted status is only logged, and no overlay appears.
                default:
                    L.error("ErrorHandledActivity", "resolveAndShowReport", "unknown alreadyHandledException status: %s", alreadyHandledException.getStatus());

            }

        } else if (throwable instanceof RetrofitError) {
            L.error("ErrorHandledActivity", "resolveAndShowReport", "got retrofiterrror!");
            handleError((RetrofitError) throwable);

            /**
             * Generic Error handling
             */
        } else {
            generalErrorHandling(throwable);
        }
    }

    /**
     * Silent and not-modified failures are dropped without any UI. Otherwise the server's error
     * options decide, and when tryParseCommand returns false the generic _SERVER_UNREACHABLE
     * overlay is shown. A null argument does nothing beyond the log line.
     */
    public final void handleError(RetrofitError throwable) {
        L.error("ErrorHandledActivity", "handleError", throwable);
        if (throwable != null) {
            if (ErrorManager.isKindOf(throwable, TsSilentIOException.class)) {
                L.debug("ErrorHandledActivity", "tryHandleApiErrors", "Suppressing exception, marked as silent ...");
            } else if (ErrorManager.isKindOf(throwable, TsNotModifiedException.class)) {
                L.debug("ErrorHandledActivity", "tryHandleApiErrors", "Suppressing exception - response not modified " +
                        "(Handle and suppress it locally!)");
            } else if (!tryParseCommand(throwable)) {
                showReport(ErrorInfo._SERVER_UNREACHABLE, throwable);
            }
        }

    }

    public final boolean tryParseCommand(RetrofitError error) {
        // TsServerException exposes the parsed ErrorResponse; the null checks below cover a
        // missing response, a missing error or missing options.
        final TsServerException exception = new TsServerException(error);
        ErrorResponse errorResponse = exception.getErrorResponse();
        if (errorResponse != null && errorResponse.getError() != null
                && errorResponse.getError().getOptions() != null) {
            L.debug("ErrorHandledActivity", "tryParseCommand", "got options object from api");

            ErrorResponse.Options options = errorResponse.getError().getOptions();
            if (options.isShowErrorBubble()) {
                L.debug("ErrorHandledActivity", "tryParseCommand", "will show infobubble");
                // With a valid command on either action, the TsException is built from the whole
                // server exception; otherwise only the response's title and message are used.
                if ((options.getPrimaryAction() != null && options.getPrimaryAction().getIsCommandValid()) ||
                        (options.getSecondaryAction() != null && options.getSecondaryAction().getIsCommandValid())) {
                    TsException tsException = new TsException(exception);
                    showReport(tsException, error);
                } else {

                    showReport(exception.getErrorResponse().getTitle(), exception.getErrorResponse().getMessage(), error);
                }
                // true means a report was shown; false covers missing options and showErrorBubble
                // being off.
                return true;
            } else {
                L.debug("ErrorHandledActivity", "tryParseCommand", "will not show infobubble, hiding exception");
            }
        }
        return false;
    }

    public final void generalErrorHandling(Throwable throwable) {
        // Debug builds rethrow the failure wrapped in a RuntimeException on the calling thread,
        // and show no overlay; only release builds show GENERAL_ERROR.
        if (SystemUtils.isDebugable()) {
            if (!(throwable instanceof RetrofitError) && !(throwable instanceof AlreadyHandledException)) {
                L.error("ErrorHandledActivity", "strictErrorHandling", "crashing now!");
                throw new RuntimeException(throwable);
            }
        } else {
            L.error("ErrorHandledActivity", "generalErrorHandling", "showing general error dialog");
            showReport(ErrorInfo.GENERAL_ERROR, throwable);
        }
    }

    public void showReport(ErrorInfo error, Throwable throwable) {
        TsException tsException = new TsException(error);
        showReport(tsException, throwable);
    }

    public void showReport(String title, String message, Throwable throwable) {
        TsException tsException = new TsException(title, message, 0);
        showReport(tsException, throwable);
    }

    public void showReport(TsException tsException, Throwable throwable) {

        // The tag "ErrorFragment" is the only handle on the overlay; removeErrorFragment looks it
        // up the same way.
        ErrorFragment dialogFragment = (ErrorFragment) getSupportFragmentManager().findFragmentByTag("ErrorFragment");

        // An existing overlay is replaced by the new one; the report is also logged below.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (dialogFragment != null) {
            ft.remove(dialogFragment);
        }

        dialogFragment = new ErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ERROR", tsException);
        dialogFragment.setArguments(bundle);
        // android.R.id.content is the activity's root content view, so the overlay covers the
        // whole layout whatever views the subclass uses.
        ft.add(android.R.id.content, dialogFragment, "ErrorFragment");
        // commit is asynchronous, so the fragment appears after the current main-thread work; like
        // any commit, it throws if the activity has already saved its state.
        ft.commit();

        // Nothing is logged when the message is null; a null title is replaced by a fixed
        // placeholder so the log is still sent.
        if (mLogToServer) {
            String message = tsException.getMessage();
            String title = tsException.getTitle();
            if (message != null) {
                if (title != null) {
                    ErrorLoggingManager.sendLogsToServer(title, message, tsException.getAdditionalDebugInfo(), throwable, true);
                } else {
                    ErrorLoggingManager.sendLogsToServer("NULL_EXCEPTION_TITLE", message, tsException.getAdditionalDebugInfo(), throwable, true);

                }
            }
        }
    }

    /**
     * Does nothing when no overlay is attached, so a second call has no effect.
     */
    public void removeErrorFragment() {
        ErrorFragment dialogFragment = (ErrorFragment) getSupportFragmentManager().findFragmentByTag("ErrorFragment");
        if (dialogFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(dialogFragment);
            ft.commit();
        }
    }

    /**
     * error dialog handling
     */
    @Override
    public boolean onErrorDlgButtonOneClick(TsException exception) {
        // Both buttons only dismiss the overlay; the exception passed in is not used here.
        removeErrorFragment();
        return true;

    }

    @Override
    public boolean onErrorDlgButtonTwoClick(TsException exception) {
        removeErrorFragment();
        return true;

    }

    /**
     * Overriding this changes receiver registration, the maintenance branch and both network
     * callbacks together.
     */
    public boolean isOfflineCapable() {
        return mOfflineCapable;
    }

    /**
     * network state receiver methods
     */
    @Override
    public void networkAvailable() {
        // Screens that are not offline-capable, or that lack the snackbar view, ignore
        // connectivity changes.
        if (isOfflineCapable() && getSnackBarHelper() != null) {
            getSnackBarHelper().dismissOfflineSnackbar();
        }
    }

    @Override
    public void networkUnavailable() {
        if (isOfflineCapable() && getSnackBarHelper() != null) {
            getSnackBarHelper().showNoInternetSnackBar();
        }
    }


}
