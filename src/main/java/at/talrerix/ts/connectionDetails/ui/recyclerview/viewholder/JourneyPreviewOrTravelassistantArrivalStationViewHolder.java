/*
 * Binds the arrival-station row of a journey preview or travel assistant list. setData takes the
 * station object from the bound data, sets the end-station name and container background, then
 * picks one of two layouts. If the station's state object magnifies the end station, it shows an
 * optional HTML small title and the main text and hides the description. Otherwise
 * resetDataAsNormalStation shows the station's own small title and an optional coloured
 * description and hides the main text. The end separator is decided last, from the visibilities
 * those two paths just set.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder;

import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelassistantArrivalStationData;
import at.talrerix.ts.model.TripAdvisorStateObject;
import at.talrerix.ts.model.TripAdvisorStationObject;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class JourneyPreviewOrTravelassistantArrivalStationViewHolder extends MainViewHolder<JourneyPreviewOrTravelassistantArrivalStationData> {
    public final TsTextView arrivalStationSmallTitleText;
    public final TsTextView arrivalStationNameText;
    public final TsTextView arrivalDescriptionText;
    public final TsTextView arrivalStationMainText;
    /**
     * End separator; setData sets its visibility on every bind after the text views, because the
     * rule reads their visibility.
     */
    public final View arrivalStationSperatorView;
    public final LinearLayout arrivalContainer;

    public JourneyPreviewOrTravelassistantArrivalStationViewHolder(final View item) {
        super(item);
        this.arrivalStationSmallTitleText = (TsTextView) item.findViewById(R.id.journey_preview_or_travel_assistant_arrival_station_small_title_text);
        this.arrivalStationNameText = (TsTextView) item.findViewById(R.id.journey_preview_or_travel_assistant_arrival_station_title_name);
        this.arrivalDescriptionText = (TsTextView) item.findViewById(R.id.journey_preview_or_travel_assistant_arrival_station_description);
        this.arrivalStationMainText = (TsTextView) item.findViewById(R.id.journey_preview_or_travel_assistant_arrival_station_main_text);
        this.arrivalStationSperatorView = item.findViewById(R.id.journey_preview_or_travel_assistant_arrival_station_end_separator);
        this.arrivalContainer = (LinearLayout) item.findViewById(R.id.journey_preview_or_travel_assistant_arrival_station_container);
    }

    /**
     * No per-row work is started or released, so the start, stop and recycle hooks are left empty.
     */
    @Override
    public void onStart() {
        // do nothing at the moment
    }

    @Override
    public void onStop() {
        // do nothing at the moment
    }

    @Override
    public void onRecycled() {
        // do nothing at the moment
    }

    /**
     * This row reports that it cannot be dismissed.
     */
    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void setData(JourneyPreviewOrTravelassistantArrivalStationData recyclerViewData) {
        final TripAdvisorStationObject tripAdvisorStationObject = recyclerViewData.getTripAdvisorStationObject();
        this.arrivalStationNameText.setText(tripAdvisorStationObject.getEndStationNameText());
        this.arrivalContainer.setBackgroundColor(tripAdvisorStationObject.getBgColor());

        final TripAdvisorStateObject tripAdvisorStateObject = tripAdvisorStationObject.getTripAdvisorStateObject();

        // The magnified layout needs both a non-null state object and the END_STATION type; a null
        // state or any other type falls back to the normal station layout.
        if (tripAdvisorStateObject != null && tripAdvisorStateObject.getMagnifierType() == TripAdvisorStateObject.MagnifierType.END_STATION) {
            // The small title is optional here: when it is null or empty the view is hidden rather
            // than left with text from an earlier bind.
            if (!Utils.isNullOrEmpty(tripAdvisorStateObject.getSmallTitle())) {
                this.arrivalStationSmallTitleText.setText(HtmlUtils.fromHtml(tripAdvisorStateObject.getSmallTitle().toString()));
                this.arrivalStationSmallTitleText.setVisibility(View.VISIBLE);
            } else {
                this.arrivalStationSmallTitleText.setVisibility(View.GONE);
            }

            this.arrivalDescriptionText.setVisibility(View.GONE);
            this.arrivalStationMainText.setVisibility(View.VISIBLE);
            // getMainText() must be non-null in the magnified state, since toString is called on
            // it without a check.
            this.arrivalStationMainText.setText(tripAdvisorStateObject.getMainText().toString());
        } else {
            this.resetDataAsNormalStation(tripAdvisorStationObject);
        }

        // Hides the separator only when no text block sits below the name and city ticket items
        // exist. Example: a normal station with an empty description has both texts GONE, so a
        // non-empty cityTicketItemList hides the separator, while a null or empty list shows it.
        // This must run after both branches above.
        if(this.arrivalDescriptionText.getVisibility() != View.VISIBLE && this.arrivalStationMainText.getVisibility() != View.VISIBLE
                && tripAdvisorStationObject.getCityTicketsData() != null && !Utils.isNullOrEmpty(tripAdvisorStationObject.getCityTicketsData().cityTicketItemList)) {
            this.arrivalStationSperatorView.setVisibility(View.GONE);
        } else {
            this.arrivalStationSperatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the visibility of all three text views explicitly, so a row last bound in the magnified
     * layout is fully restored. Callers must pass a station whose getEndStationSmallTitleText() is
     * non-null, because toString is called on it.
     */
    public final void resetDataAsNormalStation(final TripAdvisorStationObject tripAdvisorStationObject) {
        this.arrivalStationSmallTitleText.setVisibility(View.VISIBLE);
        this.arrivalStationSmallTitleText.setText(HtmlUtils.fromHtml(tripAdvisorStationObject.getEndStationSmallTitleText().toString()));

        final Spanned description = tripAdvisorStationObject.getEndStationDescriptionText();

        if (Utils.isNullOrEmpty(description)) {
            this.arrivalDescriptionText.setVisibility(View.GONE);
        } else {
            this.arrivalDescriptionText.setVisibility(View.VISIBLE);
            this.arrivalDescriptionText.setText(description);

            // The colour is set on every bind, with white as the fallback when the station gives
            // none, so a recycled row never keeps an earlier station's description colour.
            if (tripAdvisorStationObject.getDescColor() != null) {
                this.arrivalDescriptionText.setTextColor(tripAdvisorStationObject.getDescColor());
            } else {
                this.arrivalDescriptionText.setTextColor(DeprecationUtil.getColor(R.color.white));
            }
        }

        this.arrivalStationMainText.setVisibility(View.GONE);
    }
}
