package at.talrerix.ts.utils;

/*
 * <h1>LockObject</h1>
 * Helper Pattern class to synchronize/ wait two threads (Synchronous call of two threads)
 */
public class LockObject<T> {
    /**
     * These fields are public and not volatile, so threads sharing an instance must synchronize on
     * it themselves.
     */
    public T mResult;
    public Throwable mError;
    public boolean mFinished;
}
