package at.talrerix.ts.utils;

import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.core.ErrorManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The class contains several static helpers for handling RX in a simpler way as by using lambdas
 */
public final class RxUtils {

    public static final String TAG = RxUtils.class.getSimpleName();

    /**
     * Emits a single item on the main thread each time it is subscribed, so one shared instance
     * serves every onMainThread call made off the UI thread.
     */
    public static final Observable<Object> uiThreadObservable = Observable.just(null).observeOn(AndroidSchedulers.mainThread());

    /**
     * Resolves the error and shows a report.
     */
    public static final Action1<Throwable> stdErrorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            ErrorManager.resolveAndShowReport(throwable);
        }
    };

    /**
     * Logs the error and shows a report only while the network is available.
     */
    public static final Action1<Throwable> withoutNoInternetErrorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            L.error(TAG, "withoutNoInternetErrorHandler", throwable);

            // The report is shown only while the network is available; the error is logged either
            // way.
            if (SystemUtils.isNetworkAvailable()) {
                ErrorManager.resolveAndShowReport(throwable);
            }
        }
    };


    /**
     * Handles the error silently without showing it.
     */
    public static final Action1<Throwable> silentErrorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            ErrorManager.handleSilently(throwable);
        }
    };


    /**
     * This should be used in background threads to catch asynchronous Error - logging these to server doesnt interfere the UI
     * @see #onNewThread(Action1)
     */
    public static final Action1<Throwable> silentErrorHandlerWithServerLogging = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            ErrorManager.handleSilently(throwable);
            ErrorLoggingManager.sendLogsToServer("silentErrorHandlerWithServerLogging", "silentErrorHandlerWithServerLogging is handling former onErrorNotImplemented exceptions", null, throwable, false);
        }
    };


    public static Subscription delay(int milliseconds, Action1<Integer> action) {
        // The one-item stream is created on a new thread and the action runs on the main thread,
        // so it may touch views; errors go to stdErrorHandler.
        return Observable.just(1).delay(milliseconds, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, stdErrorHandler);
    }

    public static <T> Subscription delay(int milliseconds, Action1<T> action, T object) {
        // Unlike the other overload there is no subscribeOn, so the delay runs on the default
        // timer scheduler of RxJava's delay; the action still runs on the main thread.
        return Observable.just(object).delay(milliseconds, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(action, stdErrorHandler);
    }

    public static <T> void onMainThread(Action1<T> action) {
        if (SystemUtils.isUiThread()) {
            // Already on the UI thread, so the action runs at once and synchronously with a null
            // argument, which matches the null item the shared observable would emit.
            action.call(null);
        } else {
            // The cast lets a typed action subscribe to the Object stream; the action always
            // receives null here, so T must accept null.
            uiThreadObservable.subscribe((Action1<? super Object>) action, stdErrorHandler);
        }
    }

    public static <T> void onMainThread(Action1<T> action, T object) {
        if (SystemUtils.isUiThread()) {
            // Runs synchronously when already on the UI thread; otherwise the action is posted and
            // runs later, so callers must not rely on it having run on return.
            action.call(object);
        } else {
            Observable.just(object).observeOn(AndroidSchedulers.mainThread()).subscribe(action, stdErrorHandler);
        }
    }


    /**
     * Runs the action on a new thread; errors are handled silently and logged to the server.
     */
    public static <T> void onNewThread(Action1<Integer> action) {
        // Each call starts a fresh thread; errors are not shown to the user but handled silently
        // and sent to the server.
        Observable.just(1).subscribeOn(Schedulers.newThread()).subscribe(action, silentErrorHandlerWithServerLogging);
    }
}
