/*
 * Removes a coupon from the customer's profile by its numeric id while a progress dialog is shown,
 * and tells a listener whether it worked. onDoInBackground calls the coupon service and waits on a
 * latch with a count of one, which either callback releases. The base class then sends the outcome
 * to onSuccess or onError.
 */
package at.talrerix.ts.coupons.task;

import android.content.Context;
import android.os.AsyncTask;

import at.talrerix.ts.utils.ProgressDialogAsyncTask;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.functions.Action1;

public class DeleteCouponFromCustomerAccountAsyncTask extends ProgressDialogAsyncTask<Object, Void, Boolean> {

	public final OnAddCouponToCustomerAccountListener mMergeListener;

	public DeleteCouponFromCustomerAccountAsyncTask(Context context, OnAddCouponToCustomerAccountListener mergeListener) {
		super(context, null, "#coupon.detail.removeCoupon.text.waitWhileRemoveText", false);
		mMergeListener = mergeListener;
	}

	public interface OnAddCouponToCustomerAccountListener {
		void onSuccessfullyDeleted();
		void onDeleteFailed(Throwable e);
	}

	/**
	 * The int is boxed to an Integer, the type onDoInBackground casts the first argument back to.
	 */
	public final AsyncTask<Object, Void, Boolean> execute(int kbdId) {
		return super.execute(kbdId);
	}

	@Override
	public Boolean onDoInBackground(Object... params) throws Exception {
		if (params == null || params.length < 1) {
			throw new IllegalArgumentException("expected arguments: <kdbId>");
		}

		int kdbId;

        try {
			kdbId = (Integer) params[0];
		} catch (ClassCastException e) {
            throw new IllegalArgumentException("expected arguments: <kdbId>");
        }

		final AtomicBoolean result = new AtomicBoolean();
		final CountDownLatch done = new CountDownLatch(1);

		FacadeRestClientProvider.getInstance()
				.getCouponFacade()
				.deleteCouponFromCustomerProfile(kdbId)
				.subscribe(new Action1<Object>() {
							   @Override
							   public void call(Object response) {
								   // Any response counts as success; its content is ignored.
								   result.set(true);
								   done.countDown();
							   }
						   },
						new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								setError(throwable);
								done.countDown();
							}
						});

		// A callback arriving before this wait is kept by the latch, so the wait still returns.
		done.await();

		// False after an error, since only the success callback sets result to true.
		return result.get();
	}

	@Override
	public void onError(Throwable error) {
		mMergeListener.onDeleteFailed(error);
	}

	@Override
	public void onSuccess(Boolean object) {
		// The Boolean value is not passed on; the listener only learns that the delete finished
		// without error.
		mMergeListener.onSuccessfullyDeleted();
	}
}
