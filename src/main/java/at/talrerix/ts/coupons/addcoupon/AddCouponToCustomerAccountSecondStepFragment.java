/*
 * Shows the coupon accepted in the first step so the user can confirm it. newInstance stores the
 * coupon as JSON in the fragment arguments, and onCreate turns it back into mCoupon. onCreateView
 * then fills a label and a coupon view from that object.
 */
package at.talrerix.ts.coupons.addcoupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.coupons.CustomerCoupon;
import at.talrerix.ts.coupons.widget.CustomerCouponView;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.viewmodel.pricedetails.PriceTextUtil;
import at.talrerix.ts.views.widget.TextView;
import at.talrerix.ts.wording.Wording;

public class AddCouponToCustomerAccountSecondStepFragment extends Fragment {

    public CustomerCoupon mCoupon;
    public CustomerCouponView mCouponView;

    public AddCouponToCustomerAccountSecondStepFragment() {}

    private static final String ARG_COUPON = "coupon";

    public static final AddCouponToCustomerAccountSecondStepFragment newInstance(CustomerCoupon coupon)
	{
        AddCouponToCustomerAccountSecondStepFragment f = new AddCouponToCustomerAccountSecondStepFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARG_COUPON, GsonHelper.getGson().toJson(coupon));
		f.setArguments(bundle);
		return f;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The arguments hold only the JSON string, so the coupon object is rebuilt every time
            // the fragment is created.
            String jsonCoupon = args.getString(ARG_COUPON);
            mCoupon = GsonHelper.getGson().fromJson(jsonCoupon, CustomerCoupon.class);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_add_coupon_to_customer_second_step, container, false);

        TextView label = (TextView) v.findViewById(R.id.customer_coupon_step2_label);
        // With no message from the service, the label asks about the coupon's current value,
        // formatted as euro text; otherwise the service message is shown as it is.
        if(mCoupon.getMessage() == null) {
            String valueText = PriceTextUtil.getEuroText(mCoupon.getCurrentValue()).toString();
            label.setText(Wording.getString("#coupon.addCoupon.questionText",valueText));
        } else {
            label.setText(mCoupon.getMessage());
        }

        mCouponView = (CustomerCouponView) v.findViewById(R.id.customer_coupon);
        mCouponView.update(mCoupon);

		return v;
	}

	/**
	 * Nothing on this step can be invalid, so it always reports valid data.
	 */
	public boolean validateDataAndFocusInvalidDataInputView()
	{
		return true;
	}
}
