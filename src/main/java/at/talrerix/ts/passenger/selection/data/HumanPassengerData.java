/*
 * Row model for one human passenger in a passenger list, created through its Builder. It holds the
 * passenger, display flags, optional callbacks for the header and four actions, and the day of
 * travel. A bound view can register a ViewHolderController so that collapse and showActions update
 * both the flag and the visible row. A picked age is kept with setSelectedAge and reported through
 * OnDataChangedListener when validateData runs.
 */
package at.talrerix.ts.passenger.selection.data;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.passenger.model.ChildOrJuvenile;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.Senior;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.ClickableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.DismissableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnClickListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnDismissListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.views.recyclerview.v2.item.data.ValidatableData;

import org.joda.time.DateTime;

public class HumanPassengerData extends RecyclerViewData implements ClickableData<HumanPassengerData>, DismissableData<HumanPassengerData>, ValidatableData {

    public HumanPassenger mHumanPassenger;
    public boolean mShowTopSeparator = false;
    /**
     * Whether the action area is expanded; collapse and showActions update it even when no
     * controller is attached, so it always holds the latest requested state.
     */
    public boolean mAreActionsVisible;
    public boolean mSelectParentsVisible;
    public OnDismissListener<HumanPassengerData> mDismissListener;
    public OnClickListener<HumanPassengerData> mOnHeaderClicked;
    public OnClickListener<HumanPassengerData> mOnSelectParentActionClicked;
    public OnClickListener<HumanPassengerData> mOnDiscountCardActionClicked;
    public OnClickListener<HumanPassengerData> mOnChallengedSettingsActionClicked;
    public OnClickListener<HumanPassengerData> mOnAddOrEditPersonActionClicked;
    /**
     * Null until setViewHolderController is called; collapse and showActions check for null before
     * using it.
     */
    public ViewHolderController mViewHolderController;
    public DateTime mDayOfTravel = null;
    /**
     * Age picked in the UI but not written to the passenger; null means none was picked, and the
     * builder never sets it.
     */
    public Integer mSelectedAge;

    public OnDataChangedListener mOnDataChangedListener;

    /**
     * Copies the builder's values; mSelectedAge and mViewHolderController are not taken from the
     * builder and start as null.
     */
    public HumanPassengerData(Builder builder) {
        mHumanPassenger = builder.mPassenger;
        mShowTopSeparator = builder.mShowTopSeparator;
        mDismissListener = builder.mDismissListener;
        mOnDataChangedListener = builder.mDataChangedListener;
        mOnHeaderClicked = builder.mOnHeaderClicked;
        mOnSelectParentActionClicked = builder.mOnSelectParentActionClicked;
        mOnDiscountCardActionClicked = builder.mOnDiscountCardActionClicked;
        mOnChallengedSettingsActionClicked = builder.mOnChallengedSettingsActionClicked;
        mOnAddOrEditPersonActionClicked = builder.mOnAddOrEditPersonActionClicked;
        mAreActionsVisible = builder.mAreActionsVisible;
        mSelectParentsVisible = builder.mIsSelectParentsActionVisible;
        mDayOfTravel = builder.mDayOfTravel;
    }

    public HumanPassenger getHumanPassenger() {
        return mHumanPassenger;
    }

    public boolean isShowTopSeparator() {
        return mShowTopSeparator;
    }

