/*
 * Shows a configurable info bubble with an optional icon, a title, a message, up to two buttons
 * and an optional top or bottom arrow. The nested Builder writes each option into one Bundle under
 * string keys and sets that Bundle as a new fragment's arguments. onCreate reads the same keys
 * back into fields, with defaults for unset keys, and onCreateView inflates one of two layouts and
 * applies those fields. A button click sends that button's PendingIntent, then asks the host
 * activity through OnButtonClickListener whether to close. The key strings in Builder and onCreate
 * must match exactly, or the default is silently used.
 */
package at.talrerix.ts.passenger.discountcards;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.ViewHelper;

public class InfoBubbleFragment extends Fragment {
    /**
     * Chooses which arrow view is shown. The CENTER variants also stretch the arrow to full width,
     * and NONE leaves both arrows as the layout defines them.
     */
    public enum ArrowPosition {
        TOP, TOP_CENTER, BOTTOM, BOTTOM_CENTER, NONE
    }

    public String mTitle;
    public String mMessage;
    /**
     * Drawable resource id for the icon; 0 means no icon, and the icon container is then made
     * invisible.
     */
    public int mIconRes;
    /**
     * Color resource id used to tint the icon; 0 leaves the icon untinted.
     */
    public int mIconTintColorRes;
    /**
     * Left padding in pixels applied to whichever arrow view is visible, which moves the arrow
     * away from the left edge.
     */
    public int mArrowXPos;
    public ArrowPosition mArrowPosition;
    /**
     * Holds the result of DeprecationUtil.getColor for the stored resource, and is passed straight
     * to setTextColor for the title and both buttons.
     */
    public int mTextColorRes;
    public String mButtonOneText;
    public PendingIntent mButtonOnePendingIntent;
    public String mButtonTwoText;
    public PendingIntent mButtonTwoPendingIntent;
    public int mBackgroundRes;
    /**
     * When true and the bubble is not cancelable, the root view swallows taps; onCreate defaults
     * it to true.
     */
    public boolean mBlockClicks;
    public boolean mWithShadow;
    /**
     * When true, a tap reaching the root view dismisses the bubble, and this takes precedence over
     * mBlockClicks.
     */
    public boolean mCancelable;
    /**
     * Passed unchanged to both OnButtonClickListener callbacks; mRequestData stays null when build
     * was given no data.
     */
    public int mRequestCode;
    public Bundle mRequestData;
    /**
     * Padding in pixels for the bubble container; all four default to 0, and only the top one can
     * be set through the Builder.
     */
    public int mPaddingLeft;
    public int mPaddingTop;
    public int mPaddingRight;
    public int mPaddingBottom;

