/*
 * Holds the display state for one step of a trip advisor: texts, start and end times, a magnifier
 * stage, a color pair, an advisor type and position data. Callers fill it through the nested
 * Builder, whose chained methods write straight into the model returned by getModel(). The fields
 * are public, so they can also be set directly. Getters only read fields, while the animation
 * flag, self-destruct flag, actual position and middle color are changed after building through
 * their own setters.
 */
package at.talrerix.ts.model;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.core.ReadFromOrWrittenToJson;
import at.talrerix.ts.utils.DeprecationUtil;

import org.joda.time.DateTime;

import rx.functions.Action1;

public class TripAdvisorStateObject {
    /**
     * Stage of the trip; isStationAdvisor depends on it, and null means neither station stage.
     */
    public MagnifierType magnifierType;
    public DateTime startDate;
    public DateTime endDate;
    public CharSequence mainText;
    public CharSequence descText;
    public CharSequence smallTitle;
    /**
     * Index given through the builder; mActualPosition is kept apart and only changed by
     * setActualPosition or directly, so the two can differ after building.
     */
    public int position;
    public boolean hasRealtime;
    public AdvisorColor advisorColor;
    /**
     * Nullable; unlike advisorColor it has no builder method and is set only through
     * setAdvisorMiddleColor or directly.
     */
    public Integer advisorMiddleColor;
    public DateTime accordTo;
    public Section mainLogicSection;
    public ADVISOR_TYPE advisorType;
    public int firstBlockedRealtimePosition;
    public int mActualPosition;

    public boolean needToAnimate;

    /**
     * Once set through setSelfDestruct it can only go back to false by writing the public field
     * directly.
     */
    public boolean selfDestruct;
    /**
     * Defaults to false; the builder only offers noActionButton, which also writes false.
     */
    public boolean hasActionButton;

    public boolean hasActionButton() {
        return hasActionButton;
    }

    /**
     * Returns null here, as getButtonText does, and isArrowTop returns false; the class is not
     * final, so a subclass can override these three.
     */
    public Action1<Integer> getButtonAction() {
        return null;
    }

    public CharSequence getButtonText() {
        return null;
    }

