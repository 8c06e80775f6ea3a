/*
 * Runs onDoInBackground on the AsyncTask worker thread, stores any Exception it throws through
 * setError, and on the UI thread calls onError if an error was stored, otherwise onSuccess with
 * the result.
 */
package at.talrerix.ts.utils;

import android.os.AsyncTask;

public abstract class ErrorHandledAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public Throwable mError;

    public abstract Result onDoInBackground(Params... params) throws Exception;

    public abstract void onSuccess(Result result);

    public abstract void onError(Throwable throwable);

    @Override
    public final Result doInBackground(Params... params) {
        try {
            return onDoInBackground(params);
        } catch (Exception e) {
            setError(e);
            // A failure yields null, but onPostExecute checks mError, not the result, so a null
            // success still reaches onSuccess.
            return null;
        }
    }

    @Override
    public final void onPostExecute(Result result) {
        if (mError != null) {
            onError(mError);
        } else {
            onSuccess(result);
        }
    }

    public void setError(Throwable throwable) {
        mError = throwable;
    }
}
