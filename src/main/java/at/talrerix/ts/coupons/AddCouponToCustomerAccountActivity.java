/*
 * Runs a two-step screen for adding a coupon to the customer account, with one confirm and one
 * cancel button driving both steps. The first-step fragment, tagged "firstStep", validates a
 * coupon code and reports back through onCouponCodeValidated; a non-null coupon swaps in the
 * second-step fragment, tagged "secondStep", on the back stack. Confirm on the second step starts
 * the add task, whose callbacks either return the coupon as a JSON extra or show an error report.
 * Which step is active is always read from whether the "secondStep" fragment is present, and the
 * cancel button text is switched in step with it.
 */
package at.talrerix.ts.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.coupons.CustomerCoupon;
import at.talrerix.ts.coupons.addcoupon.AddCouponToCustomerAccountFirstStepFragment;
import at.talrerix.ts.coupons.addcoupon.AddCouponToCustomerAccountSecondStepFragment;
import at.talrerix.ts.coupons.task.AddCouponToCustomerAccountAsyncTask;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.passenger.discountcards.InfoBubbleFragment;
import at.talrerix.ts.utils.ErrorHandledActivity;
import at.talrerix.ts.wording.Wording;

import retrofit.RetrofitError;

public class AddCouponToCustomerAccountActivity extends ErrorHandledActivity implements AddCouponToCustomerAccountFirstStepFragment.OnCouponChangedListener, AddCouponToCustomerAccountAsyncTask.OnAddCouponToCustomerAccountListener, InfoBubbleFragment.OnButtonClickListener {
    public TopButtonsView topButtonsView;
    /**
     * Set only by onCouponCodeValidated; it stays null until a coupon is validated and is reset to
     * null when validation reports no coupon.
     */
    public CustomerCoupon mLastValidatedCoupon;

    public static final void startActivityForResult(Fragment fragment, int requestCode) {
        Intent i = new Intent(fragment.getActivity(), AddCouponToCustomerAccountActivity.class);
        fragment.startActivityForResult(i, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
    }

    public static final void startActivityForResult(Fragment fragment, int requestCode, String couponCode) {
        Intent i = new Intent(fragment.getActivity(), AddCouponToCustomerAccountActivity.class);
        // Null or empty codes are left out, so the first step then receives null from
        // getStringExtra.
        if(!TextUtils.isEmpty(couponCode)) {
            i.putExtra("couponCode", couponCode);
        }
        fragment.startActivityForResult(i, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_coupon_to_customer_account);
        // Cleared before any other setup, so for this screen an invalid session does not trigger
        // the inherited return to the home screen.
        mShouldGoBackToHomeScreenWhenSessionIsInvalid = false;

        topButtonsView = (TopButtonsView) findViewById(R.id.top_buttons);
        topButtonsView.setConfirmButtonText(Wording.getString("#coupon.addCoupon.button.addCoupon"));
        topButtonsView.setCancelButtonText(Wording.getString("#coupon.addCoupon.button.cancel"));
        topButtonsView.setOnCancelButtonClicked(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onCancelClick();
            }
        });
        topButtonsView.setOnConfirmButtonClicked(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onOkButtonClicked();
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added without a back-stack entry, so popping the back stack returns to this fragment and
        // can never leave the container empty.
        transaction.add(R.id.fragment, AddCouponToCustomerAccountFirstStepFragment.newInstance(getIntent().getStringExtra("couponCode")), "firstStep");
        transaction.commit();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        topButtonsView.resetButtons();
    }