    public boolean isArrowTop() {
        return false;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public CharSequence getMainText() {
        return mainText;
    }

    public CharSequence getDescText() {
        return descText;
    }

    public AdvisorColor getAdvisorColor() {
        return advisorColor;
    }

    public MagnifierType getMagnifierType() {
        return magnifierType;
    }

    public Integer getAdvisorMiddleColor() {
        return advisorMiddleColor;
    }

    public void setAdvisorMiddleColor(Integer advisorMiddleColor) {
        this.advisorMiddleColor = advisorMiddleColor;
    }

    public boolean isNeedToAnimate() {
        return needToAnimate;
    }

    public void setNeedToAnimate(boolean needToAnimate) {
        this.needToAnimate = needToAnimate;
    }

    public boolean isSelfDestruct() {
        return selfDestruct;
    }

    public void setSelfDestruct() {
        this.selfDestruct = true;
    }

    public CharSequence getSmallTitle() {
        return smallTitle;
    }

    /**
     * True only for CHANGE or END_STATION; START, IN_VEHICLE and a null type give false, and the
     * == checks cannot throw on null.
     */
    public boolean isStationAdvisor() {
        return magnifierType == MagnifierType.CHANGE || magnifierType == MagnifierType.END_STATION;
    }

    public boolean hasRealtime() {
        return hasRealtime;
    }

    public int getPosition() {
        return position;
    }

    public DateTime getAccordTo() {
        return accordTo;
    }

    public Section getMainLogicSection() {
        return mainLogicSection;
    }

    public ADVISOR_TYPE getAdvisorType() {
        return advisorType;
    }

    public int getFirstBlockedRealtimePosition() {
        return firstBlockedRealtimePosition;
    }

    public int getActualPosition() {
        return mActualPosition;
    }

    public void setActualPosition(int position) {
        mActualPosition = position;
    }

    @Override
    public String toString() {
        // Enum fields are printed through name() only when non-null, so a missing value prints
        // "null" instead of throwing; mainLogicSection, advisorType, firstBlockedRealtimePosition
        // and mActualPosition are left out.
        return "TripAdvisorStateObject {" +
                "accordTo= " + accordTo +
                " magnifierType= " + (magnifierType != null ? magnifierType.name() : null) +
                " startDate= " + startDate +
                " endDate= " + endDate +
                " position= " + position +
                " hasRealtime= " + hasRealtime +
                " advisorColor= " + (advisorColor != null ? advisorColor.name() : null) +
                " advisorMiddleColor= " + advisorMiddleColor +
                " mainText= " + mainText +
                " descText= " + descText +
                " smallTitle= " + smallTitle +
                " needToAnimate= " + needToAnimate +
                " hasActionButton= " + hasActionButton +
                " selfDestruct= " + selfDestruct +
                '}';
    }

    @ReadFromOrWrittenToJson
    public enum MagnifierType {
        START,
        IN_VEHICLE,
        CHANGE,
        END_STATION
    }

    @ReadFromOrWrittenToJson
    public enum AdvisorColor {
        /**
         * Each constant pairs a resource for the main text with one for the description text;
         * baseColor and descColor keep them in that order.
         */
        BLACK(R.color.font_standard, R.color.font_standard_soft),
        GREEN(R.color.ticketshop_green_3, R.color.ticketshop_green_4),
        RED(R.color.ticketshop_verspaetung_c4_5, R.color.ticketshop_lightfont_c4_5);


        public final int baseColor;
        public final int descColor;

        /**
         * Stores what DeprecationUtil.getColor returns for each resource id, not the id itself;
         * Java builds enum constants once, when the enum is first used, so these lookups run only
         * then.
         */
        AdvisorColor(int baseColor, int descColor) {
            this.baseColor = DeprecationUtil.getColor(baseColor);
            this.descColor = DeprecationUtil.getColor(descColor);
        }
    }

    @ReadFromOrWrittenToJson
    public enum ADVISOR_TYPE {
        ADVISOR_START,
        ADVISOR_ABOUT_TO_ARRIVE,
        ADVISOR_TRAIN_DEPARTING,
        ADVISOR_DURING_WITH_DELAY,
        ADVISOR_DURING_CHANGE_SOON,
        ADVISOR_DURING_TO_END_STATION,
        ADVISOR_DURING_TO_CHANGE_STATION,
        ADVISOR_DURING_NO_REALTIME,
        ADVISOR_DURING_REALTIME_BLOCKED,
        ADVISOR_IN_CHANGE_STATION,
        ADVISOR_IN_CHANGE_STATION_REALTIME_BLOCKED,
        ADVISOR_IN_END_STATION
    }

    /**
     * Each method sets one field on the model from getModel() and returns this, so calls chain and
     * a later call for the same field overwrites an earlier one.
     */
    public static class Builder extends AbstractBuilder<TripAdvisorStateObject> {

        public Builder startDate(DateTime date) {
            getModel().startDate = date;
            return this;
        }

        public Builder endDate(DateTime date) {
            getModel().endDate = date;
            return this;
        }

        public Builder mainText(CharSequence headline) {
            getModel().mainText = headline;
            return this;
        }

        public Builder descText(CharSequence desc) {
            getModel().descText = desc;
            return this;
        }

        public Builder advisorColor(AdvisorColor color) {
            getModel().advisorColor = color;
            return this;
        }

        public Builder noActionButton() {
            getModel().hasActionButton = false;
            return this;
        }

        public Builder magnifierType(MagnifierType type) {
            this.getModel().magnifierType = type;
            return this;
        }

        public Builder smallTitle(CharSequence smallTitle) {
            this.getModel().smallTitle = smallTitle;
            return this;
        }

        public Builder hasRealtime(boolean hasRealtime) {
            this.getModel().hasRealtime = hasRealtime;
            return this;
        }

        public Builder position(int index) {
            this.getModel().position = index;
            return this;
        }

        public Builder accordTo(DateTime date) {
            this.getModel().accordTo = date;
            return this;
        }

        public Builder mainLogicSection(Section section) {
            this.getModel().mainLogicSection = section;
            return this;
        }

        /**
         * Sets advisorType from an ADVISOR_TYPE constant.
         */
        public Builder typeNumber(ADVISOR_TYPE number) {
            this.getModel().advisorType = number;
            return this;
        }

        public Builder firstBlockedRealtimePosition(int firstBlockedRealtimePosition) {
            this.getModel().firstBlockedRealtimePosition = firstBlockedRealtimePosition;
            return this;
        }
    }
}
