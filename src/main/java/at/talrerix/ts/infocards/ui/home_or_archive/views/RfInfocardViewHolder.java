/*
 * Binds one stored RF infocard to a list row. The constructor looks up the header views once and
 * wires the row and its delete icon so that each click reports the row's adapter position. setData
 * then fills the id, the from-to line and the passengers. It then chooses between a clock and a
 * calendar page using the departure time, or the arrival time when there is no departure, and
 * finally sets the vias line.
 */
package at.talrerix.ts.infocards.ui.home_or_archive.views;

import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.infocards.RfInfocardFromDatabase;
import at.talrerix.ts.infocards.internal.InfocardHelper;
import at.talrerix.ts.infocards.ui.ViaHelper;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.views.CalendarPageView;
import at.talrerix.ts.views.TSClock;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.data.RfInfocardData;

import org.joda.time.DateTime;

public class RfInfocardViewHolder extends RtaRtfRfViewHolder<RfInfocardData> {
    public final TextView infocard_id;
    public final CalendarPageView infocard_rf_calendar_page;
    public final TextView infocard_base_header_fromto;
    public final TextView infocard_base_header_travelers;
    public final TsTextView infocard_base_header_vias;
    public final TSClock infocard_base_header_clock;

    public RfInfocardViewHolder(View itemView) {
        super(itemView);

        infocard_id = itemView.findViewById(R.id.infocard_id);
        infocard_rf_calendar_page = itemView.findViewById(R.id.infocard_rf_calendar_page);
        infocard_base_header_fromto = itemView.findViewById(R.id.infocard_base_header_fromto);
        infocard_base_header_travelers = itemView.findViewById(R.id.infocard_base_header_travelers);
        infocard_base_header_vias = itemView.findViewById(R.id.infocard_base_header_vias);
        infocard_base_header_clock = itemView.findViewById(R.id.infocard_base_header_clock);

        // Kept as a local because nothing touches the delete icon after construction; it is made
        // visible for every RF row.
        ImageView infocard_base_header_delete = itemView.findViewById(R.id.infocard_base_header_delete);
        infocard_base_header_delete.setVisibility(View.VISIBLE);
        infocard_base_header_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row is bound, so it
                // follows any moves in the adapter since then.
                itemDeleteButtonClickedListener.onItemDeleted(getAdapterPosition());
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtaRtfRfClickListener.onRtaRtfRfClicked(getAdapterPosition());
            }
        });
    }

    /**
     * Static so it can be called without a holder; passenger entries are joined with a comma and a
     * space.
     */
    public static Spanned getPassengersText(RfInfocardFromDatabase infocard) {
        return infocard.getPassengers().getFormattedSummary(", ");
    }

    /**
     * All three lifecycle hooks are deliberately empty, because an RF row holds nothing that needs
     * starting, stopping or releasing.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRecycled() {

    }

    @Override
    public void setData(RfInfocardData rfInfocardData) {
        RfInfocardFromDatabase databaseInfocard = rfInfocardData.getRfInfocardFromDatabase();
        infocard_id.setText(databaseInfocard.getId());

        infocard_base_header_fromto.setText(InfocardHelper.getFromToTextForNonTicketInfocard(databaseInfocard));

        // setupTravelersText
        infocard_base_header_travelers.setText(getPassengersText(databaseInfocard));
        // set calendar page or clock depending on time
        if (needToShowClock(databaseInfocard)) {
            infocard_base_header_clock.setVisibility(View.VISIBLE);
            infocard_rf_calendar_page.setVisibility(View.GONE);
        } else {
            infocard_base_header_clock.setVisibility(View.GONE);
            infocard_rf_calendar_page.setVisibility(View.VISIBLE);
            // Uses the same departure-then-arrival fallback that needToShowClock checked.
            infocard_rf_calendar_page.setCalendarDate(getDepratureDate(databaseInfocard));
        }
        // setupViasText
        setupViasText(databaseInfocard);
    }

    public final void setupViasText(RfInfocardFromDatabase infocard) {
        Via via = infocard.getVia();
        if (via != null) {
            // Only the visibility depends on the via; the text is set in both branches, so a null
            // via is still handed to the helper.
            infocard_base_header_vias.setVisibility(View.VISIBLE);
        } else {
            infocard_base_header_vias.setVisibility(View.GONE);
        }
        infocard_base_header_vias.setText(ViaHelper.getViaTextForInfocards(via));
    }

    public final DateTime getDepratureDate(RfInfocardFromDatabase infocard) {
        // Returns the departure if it is present, otherwise the arrival, and null when both are
        // absent.
        return infocard.getScrollDeparture() != null ? infocard.getScrollDeparture() : infocard.getScrollArrival();
    }

    public final boolean needToShowClock(RfInfocardFromDatabase infocard) {
        DateTime date = infocard.getScrollDeparture() != null ? infocard.getScrollDeparture() : infocard.getScrollArrival();
        // Example: a departure tomorrow gives false, so the calendar is shown. No departure and an
        // arrival yesterday gives true through isInPast, so the clock is shown. When both times
        // are null the result is false, so the calendar branch runs with a null date.
        return date != null && (DateUtils.isToday(date) || DateUtils.isInPast(date));
    }
}
