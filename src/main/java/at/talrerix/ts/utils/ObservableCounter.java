/*
 * Counts references and tells subscribed listeners when the count reaches zero or becomes one.
 * Increase, decrease and subscribe are synchronized, so the change, the check and the notification
 * happen together.
 */
package at.talrerix.ts.utils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ObservableCounter
{

    public static final String TAG = ObservableCounter.class.getSimpleName();
    public final AtomicInteger mCounter = new AtomicInteger(0);

    public final Set<CounterListener> mObservers = new HashSet<>();

    public synchronized void decrease()
    {
        mCounter.decrementAndGet();
        // Listeners hear only the exact step to zero, so decreasing again below zero sends
        // nothing.
        if (mCounter.get() == 0)
        {
            notifyNoReferents();
        }
        L.warn(TAG, "Decreased timer: " + mCounter.get());
    }

    public synchronized void increase()
    {
        mCounter.incrementAndGet();
        // Only the step from zero to one notifies, so going from one to two stays silent.
        if (mCounter.get() == 1)
        {
            notifyAtLeastOneReferent();
        }
        L.warn(TAG, "Increased timer: " + mCounter.get());
    }

    public final void notifyNoReferents()
    {
        for (CounterListener observer : mObservers)
        {
            observer.notifyNoReferents();
        }
    }

    public final void notifyAtLeastOneReferent()
    {
        for (CounterListener observer : mObservers)
        {
            observer.notifyAtLeastOneReferent();
        }
    }

    public synchronized void subscribe(CounterListener observer)
    {
        mObservers.add(observer);
        // A new listener is told the current state at once, so it need not wait for the next
        // transition.
        if (mCounter.get() == 0)
        {
            observer.notifyNoReferents();
        }
        else
        {
            observer.notifyAtLeastOneReferent();
        }
    }

    public interface CounterListener
    {

        void notifyNoReferents();
        void notifyAtLeastOneReferent();

    }

}
