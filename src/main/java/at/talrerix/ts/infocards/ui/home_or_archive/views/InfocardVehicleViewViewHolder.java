/*
 * Binds one InfocardVehicleViewData, which wraps a single connection, to a row showing the vehicle
 * strip, departure and arrival times and dates, delay fields and a HIM info view. setData stores
 * the data in recyclerViewData and then calls setupTexts and setupColors, whose getters all read
 * that field, so they only work after a setData call. For each end of the trip the main time and
 * date use the delay date when one exists, while the separate delayed field shows the scheduled
 * time. When showTravelTime is on, the arrival slot shows the trip duration and the arrival delay
 * and date are hidden. Archive rows get soft colors, a grey vehicle strip and no HIM info.
 */
package at.talrerix.ts.infocards.ui.home_or_archive.views;

import android.app.Activity;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.him.info.HimInfoDetailsActivity;
import at.talrerix.ts.him.info.HimInfoView;
import at.talrerix.ts.model.ConnectionHelper;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.views.NewVehiclesView;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.data.InfocardVehicleViewData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class InfocardVehicleViewViewHolder extends MainViewHolder<InfocardVehicleViewData> {

    /**
     * Set by setData, and every getter below dereferences it, so calling them before the first
     * bind throws NullPointerException.
     */
    public InfocardVehicleViewData recyclerViewData;

    public NewVehiclesView newVehiclesView;
    public TextView connection_item_vehicles_view_data;
    public TsTextView infocard_conn_item_main_time_from;
    public TsTextView infocard_conn_item_main_time_from_extra;
    public TsTextView infocard_conn_item_main_time_from_delayed;
    public TsTextView infocard_conn_item_main_date_from;
    public TsTextView infocard_conn_item_main_time_to;
    public TsTextView infocard_conn_item_main_time_to_extra;
    public TsTextView infocard_conn_item_main_time_to_delayed;
    public TsTextView infocard_conn_item_main_date_to;


    public HimInfoView himInfoView;


    public InfocardVehicleViewViewHolder(View view) {
        super(view);
        this.newVehiclesView = (NewVehiclesView) view.findViewById(R.id.connection_item_vehicles_view);
        this.connection_item_vehicles_view_data = (TextView) view.findViewById(R.id.connection_item_vehicles_view_data);
        this.infocard_conn_item_main_time_from = (TsTextView) view.findViewById(R.id.infocard_conn_item_main_time_from);
        this.infocard_conn_item_main_time_from_extra = (TsTextView) view.findViewById(R.id.infocard_conn_item_main_time_from_extra);
        this.infocard_conn_item_main_time_from_delayed = (TsTextView) view.findViewById(R.id.infocard_conn_item_main_time_from_delayed);
        this.infocard_conn_item_main_date_from = (TsTextView) view.findViewById(R.id.infocard_conn_item_main_date_from);
        this.infocard_conn_item_main_time_to = (TsTextView) view.findViewById(R.id.infocard_conn_item_main_time_to);
        this.infocard_conn_item_main_time_to_extra = (TsTextView) view.findViewById(R.id.infocard_conn_item_main_time_to_extra);
        this.infocard_conn_item_main_time_to_delayed = (TsTextView) view.findViewById(R.id.infocard_conn_item_main_time_to_delayed);
        this.infocard_conn_item_main_date_to = (TsTextView) view.findViewById(R.id.infocard_conn_item_main_date_to);

        this.newVehiclesView = (NewVehiclesView) view.findViewById(R.id.connection_item_vehicles_view);

        this.himInfoView = (HimInfoView) view.findViewById(R.id.infocard_conn_item_him_view);
    }

    /**
     * Nothing is cleared on recycling, so texts, colors and the HIM click listener stay as last
     * bound.
     */
    @Override
    public void onRecycled() {


    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void setData(InfocardVehicleViewData recyclerViewData) {

        // Any exception during binding is logged and stops the remaining steps, so the row may
        // keep views from its previous binding.
        try {
            this.recyclerViewData = recyclerViewData;
            this.newVehiclesView.setConnection(recyclerViewData.getConnection(),recyclerViewData.getMaxConnectionSize());
            newVehiclesView.setIsRTF();
            //Make vehicle view grey
            if (recyclerViewData.isArchive()) {
                newVehiclesView.setVehicleToGrey(true);
            } else {
                newVehiclesView.setVehicleToGrey(false);
            }

            setupTexts();
            setupColors();
            // Archive rows pass null to clear the HIM info, while other rows pass the connection's
            // HIM list.
            if(recyclerViewData.isArchive()){
                himInfoView.setHimConnectionInfo(null);
            }else {
                himInfoView.setHimConnectionInfo(recyclerViewData.getConnection().getHimInfoList());
                // The listener captures the setData parameter rather than the field, so a click
                // uses the data of this bind. It does nothing when no current activity is
                // available, and passes a null from or to name when that station is missing.
                himInfoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity currentActivity = ((Activity) AppManager.getActivityContext());
                        if (currentActivity == null) {
                            return;
                        }
                        HimInfoDetailsActivity.startHimDetailsActivity(currentActivity,
                                recyclerViewData.getConnection().getHimInfoList(),
                                recyclerViewData.getConnection().getFrom() != null ? recyclerViewData.getConnection().getFrom().getName() : null,
                                recyclerViewData.getConnection().getTo() != null ? recyclerViewData.getConnection().getTo().getName() : null);
                    }
                });
            }
        } catch (Exception ex) {
            L.error("InfocardVehicleViewViewHolder", "setData", ex);
        }
    }

    /**
     * Only the to-extra view gets a visibility here. The from-extra view is only colored in
     * setupColors, so its text and visibility come from the layout.
     */
    public final void setupTexts() {
        infocard_conn_item_main_time_from.setText(this.getMainTimeFrom());
        infocard_conn_item_main_time_from_delayed.setText(this.getMainTimeFromDelayed());
        infocard_conn_item_main_time_from_delayed.setVisibility(this.isMainTimeFromDelayedVisible() ? View.VISIBLE : View.GONE);

        infocard_conn_item_main_date_from.setText(this.getMainDateFrom());
        infocard_conn_item_main_date_from.setVisibility(this.isMainDateFromVisible() ? View.VISIBLE : View.GONE);

        infocard_conn_item_main_time_to.setText(this.getMainTimeTo());
        infocard_conn_item_main_time_to_extra.setVisibility(this.isSuffixVisible() ? View.VISIBLE : View.GONE);
        infocard_conn_item_main_time_to_delayed.setText(this.getMainTimeToDelayed());
        infocard_conn_item_main_time_to_delayed.setVisibility(this.isMainTimeToDelayedVisible() ? View.VISIBLE : View.GONE);
        infocard_conn_item_main_date_to.setText(this.getMainDateTo());
        infocard_conn_item_main_date_to.setVisibility(this.isMainDateToVisible() ? View.VISIBLE : View.GONE);

        connection_item_vehicles_view_data.setText(this.getInvisibleVehiclesViewData());
    }

    public final void setupColors() {
        infocard_conn_item_main_time_from.setTextColor(getMainTimeFromColor());
        infocard_conn_item_main_time_from_extra.setTextColor(getMainTimeFromExtraColor());

        infocard_conn_item_main_date_from.setTextColor(getMainDateFromColor());

        infocard_conn_item_main_time_to.setTextColor(getMainTimeToColor());
        infocard_conn_item_main_time_to_extra.setTextColor(getMainTimeToExtraColor());

        infocard_conn_item_main_date_to.setTextColor(getMainDateToColor());
    }

    /**
     * Order matters: highlighting wins over archive, and archive wins over delay. A highlighted
     * row uses R.color.ticketshop_verspaetung_c4_5 when a departure delay date exists and
     * R.color.ticketshop_green_3 otherwise, even if archived. An unhighlighted archived row is
     * soft. Any other row takes the delay color when delayed and the standard font otherwise.
     */
    public final int getMainTimeFromColor() {
        if (recyclerViewData.isHighlighted()) {
            return DeprecationUtil.getColor(this.isMainTimeFromDelayedVisible() ? R.color.ticketshop_verspaetung_c4_5 : R.color.ticketshop_green_3);
        }
        if (recyclerViewData.isArchive()) {
            return DeprecationUtil.getColor(R.color.font_standard_soft);
        }
        if (this.isMainTimeFromDelayedVisible()) {
            return DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5);
        }
        return DeprecationUtil.getColor(R.color.font_standard);
    }

    /**
     * Uses the same order as the departure time color, but the plain case falls back to
     * R.color.oebb_red_c4_5 instead of the standard font.
     */
    public final int getMainDateFromColor() {
        if (recyclerViewData.isHighlighted()) {
            return DeprecationUtil.getColor(this.isMainTimeFromDelayedVisible() ? R.color.ticketshop_verspaetung_c4_5 : R.color.ticketshop_green_3);
        }
        if (recyclerViewData.isArchive()) {
            return DeprecationUtil.getColor(R.color.font_standard_soft);
        }
        if (this.isMainTimeFromDelayedVisible()) {
            return DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5);
        }
        return DeprecationUtil.getColor(R.color.oebb_red_c4_5);
    }

    /**
     * Keeps the same first two rules, then inverts the rest: without a departure delay the extra
     * text is soft, and with one it takes R.color.ticketshop_verspaetung_c4_5.
     */
    public final int getMainTimeFromExtraColor() {
        if (recyclerViewData.isHighlighted()) {
            return DeprecationUtil.getColor(this.isMainTimeFromDelayedVisible() ? R.color.ticketshop_verspaetung_c4_5 : R.color.ticketshop_green_3);
        }
        if (recyclerViewData.isArchive()) {
            return DeprecationUtil.getColor(R.color.font_standard_soft);
        }
        if (!this.isMainTimeFromDelayedVisible()) {
            return DeprecationUtil.getColor(R.color.font_standard_soft);
        }
        return DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5);
    }

    /**
     * Arrival colors ignore highlighting. Archive gives soft text, and after that an arrival delay
     * gives R.color.ticketshop_verspaetung_c4_5; that delay never counts while travel time is
     * shown.
     */
    public final int getMainTimeToColor() {
        if (recyclerViewData.isArchive()) {
            return DeprecationUtil.getColor(R.color.font_standard_soft);
        }
        if (this.isMainTimeToDelayedVisible()) {
            return DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5);
        }
        return DeprecationUtil.getColor(R.color.font_standard);
    }

    public final int getMainTimeToExtraColor() {
        if (recyclerViewData.isArchive()) {
            return DeprecationUtil.getColor(R.color.font_standard_soft);
        }
        if (this.isMainTimeToDelayedVisible()) {
            return DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5);
        }
        return DeprecationUtil.getColor(R.color.font_standard_soft);
    }

    /**
     * Unlike the other arrival colors, this checks the departure delay, matching the departure
     * date color, and falls back to R.color.oebb_red_c4_5.
     */
    public final int getMainDateToColor() {
        if (recyclerViewData.isArchive()) {
            return DeprecationUtil.getColor(R.color.font_standard_soft);
        }
        if (this.isMainTimeFromDelayedVisible()) {
            return DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5);
        }
        return DeprecationUtil.getColor(R.color.oebb_red_c4_5);
    }

    /**
     * The arrival suffix shows only for a clock time, not when the slot holds a duration.
     */
    public final boolean isSuffixVisible() {
        return !recyclerViewData.isShowTravelTime();
    }

    /**
     * Picks the delay date when present, else the scheduled one. A departure with delay date 10:07
     * and scheduled date 10:00 shows 10:07 here and 10:00 in the delayed field.
     */
    public final Spanned getMainTimeFrom() {
        return DateUtils.getStyledTime((
                StationInfoHelper.getDepartureDelayDate(recyclerViewData.getConnection().getFrom()) != null
                        ? StationInfoHelper.getDepartureDelayDate(recyclerViewData.getConnection().getFrom())
                        : StationInfoHelper.getDepartureDate(recyclerViewData.getConnection().getFrom())), false, true);
    }

    /**
     * With travel time on, the connection's duration in milliseconds is formatted instead;
     * 5,400,000 ms becomes a 90 minute Duration. The arrival time is computed but unused in that
     * case.
     */
    public final Spanned getMainTimeTo() {
        final DateTime arrivalTimeOfDate =
                StationInfoHelper.getArrivalDelayDate(recyclerViewData.getConnection().getTo()) != null
                        ? StationInfoHelper.getArrivalDelayDate(recyclerViewData.getConnection().getTo())
                        : StationInfoHelper.getArrivalDate(recyclerViewData.getConnection().getTo());

        return recyclerViewData.isShowTravelTime()
                ? HtmlUtils.fromHtml(DateUtils.getFormattedDuration(
                Duration.millis(recyclerViewData.getConnection().getDuration()),
                false,
                false))
                : DateUtils.getStyledTime(arrivalTimeOfDate, false, false);
    }

    /**
     * Holds the scheduled departure, and the field is shown only when isMainTimeFromDelayedVisible
     * finds a delay date.
     */
    public final Spanned getMainTimeFromDelayed() {
        return DateUtils.getStyledTime(StationInfoHelper.getDepartureDate(recyclerViewData.getConnection().getFrom()));
    }

    /**
     * Returns null while travel time is shown, and isMainTimeToDelayedVisible hides the field in
     * that case.
     */
    public final Spanned getMainTimeToDelayed() {
        return recyclerViewData.isShowTravelTime()
                ? null
                : DateUtils.getStyledTime(StationInfoHelper.getArrivalDate(recyclerViewData.getConnection().getTo()));
    }

    /**
     * Any delay date counts, even one equal to the scheduled time.
     */
    public final boolean isMainTimeFromDelayedVisible() {
        return StationInfoHelper.getDepartureDelayDate(recyclerViewData.getConnection().getFrom()) != null;
    }

    /**
     * Travel time mode forces false, whatever the arrival delay.
     */
    public final boolean isMainTimeToDelayedVisible() {
        return recyclerViewData.isShowTravelTime() ? false : (StationInfoHelper.getArrivalDelayDate(recyclerViewData.getConnection().getTo()) != null);
    }

    /**
     * Uses the same effective departure choice as getMainTimeFrom, formatted with
     * getInfocardOebbDateFormat.
     */
    public final String getMainDateFrom() {
        return DateUtils.getInfocardOebbDateFormat((StationInfoHelper.getDepartureDelayDate(recyclerViewData.getConnection().getFrom()) != null)
                ? StationInfoHelper.getDepartureDelayDate(recyclerViewData.getConnection().getFrom()) :
                StationInfoHelper.getDepartureDate(recyclerViewData.getConnection().getFrom()));
    }

    /**
     * Hides the departure date when the effective departure is today, so only trips on other days
     * carry a date. A null connection also hides it.
     */
    public final boolean isMainDateFromVisible() {
        if (recyclerViewData.getConnection() == null) {
            return false;
        }

        return !DateUtils.isToday((StationInfoHelper.getDepartureDelayDate(recyclerViewData.getConnection().getFrom()) != null)
                ? StationInfoHelper.getDepartureDelayDate(recyclerViewData.getConnection().getFrom()) :
                StationInfoHelper.getDepartureDate(recyclerViewData.getConnection().getFrom()));
    }

    /**
     * Returns null with no connection or in travel time mode, and isMainDateToVisible hides the
     * field then.
     */
    public final String getMainDateTo() {
        if (recyclerViewData.getConnection() == null || recyclerViewData.isShowTravelTime()) {
            return null;
        }

        return DateUtils.getInfocardOebbDateFormat((StationInfoHelper.getArrivalDelayDate(recyclerViewData.getConnection().getTo()) != null)
                ? StationInfoHelper.getArrivalDelayDate(recyclerViewData.getConnection().getTo()) :
                StationInfoHelper.getArrivalDate(recyclerViewData.getConnection().getTo()));
    }

    /**
     * Hidden only when the effective arrival is today and on the same day as the effective
     * departure. A trip from 22:00 to 23:30 today hides it. Departing today at 23:50 and arriving
     * at 00:20 tomorrow shows it, and so does a trip that lies wholly on tomorrow.
     */
    public final boolean isMainDateToVisible() {
        if (recyclerViewData.getConnection() == null || recyclerViewData.isShowTravelTime()) {
            return false;
        }

        final DateTime departureDepartureDate = StationInfoHelper.getDepartureDelayDate(recyclerViewData.getConnection().getFrom()) != null
                ? StationInfoHelper.getDepartureDelayDate(recyclerViewData.getConnection().getFrom()) :
                StationInfoHelper.getDepartureDate(recyclerViewData.getConnection().getFrom());

        final DateTime departureArrivalDate = StationInfoHelper.getArrivalDelayDate(recyclerViewData.getConnection().getTo()) != null
                ? StationInfoHelper.getArrivalDelayDate(recyclerViewData.getConnection().getTo()) :
                StationInfoHelper.getArrivalDate(recyclerViewData.getConnection().getTo());

        if (DateUtils.isToday(departureArrivalDate) && DateUtils.sameDay(departureDepartureDate, departureArrivalDate)) {
            return false;
        }

        return true;
    }

    /**
     * Fills connection_item_vehicles_view_data, giving null text when there is no connection.
     */
    public final String getInvisibleVehiclesViewData() {
        return recyclerViewData.getConnection() == null ? null : ConnectionHelper.getInvisibleVehiclesViewData(recyclerViewData.getConnection());
    }


    /**
     * Lifecycle hooks required by MainViewHolder; this row holds nothing to start or stop.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