    public View mInfoBubbleView;
    public View mRootView;
    public View mIconContainer;
    public ImageView mIconView;
    public TextView mTitleView;
    public TextView mMessageView;
    public View mButtonContainer;
    public TextView mButtonOneView;
    public TextView mButtonTwoView;
    public View mTopArrowView;
    public View mBottomArrowView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from Builder.build, and every read below supplies a default for keys the
        // Builder never wrote.
        if (getArguments() != null) {
            // The stored value is a color resource id, defaulting to R.color.font_standard, and it
            // is resolved here once so later code works with the color value itself.
            mTextColorRes = DeprecationUtil.getColor(getActivity(),getArguments().getInt("textColor", R.color.font_standard));
            mIconRes = getArguments().getInt("iconRes", 0);
            mIconTintColorRes = getArguments().getInt("iconTintColorRes", 0);
            getArguments().getInt("uniqueId", 0);
            mTitle = getArguments().getString("title", "");
            mMessage = getArguments().getString("msg", "");
            mArrowXPos = getArguments().getInt("extraArrowPosX", 0);
            // When the Builder never called arrowPosition this falls back to NONE.
            mArrowPosition = (ArrowPosition) getArguments().getSerializable("arrowPos");
            if (mArrowPosition == null) mArrowPosition = ArrowPosition.NONE;
            mButtonOneText = getArguments().getString("btnOneText", null);
            mButtonOnePendingIntent = getArguments().getParcelable("btnOneIntent");
            mButtonTwoText = getArguments().getString("btnTwoText", null);
            mButtonTwoPendingIntent = getArguments().getParcelable("btnTwoIntent");
            mBackgroundRes = getArguments().getInt("backgroundRes", -1);
            mBlockClicks = getArguments().getBoolean("blockClicks", true);
            mCancelable = getArguments().getBoolean("cancelable", false);
            mWithShadow = getArguments().getBoolean("shadow", false);

            mRequestCode = getArguments().getInt("requestCode", 0);
            mRequestData = getArguments().getBundle("data");

            mPaddingLeft = getArguments().getInt("paddingLeft", 0);
            mPaddingTop = getArguments().getInt("paddingTop", 0);
            mPaddingRight = getArguments().getInt("paddingRight", 0);
            mPaddingBottom = getArguments().getInt("paddingBottom", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shadow flag picks between two layouts, so both must contain every id looked up below
        // for the later calls to work.
        mRootView = inflater.inflate(mWithShadow ? R.layout.fragment_popup_infobubble : R.layout.fragment_infobubble, container, false);
        mInfoBubbleView = mRootView.findViewById(R.id.fragment);

        mIconContainer = mRootView.findViewById(R.id.info_bubble_icon_holder);
        mIconView = (ImageView) mRootView.findViewById(R.id.info_bubble_icon);
        mTitleView = (TextView) mRootView.findViewById(R.id.info_bubble_title);
        mMessageView = (TextView) mRootView.findViewById(R.id.info_bubble_message);
        mButtonContainer = mRootView.findViewById(R.id.button_container);
        mButtonOneView = (TextView) mRootView.findViewById(R.id.info_bubble_button_one);
        mButtonTwoView = (TextView) mRootView.findViewById(R.id.info_bubble_button_two);
        mTopArrowView = mRootView.findViewById(R.id.base_info_bubble_arrow_top);
        mBottomArrowView = mRootView.findViewById(R.id.base_info_bubble_arrow_bottom);

        // Cancelable wins over blockClicks: if both are set, a tap reaching the root view
        // dismisses the bubble instead of being swallowed.
        if(mCancelable) {
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else if(mBlockClicks) {
            // consume clicks so they don't reach the views below
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // -1, the default when backgroundRes was never called, leaves the layout's own background
        // in place.
        if(mBackgroundRes != -1) mRootView.setBackgroundResource(mBackgroundRes);

        // pointTo stores anchor.getBottom() plus the offset as top padding. For example, an anchor
        // bottom of 200 px with an offset of 16 pushes the content 216 px down.
        mInfoBubbleView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);

        if(mIconRes != 0) {
            // Without a tint the resource is set directly. With a tint, the drawable is mutated
            // before the SRC_IN filter so other users of the same resource keep their original
            // colors.
            if (mIconTintColorRes == 0) {
                mIconView.setImageResource(mIconRes);
            } else {
                Drawable icon = DeprecationUtil.getDrawable(getResources(), mIconRes);
                if (mIconTintColorRes != 0 && icon != null)
                    icon.mutate().setColorFilter(ContextCompat.getColor(getActivity(), mIconTintColorRes), PorterDuff.Mode.SRC_IN);
                mIconView.setImageDrawable(icon);
            }
        }

        // INVISIBLE rather than GONE keeps the icon's space in the layout even when no icon is
        // set.
        mIconContainer.setVisibility(mIconRes == 0 ? View.INVISIBLE : View.VISIBLE);

        mTitleView.setText(mTitle);
        mTitleView.setTextColor(mTextColorRes);

        mMessageView.setText(mMessage);

        // isEmpty covers both null, which is the default when buttonOne was not called, and an
        // empty string; such a button gets no text or listener.
        if(!TextUtils.isEmpty(mButtonOneText)) {
            mButtonOneView.setText(mButtonOneText);
            mButtonOneView.setTextColor(mTextColorRes);
            mButtonOneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The PendingIntent is optional. If it has been canceled, the exception is
                    // only logged and the click still goes on to the listener.
                    if (mButtonOnePendingIntent != null) {
                        try {
                            mButtonOnePendingIntent.send();
                        } catch (PendingIntent.CanceledException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Defaults to closing: if the host activity does not implement
                    // OnButtonClickListener, the cast throws ClassCastException, which is ignored,
                    // and the bubble is dismissed.
                    boolean closeAfter = true;
                    try {
                        closeAfter = ((OnButtonClickListener) getActivity()).onButtonOneClick(mRequestCode, mRequestData);
                    } catch (ClassCastException ex) {
                    }
                    if(closeAfter) dismiss();
                }
            });
        }

        if(!TextUtils.isEmpty(mButtonTwoText)) {
            mButtonTwoView.setText(mButtonTwoText);
            mButtonTwoView.setTextColor(mTextColorRes);
            mButtonTwoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonTwoPendingIntent != null) {
                        try {
                            mButtonTwoPendingIntent.send();
                        } catch (PendingIntent.CanceledException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Same flow as button one, using the second PendingIntent and
                    // onButtonTwoClick.
                    boolean closeAfter = true;
                    try {
                        closeAfter = ((OnButtonClickListener) getActivity()).onButtonTwoClick(mRequestCode, mRequestData);
                    } catch (ClassCastException ex) {
                    }
                    if(closeAfter) dismiss();
                }
            });
        }

