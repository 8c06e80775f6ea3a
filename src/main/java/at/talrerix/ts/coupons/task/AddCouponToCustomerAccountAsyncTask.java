/*
 * Adds a coupon to the customer's profile by its code while a progress dialog is shown, then
 * reports the outcome to a listener. execute takes the code. onDoInBackground calls the coupon
 * service and blocks until the success or error callback fires. The base class then calls
 * onSuccess or onError, and both pass the outcome to the listener.
 */
package at.talrerix.ts.coupons.task;

import android.content.Context;
import android.os.AsyncTask;

import at.talrerix.ts.api.core.model.coupons.CustomerCoupon;
import at.talrerix.ts.utils.ProgressDialogAsyncTask;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.functions.Action1;

public class AddCouponToCustomerAccountAsyncTask extends ProgressDialogAsyncTask<Object, Void, CustomerCoupon> {

	public final OnAddCouponToCustomerAccountListener mMergeListener;

	public AddCouponToCustomerAccountAsyncTask(Context context, OnAddCouponToCustomerAccountListener mergeListener) {
		super(context, null, "#coupon.addCoupon.text.waitWhileSaveText", false);
		mMergeListener = mergeListener;
	}

	public interface OnAddCouponToCustomerAccountListener {
		void onSuccessfullyAdded(CustomerCoupon coupon);
		void onAddFailed(Throwable e);
	}

	/**
	 * Typed entry point, so callers pass exactly one code string.
	 */
	public final AsyncTask<Object, Void, CustomerCoupon> execute(String couponCode) {
		return super.execute(couponCode);
	}

	@Override
	public CustomerCoupon onDoInBackground(Object... params) throws Exception {
		// A missing or non-String first argument becomes an IllegalArgumentException with the same
		// message.
		if (params == null || params.length < 1) {
			throw new IllegalArgumentException("expected arguments: <couponCode>");
		}

		String couponCode;

        try {
			couponCode = (String) params[0];
		} catch (ClassCastException e) {
            throw new IllegalArgumentException("expected arguments: <couponCode>");
        }

		final AtomicReference<CustomerCoupon> result = new AtomicReference<>();
		final AtomicBoolean done = new AtomicBoolean(false);

		FacadeRestClientProvider.getInstance()
				.getCouponFacade()
				.addCouponToCustomerProfile(couponCode)
				.subscribe(new Action1<CustomerCoupon>() {
							   @Override
							   public void call(CustomerCoupon coupon) {
								   result.set(coupon);
								   synchronized (result) {
									   done.set(true);
									   result.notifyAll();
								   }
							   }
						   },
						new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								// The error goes to the base class through setError, and result
								// stays null.
								setError(throwable);
								synchronized (result) {
									done.set(true);
									result.notifyAll();
								}
							}
						});

		// The done flag is checked under the monitor, so a callback that fires before wait() is
		// entered is not missed.
		synchronized (result) {
			while (!done.get()) {
				result.wait();
			}
		}

		// Null when the request failed, since only the success callback sets result.
		return result.get();
	}

	@Override
	public void onError(Throwable error) {
		mMergeListener.onAddFailed(error);
	}

	@Override
	public void onSuccess(CustomerCoupon object) {
		mMergeListener.onSuccessfullyAdded(object);
	}
}
