/*
 * Hosts the disclaimer fragment and decides what back, cancel and confirm do, using intent extras
 * written by its Builder. A choice either finishes at once, or sends the permission flag through
 * DisclaimerHelper without waiting and then finishes, or runs ApplyPermissionAsyncTask. That task
 * shows a blocking loader, waits for the server's reply, and finishes the activity only on
 * success. Accepting or leaving read-only yields RESULT_OK, and declining yields RESULT_CANCELED.
 * Builder.createIntent writes its extras under the same keys that onCreate reads, so the two must
 * stay in step.
 */
package at.talrerix.ts.disclaimer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.permissions.CustomerPermissionsResponse;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.utils.ErrorHandledActivity;
import at.talrerix.ts.utils.ErrorHandledAsyncTask;
import at.talrerix.ts.utils.LockObject;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DisclaimerFullActivity extends ErrorHandledActivity implements DisclaimerFullActivityFragment.ActionListener {
    public boolean noRequestOnCancel;
    public boolean noRequestOnAccept;
    public boolean isCancelRequestBlocking;
    public boolean isConfirmRequestBlocking;
    public boolean readOnly;
    /**
     * Null means the caller gave no newsletter value; it is passed unchanged to the blocking
     * permissions request.
     */
    public Boolean currentNewsletterFlag = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer_full);
        DisclaimerFullActivityFragment fragment = (DisclaimerFullActivityFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        // setReadOnly changes the fragment's views, so this relies on the fragment declared in the
        // layout already having created them during setContentView.
        readOnly = getIntent().getBooleanExtra("readOnly", false);
        fragment.setReadOnly(readOnly);
        noRequestOnCancel = getIntent().getBooleanExtra("noRequestOnCancel", false);
        noRequestOnAccept = getIntent().getBooleanExtra("noRequestOnAccept", false);
        isCancelRequestBlocking = getIntent().getBooleanExtra("blockCancelRequest", false);
        isConfirmRequestBlocking = getIntent().getBooleanExtra("blockConfirmRequest", false);
        // getBooleanExtra alone cannot tell a missing extra from false, so hasExtra keeps the
        // absent case as null.
        if (getIntent().hasExtra("currentNewsletterFlag")) {
            currentNewsletterFlag = getIntent().getBooleanExtra("currentNewsletterFlag", false);
        }
    }

    @Override
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaving via back is only possible when the disclaimer is shown read-only
        if (readOnly) {
            finishWithResult(RESULT_OK);
        }
    }

    @Override
    public void onCancelClicked() {
        // Read-only also skips the request, so the caller gets RESULT_CANCELED without anything
        // being sent.
        if (noRequestOnCancel || readOnly) {
            finishWithResult(RESULT_CANCELED);
        } else {
            if (isCancelRequestBlocking) {
                // In blocking mode the activity stays open; the task finishes it once the server
                // has answered.
                new ApplyPermissionAsyncTask(this, false, currentNewsletterFlag).execute();
            } else {
                // The request is not awaited and its outcome is ignored, so the screen closes
                // immediately even if sending fails.
                DisclaimerHelper.Instance.sendPermissionFlagToServer(false);
                finishWithResult(RESULT_CANCELED);
            }
        }
    }

    @Override
    public void onConfirmClicked() {
        // Unlike cancel, only noRequestOnAccept skips the request here; readOnly is not checked.
        if (noRequestOnAccept) {
            finishWithResult(RESULT_OK);
        } else {
            if (isConfirmRequestBlocking) {
                new ApplyPermissionAsyncTask(this, true, currentNewsletterFlag).execute();
            } else {
                DisclaimerHelper.Instance.sendPermissionFlagToServer(true);
                finishWithResult(RESULT_OK);
            }
        }
    }

    /**
     * Every exit path goes through here, so all of them get the same result handling and the same
     * slide-out animation.
     */
    public final void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
        overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }

    /**
     * Sends the permission choice and keeps the user on a blocking loader until the server
     * answers; the activity closes only after a successful reply.
     */
    public static class ApplyPermissionAsyncTask extends ErrorHandledAsyncTask<Void, Void, Object> {

        /**
         * A weak reference keeps the task from holding a destroyed activity in memory, so every
         * use checks for null.
         */
        public final WeakReference<DisclaimerFullActivity> mActivity;
        public final boolean mHasUserAcceptDisclaimer;
        public final Boolean mNewsletter;

        public ApplyPermissionAsyncTask(final DisclaimerFullActivity activity, final boolean hasUserAcceptDisclaimer, Boolean newsletter) {
            mActivity = new WeakReference<>(activity);
            mHasUserAcceptDisclaimer = hasUserAcceptDisclaimer;
            mNewsletter = newsletter;
        }

        @Override
        public void onPreExecute() {
            if (mActivity.get() != null) {
                // The loader shown here is hidden in both onError and onSuccess, even when the
                // activity is already gone.
                NavigationBus.getInstance().showBlockingLoading(mActivity.get());
            }
        }

        @Override
        public Object onDoInBackground(Void... objects) throws Exception {
            // LockObject carries mFinished and mError from the Rx callbacks, which run on the main
            // thread, to this background thread.
            final LockObject lockObject = new LockObject();
            FacadeRestClientProvider.getInstance().getUserDataFacade().putCustomerPermissions(mHasUserAcceptDisclaimer, mNewsletter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CustomerPermissionsResponse>() {
                        @Override
                        public void call(CustomerPermissionsResponse response) {
                            synchronized (lockObject) {
                                lockObject.mFinished = true;
                                lockObject.notifyAll();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            lockObject.mError = error;
                            lockObject.mFinished = true;
                            synchronized (lockObject) {
                                lockObject.notifyAll();
                            }
                        }
                    });
            // Block the background thread until the request has finished
            synchronized (lockObject) {
                // mFinished is checked before every wait, so a reply that arrives before waiting
                // begins is not missed, and a spurious wake-up simply waits again.
                while (!lockObject.mFinished) {
                    lockObject.wait();
                }
            }
            if (lockObject.mError == null) {
                return null;
            }
            // onDoInBackground only declares Exception, so an Exception is rethrown as it is and
            // any other Throwable, such as an Error, is wrapped.
            if (lockObject.mError instanceof Exception) {
                throw (Exception) lockObject.mError;
            } else {
                throw new RuntimeException(lockObject.mError);
            }
        }

        @Override
        public void onError(final Throwable e) {
            NavigationBus.getInstance().hideBlockingLoading();
            if (mActivity.get() != null) {
                // The activity is left open after an error report, so the user can press cancel or
                // confirm again.
                mActivity.get().resolveAndShowReport(e);
            }
        }

        @Override
        public void onSuccess(final Object o) {
            NavigationBus.getInstance().hideBlockingLoading();
            if (mActivity.get() != null) {
                // For example, an accepted disclaimer gives RESULT_OK and a declined one gives
                // RESULT_CANCELED, the same codes as the non-blocking paths.
                mActivity.get().finishWithResult(mHasUserAcceptDisclaimer ? RESULT_OK : RESULT_CANCELED);
            }
        }
    }

    /**
     * Every flag starts as false and the newsletter value as null; each fluent method only
     * switches its own flag on.
     */
    public static class Builder {
        public boolean readOnly;
        public boolean noRequestOnCancel;
        public boolean noRequestOnAccept;
        public boolean blockCancel;
        public boolean blockConfirm;
        public Boolean currentNewsletterFlag = null;

        public Builder() {

        }

        public Builder readOnly() {
            readOnly = true;
            return this;
        }

        public Builder noRequestOnCancel() {
            noRequestOnCancel = true;
            return this;
        }

        public Builder noRequestOnAccept() {
            noRequestOnAccept = true;
            return this;
        }

        public Builder blockConfirmRequest() {
            blockConfirm = true;
            return this;
        }

        public Builder withCurrentNewsletterFlag(Boolean currentNewsletterFlag) {
            this.currentNewsletterFlag = currentNewsletterFlag;
            return this;
        }

        public Intent createIntent(Context context) {
            Intent i = new Intent(context, DisclaimerFullActivity.class);
            i.putExtra("readOnly", readOnly);
            i.putExtra("noRequestOnCancel", noRequestOnCancel);
            i.putExtra("noRequestOnAccept", noRequestOnAccept);
            i.putExtra("blockCancelRequest", blockCancel);
            i.putExtra("blockConfirmRequest", blockConfirm);
            // The newsletter value is only put when it is non-null, so the activity's hasExtra
            // check can see that it was not supplied.
            if (currentNewsletterFlag != null) {
                i.putExtra("currentNewsletterFlag", currentNewsletterFlag);
            }
            return i;
        }

        /**
         * The result goes to the fragment's onActivityResult. The fragment must be attached,
         * because getActivity supplies both the context and the animation.
         */
        public void show(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(createIntent(fragment.getActivity()), requestCode);
            fragment.getActivity().overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_fast);
        }

        public void show(Activity activity, int requestCode) {
            activity.startActivityForResult(createIntent(activity), requestCode);
            activity.overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_fast);
        }
    }
}
