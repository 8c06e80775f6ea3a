/*
 * Loader that runs onDoInBackground off the main thread and wraps either its value or any thrown
 * Throwable in an AsyncResult, so failures reach the loader callbacks as data rather than as
 * exceptions. The last delivered result is cached in mData. onStartLoading redelivers it at once
 * and starts a new load only when content changed or nothing is cached, and onReset clears it.
 */
package at.talrerix.ts.utils;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

public abstract class ErrorHandledAsyncTaskLoader<T> extends AsyncTaskLoader<ErrorHandledAsyncTaskLoader.AsyncResult<T>> {


    public ErrorHandledAsyncTaskLoader.AsyncResult<T> mData;

    public ErrorHandledAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    public void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }

        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(AsyncResult<T> data) {
        mData = data;
        super.deliverResult(data);
    }

    @Override
    public final AsyncResult<T> loadInBackground() {
        AsyncResult<T> result;
        try {
            result = new AsyncResult<>(onDoInBackground());
        } catch (Throwable e) {
            result = new AsyncResult<>(e);
        }
        return result;
    }

    public abstract T onDoInBackground() throws Throwable;

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onReset() {
        super.onReset();
        onStopLoading();
        mData = null;
    }

    public static class AsyncResult<D> {
        public Throwable mThrowable;
        public D mData;

        public AsyncResult(D data) {
            mData = data;
        }

        public AsyncResult(Throwable throwable) {
            mThrowable = throwable;
        }
    }

}
