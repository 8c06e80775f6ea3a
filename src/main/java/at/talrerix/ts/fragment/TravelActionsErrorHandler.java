/*
 * Error half of a callback pair with TravelActionsResultHandler; both share the loader's
 * lockObject. The throwable and the finished flag go into that object, and notifyAll wakes any
 * thread waiting on it. notifyAll runs while holding the object's monitor, which Java requires.
 */
package at.talrerix.ts.fragment;

import rx.functions.Action1;

/**
 * Error callback that stores the throwable, marks the loader finished and wakes its waiters.
 */
public class TravelActionsErrorHandler implements Action1<Throwable>
{
    public final TravelActionsFragment.TravelActionAsyncTaskLoader loader;

    public TravelActionsErrorHandler(TravelActionsFragment.TravelActionAsyncTaskLoader loader) {
        this.loader = loader;
    }

    @Override
    public void call(Throwable travelActionThrowable)
    {
        loader.lockObject.mError = travelActionThrowable;
        // mFinished is set even on error so the waiting thread stops waiting.
        loader.lockObject.mFinished = true;
        synchronized (loader.lockObject)
        {
            loader.lockObject.notifyAll();
        }
    }
}
