/*
 * Coupon card view. init reads the show-arrow attribute, inflates the card layout, gives its
 * container a gray-tinted tiled wave background and caches the child views; update then fills
 * those views from a CustomerCoupon. Locked coupons are drawn in disabled colors with an
 * error-colored lock notice. Unlocked ones use enabled colors with a warning-colored notice when
 * they are not yet valid, or a special-conditions note. The date row shows the valid-from date
 * when it lies in the future, otherwise the valid-to date.
 */
package at.talrerix.ts.coupons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.coupons.CustomerCoupon;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.viewmodel.pricedetails.PriceTextUtil;
import at.talrerix.ts.views.widget.TextView;

public class CustomerCouponView extends LinearLayout {
	public boolean mShowArrow;

	/**
	 * Field initializers run after the LinearLayout super constructor returns, so getContext() is
	 * already available here.
	 */
	public int mTextColorEnabled = DeprecationUtil.getColor(getContext(), R.color.customer_coupon_text_enabled);
	public int mTextColorDisabled = DeprecationUtil.getColor(getContext(), R.color.customer_coupon_text_disabled);

	public TextView mTitleView;
	public TextView mValueView;
	public View mInfoContainer;
	public ImageView mInfoIconView;
	public TextView mInfoTextView;
	public TextView mValidToLabelView;
	public TextView mValidToView;
	public TextView mCodeView;
	public View mArrowView;

	public CustomerCouponView(final Context context) {
		super(context);
		init(null, 0);
	}

