package at.talrerix.ts.webservice.api;

import android.os.Bundle;

import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.NewSessionRequestBus;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * This class handles the TsServerException for SessionTimeout. When a SessionTimeoutException is thrown, a new session is requested and it is
 * waited until the result of the new session request is published on the {@link NewSessionRequestBus}
 * <p>
 * The different methods are needed for different scenarios.
 * <p>
 * 1. handleSessionTimeout => A new session will be requested and the {@link Composition#HOME} is opened. You would use this when
 * you expect that the call should not be tried again. 2. handleSessionTimeoutAndRequestNewSessionSilently -> A new session will be requested
 * without opening the HOME screen. The Subscriber and the Observable will be stored as a {@link PendingApiRequest}. After the new session
 * request has finished successfully the API call is done again and the result/exception is emitted
 */
public final class SessionTimeoutHandler {

    /**
     * Session expiry is handled in one of two ways: give up and go home, or queue the call and
     * replay it on a new session.
     */
    public static final String TAG = "SessionTimeoutHandler";

    public final static List<PendingApiRequest> pendingRequests = Collections.synchronizedList(new ArrayList<PendingApiRequest>());
    /**
     * Not volatile and never reset to false in this class, so once set, later timeouts only
     * unsubscribe or queue.
     */
    public static boolean sessionRequestIsPending = false;
    public static CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * While a session request is already pending, the caller is only unsubscribed, so no second
     * request and no second navigation to HOME is started.
     */
    public static void handleSessionTimeout(Subscriber subscriber) {

        if (sessionRequestIsPending) {
            if (subscriber != null) {
                subscriber.unsubscribe();
            }
        } else {
            requestNewSessionAndReturnToHomeScreen();
        }

    }

    /**
     * The call is queued before the pending check, so calls that arrive while a request is running
     * are replayed by that request's result.
     */
    public synchronized static void handleSessionTimeoutAndRequestNewSessionSilently(Subscriber subscriber, Observable apiCall) {

        addCallToPendingRequests(subscriber, apiCall);

        // Only request new session once
        if (!sessionRequestIsPending) {

            L.warn(TAG, "Retrofit.Retrofit - Forced session request - Cached Api Call", " Call >> triggers new session");

            requestNewSessionAndSubmitPendingRequests();

        }
    }

    public static void requestNewSessionAndSubmitPendingRequests() {

        sessionRequestIsPending = true;

        // start listening for the result of the new session request
        initSessionListener();

        // try to get a new session id from the server, then resend the pending api calls
        ApiSessionManager.getInstance().forceRequestSession(null);
    }

    /**
     * Subscribes to the next session result; the subscription is torn down after the first event
     * it gets.
     */
    public synchronized static void initSessionListener() {

        compositeSubscription.add(NewSessionRequestBus.getInstance().toObserverable()
                .observeOn(Schedulers.io())
                .subscribe(new Action1<NewSessionRequestBus.NewSessionEvent>() {
                    @Override
                    public void call(NewSessionRequestBus.NewSessionEvent event) {
                        newSessionRequestFinished(event);
                    }
                }, RxUtils.silentErrorHandler));
    }

    public static void newSessionRequestFinished(NewSessionRequestBus.NewSessionEvent newSessionEvent) {

        // Pending calls are replayed or dropped before the listener is torn down.
        submitPendingRequests(newSessionEvent);
        L.debug(TAG, "Forced session request - Cached Api Call", newSessionEvent.success ? "SUCCESS" : "FAILED");

        // A CompositeSubscription cannot be reused after unsubscribe, so a new one is created for
        // the next listener.
        compositeSubscription.unsubscribe();
        compositeSubscription = new CompositeSubscription();
    }

    public static void submitPendingRequests(NewSessionRequestBus.NewSessionEvent newSessionEvent) {

        synchronized (pendingRequests) {

            // On failure the queued subscribers get onError with the cause of the failed
            // session request.
            if (newSessionEvent.success) {

                for (PendingApiRequest pendingApiRequest : pendingRequests) {
                    makeApiCallAfterSessionRefreshed(pendingApiRequest.getSubscriber(), pendingApiRequest.getApiCall());
                }

            } else {
                L.error(TAG, "couldNotLoadNewSession", newSessionEvent.throwable);
                for (PendingApiRequest pendingApiRequest : pendingRequests) {
                    pendingApiRequest.getSubscriber().onError(newSessionEvent.throwable);
                }
            }

            // The queue is cleared in both cases, so no call is replayed twice.
            pendingRequests.clear();
        }
    }

    /**
     * Iterating a synchronizedList without holding its lock is not atomic with respect to
     * concurrent adds.
     */
    public static void clearPendingRequestsAndUnsubscribe() {

        if (pendingRequests != null) {
            for (PendingApiRequest pendingApiRequest : pendingRequests) {
                if (pendingApiRequest.getSubscriber() != null) {
                    pendingApiRequest.getSubscriber().unsubscribe();
                }
            }
            pendingRequests.clear();

        }
    }

    /**
     * The caller's subscriber gets one onNext followed by onCompleted; errors are reported and
     * then passed through onApiCallFailed.
     */
    public static <T> void makeApiCallAfterSessionRefreshed(final Subscriber<? super T> subscriber, Observable<T> apiCall) {

        apiCall.subscribeOn(Schedulers.io()).subscribe(new Action1<T>() {
            @Override
            public void call(T t) {
                subscriber.onNext(t);
                subscriber.onCompleted();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ErrorManager.resolveAndShowReport(throwable);
                onApiCallFailed(throwable, subscriber);
            }
        });
    }

    /**
     * Another session-expired error is swallowed here and the subscriber gets no terminal event.
     */
    public static <T> void onApiCallFailed(Throwable throwable, final Subscriber<T> subscriber) {

        // only fire error, if the new error is not a session expired exception, which weould start the whole request process again, and with that a lot of concurrent requests
        if (!TsServerException.isSessionExpiredException(throwable)) {
            subscriber.onError(throwable);
        }
    }

    public static void requestNewSessionAndReturnToHomeScreen() {

        L.info(TAG, "Session expired", "Request new session and return to homescreen");

        // remember that a new session has been requested. submitting any further calls can be prevented
        sessionRequestIsPending = true;

        // try to get a new session id from the server
        ApiSessionManager.getInstance().forceRequestSession(null);

        Bundle args = new Bundle();
        // Tells the HOME screen that it was opened because the session timed out.
        args.putBoolean("session_timeout_key", true);

        NavigationBus.getInstance().send(new NavigationEvent(Composition.HOME, args));
    }

    public static void addCallToPendingRequests(Subscriber subscriber, Observable apiCall) {

        synchronized (pendingRequests) {
            pendingRequests.add(new PendingApiRequest.Builder().subscriber(subscriber).apiCall(apiCall).build());

            // Throws if subscriber is null, because toString is called on it.
            L.debug(TAG, "Session request pending", "Add call to pending requests", subscriber.toString());
        }
    }

    /**
     * This holds the parameters of a failed API call that can be used for a new API call.
     */
    public static class PendingApiRequest {

        public Observable apiCall;
        public Subscriber subscriber;

        public Observable getApiCall() {
            return apiCall;
        }

        public Subscriber getSubscriber() {
            return subscriber;
        }

        public static class Builder {

            public final PendingApiRequest request;

            public Builder() {
                this.request = new PendingApiRequest();
            }

            public Builder apiCall(Observable apiCall) {
                request.apiCall = apiCall;
                return this;
            }

            public Builder subscriber(Subscriber subscriber) {
                request.subscriber = subscriber;
                return this;
            }

            public PendingApiRequest build() {
                return request;
            }
        }
    }
}
