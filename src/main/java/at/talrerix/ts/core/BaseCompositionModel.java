/*
 * Base for view models that must wait until a composition reports it is ready. compositionReady
 * sets a shared flag and wakes any threads waiting on a lock. waitForCompositionReady blocks on
 * that lock for up to a timeout. The Observable wrappers run that wait on the io scheduler and
 * deliver results on the Android main thread. onCreate clears the flag, and onFlush unsubscribes
 * whatever was bound through bindToComposition.
 */
package at.talrerix.ts.core;

import android.os.Bundle;

import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BaseCompositionModel extends BaseViewModel {

    public final static String TAG = BaseCompositionModel.class.getSimpleName();

    public Bundle mBundle;

    /**
     * The check compares references, not contents, so passing the same Bundle instance again does
     * not call onBundleChanged.
     */
    public void setBundle(Bundle bundle) {
        if (mBundle != bundle) {
            mBundle = bundle;
            onBundleChanged(bundle);
        }
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void onBundleChanged(Object bundle) {
    }

    public CompositeSubscription mCompositionSubscriptions;

    public void onDestroy() {
    }

    public void onPreloadData() {

    }

    public void onFromBackstack() {
    }

    public void onCreate(boolean restored) {
        mCompositionReady = false;
    }

    /**
     * The first call creates the container holding this subscription and later calls add to it.
     * onFlush nulls the field, so the next bind starts a fresh container.
     */
    public void bindToComposition(Subscription subscription) {
        if (mCompositionSubscriptions == null)
            mCompositionSubscriptions = new CompositeSubscription(subscription);
        else
            mCompositionSubscriptions.add(subscription);

    }

    public final Object mCompositionReadyLock = new Object();
    public boolean mCompositionReady;

    /**
     * The timeout is in milliseconds, as Object.wait takes it. The flag is checked again after
     * waking because wait also returns when the time runs out. An interrupt ends the wait
     * silently, with nothing logged.
     */
    public final void waitForCompositionReady(int timeout) {
        try {
            if (!mCompositionReady) {
                synchronized (mCompositionReadyLock) {
                    mCompositionReadyLock.wait(timeout);
                }
                if (!mCompositionReady) {
                    L.error(TAG, "Timed out waiting for composition ready !");
                    //TODO handle that error condition
                } else {
                    L.info(TAG, "Composition ready");
                }
            } else {
                L.info(TAG, "composiotion already ready");
            }
        } catch (InterruptedException ignore) {
        }

    }


    /**
     * The flag is set before notifyAll, so waiters that wake and check it again see true. The hook
     * then runs on the caller's thread.
     */
    public void compositionReady() {
        mCompositionReady = true;
        synchronized (mCompositionReadyLock) {
            // notifyAll wakes every thread blocked in waitForCompositionReady.
            mCompositionReadyLock.notifyAll();
        }
        onCompositionReady();
    }

    /**
     * observable blocking until the composition is ready
     *
     * @return an Observable
     */
    public Observable<Object> _compositionReady() {
        // Waits up to 1000 ms, then emits a single null and completes even if the composition
        // never became ready.
        return Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                //next flow step blocks until onCompositionReady
                waitForCompositionReady(1000);
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
    }

    public <T> Observable<T> waitForCompositionReady(Observable<T> observable) {
        // combineLatest emits nothing until both sources have emitted. After that, each source
        // value passes through unchanged and the readiness value is ignored.
        return Observable.combineLatest(observable, _compositionReady(), new Func2<T, Object, T>() {
            @Override
            public T call(T t, Object o) {
                return t;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public boolean isCompositionReady() {
        return mCompositionReady;
    }

    public synchronized void onCompositionReady() {

    }

    @Override
    public void onFlush() {
        // Subscriptions are released here before the base class flushes.
        Utils.unsubscribe(mCompositionSubscriptions);
        mCompositionSubscriptions = null; // allow GC
        super.onFlush();
    }

}
