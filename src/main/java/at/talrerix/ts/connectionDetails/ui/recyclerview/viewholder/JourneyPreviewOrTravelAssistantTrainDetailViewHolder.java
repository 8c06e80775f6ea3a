/*
 * Binds one recycler row describing a vehicle section: its long name, direction, vehicle icon, and
 * an attributes text the user can expand or collapse. The icon comes from the section list data
 * cache. If none is cached and the section has a category, it comes from an asynchronous download
 * whose result is stored back in that cache. The expanded flag is kept in the section list data so
 * setData restores it on rebind. A tap on the container animates the separator and the text, and
 * the flag flips once the animation ends or is cancelled.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantTrainDetailData;
import at.talrerix.ts.core.App;
import at.talrerix.ts.model.CategoryHelper;
import at.talrerix.ts.model.SectionHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.webservice.download.DownloadServiceImpl;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class JourneyPreviewOrTravelAssistantTrainDetailViewHolder extends MainViewHolder<JourneyPreviewOrTravelAssistantTrainDetailData> {

    public final static String TAG = JourneyPreviewOrTravelAssistantTrainDetailViewHolder.class.getSimpleName();

    public final TsTextView trainDescriptionText;
    public final TsImageView vehicleIcon;
    public final TsTextView trainLongNameText;
    public final TsTextView trainDirectionText;
    public final ImageView verticalLine;
    public final TsImageView dropdownIcon;
    public final View topSeperator;

    public JourneyPreviewOrTravelAssistantTrainDetailViewHolder(View itemView) {
        super(itemView);

        this.verticalLine = (ImageView) itemView.findViewById(R.id.journey_preview_or_travel_assistant_train_detail_vertical_line);
        this.topSeperator = itemView.findViewById(R.id.journey_preview_or_travel_assistant_train_detail_description_top_seperator);
        this.trainDescriptionText = (TsTextView) itemView.findViewById(R.id.journey_preview_or_travel_assistant_train_detail_train_description_text);
        this.dropdownIcon = (TsImageView) itemView.findViewById(R.id.journey_preview_or_travel_assistant_train_detail_drop_down_icon);
        this.vehicleIcon = (TsImageView) itemView.findViewById(R.id.journey_preview_or_travel_assistant_train_detail_vehicle_icon);
        this.trainLongNameText = (TsTextView) itemView.findViewById(R.id.journey_preview_or_travel_assistant_train_detail_train_long_name_text);
        this.trainDirectionText = (TsTextView) itemView.findViewById(R.id.journey_preview_or_travel_assistant_train_detail_train_direction);
        // The click listener is attached once, in the constructor. onTrainDescBtnClick reads
        // getData() when tapped, so it follows whatever item is bound at that moment.
        RelativeLayout clickableContainer = (RelativeLayout) itemView.findViewById(R.id.journey_preview_or_travel_assistant_train_detail_clickable_container);
        clickableContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTrainDescBtnClick();
            }
        });
    }

    @Override
    public void setData(JourneyPreviewOrTravelAssistantTrainDetailData sectionData) {
        verticalLine.setImageDrawable(sectionData.getVerticalLineDrawable());
        resetVehicleIcon();
        // Restores the saved expanded state without animation. This also sets the separator and
        // text visibility and the arrow icon.
        setTrainDescriptionExpanded(getData().getSectionListData().isTrainDescExpanded());
        trainLongNameText.setText(getTrainLongName());
        trainDirectionText.setText(getTrainDirection());
        trainDescriptionText.setText(SectionHelper.getAttributesText(sectionData.getSectionListData().getMainSection()));
    }

    /**
     * True when SectionHelper yields a non-empty attributes text for the connection detail item's
     * main section. TextUtils.isEmpty treats null and "" alike.
     */
    public final boolean isMainSectionTextAvailable() {
        return !TextUtils.isEmpty(SectionHelper.getAttributesText(getData().getConnectionDetailItem().getMainSection()));
    }

    public final void onTrainDescBtnClick() {
        // Without an attributes text a tap does nothing, so an empty description can never be
        // expanded.
        if (isMainSectionTextAvailable()) {
            // The current expanded flag is passed as toZero, so an expanded description collapses
            // and a collapsed one expands. The separator and the text animate together.
            animateHeight(getData().getSectionListData().isTrainDescExpanded(), topSeperator, trainDescriptionText);
        }
    }

    /**
     * Animates the height of every given view together over 400 ms, between 1 pixel and its
     * measured content height, shrinking when toZero is true. The measure width is the parent's
     * width less the view's horizontal margins, and the height is unspecified.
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

            // The view is made visible before measuring, so a GONE view can be measured and shown
            // while it grows from 1 pixel.
            view.setVisibility(View.VISIBLE);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getMeasuredWidth() - leftMargin - rightMargin, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            final int startValue;
            final int endValue;

            if (toZero) {
                startValue = view.getMeasuredHeight();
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
                    // The separator gets back its fixed 1 dp height rather than WRAP_CONTENT, so
                    // it stays a thin line once shown again. The text goes back to wrapping its
                    // content.
                    if (view == topSeperator) {
                        layoutParams.height = ViewHelper.getPixelFromDp(App.getContext(), 1);
                    } else {
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                    view.setLayoutParams(layoutParams);
                    view.invalidate();
                    // The stored flag, visibility and arrow follow the animation direction only
                    // after it ends. For example, collapsing (toZero true) stores false and sets
                    // both views to GONE.
                    setTrainDescriptionExpanded(!toZero);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    view.setLayoutParams(layoutParams);
                    view.invalidate();
                    setTrainDescriptionExpanded(!toZero);
                    if (view == topSeperator) {
                        layoutParams.height = ViewHelper.getPixelFromDp(App.getContext(), 1);
                    } else {
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                }
            });

            animatorList.add(animator);
        }
        animatorSet.setDuration(400);
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    /**
     * Writes the flag into the bound item's section list data. It shows or hides the separator and
     * the text together and flips the arrow icon between up and down.
     */
    public final void setTrainDescriptionExpanded(boolean expand) {
        getData().getSectionListData().setTrainDescExpanded(expand);
        if (expand) {
            topSeperator.setVisibility(View.VISIBLE);
            trainDescriptionText.setVisibility(View.VISIBLE);
            dropdownIcon.setImageResource(R.drawable.ic_arrow_collapse_up);
        } else {
            topSeperator.setVisibility(View.GONE);
            trainDescriptionText.setVisibility(View.GONE);
            dropdownIcon.setImageResource(R.drawable.ic_arrow_expand_down);
        }
    }

    /**
     * Captures the data bound at call time, since the holder may be bound to another item before
     * the download returns.
     */
    public final void loadIcon(String technicalId) {
        L.debug(TAG, "loadIcon: " + technicalId);
        final JourneyPreviewOrTravelAssistantTrainDetailData data = getData();
        DownloadServiceImpl.getInstance().loadTransportVehiclesIcon(technicalId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Drawable>() {
                    @Override
                    public void call(Drawable s) {
                        // If the holder has no data when the result arrives, the icon is logged
                        // and dropped, not cached.
                        if (getData() == null) {
                            L.error(TAG, "loadIcon getData() is null :(");
                            return;
                        }
                        // The icon is cached on the item that asked for it, even if the holder now
                        // shows another item, so that item reuses it when bound later.
                        data.getSectionListData().setVehicleIcon(s);
                        // The view is updated only when the holder is still bound to the same data
                        // object.
                        if (getData() == data) {
                            resetVehicleIcon();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed download is only logged, and the icon view keeps whatever it
                        // already showed.
                        L.error(TAG, "error loadIcon", throwable);
                    }
                });
    }

    /**
     * A cached icon is shown directly. Otherwise, if the main section has a category, the icon is
     * downloaded by the category's icon id and shown once it arrives.
     */
    public final void resetVehicleIcon() {
        if (getData().getSectionListData().getVehicleIcon() != null) {
            vehicleIcon.setImageDrawable(getData().getSectionListData().getVehicleIcon());
        } else if (getData().getSectionListData().getMainSection().getCategory() != null) {
            // Like getTrainLongName, a section without a category gets no icon.
            loadIcon(getData().getSectionListData().getMainSection().getCategory().getIconId());
        }
    }

    /**
     * Joins the direction wording, a space and the category's direction. Without a category or a
     * direction it returns an empty string.
     */
    public final String getTrainDirection() {
        String trainDirection;
        if (getData().getSectionListData().getMainSection().getCategory() != null
                && getData().getSectionListData().getMainSection().getCategory().getDirection() != null) {
            trainDirection = Wording.getString("#connectionDetail.direction") + " " + getData().getSectionListData().getMainSection().getCategory().getDirection();
        } else {
            trainDirection = "";
        }

        return trainDirection;
    }

    /**
     * Returns the category's full vehicle name from CategoryHelper, or an empty string when the
     * section has no category.
     */
    public final String getTrainLongName() {
        return getData().getSectionListData().getMainSection().getCategory() != null ? CategoryHelper.getVehicleFullName(getData().getSectionListData().getMainSection().getCategory()) : "";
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
}
