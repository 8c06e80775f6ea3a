/*
 * Success half of the callback pair with TravelActionsErrorHandler. It stores the list in the
 * loader's lockObject, sets the finished flag and calls notifyAll under that object's monitor,
 * which Java requires. A null or empty list is stored as given.
 */
package at.talrerix.ts.fragment;

import at.talrerix.ts.api.core.model.TravelAction;

import java.util.List;

import rx.functions.Action1;

/**
 * Success callback that hands the travel actions to the waiting loader and wakes it.
 */
public class TravelActionsResultHandler implements Action1<List<TravelAction>>
{
    public final TravelActionsFragment.TravelActionAsyncTaskLoader loader;

    public TravelActionsResultHandler(TravelActionsFragment.TravelActionAsyncTaskLoader loader) {
        this.loader = loader;
    }

    @Override
    public void call(List<TravelAction> travelActions)
    {
        // Result and finished flag are written before notifyAll, so a woken waiter finds both set.
        loader.lockObject.mResult = travelActions;
        loader.lockObject.mFinished = true;

        synchronized (loader.lockObject)
        {
            loader.lockObject.notifyAll();
        }
    }
}
