/*
 * Binds one recycler row that lists a section's intermediate stops behind a toggle button and
 * animates that list open or closed. setData first refills the station view with the main
 * section's pass list, tinted by the category's bar color, then shows or hides the whole row
 * depending on whether that list is empty. The expanded flag lives in the item's section list
 * data, so setIntermediateStopsVisible writes it and setData reads it back when a recycled holder
 * is bound again. A click collapses the list when the flag is set and expands it when the flag is
 * clear, and the animator's end or cancel callback flips the flag.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.PassItem;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantIntermediateStopsData;
import at.talrerix.ts.connectionDetails.ui.views.ConnectionDetailStationView;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class JourneyPreviewOrTravelAssistantIntermediateStopsViewHolder extends MainViewHolder<JourneyPreviewOrTravelAssistantIntermediateStopsData> {
    public final ImageView intermediateStopsIconView;
    public final ConnectionDetailStationView intermediateStopsView;
    public final LinearLayout intermediateStopsLayout;
    public final ImageView verticalLine;
    public final FrameLayout intermediateStopsBtn;
    public final TextView intermediateStopsText;

    public JourneyPreviewOrTravelAssistantIntermediateStopsViewHolder(View itemView) {
        super(itemView);
        intermediateStopsLayout = (LinearLayout) itemView.findViewById(R.id.journey_preview_or_travel_intermediate_stops_item_layout);
        intermediateStopsIconView = (ImageView) itemView.findViewById(R.id.journey_preview_or_travel_intermediate_stops_item_icon);
        intermediateStopsView = (ConnectionDetailStationView) itemView.findViewById(R.id.journey_preview_or_travel_intermediate_stops_item_station_detail);
        verticalLine = (ImageView) itemView.findViewById(R.id.journey_preview_or_travel_intermediate_stops_vertical_line);
        intermediateStopsBtn = (FrameLayout) itemView.findViewById(R.id.journey_preview_or_travel_intermediate_stops_item_detail_btn);
        intermediateStopsText = (TextView) itemView.findViewById(R.id.journey_preview_or_travel_intermediate_stops_item_text);
    }

    @Override
    public void setData(JourneyPreviewOrTravelAssistantIntermediateStopsData data) {
        // The station view is refilled before the visibility check, so it is updated even when the
        // row ends up hidden.
        resetIntermediateStopsView(intermediateStopsView);
        if(isIntermediateStopsLayoutVisible()){
            intermediateStopsLayout.setVisibility(View.VISIBLE);
            verticalLine.setImageDrawable(data.getVerticalLineDrawable());
            intermediateStopsText.setText(getIntermediateStopsBtnText());
            setIntermediateStopsVisible(data.getSectionListData().isStationDetailExpanded());
            // Each bind replaces the previous listener. The listener reads getData() at click
            // time, so it acts on whichever item is bound when the button is tapped.
            intermediateStopsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // The current expanded flag is passed as toZero, so an expanded list shrinks
                    // and a collapsed one grows.
                    animateHeight(getData().getSectionListData().isStationDetailExpanded(), intermediateStopsView);
                }
            });
        } else {
            intermediateStopsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the given station view's pass list. It returns without change for a null view, a
     * missing main section, or a section with no category.
     */
    public void resetIntermediateStopsView(ConnectionDetailStationView connectionDetailStationView) {
        if (connectionDetailStationView == null) {
            return;
        }

        ConnectionDetailItem connectionDetailItem = getData().getConnectionDetailItem();
        Section visibleSection = connectionDetailItem.getMainSection();
        if (visibleSection == null || visibleSection.getCategory() == null) {
            return;
        }

        List<PassItem> passItemList = visibleSection.getPasslist();
        boolean reduced = getData().isReduced();
        int color;

        // Active connections use the category's bar color, while reduced items and past
        // connections use the disabled bar color. Either one falls back to 0 when the category
        // leaves it null.
        if (!reduced && !connectionDetailItem.isPastConnection()) {
            if (visibleSection.getCategory().getBarColor() != null) {
                color = visibleSection.getCategory().getBarColor();
            } else {
                color = 0;
            }
        } else {
            if (visibleSection.getCategory().getBarColorDisabled() != null) {
                color = visibleSection.getCategory().getBarColorDisabled();
            } else {
                color = 0;
            }
        }

        connectionDetailStationView.resetPassList(passItemList, color);
    }

    /**
     * Animates the height of every given view together over 400 ms. When toZero is true it goes
     * from the measured content height down to 1 pixel, and otherwise from 1 pixel up to that
     * height.
     */
    public final void animateHeight(final boolean toZero, View... views) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();

        for (final View view : views) {
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int leftMargin = 0;
            int rightMargin = 0;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                leftMargin = mlp.leftMargin;
                rightMargin = mlp.rightMargin;
            }

            // The view is made visible before measuring, so a collapsed (GONE) view can be
            // measured and seen while it grows.
            view.setVisibility(View.VISIBLE);
            // Width is capped at the parent's measured width minus the view's horizontal margins.
            // For example, a 1080 px parent with 16 px margins on each side gives AT_MOST 1048.
            // The height is left unspecified so the view reports its full content height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getMeasuredWidth() - leftMargin - rightMargin, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            final int startValue;
            final int endValue;

            if (toZero) {
                startValue = view.getMeasuredHeight();
                // The shrink stops at 1 pixel. The end callback then restores WRAP_CONTENT and
                // hides the view through setIntermediateStopsVisible(false), so the restored
                // height does not show it again.
                endValue = 1;
            } else {
                startValue = 1;
                endValue = view.getMeasuredHeight();
            }

            ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Update Height
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    layoutParams.height = value;
                    view.setLayoutParams(layoutParams);
                    view.invalidate();

                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(layoutParams);
                    view.invalidate();
                    // The stored flag and the arrow icon change when the animation ends or is
                    // cancelled, not when it starts, so during the animation the model still holds
                    // the old state.
                    setIntermediateStopsVisible(!toZero);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    view.setLayoutParams(layoutParams);
                    view.invalidate();
                    setIntermediateStopsVisible(!toZero);
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
            });

            animatorList.add(animator);
        }
        animatorSet.setDuration(400);
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    /**
     * Stores the state in the bound item's section list data and switches the station view between
     * VISIBLE and GONE. The arrow points up when expanded and down when collapsed.
     */
    public final void setIntermediateStopsVisible(boolean visible) {
        getData().getSectionListData().setStationDetailExpanded(visible);
        if (visible) {
            intermediateStopsView.setVisibility(View.VISIBLE);
            intermediateStopsIconView.setImageDrawable(DeprecationUtil.getDrawable(R.drawable.ic_arrow_collapse_up));
        } else {
            intermediateStopsView.setVisibility(View.GONE);
            intermediateStopsIconView.setImageDrawable(DeprecationUtil.getDrawable(R.drawable.ic_arrow_expand_down));
        }
    }

    @Override
    public void onRecycled() {

    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * The row is shown only when the pass list of the section list data's main section passes the
     * Utils.isNullOrEmpty check.
     */
    public final boolean isIntermediateStopsLayoutVisible() {
        return !Utils.isNullOrEmpty(getData().getSectionListData().getMainSection().getPasslist());
    }

    /**
     * Only a count of exactly one picks the singular wording key, and any other count picks the
     * plural key. The count is passed as the first MessageFormat argument, so 3 stops format the
     * plural text with 3 and 1 stop formats the singular text with 1.
     */
    public final String getIntermediateStopsBtnText() {
        int param = getData().getConnectionDetailItem().getMainSection().getPasslist().size();
        if (param != 1) {
            return MessageFormat.format(Wording.getString("#connectionDetail.intermediateStation_many"), param);
        }

        return MessageFormat.format(Wording.getString("#connectionDetail.intermediateStation_one"), 1);
    }
}