        // The button row is removed only when both button texts are empty.
        mButtonContainer.setVisibility(TextUtils.isEmpty(mButtonOneText) && TextUtils.isEmpty(mButtonTwoText) ? View.GONE : View.VISIBLE);

        // NONE has no case, so in that case both arrows keep the visibility set in the layout.
        switch (mArrowPosition) {
            case TOP:
                mTopArrowView.setVisibility(View.VISIBLE);
                mBottomArrowView.setVisibility(View.GONE);
                // Only the left padding changes, keeping the other three sides from the layout.
                // arrowXPositionDp converts its value to pixels before it is stored.
                mTopArrowView.setPadding(mArrowXPos, mTopArrowView.getPaddingTop(), mTopArrowView.getPaddingRight(),
                        mTopArrowView.getPaddingBottom());
                break;
            case TOP_CENTER:
                mTopArrowView.setVisibility(View.VISIBLE);
                mBottomArrowView.setVisibility(View.GONE);
                // The centered variants differ from TOP and BOTTOM only by widening the arrow view
                // to MATCH_PARENT; the same left padding is still applied.
                mTopArrowView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                mTopArrowView.setPadding(mArrowXPos, mTopArrowView.getPaddingTop(), mTopArrowView.getPaddingRight(),
                        mTopArrowView.getPaddingBottom());
                break;
            case BOTTOM:
                mTopArrowView.setVisibility(View.GONE);
                mBottomArrowView.setVisibility(View.VISIBLE);
                mBottomArrowView.setPadding(mArrowXPos, mBottomArrowView.getPaddingTop(), mBottomArrowView.getPaddingRight(),
                        mBottomArrowView.getPaddingBottom());
                break;
            case BOTTOM_CENTER:
                mTopArrowView.setVisibility(View.GONE);
                mBottomArrowView.setVisibility(View.VISIBLE);
                mBottomArrowView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                mBottomArrowView.setPadding(mArrowXPos, mBottomArrowView.getPaddingTop(), mBottomArrowView.getPaddingRight(),
                        mBottomArrowView.getPaddingBottom());
                break;
        }

