/*
 * Holds what an end-station item shows: HTML texts turned into Spanned, background and description
 * colors, tourist extras with the user's choice per item, city ticket data, a last-item flag and a
 * linked TripAdvisorStateObject. The Builder fills the model from getModel() one field per call.
 * The linked state object has no builder method and is attached afterwards with
 * setTripAdvisorStateObject. Each text setter converts its String with HtmlUtils.fromHtml before
 * storing, so getters hand back the converted Spanned, not the raw markup.
 */
package at.talrerix.ts.model;

import android.text.Spanned;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.connectionDetails.ui.recyclerview.CityTicketsData;
import at.talrerix.ts.utils.HtmlUtils;

import java.util.List;
import java.util.Map;

public class TripAdvisorStationObject {
    /**
     * Nullable Integer; null when bgColor was never given, as with descColor.
     */
    public Integer bgColor;

    public Spanned endStationSmallTitleText;
    public Spanned endStationNameText;
    public Spanned endStationDescriptionText;
    public Integer descColor;

    public List<Offers.TouristExtra> touristExtras;
    public CityTicketsData cityTicketsData;

    /**
     * Set to true only through setAsLastItem; there is no getter, so readers use the field.
     */
    public boolean lastItem;

    public TripAdvisorStateObject tripAdvisorStateObject;

    public Map<Offers.TouristExtraItem, Boolean> getUserSelectedTouristExtraItems() {
        return userSelectedTouristExtraItems;
    }

    /**
     * Maps each tourist extra item to whether the user picked it; the builder stores the caller's
     * map reference, so changes made through either reference show in both.
     */
    public Map<Offers.TouristExtraItem, Boolean> userSelectedTouristExtraItems;

    public List<Offers.TouristExtra> getTouristExtras() {
        return touristExtras;
    }

    public CityTicketsData getCityTicketsData() {
        return cityTicketsData;
    }

    public TripAdvisorStateObject getTripAdvisorStateObject() {
        return tripAdvisorStateObject;
    }

    public void setTripAdvisorStateObject(TripAdvisorStateObject tripAdvisorStateObject) {
        this.tripAdvisorStateObject = tripAdvisorStateObject;
    }

    public Integer getBgColor() {
        return bgColor;
    }

    public Spanned getEndStationSmallTitleText() {
        return endStationSmallTitleText;
    }

    /**
     * Same conversion as the builder's endStationSmallTitleText, so the title can be replaced
     * after building; the name and description have no such setter.
     */
    public void setEndStationSmallTitleText(String endStationSmallTitleText) {
        this.endStationSmallTitleText = HtmlUtils.fromHtml(endStationSmallTitleText);
    }

    public Spanned getEndStationNameText() {
        return endStationNameText;
    }

    public Spanned getEndStationDescriptionText() {
        return endStationDescriptionText;
    }

    public Integer getDescColor() {
        return descColor;
    }

    public static class Builder extends AbstractBuilder<TripAdvisorStationObject> {
        public Builder bgColor(Integer bgColor) {
            getModel().bgColor = bgColor;
            return this;
        }

        public Builder descColor(Integer descColor) {
            getModel().descColor = descColor;
            return this;
        }

        /**
         * This and the next two methods store HtmlUtils.fromHtml of the given String, so markup is
         * parsed here, at build time.
         */
        public Builder endStationSmallTitleText(String endStationSmallTitleText) {
            getModel().endStationSmallTitleText = HtmlUtils.fromHtml(endStationSmallTitleText);
            return this;
        }

        public Builder endStationNameText(String endStationNameText) {
            getModel().endStationNameText = HtmlUtils.fromHtml(endStationNameText);
            return this;
        }

        public Builder endStationDescriptionText(String endStationDescriptionText) {
            getModel().endStationDescriptionText = HtmlUtils.fromHtml(endStationDescriptionText);
            return this;
        }

        public Builder setAsLastItem() {
            getModel().lastItem = true;
            return this;
        }

        public Builder touristExtras(List<Offers.TouristExtra> touristExtras) {
            getModel().touristExtras = touristExtras;
            return this;
        }

        public Builder userSelectedTouristExtraItems(Map<Offers.TouristExtraItem, Boolean> userSelectedTouristExtras) {
            getModel().userSelectedTouristExtraItems = userSelectedTouristExtras;
            return this;
        }

        /**
         * Writes the cityTicketsData field that getCityTicketsData returns.
         */
        public Builder cityTicketsStateHolder(CityTicketsData cityTicketsData) {
            getModel().cityTicketsData = cityTicketsData;
            return this;
        }
    }
}
