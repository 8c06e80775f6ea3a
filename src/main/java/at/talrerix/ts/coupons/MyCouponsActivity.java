/*
 * Hosts the coupon list fragment. Callers start it for a result with a slide transition and can
 * pass a coupon code, which reaches the fragment through the intent extras. The fragment is added
 * once under the tag "ROOT" and is found again by that tag when the activity is recreated.
 */
package at.talrerix.ts.coupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import at.ivb.tickets.R;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.utils.ErrorHandledActivity;

public class MyCouponsActivity extends ErrorHandledActivity {

    public MyCouponsActivityFragment mFragment;

    public static final void startForResult(final Activity activity, int requestCode) {
        Intent pintent = createIntent(activity);
        activity.startActivityForResult(pintent, requestCode);
        activity.overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
    }

    public static void startForResult(Activity activity, int requestCode, String couponCode) {
        Intent intent = createIntent(activity);
        // A null or empty code adds no extra, so the fragment gets no "couponCode" argument.
        if (!TextUtils.isEmpty(couponCode)) {
            intent.putExtra("couponCode", couponCode);
        }

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
    }

    public static final Intent createIntent(final Activity activity) {
        return new Intent(activity, MyCouponsActivity.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShouldGoBackToHomeScreenWhenSessionIsInvalid = false;

        setContentView(R.layout.activity_my_coupons);

        // After recreation the fragment manager has already restored the tagged fragment, so a new
        // one is added only when none is found; this prevents two lists stacked in the container.
        mFragment = (MyCouponsActivityFragment) this.getSupportFragmentManager().findFragmentByTag("ROOT");

        if (mFragment == null) {
            // Every intent extra, including an optional "couponCode", is passed on to the
            // fragment.
            mFragment = MyCouponsActivityFragment.newInstance(this.getIntent().getExtras());
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment, mFragment, "ROOT");
            transaction.commit();
        }
    }

    public void onBackButtonClick() {

        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the transition used by startForResult.
        overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }

    @Override
    public boolean onErrorDlgButtonTwoClick(final TsException ex) {
        return false;
    }
}