    public final void onOkButtonClicked() {
        AddCouponToCustomerAccountSecondStepFragment secondStepFragment = (AddCouponToCustomerAccountSecondStepFragment) getSupportFragmentManager().findFragmentByTag("secondStep");
        if(secondStepFragment == null) {
            AddCouponToCustomerAccountFirstStepFragment firstStepFragment = (AddCouponToCustomerAccountFirstStepFragment) getSupportFragmentManager().findFragmentByTag("firstStep");
            if(firstStepFragment != null) {
                // Validation failing or no validated coupon yet leaves the first step showing
                // without further action.
                if(firstStepFragment.validateDataAndFocusInvalidDataInputView() && mLastValidatedCoupon != null) {
                    // Here switchToSecondStep runs after validating the first-step input, only
                    // once mLastValidatedCoupon has been set through onCouponCodeValidated;
                    // otherwise that callback switches when it arrives.
                    switchToSecondStep();
                }
            }
        } else {
            if(secondStepFragment.validateDataAndFocusInvalidDataInputView()) {
                // Uses the code of the coupon the second step was built from, since
                // switchToSecondStep is only reached with mLastValidatedCoupon non-null.
                new AddCouponToCustomerAccountAsyncTask(this, this).execute(mLastValidatedCoupon.getCode());
            }
        }
    }

    public final void switchToSecondStep() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, AddCouponToCustomerAccountSecondStepFragment.newInstance(mLastValidatedCoupon), "secondStep");
        // The back-stack entry is what onCancelClick pops to return to the first step.
        transaction.addToBackStack(null);
        transaction.commit();
        // The cancel button now means "back"; onCancelClick restores the cancel text when it pops
        // this step.
        topButtonsView.setCancelButtonText(Wording.getString("#coupon.addCoupon.button.back"));
    }

    public final void onCancelClick() {
        AddCouponToCustomerAccountSecondStepFragment secondStepFragment = (AddCouponToCustomerAccountSecondStepFragment) getSupportFragmentManager().findFragmentByTag("secondStep");
        if(secondStepFragment == null) {
            // Cancel on the first step ends the screen with RESULT_CANCELED and no data.
            finishWithResult(RESULT_CANCELED);
        } else {
            getSupportFragmentManager().popBackStack();
            topButtonsView.setCancelButtonText(Wording.getString("#coupon.addCoupon.button.cancel"));
        }
    }

    @Override public void onCouponCodeValidated(CustomerCoupon coupon) {
        mLastValidatedCoupon = coupon;
        // A null coupon only clears the stored one, which also keeps onOkButtonClicked from
        // switching steps.
        if(coupon != null) {
            switchToSecondStep();
        }
    }

    @Override
    public void onSuccessfullyAdded(CustomerCoupon coupon) {
        Intent i = new Intent();
        // Stored as a JSON string under "coupon"; getCouponFromResult parses the same key back, so
        // the two must stay in step.
        i.putExtra("coupon", GsonHelper.getGson().toJson(coupon));
        setResult(RESULT_OK, i);
        finish();
        overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }

    @Override
    public void onAddFailed(Throwable ex) {
        if(ex instanceof RetrofitError) {
            TsServerException e = new TsServerException((RetrofitError) ex);
            // Only a server status of 555 is shown directly as a wrapped TsException; every other
            // server or non-server failure goes through resolveAndShowReport.
            if(e.getApiStatus() == 555) {
                showReport(new TsException(e), ex);
            } else {
                resolveAndShowReport(ex);
            }
        } else {
            resolveAndShowReport(ex);
        }
    }

    public final void finishWithResult(int result) {
        setResult(result);
        finish();
        // Uses the reverse of the opening animations from startActivityForResult.
        overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }

    @Override
    public boolean onButtonOneClick(int requestId, Bundle data) {
        // Both info-bubble button callbacks return true and do nothing else, for any request id.
        return true;
    }

    @Override
    public boolean onButtonTwoClick(int requestId, Bundle data) {
        return true;
    }

    @Override
    public boolean onErrorDlgButtonOneClick(TsException error) {
        return super.onErrorDlgButtonOneClick(error);
    }

    @Override
    public boolean onErrorDlgButtonTwoClick(TsException error) {
        // The second error-dialog button does nothing and returns false, while the first defers to
        // the inherited handling.
        return false;
    }

    public static final CustomerCoupon getCouponFromResult(Intent data) {
        // Expects an Intent from onSuccessfullyAdded; for an Intent without the "coupon" extra the
        // parsed string is null.
        return GsonHelper.getGson().fromJson(data.getStringExtra("coupon"), CustomerCoupon.class);
    }
}
