/*
 * Runs a background job while optionally showing a modal progress dialog, and routes the outcome
 * to onSuccess or onError on the main thread. Subclasses put the work in onDoInBackground; any
 * exception it throws is stored in mError, and onPostExecute checks that field to choose the
 * callback before closing the dialog. The context is held weakly, so the dialog is skipped if the
 * context has already been collected.
 */
package at.talrerix.ts.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import at.talrerix.ts.wording.Wording;

import java.lang.ref.WeakReference;

public abstract class ProgressDialogAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{

    public final WeakReference<Context> mContext;

    public final String mTitle;
    public final String mText;
    public final boolean mIsDialogCancelable;

    public ProgressDialog mDialog;

    public boolean mShowDialog;

    public Throwable mError;

    public ProgressDialogAsyncTask(Context context)
    {
        this(context, null, "#general.progressDialog.pleaseWait.text", false);
    }

    public ProgressDialogAsyncTask(Context context, boolean showDialog)
    {
        // The four-argument constructor sets mShowDialog to true, so the flag is overwritten
        // afterwards.
        this(context, null, "#general.progressDialog.pleaseWait.text", false);
        mShowDialog = showDialog;
    }

    public ProgressDialogAsyncTask(Context context, String title, String text, boolean isDialogCancelable)
    {
        mContext = new WeakReference<>(context);
        // Values beginning with # are resolved through Wording; others, including null, are kept
        // as given.
        mTitle = (title != null && title.startsWith("#")) ? Wording.getString(title) : title;
        mText = (text != null && text.startsWith("#")) ? Wording.getString(text) : text;
        mIsDialogCancelable = isDialogCancelable;
        mShowDialog = true;
    }

    abstract public Result onDoInBackground(Params... params) throws Exception;
    abstract public void onSuccess(Result result);
    abstract public void onError(Throwable t);

    @Override
    public final Result doInBackground(Params... params)
    {
        try
        {
            return onDoInBackground(params);
        }
        catch (Exception e)
        {
            // The stored exception makes the null return mean failure rather than a null result.
            setError(e);
        }
        return null;
    }

    @Override
    public void onPreExecute()
    {
        Context c = getContext();
        if (c != null && mShowDialog)
        {
            mDialog = ProgressDialog.show(c, mTitle, mText, false);
            mDialog.setCancelable(mIsDialogCancelable);
            mDialog.setCanceledOnTouchOutside(mIsDialogCancelable);
        }
    }

    @Override
    public final void onPostExecute(Result result)
    {
        try
        {
            // The finally block hides the dialog even if the callback throws.
            if (mError == null) onSuccess(result);
            else onError(mError);
        }
        finally
        {
            hideDialog();
        }
    }

    public void setError(Throwable t)
    {
        mError = t;
    }

    public void hideDialog()
    {
        if (mDialog != null)
        {
            mDialog.cancel();
            mDialog.hide();
            mDialog = null;
        }
    }

    public final Context getContext()
    {
        return mContext.get();
    }

}
