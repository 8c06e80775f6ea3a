/*
 * Sends developer settings to the server or deletes them, keeping the Rx subscription of the
 * latest request in a public field. A put sends a date string built from a timestamp, and its
 * optional callback runs once the request either succeeds or fails. Responses are observed on the
 * Android main thread. On error, both methods unsubscribe whatever subscription the field holds at
 * that moment. Each call overwrites the field, so only the most recent request's subscription is
 * kept.
 */
package at.talrerix.ts.dev;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import at.talrerix.ts.api.core.model.DevSettingsRequest;
import at.talrerix.ts.utils.DebugUtils;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class DevSettingsViewModel extends ViewModel {

    @Nullable
    public Subscription subscribe;

    @Nullable
    public final Subscription getSubscribe() {
        return this.subscribe;
    }

    public final void putDevSettings() {
        // Uses the current time and passes no completion callback.
        this.putDevSettings(System.currentTimeMillis(), null);
    }

    /**
     * DebugUtils turns the timestamp into the request's date string. finished may be null; when
     * given, it runs on both success and error, so the caller gets one completion signal either
     * way.
     */
    public final void putDevSettings(long currentTimeMillis, @Nullable final Function0<Unit> finished) {
        this.subscribe = FacadeRestClientProvider.getInstance().devSettingsFacadeRestClient().putDevSettings(new DevSettingsRequest(DebugUtils.INSTANCE.generateSimpleDateString(currentTimeMillis))).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response>() {
            public final void call(Response response) {
                Function0<Unit> function = finished;

                if (function != null) {
                    function.invoke();
                }

            }
        }, new Action1<Throwable>() {
            public final void call(Throwable e) {
                Function0<Unit> function = finished;

                if (function != null) {
                    function.invoke();
                }

                // Reads the field when the callback runs, not when the request started, so it
                // yields the subscription most recently stored by any call.
                Subscription subscription = DevSettingsViewModel.this.getSubscribe();
                if (subscription != null) {
                    subscription.unsubscribe();
                }

            }
        });
    }

    public final void deleteDevSettings() {
        // Deleting takes no callback, and its success response is ignored.
        this.subscribe = FacadeRestClientProvider.getInstance().devSettingsFacadeRestClient().deleteDevSettings().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response>() {
            public final void call(Response response) {
            }
        }, new Action1<Throwable>() {
            public final void call(Throwable e) {
                Subscription subscription = DevSettingsViewModel.this.getSubscribe();
                if (subscription != null) {
                    subscription.unsubscribe();
                }

            }
        });
    }
}