	public CustomerCouponView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public CustomerCouponView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	public final void init(final AttributeSet attrs, final int defStyle) {
		// Index 0 is the first attribute of the CustomerCouponView styleable. It defaults to
		// false, which hides the arrow, and the TypedArray is recycled right after reading.
		final TypedArray a = getContext().obtainStyledAttributes(attrs, at.talrerix.ts.R.styleable.CustomerCouponView, defStyle, 0);
		mShowArrow = a.getBoolean(0, false);
		a.recycle();

		inflate(getContext(), R.layout.view_customer_coupon, this);

		View container = findViewById(R.id.customer_coupon_container);
		// The drawable is mutated before tinting so the color filter is not shared with other
		// drawables built from the same resource.
		BitmapDrawable waveBg = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_coupon_wave));
		waveBg.mutate().setColorFilter(getResources().getColor(R.color.bpDark_gray), PorterDuff.Mode.SRC_IN);
		waveBg.setTileModeY(Shader.TileMode.MIRROR);
		waveBg.setTileModeY(Shader.TileMode.REPEAT);
		container.setBackground(waveBg);

		mTitleView = ((TextView) findViewById(R.id.customer_coupon_title));
		mValueView = ((TextView) findViewById(R.id.customer_coupon_value));
		mInfoContainer = findViewById(R.id.customer_coupon_info);
		mInfoIconView = ((ImageView) findViewById(R.id.customer_coupon_info_icon));
		mInfoTextView = ((TextView) findViewById(R.id.customer_coupon_info_text));
		mValidToLabelView = ((TextView) findViewById(R.id.customer_coupon_valid_to_label));
		mValidToView = ((TextView) findViewById(R.id.customer_coupon_valid_to));
		mCodeView = ((TextView) findViewById(R.id.customer_coupon_code));
		mArrowView = findViewById(R.id.customer_coupon_arrow);

		// Arrow visibility is fixed at construction time; update never changes it.
		mArrowView.setVisibility(mShowArrow ? VISIBLE : GONE);
	}

	public void update(final CustomerCoupon coupon) {
		// A null coupon clears the texts and hides the info row. Text colors, the value view's
		// visibility and the date label keep whatever the previously bound coupon set.
		if (coupon == null) {
			mTitleView.resetText();
			mInfoContainer.setVisibility(GONE);
			mValueView.resetText();
			mValidToView.resetText();
			mCodeView.resetText();
			return;
		}
		mTitleView.setText(coupon.getTitle().getValue());
		// Text supplied by the coupon takes precedence. Otherwise only MONETARY coupons show a
		// euro amount from getCurrentValue, and other types hide the value view.
		if (coupon.getCurrentValueAsText() == null) {
			if (coupon.hasType("MONETARY")) {
				mValueView.setText(PriceTextUtil.getEuroText(coupon.getCurrentValue()));
				mValueView.setVisibility(VISIBLE);
			} else {
				mValueView.setVisibility(GONE);
			}
		} else {
			mValueView.setText(coupon.getCurrentValueAsText());
			mValueView.setVisibility(VISIBLE);
		}
		// Spaces are removed before formatting, so the formatter receives the bare code.
		mCodeView.setText(TextUtils.formatNumbersAsCode(coupon.getCode().replace(" ", "")));

		if (coupon.isLocked()) {
			//This is a locked coupon.
			mInfoContainer.setVisibility(VISIBLE);
			mInfoIconView.setVisibility(VISIBLE);
			mInfoTextView.setTextId("#coupon.overview.coupon.locked.text");
			mInfoTextView.setVisibility(VISIBLE);

			mTitleView.setTextColor(mTextColorDisabled);
			mValueView.setTextColor(mTextColorDisabled);
			mCodeView.setTextColor(mTextColorDisabled);
			mValidToView.setTextColor(mTextColorDisabled);
			int color = DeprecationUtil.getColor(R.color.customer_coupon_info_error);
			// mutate() limits the tint to this view's icon drawable; SRC_ATOP colors only the
			// icon's drawn pixels.
			mInfoIconView.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			mInfoTextView.setTextColor(color);

			//Could possibly be valid in the future.
			if (DateUtils.isInFuture(coupon.getValidFrom())) {
				mValidToLabelView.setTextId("#coupon.detail.coupon.validFrom");
				mValidToView.setText(OebbDateFormater.format_(OebbDateFormater.Format.D_MMM_YYYY, coupon.getValidFrom()));
			} else {
				mValidToLabelView.setTextId("#coupon.detail.coupon.validTo");
				mValidToView.setText(OebbDateFormater.format_(OebbDateFormater.Format.D_MMM_YYYY, coupon.getValidTo()));
			}
		} else {
			//This coupon is unlocked

			mTitleView.setTextColor(mTextColorEnabled);
			// Unlocked values get their own color instead of the shared enabled text color.
			mValueView.setTextColor(DeprecationUtil.getColor(getContext(), R.color.customer_coupon_value));
			mCodeView.setTextColor(mTextColorEnabled);
			mValidToView.setTextColor(mTextColorEnabled);
			int color = DeprecationUtil.getColor(R.color.customer_coupon_info_warning);
			mInfoIconView.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			mInfoTextView.setTextColor(color);

			// A not-yet-valid coupon returns early, so its date row shows the start date and the
			// special-conditions note is skipped for it.
			if (DateUtils.isInFuture(coupon.getValidFrom())) {
				mInfoContainer.setVisibility(VISIBLE);
				mInfoIconView.setVisibility(VISIBLE);
				mInfoTextView.setTextId("#coupon.overview.coupon.notValidYet.text");
				mInfoTextView.setVisibility(VISIBLE);

				mValidToLabelView.setTextId("#coupon.detail.coupon.validFrom");
				mValidToView.setText(OebbDateFormater.format_(OebbDateFormater.Format.D_MMM_YYYY, coupon.getValidFrom()));
				return;
			}
			mValidToLabelView.setTextId("#coupon.detail.coupon.validTo");
			mValidToView.setText(OebbDateFormater.format_(OebbDateFormater.Format.D_MMM_YYYY, coupon.getValidTo()));

			// Special conditions show the notice text without the icon. Otherwise the info row is
			// hidden, so a notice left by a previously bound coupon does not stay visible.
			if (coupon.hasSpecialConditions()) {
				mInfoContainer.setVisibility(VISIBLE);
				mInfoIconView.setVisibility(GONE);
				mInfoTextView.setTextId("#coupon.overview.coupon.specialConditions.text");
				mInfoTextView.setVisibility(VISIBLE);
			} else if (!coupon.isLocked()) {
				mInfoContainer.setVisibility(GONE);
			}
		}
	}
}
