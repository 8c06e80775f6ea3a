/*
 * A recycler view holder that binds a travel assistant row showing a reservation extras summary
 * with a title, an HTML-formatted message and a vertical line image. setData shows the row only
 * when the bound data was opened from a ticket infocard and its main section has an extras
 * summary. Otherwise it hides the row and collapses it to zero height. The first collapse
 * remembers the holder's layout height so later bindings in the same holder can restore it.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.TravelAssistantReservationData;
import at.talrerix.ts.model.SectionHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class TravelAssistantReservationViewHolder extends MainViewHolder<TravelAssistantReservationData> {

    public final ImageView verticalLine;
    public final TsTextView title;
    public final TsTextView description;
    public final View reservationHolder;

    /**
     * Layout height of reservationHolder captured before its first collapse; it is only valid once
     * reservationHolderHeightSaved is true.
     */
    private int reservationHolderHeight;
    private boolean reservationHolderHeightSaved;

    public TravelAssistantReservationViewHolder(View view) {
        super(view);
        this.verticalLine = (ImageView) view.findViewById(R.id.travel_assistant_reservation_vertical_line);
        this.title = (TsTextView) view.findViewById(R.id.travel_assistant_reservation_title);
        this.description = (TsTextView) view.findViewById(R.id.travel_assistant_reservation_description);
        this.reservationHolder = view.findViewById(R.id.travel_assistant_reservation_holder);
    }

    @Override
    public void onStart() {
        // no-op
    }

    @Override
    public void onStop() {
        // no-op
    }

    @Override
    public void onRecycled() {
        // no-op
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    /**
     * The visibility check and both texts read getData() rather than the data argument; only the
     * line drawable comes from the argument.
     */
    @Override
    public void setData(TravelAssistantReservationData data) {
        // A recycled holder that was collapsed gets its visibility and original height back when
        // this summary is visible.
        if (!isExtrasSummaryVisible()) {
            this.reservationHolder.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = this.reservationHolder.getLayoutParams();
            // The height is saved only once, because a later collapse would otherwise read back
            // the 0 written below and lose the real value. For example, WRAP_CONTENT (-2) is
            // saved, 0 is applied, and the next visible binding writes -2 back.
            if (!this.reservationHolderHeightSaved) {
                this.reservationHolderHeight = layoutParams.height;
                this.reservationHolderHeightSaved = true;
            }
            // Height 0 is set as well as GONE, and the visible branch restores the saved height.
            layoutParams.height = 0;
            this.reservationHolder.setLayoutParams(layoutParams);
        } else {
            this.reservationHolder.setVisibility(View.VISIBLE);
            if (this.reservationHolderHeightSaved) {
                ViewGroup.LayoutParams layoutParams = this.reservationHolder.getLayoutParams();
                layoutParams.height = this.reservationHolderHeight;
                this.reservationHolder.setLayoutParams(layoutParams);
            }
        }

        this.verticalLine.setImageDrawable(data.getVerticalLineDrawable());

        // When the summary is hidden, both getters return null, so the texts are cleared rather
        // than left from an earlier binding.
        this.title.setText(getExtraSummaryTitle());
        this.description.setText(getExtraSummaryMessage());
    }

    /**
     * True only if both conditions hold; the second is checked on the main section of the bound
     * connection detail item.
     */
    public final boolean isExtrasSummaryVisible() {
        return getData().isOpenedFromTicketInfocard()
                && SectionHelper.hasExtrasSummary(getData().getConnectionDetailItem().getMainSection());
    }

    /**
     * The summary message is converted from HTML into a Spanned; it is null whenever
     * isExtrasSummaryVisible is false.
     */
    public final Spanned getExtraSummaryMessage() {
        return isExtrasSummaryVisible()
                ? HtmlUtils.fromHtml(SectionHelper.getExtrasSummaryMessage(getData().getConnectionDetailItem().getMainSection()))
                : null;
    }

    public final String getExtraSummaryTitle() {
        return isExtrasSummaryVisible()
                ? SectionHelper.getExtrasSummaryTitle(getData().getConnectionDetailItem().getMainSection())
                : null;
    }

}
