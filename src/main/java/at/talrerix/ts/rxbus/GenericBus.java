/*
 * Wraps one RxJava 1 Subject chosen by BusType. Subclasses keep a singleton, post through
 * sendEvent and let listeners attach via subscribe or toObserverable.
 */
package at.talrerix.ts.rxbus;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Base of the app's RxJava event buses. A BUSTYPE_STORE_LAST bus replays its last event to new
 * subscribers; events may be sent from any thread.
 */
public class GenericBus<T> {

    public final Subject<T, T> bus;

    public GenericBus() {
        this(BusType.BUSTYPE_PUBLISH);
    }

    public GenericBus(BusType busType) {
        // A BehaviorSubject created without a default value replays nothing until the first event
        // has been sent.
        Subject<T, T> subject = busType == BusType.BUSTYPE_STORE_LAST ? BehaviorSubject.<T>create() : PublishSubject.<T>create();
        // The serialized wrapper lets several threads call onNext at once without breaking the
        // Observable contract.
        bus = subject.toSerialized();
    }

    public void sendEvent(T event) {
        bus.onNext(event);
    }

    /** Buffers the events a slow subscriber (e.g. one observing on the main thread) has not yet taken. */
    public Observable<T> toObserverable() {
        return bus.onBackpressureBuffer();
    }

    public boolean hasObservers() {
        return bus.hasObservers();
    }

    /**
     * These overloads attach straight to the subject, so the action runs synchronously on the
     * thread that called sendEvent.
     */
    public Subscription subscribe(Action1<T> action) {
        return bus.subscribe(action);
    }

    public Subscription subscribe(Observer<T> observer) {
        return bus.subscribe(observer);
    }

    /**
     * onMainThread delivers the events on the main thread, buffering those sent while it is busy;
     * a null error handler leaves errors unhandled.
     */
    public Subscription subscribe(Action1<T> action, Action1<Throwable> error, boolean onMainThread) {
        // With onMainThread false the raw subject is used, matching the plain subscribe overloads.
        Observable<T> observable = onMainThread ? bus.onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()) : bus;
        return error == null ? observable.subscribe(action) : observable.subscribe(action, error);
    }
}
