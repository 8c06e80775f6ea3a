/*
 * Fetches the server's tracking events on the RxJava io scheduler and hands a successful result to
 * EventTracking.onDownloadSuccessful for storage. A failure is only logged, and the local data
 * stays as it is.
 */
package at.talrerix.ts.eventtracking;

import at.talrerix.ts.api.core.model.TrackEventsRestResult;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class Downloader {

    public static final String TAG = Downloader.class.getSimpleName();

    /**
     * The subscription is not kept, so it cannot be cancelled. No observeOn is applied, so the
     * callbacks run on whatever thread the observable emits on.
     */
    public static void downloadTrackEvents() {
        FacadeRestClientProvider.getInstance().getEventFacade()
                .trackEvent()
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<TrackEventsRestResult>() {
                    @Override
                    public void call(TrackEventsRestResult trackEventsRestResult) {
                        L.info(TAG, "downloadTrackEvents", "Track events successfully received from server");
                        EventTracking.onDownloadSuccessful(trackEventsRestResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        L.info(TAG, "downloadTrackEvents", "Receiving track events from server failed: " + L.getStackTraceString(throwable));
                    }
                });
    }
}
