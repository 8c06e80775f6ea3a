/*
 * Binds the touristic extra row by delegating to a TripAdvisorStationView, passing the bound
 * data's station object, current selection and selection change listener. The lifecycle hooks are
 * empty and the row cannot be dismissed.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewTouristicExtraData;
import at.talrerix.ts.connectionDetails.ui.views.tripadvisor.TripAdvisorStationView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class JourneyPreviewTouristicExtraViewHolder extends MainViewHolder<JourneyPreviewTouristicExtraData> {
    public TripAdvisorStationView tripAdvisorStationView;

    public JourneyPreviewTouristicExtraViewHolder(final View item) {
        super(item);
        this.tripAdvisorStationView = (TripAdvisorStationView) item.findViewById(R.id.journey_preview_touristic_extra_tripadvisor_stationview);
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
    public void setData(JourneyPreviewTouristicExtraData recyclerViewData) {
        // All three values are passed on every bind, so a recycled row receives the new item's
        // station, selection and listener together.
        this.tripAdvisorStationView.resetStation(recyclerViewData.getTripAdvisorStationObject(), recyclerViewData.getSelection(), recyclerViewData.getSelectionChangeListener());
    }
}
