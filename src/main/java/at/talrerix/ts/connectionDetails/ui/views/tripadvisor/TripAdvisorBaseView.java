/*
 * A frame layout that inflates the trip advisor card and fills it from a TripAdvisorStateObject in
 * resetAdvisor: texts, colours, a departure/arrival clock, an optional action button, middle line
 * icons and a top or bottom arrow. Every constructor runs init, which looks up all child view
 * fields, so the other methods depend on it. setExpanded animates the layout height between 0 and
 * the measured content height over 500 ms, then resets the height to WRAP_CONTENT. After an
 * expansion it posts a scroll event on TripAdvisorBus. resetAdvisor clears the state object's
 * animate flag, so a later rebind with the same object shows the card without animating again.
 */
package at.talrerix.ts.connectionDetails.ui.views.tripadvisor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.model.TripAdvisorStateObject;
import at.talrerix.ts.rxbus.TripAdvisorBus;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.TSClock;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.TsTextView;

import rx.functions.Action1;

public class TripAdvisorBaseView extends FrameLayout {

    public static final String TAG = TripAdvisorBaseView.class.getSimpleName();

    public TsTextView mainTextView;
    public TsTextView descTextView;
    public TsTextView actionButtonView;
    public TSClock clockView;
    public View actionSeparatorView;

    public View middleDrawableHolder;
    public View middleDrawableHolderTop;
    public View middleDrawableHolderBottom;
    public TsImageView middleDrawable;
    public TsImageView middleDrawableTop;
    public TsImageView middleDrawableBottom;
    public View arrowTop;
    public View arrowBottom;

    public TripAdvisorBaseView(Context context) {
        super(context);
        init();
    }

    public TripAdvisorBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripAdvisorBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates base_trip_advisor directly into this view and caches the children that resetAdvisor
     * and the animation code use.
     */
    public final void init() {
        inflate(getContext(), R.layout.base_trip_advisor, this);

        mainTextView = (TsTextView) findViewById(R.id.trip_advisor_main_text);
        descTextView = (TsTextView) findViewById(R.id.trip_advisor_desc_text);
        actionButtonView = (TsTextView) findViewById(R.id.trip_advisor_action_button);

        clockView = (TSClock) findViewById(R.id.trip_advisor_clock);

        actionSeparatorView = findViewById(R.id.trip_advisor_action_separator);

        middleDrawableHolder = findViewById(R.id.trip_advisor_middle_line_holder);
        middleDrawableHolderTop = findViewById(R.id.trip_advisor_middle_line_holder_top);
        middleDrawableHolderBottom = findViewById(R.id.trip_advisor_middle_line_holder_bottom);
        middleDrawable = (TsImageView) findViewById(R.id.trip_advisor_middle_line_icon);
        middleDrawableTop = (TsImageView) findViewById(R.id.trip_advisor_middle_line_icon_top);
        middleDrawableBottom = (TsImageView) findViewById(R.id.trip_advisor_middle_line_icon_bottom);
        arrowTop = findViewById(R.id.trip_advisor_top_arrow_icon);
        arrowBottom = findViewById(R.id.trip_advisor_bottom_arrow_icon);
    }

    /**
     * Measures with the parent's width as an upper bound and an unspecified height to get the full
     * content height even while the view is collapsed. This requires a parent that has already
     * been measured.
     */
    public final void setExpanded(final boolean expand, final int itemPos) {

        // The view is made visible first so both directions can animate; a collapse hides the view
        // only when its animation ends or is cancelled.
        setVisibility(View.VISIBLE);
        final int widthSpec = MeasureSpec.makeMeasureSpec(((View)getParent()).getMeasuredWidth(), MeasureSpec.AT_MOST);
        final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthSpec, heightSpec);