        return mRootView;
    }

    /**
     * Cancels both PendingIntents first so they can no longer be sent after the bubble is gone. It
     * then pops the top back-stack entry if one exists, or else removes this fragment in a fade
     * transaction.
     */
    public void dismiss() {
        if(mButtonOnePendingIntent != null) mButtonOnePendingIntent.cancel();
        if(mButtonTwoPendingIntent != null) mButtonTwoPendingIntent.cancel();

        if(getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
            ft.remove(this);
            ft.commit();
        }
    }

    /**
     * Each setter writes one key into mExtras and returns this, so calls can be chained before
     * build.
     */
    public static class Builder {
        public final Context mContext;
        public final Bundle mExtras;

        public Builder(Context context) {
            mContext = context;
            mExtras = new Bundle();
        }

        /**
         * Takes a color resource id, not a color value; onCreate resolves it.
         */
        public Builder color(int color) {
            mExtras.putInt("textColor", color);
            return this;
        }

        public Builder icon(int icon) {
            // A tint of 0 is not stored, so onCreate reads its default 0 and the icon stays
            // untinted.
            return icon(icon, 0);
        }

        public Builder icon(int icon, int colorRes) {
            mExtras.putInt("iconRes", icon);
            if(colorRes != 0) mExtras.putInt("iconTintColorRes", colorRes);
            return this;
        }

        public Builder titleText(String title) {
            mExtras.putString("title", title);
            return this;
        }

        public Builder messageText(String text) {
            mExtras.putString("msg", text);
            return this;
        }

        /**
         * A null anchor leaves any earlier paddingTop untouched; otherwise this overwrites it.
         */
        public Builder pointTo(View anchor, int offset) {
            if (anchor != null) {
                paddingTop(anchor.getBottom() + offset);
            }
            return this;
        }

        public Builder paddingTop(int paddingTop) {
            mExtras.putInt("paddingTop", paddingTop);
            return this;
        }

        /**
         * Converts dp to pixels with ViewHelper.getPixelFromDp and the Builder's context, because
         * the fragment applies the stored value as raw pixel padding.
         */
        public Builder arrowXPositionDp(int xPos) {
            arrowXPositionPx(ViewHelper.getPixelFromDp(mContext, xPos));
            return this;
        }

        public Builder arrowXPositionPx(int xPos) {
            mExtras.putInt("extraArrowPosX", xPos);
            return this;
        }

        public Builder arrowPosition(ArrowPosition pos) {
            mExtras.putSerializable("arrowPos", pos);
            return this;
        }

        /**
         * A null PendingIntent is allowed, and the button then only consults the listener.
         */
        public Builder buttonOne(String text, PendingIntent pendingIntent) {
            mExtras.putString("btnOneText", text);
            mExtras.putParcelable("btnOneIntent", pendingIntent);
            return this;
        }

        public Builder buttonTwo(String text, PendingIntent pendingIntent) {
            mExtras.putString("btnTwoText", text);
            mExtras.putParcelable("btnTwoIntent", pendingIntent);
            return this;
        }

        public Builder backgroundRes(int res) {
            mExtras.putInt("backgroundRes", res);
            return this;
        }

        public Builder blockClicks(boolean blockClicks) {
            mExtras.putBoolean("blockClicks", blockClicks);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mExtras.putBoolean("cancelable", cancelable);
            return this;
        }

        public Builder withShadow(boolean withShadow) {
            mExtras.putBoolean("shadow", withShadow);
            return this;
        }

        public InfoBubbleFragment build() {
            return build(0, null);
        }

        /**
         * requestCode is always written but data only when it is non-null, so a null data argument
         * arrives as null in the listener callbacks.
         */
        public InfoBubbleFragment build(int reqCode, Bundle data) {
            mExtras.putInt("requestCode", reqCode);
            if(data != null) mExtras.putBundle("data", data);
            InfoBubbleFragment fragment = new InfoBubbleFragment();
            fragment.setArguments(mExtras);
            return fragment;
        }
    }

    /**
     * Implemented by the host activity: returning true dismisses the bubble after the click, and
     * false keeps it open.
     */
    public interface OnButtonClickListener {
        boolean onButtonOneClick(int reqCode, Bundle data);
        boolean onButtonTwoClick(int reqCode, Bundle data);
    }
}
