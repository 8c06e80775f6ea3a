/*
 * Lets the user enter a coupon code, checks it with the coupon service and passes an accepted
 * coupon to the hosting activity. The input widget drives the check. It calls validateCode, which
 * starts a service request and blocks until a callback puts a result or error into a shared lock
 * object. The widget then reports the outcome through onValidationSuccess or onException. The
 * accepted code is kept so that validateDataAndFocusInvalidDataInputView can compare it with the
 * current input later. A code given to newInstance is filled into the field once, shortly after
 * the view is built.
 */
package at.talrerix.ts.coupons.addcoupon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.coupons.CustomerCoupon;
import at.talrerix.ts.utils.ErrorHandledFragment;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.LockObject;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.views.widget.EditFormattedText;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddCouponToCustomerAccountFirstStepFragment extends ErrorHandledFragment {

	/**
	 * The hosting activity must implement this; the cast in onValidationSuccess is the only
	 * connection to it.
	 */
	public interface OnCouponChangedListener {
		void onCouponCodeValidated(CustomerCoupon coupon);
	}

	private static final String ARG_COUPON_CODE = "couponCode";
	public EditFormattedText mCouponCodeView;

	/**
	 * Null until the service first accepts a code, so this step counts as invalid until then.
	 */
	public String mLastSuccessfullValidatedCouponCode;

	public AddCouponToCustomerAccountFirstStepFragment() {}

	public static final AddCouponToCustomerAccountFirstStepFragment newInstance(String couponCode)
	{
		AddCouponToCustomerAccountFirstStepFragment f = new AddCouponToCustomerAccountFirstStepFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARG_COUPON_CODE, couponCode);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_add_coupon_to_customer_first_step, container, false);
		
		mCouponCodeView = (EditFormattedText) v.findViewById(R.id.coupon_code);
		mCouponCodeView.setValidationAction(new EditFormattedText.InputValidationAction<CustomerCoupon>()
		{
            @Override
            public CustomerCoupon validateCode(CharSequence code) throws Exception
            {
				SystemUtils.hideSoftKeyboard(mCouponCodeView);
				final LockObject<CustomerCoupon> lockObject = new LockObject<>();

				FacadeRestClientProvider.getInstance().getCouponFacade().getCouponInfo((String) code)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<CustomerCoupon>() {
							@Override
							public void call(CustomerCoupon coupon) {
								synchronized (lockObject) {
									lockObject.mFinished = true;
									lockObject.mResult = coupon;
									lockObject.notifyAll();
								}
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								lockObject.mError = throwable;
								lockObject.mFinished = true;
								synchronized (lockObject) {
									lockObject.notifyAll();
								}
							}
						});

				// Blocks the calling thread until a callback has set mFinished and called
				// notifyAll; the loop checks the flag again after each wakeup.
				synchronized (lockObject) {
					while (!lockObject.mFinished) {
						lockObject.wait();
					}
				}

				// A service error is rethrown so that the widget's onException path handles it; a
				// missing result becomes an exception instead of a null coupon.
				if (lockObject.mError != null) {
					throw (Exception) lockObject.mError;
				} else if (lockObject.mResult == null) {
					throw new NullPointerException("API returned null as add coupon answer");
				} else {
					return lockObject.mResult;
				}
            }

            @Override
            public void onValidationSuccess(CustomerCoupon validatedCustomerCoupon)
			{
                super.onValidationSuccess(validatedCustomerCoupon);
				mLastSuccessfullValidatedCouponCode = validatedCustomerCoupon.getCode();
                try {
					((OnCouponChangedListener)getActivity()).onCouponCodeValidated(validatedCustomerCoupon);
					mCouponCodeView.reset();
				} catch (NullPointerException e) {
					L.error("AddCouponToCustomerAccountFirstStepFragment", "onCardValidationSuccess", "getActivity() is null! Event onCouponCodeValidated couldn't be send.");
				} catch (ClassCastException e) {
					L.error("AddCouponToCustomerAccountFirstStepFragment", "onCardValidationSuccess", "getActivity() doesn't implement OnCouponChangedListener! Event onCouponCodeValidated couldn't be send.");
				}
            }

            @Override
            public boolean onException(Throwable exception) {
				// Errors the widget does not handle itself are shown as a report; returning true
				// marks the exception as handled.
				if (!super.onException(exception)) {
					resolveAndShowReport(exception);
				}

				return true;
            }
        });
		mCouponCodeView.requestFocus();

		// Runs 50 ms after the view is built. It opens the soft keyboard and fills in any code
		// given to newInstance.
		mCouponCodeView.postDelayed(new Runnable(){
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);

				if(getArguments() != null && getArguments().containsKey(ARG_COUPON_CODE))
				{
					String couponCode = getArguments().getString(ARG_COUPON_CODE);
					mCouponCodeView.setCode(couponCode);
					getArguments().remove(ARG_COUPON_CODE); //remove so this will not be used again
				}
			}

		}, 50);

		return v;
	}
	
	/**
	 * True only if a code was accepted and the field still holds exactly that code; for example,
	 * accepted ABC with the field now showing ABD gives false and moves focus to the field.
	 */
	public boolean validateDataAndFocusInvalidDataInputView()
	{
		if(!TextUtils.isEmpty(mLastSuccessfullValidatedCouponCode) && mLastSuccessfullValidatedCouponCode.equals(mCouponCodeView.getCode()))
		{
			return true;
		}

		mCouponCodeView.requestFocus();

		return false;
	}
}