        // For example, content measuring 240 px animates the height 0 → 240 when expanding and 240
        // → 0 when collapsing.
        ValueAnimator mAnimator = slideAnimator(expand, getMeasuredHeight());

        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //Hide the view after collapsing
                setVisibility(expand ? View.VISIBLE : View.GONE);
                // Dropping the fixed pixel height left by the animator lets an expanded card
                // resize with its content; a collapsed card is GONE, so the wrap height takes no
                // space.
                getLayoutParams().height = LayoutParams.WRAP_CONTENT;

                // The scroll request is sent only after an expansion, when getTop reflects the
                // final layout.
                if (expand) { calculatePosition(itemPos); }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                //Hide the view if collapsing was canceled
                setVisibility(expand ? View.VISIBLE : View.GONE);
                getLayoutParams().height = LayoutParams.WRAP_CONTENT;

                // A cancelled animation leaves the same final state as a completed one.
                if (expand) { calculatePosition(itemPos); }
            }
        });

        mAnimator.start();
    }

    private ValueAnimator slideAnimator(boolean expand, int measuredHeight) {
        ValueAnimator animator;
        if (expand) {
            //Set the initial state for slide down
            animator = ValueAnimator.ofInt(0, measuredHeight);
        } else {
            //Set the initial state for slide up
            animator = ValueAnimator.ofInt(measuredHeight, 0);
        }
        // The animation runs for 500 ms and eases in and out.
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Live update
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                // Each frame writes the interpolated height and requests a new layout so that the
                // parent repositions the following content.
                getLayoutParams().height = value.intValue();
                requestLayout();
            }
        });
        return animator;
    }

    public void resetAdvisor(TripAdvisorStateObject advisorStateObject) {
        // A null state hides the card at once, without animation.
        if (advisorStateObject == null) {
            setVisibility(View.GONE);
        } else {
            // A self-destructing state with a pending animation collapses the card. A
            // self-destructing state without one passes both branches and leaves the view
            // unchanged.
            if (advisorStateObject.isSelfDestruct() && advisorStateObject.isNeedToAnimate()) {
                setExpanded(false, advisorStateObject.getActualPosition());
            } else {
                if (!advisorStateObject.isSelfDestruct()) {
                    setMainText(advisorStateObject.getMainText());
                    // A null or empty description removes the description view from the layout.
                    if (Utils.isNullOrEmpty(advisorStateObject.getDescText())) {
                        descTextView.setVisibility(View.GONE);
                    } else {
                        setDescText(advisorStateObject.getDescText());
                        descTextView.setVisibility(View.VISIBLE);
                    }

                    // getAdvisorColor must be non-null here, because setTextColors reads its
                    // fields directly.
                    setTextColors(advisorStateObject.getAdvisorColor());

                    clockView.setDepartureDate(advisorStateObject.getStartDate());
                    clockView.setArrivalDate(advisorStateObject.getEndDate());

                    // With a button, both texts get 18 dp bottom padding above the separator.
                    // Without one, the last visible text gets 25 dp: the main text when there is
                    // no description, otherwise the description, with the main text at 18 dp.
                    if (advisorStateObject.hasActionButton()) {
                        mainTextView.setPaddingBottom((int) SystemUtils.convertDpToPixel(18));
                        descTextView.setPaddingBottom((int) SystemUtils.convertDpToPixel(18));
                        actionSeparatorView.setVisibility(View.VISIBLE);
                        actionButtonView.setVisibility(View.VISIBLE);
                        setActionButtonViewText(advisorStateObject.getButtonText());
                        setActionButtonClick(advisorStateObject.getButtonAction());
                    } else {
                        if (Utils.isNullOrEmpty(advisorStateObject.getDescText())) {
                            mainTextView.setPaddingBottom((int) SystemUtils.convertDpToPixel(25));
                        } else {
                            mainTextView.setPaddingBottom((int) SystemUtils.convertDpToPixel(18));
                        }
                        descTextView.setPaddingBottom((int) SystemUtils.convertDpToPixel(25));
                        actionSeparatorView.setVisibility(View.GONE);
                        actionButtonView.setVisibility(View.GONE);
                    }

                    // A middle colour draws all three line icons from the same named drawable in
                    // that colour. Without one, the holders become INVISIBLE, which keeps their
                    // space, and the images are cleared.
                    if (advisorStateObject.getAdvisorMiddleColor() != null) {
                        middleDrawableHolder.setVisibility(View.VISIBLE);
                        middleDrawableHolderTop.setVisibility(View.VISIBLE);
                        middleDrawableHolderBottom.setVisibility(View.VISIBLE);
                        middleDrawable.setImageDrawable(DrawableHelper.getDrawableByStringWithColor("reisevorschau_line_middle", advisorStateObject.getAdvisorMiddleColor()));
                        middleDrawableTop.setImageDrawable(DrawableHelper.getDrawableByStringWithColor("reisevorschau_line_middle", advisorStateObject.getAdvisorMiddleColor()));
                        middleDrawableBottom.setImageDrawable(DrawableHelper.getDrawableByStringWithColor("reisevorschau_line_middle", advisorStateObject.getAdvisorMiddleColor()));
                    } else {
                        middleDrawableHolder.setVisibility(View.INVISIBLE);
                        middleDrawableHolderTop.setVisibility(View.INVISIBLE);
                        middleDrawableHolderBottom.setVisibility(View.INVISIBLE);
                        middleDrawable.setImageDrawable(null);
                        middleDrawableTop.setImageDrawable(null);
                        middleDrawableBottom.setImageDrawable(null);
                    }

                    // Exactly one arrow is visible; INVISIBLE keeps the other arrow's space in the
                    // layout.
                    arrowBottom.setVisibility(advisorStateObject.isArrowTop() ? INVISIBLE : VISIBLE);
                    arrowTop.setVisibility(advisorStateObject.isArrowTop() ? VISIBLE : INVISIBLE);

                    // The flag is cleared on the shared state object before the animation starts,
                    // so any rebinding with that object, even during the animation, shows it
                    // without animating.
                    if (advisorStateObject.isNeedToAnimate()) {
                        //animate only once
                        advisorStateObject.setNeedToAnimate(false);
                        setExpanded(true, advisorStateObject.getActualPosition());
                    } else {
                        // Without an animation, the card appears at whatever layout height it
                        // currently has.
                        setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * The event carries the item position and the negated top of this view within its parent; for
     * example, a top of 120 px gives an offset of -120.
     */
    public final void calculatePosition(int itemPos) {
        L.debug(TAG, "calculatePosition", "left: %d, top: %d, right: %d, bottom: %d", getLeft(), getTop(), getRight(), getBottom());
        // request a scroll to the item position
        TripAdvisorBus.send(new TripAdvisorBus.TripAdvisorEvent(TripAdvisorBus.TripAdvisorEventType.TRIP_ADVISOR_SCROLL_TO_POS, itemPos, -getTop()));                        }

    /**
     * The base colour is shared by the main text, the button text and the separator background;
     * the description colour applies only to the description.
     */
    private void setTextColors(TripAdvisorStateObject.AdvisorColor advisorColors) {
        mainTextView.setTextColor(advisorColors.baseColor);
        descTextView.setTextColor(advisorColors.descColor);
        actionButtonView.setTextColor(advisorColors.baseColor);
        actionSeparatorView.setBackgroundColor(advisorColors.baseColor);
    }

    private void setMainText(CharSequence text) {
        mainTextView.setText(text);
    }

    private void setDescText(CharSequence text) {
        descTextView.setText(text);
    }

    private void setActionButtonViewText(CharSequence buttonText) {
        actionButtonView.setText(buttonText);
    }

    /**
     * The listener is replaced on every bind. A click passes 0 to the action, and a null action
     * makes the click do nothing.
     */
    private void setActionButtonClick(final Action1<Integer> actionButtonClick) {
        actionButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionButtonClick != null) {
                    actionButtonClick.call(0);
                }
            }
        });
    }
}