    public DateTime getDayOfTravel() {
        return mDayOfTravel;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.HUMAN_PASSENGER;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public boolean isDismissable() {
        return true;
    }

    /**
     * A dismiss listener must be set through Builder.onDismiss, since it is called without a null
     * check; its return value is passed straight through.
     */
    @Override
    public boolean onDismiss(HumanPassengerData data) {
        return mDismissListener.onDismiss(data);
    }

    public void setViewHolderController(ViewHolderController viewHolderController) {
        mViewHolderController = viewHolderController;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public boolean areActionsVisible() {
        return mAreActionsVisible;
    }

    /**
     * Only clicks on the view with id human_passenger_header are forwarded, and only when a header
     * listener exists; all other clicks are ignored.
     */
    @Override
    public void onClick(View view, HumanPassengerData data) {
        if (mOnHeaderClicked != null && view.getId() == R.id.human_passenger_header) {
            mOnHeaderClicked.onClick(view, data);
        }
    }

    /**
     * Each action callback is optional; when it is unset the call does nothing, and when set it
     * receives this item, not a passed-in one.
     */
    public void onSelectParentActionClicked(View view) {
        if (mOnSelectParentActionClicked != null) {
            mOnSelectParentActionClicked.onClick(view, this);
        }
    }

    public void onDiscountCardActionClicked(View view) {
        if (mOnDiscountCardActionClicked != null) {
            mOnDiscountCardActionClicked.onClick(view, this);
        }
    }

    public void onChallengedSettingsActionClicked(View view) {
        if (mOnChallengedSettingsActionClicked != null) {
            mOnChallengedSettingsActionClicked.onClick(view, this);
        }
    }

    public void onAddOrEditPersonActionClicked(View view) {
        if (mOnAddOrEditPersonActionClicked != null) {
            mOnAddOrEditPersonActionClicked.onClick(view, this);
        }
    }

    public void collapse() {
        mAreActionsVisible = false;
        if (mViewHolderController != null) {
            mViewHolderController.collapse();
        }
    }

    public void showActions() {
        mAreActionsVisible = true;
        if (mViewHolderController != null) {
            mViewHolderController.showActions();
        }
    }

    /**
     * dataChanged is passed as the listener's submitEvent argument; nothing happens if no listener
     * is set.
     */
    public void onAgeChanged(Integer age, boolean dataChanged) {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onAgeChanged(age, dataChanged);
        }
    }

    /**
     * First reports a picked age that differs from the passenger's stored age, with submitEvent
     * false. It then returns 1 when a ChildOrJuvenile or Senior has neither a stored nor a picked
     * age, and 0 otherwise. Example: a juvenile with no stored age and 15 picked calls
     * onAgeChanged(15, false) and returns 0; with nothing picked it returns 1.
     */
    @Override
    public int validateData() {
        if (mSelectedAge != null && !mSelectedAge.equals(mHumanPassenger.getAge())) {
            onAgeChanged(mSelectedAge, false);
        }
        if ((mHumanPassenger instanceof ChildOrJuvenile || mHumanPassenger instanceof Senior) && mHumanPassenger.getAge() == null && mSelectedAge == null) {
            return 1;
        }
        return 0;
    }

    public void setSelectedAge(Integer selectedAge) {
        mSelectedAge = selectedAge;
    }

    public boolean isSelectParentsVisible() {
        return mSelectParentsVisible;
    }

    /**
     * Only the passenger is required. Without further calls, separators, the actions area and the
     * select-parents action are off, and there are no listeners and no travel day.
     */
    public static class Builder {

        public final HumanPassenger mPassenger;
        public boolean mShowTopSeparator = false;
        public boolean mAreActionsVisible;
        public boolean mIsSelectParentsActionVisible = false;
        public OnDismissListener<HumanPassengerData> mDismissListener;
        public OnDataChangedListener mDataChangedListener;
        public OnClickListener<HumanPassengerData> mOnHeaderClicked;
        public OnClickListener<HumanPassengerData> mOnSelectParentActionClicked;
        public OnClickListener<HumanPassengerData> mOnDiscountCardActionClicked;
        public OnClickListener<HumanPassengerData> mOnChallengedSettingsActionClicked;
        public OnClickListener<HumanPassengerData> mOnAddOrEditPersonActionClicked;
        public DateTime mDayOfTravel = null;

        public Builder(HumanPassenger passenger) {
            mPassenger = passenger;
        }

        public Builder dayOfTravel(DateTime dayOfTravel) {
            mDayOfTravel = dayOfTravel;
            return this;
        }

        public Builder showTopSeparator(boolean showTopSeparator) {
            mShowTopSeparator = showTopSeparator;
            return this;
        }

        public Builder onDismiss(OnDismissListener<HumanPassengerData> listener) {
            mDismissListener = listener;
            return this;
        }

        public Builder onHeaderClicked(OnClickListener<HumanPassengerData> listener) {
            mOnHeaderClicked = listener;
            return this;
        }

        public Builder onSelectParentsClicked(OnClickListener<HumanPassengerData> listener) {
            mOnSelectParentActionClicked = listener;
            return this;
        }

        public Builder onDiscountCardsClicked(OnClickListener<HumanPassengerData> listener) {
            mOnDiscountCardActionClicked = listener;
            return this;
        }

        public Builder onChallengedSettingsClicked(OnClickListener<HumanPassengerData> listener) {
            mOnChallengedSettingsActionClicked = listener;
            return this;
        }

        public Builder onAddOrEditPersonClicked(OnClickListener<HumanPassengerData> listener) {
            mOnAddOrEditPersonActionClicked = listener;
            return this;
        }

        public Builder showActions(boolean showActions) {
            mAreActionsVisible = showActions;
            return this;
        }

        public Builder showSelectParentsAction(boolean ShowSelectParentsAction) {
            mIsSelectParentsActionVisible = ShowSelectParentsAction;
            return this;
        }

        public Builder onDataChanged(OnDataChangedListener listener) {
            mDataChangedListener = listener;
            return this;
        }

        /**
         * Each call creates a new item from the builder's current values, so one builder can
         * produce several items.
         */
        public HumanPassengerData build() {
            return new HumanPassengerData(this);
        }
    }

    /**
     * Implemented by the view showing this row, so that state changes made through the data item
     * are mirrored on screen.
     */
    public interface ViewHolderController {

        void collapse();

        void showActions();

    }

    /**
     * validateData calls this with submitEvent false; any other caller chooses the value through
     * onAgeChanged's dataChanged argument.
     */
    public interface OnDataChangedListener {

        void onAgeChanged(Integer newAge, boolean submitEvent);


    }

}
