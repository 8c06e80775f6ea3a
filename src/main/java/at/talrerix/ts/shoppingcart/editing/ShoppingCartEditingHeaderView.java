/*
 * Header shown while a cart item is edited: it shows a cancel title, the booked total price and a
 * countdown of how long a temporary booking is held. setShoppingCartEditInfo stores the data and,
 * when a deadline exists, calls refreshTemporaryBookedInfo. That method reposts itself through
 * mHandler at each remaining-minute boundary until DateUtils.diffFromNow returns null, then
 * animates the message and countdown views away. A click on the action view passes the stored data
 * to the cancel listener, and setting null data removes any pending refresh.
 */
package at.talrerix.ts.shoppingcart.editing;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.AnimationUtil;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.TextUtils;

import org.joda.time.Duration;

public class ShoppingCartEditingHeaderView extends LinearLayout {

    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the view,
     * and refreshes run on that thread.
     */
    public final Handler mHandler = new Handler();
    public View mActionView;
    public TextView mTitleView;
    public TextView mMessageView;
    public TextView mTemporaryBookedInfoView;
    public OnShoppingCartEditingCanceledListener mCancelListener;

    public ShoppingCartEditingData mShoppingCartEditInfo;
    /**
     * Kept as one field instance so removeCallbacks in setShoppingCartEditInfo can find and cancel
     * the posted refresh.
     */
    public Runnable mRefreshTemporaryBookedInfoRunnable = new Runnable() {
        @Override
        public void run() {
            refreshTemporaryBookedInfo();
        }
    };

    public ShoppingCartEditingHeaderView(Context context) {
        super(context);
        initView();
    }

    public ShoppingCartEditingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShoppingCartEditingHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public ShoppingCartEditingHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Final because the constructors call it, so subclasses cannot change what runs during
     * construction.
     */
    public final void initView() {
        inflate(getContext(), R.layout.view_shopping_cart_editing_header, this);
        mActionView = findViewById(R.id.shopping_cart_editing_header_action);
        mTitleView = (TextView) findViewById(R.id.shopping_cart_editing_header_title);
        mMessageView = (TextView) findViewById(R.id.shopping_cart_editing_header_msg);
        mTemporaryBookedInfoView = (TextView) findViewById(R.id.shopping_cart_editing_header_temporary_booked_info);

        mActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after inflation. It
                // receives null if no edit data has been set.
                if (mCancelListener != null) {
                    mCancelListener.onCancel(mShoppingCartEditInfo);
                }
            }
        });
    }

    public void setCancelListener(OnShoppingCartEditingCanceledListener cancelListener) {
        mCancelListener = cancelListener;
    }

    public void setShoppingCartEditInfo(ShoppingCartEditingData shoppingCartEditInfo) {
        mShoppingCartEditInfo = shoppingCartEditInfo;

        // Set for every call, including null data.
        mTitleView.setText("#payment.shoppingCartItem.editMode.header.cancelEditMode");

        if (shoppingCartEditInfo == null) {
            mHandler.removeCallbacks(mRefreshTemporaryBookedInfoRunnable);
        } else {
            // With a null price the message view keeps its previous text and visibility.
            if (shoppingCartEditInfo.getPrice() != null) {

                mMessageView.setText(HtmlUtils.fromHtml(TextUtils.formatWithWording(
                    "#payment.shoppingCartItem.editMode.header.bookedPrice", getFormattedTotalPrice())));
                mMessageView.setVisibility(VISIBLE);
            }

            if (shoppingCartEditInfo.getTemporaryBookedTill() == null) {
                mTemporaryBookedInfoView.setVisibility(GONE);
            } else {
                // Fills the text before the view is shown and posts the first delayed refresh.
                refreshTemporaryBookedInfo();
                mTemporaryBookedInfoView.setVisibility(VISIBLE);
            }
        }
    }


    public final void refreshTemporaryBookedInfo() {
        if (mShoppingCartEditInfo != null) {
            Duration diff = DateUtils.diffFromNow(mShoppingCartEditInfo.getTemporaryBookedTill());
            if (diff == null) {
                AnimationUtil.smoothHideViewWithResizeHeightAndLayoutUpdate(mMessageView, 250);
                AnimationUtil.smoothHideViewWithResizeHeightAndLayoutUpdate(mTemporaryBookedInfoView, 250);
            } else {
                String formatWithWording = TextUtils.formatWithWording(
                        "#payment.shoppingCartItem.editMode.header.yieldManagement.remainingTime.overOneMinute",
                        "<b>" + getFormattedRemainingTime(diff) + "</b>");
                mTemporaryBookedInfoView.setText(HtmlUtils.fromHtml(formatWithWording));

                // refresh again once the remaining time crosses the next minute boundary
                long withinSeconds = diff.getMillis() % 60000L;
                // Example: 150000 ms left gives a 30000 ms delay, after which 2 minutes becomes 1.
                // An exact whole-minute remainder gives 0, so the runnable is posted to run right
                // away.
                mHandler.postDelayed(mRefreshTemporaryBookedInfoRunnable, withinSeconds);
            }
        }
    }

    public String getFormattedTotalPrice() {
        // Only reached after getPrice() was checked non-null. String.format uses the default
        // locale, so the decimal separator follows it.
        return String.format("<b>&euro; %.2f</b>", mShoppingCartEditInfo.getPrice().getTotal());
    }

    public String getFormattedRemainingTime(Duration remainingTime) {
        // Under a minute the text reads as less than one minute. Otherwise whole minutes are
        // truncated, so 150 seconds shows 2.
        if (remainingTime.getStandardSeconds() < 60) {
            return "< " + DateUtils.getFormatedMinutesString(DateUtils.TimeUnit.MINUTE, 1, true, false, true);
        }
        return DateUtils.getFormatedMinutesString(DateUtils.TimeUnit.MINUTE, (int) remainingTime.getStandardMinutes(), true, false, true);
    }

    public interface OnShoppingCartEditingCanceledListener {
        void onCancel(ShoppingCartEditingData shoppingCartEditInfo);
    }
}
