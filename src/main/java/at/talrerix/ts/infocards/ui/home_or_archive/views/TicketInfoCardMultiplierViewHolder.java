/*
 * Fills a recycler-view row for a multi-use ticket infocard. The row shows a donut chart, counters
 * for active, unused and used rides, the ticket title, and buttons to open the overview, punch a
 * ride or show the ticket. Archived cards get a disabled chart sized to the total, an expired
 * title colour and zeroed counters. Button visibility depends on the acquisition type, the stored
 * device id and whether it passes validation, the unused count and the validity end. A successful
 * punch opens the ticket screen through goToDeviceTicket, and failures are passed to the error
 * manager.
 */
package at.talrerix.ts.infocards.ui.home_or_archive.views;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException;
import at.talrerix.ts.api.core.model.MultiplierInfo;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorInfo;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.infocards.TicketInfocardFromDatabase;
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader;
import at.talrerix.ts.multiplierTickets.MultiplierTicketsOverviewActivity;
import at.talrerix.ts.multiplierTickets.PunchMultiplierTicketHelper;
import at.talrerix.ts.multiplierTickets.PunchTicketListener;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.postcheckout.TicketInfoPresentationModel;
import at.talrerix.ts.views.multiplierTicket.DonutChartView;
import at.talrerix.ts.views.recyclerview.v2.item.data.TicketInfoCardMultiplierData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.views.widget.TextView;

public class TicketInfoCardMultiplierViewHolder extends MainViewHolder<TicketInfoCardMultiplierData> {

    public static final String TAG = "TicketInfoCardMultiplierViewHolder";
    public final View container;
    public final DonutChartView donutChartView;
    public final TextView ticketTitle, activeText, usedText, unusedText, activeDonutText, punchTicket, showTicketButton;
    public final View buttonsSepearator;
    /**
     * Assigned in setData before initInfoCardTicketText runs, because that method reads it to
     * switch to the archive display; assigning it later would show a stale mode on a recycled
     * holder.
     */
    public boolean inArchive;

    public TicketInfoCardMultiplierViewHolder(final View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.infocard_multiplier_ticket_container);
        donutChartView = itemView.findViewById(R.id.infocard_multiplier_ticket_donut);
        ticketTitle = itemView.findViewById(R.id.infocard_multiplier_ticket_title);
        activeText = itemView.findViewById(R.id.infocard_multiplier_ticket_active);
        usedText = itemView.findViewById(R.id.infocard_multiplier_ticket_used);
        unusedText = itemView.findViewById(R.id.infocard_multiplier_ticket_unused);
        activeDonutText = itemView.findViewById(R.id.infocard_multiplier_ticket_donut_active);
        punchTicket = itemView.findViewById(R.id.infocard_multiplier_ticket_validate_button);
        showTicketButton = itemView.findViewById(R.id.infocard_multiplier_ticket_show_ticket_button);
        buttonsSepearator = itemView.findViewById(R.id.infocard_multiplier_button_separator);
    }

    @Override
    public void setData(final TicketInfoCardMultiplierData ticketInfoCardMultiplierData) {
        final TicketInfocardFromDatabase ticketInfocardFromDatabase = ticketInfoCardMultiplierData.getTicketInfocardFromDatabase();
        final MultiplierInfo multiplierInfo = ticketInfocardFromDatabase.getMultiplierInfo();
        final int activeNr = multiplierInfo.getActive();
        final int unusedNr = multiplierInfo.getUnused();
        final int usedNr = multiplierInfo.getUsed();
        inArchive = ticketInfocardFromDatabase.isInArchive();
        if (inArchive) {
            donutChartView.setDisabled(multiplierInfo.getTotal());
            ticketTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.font_ticket_expired));
            // Archived cards pass zeros for all three counts, so the active donut label is hidden
            // and every counter shows 0.
            initInfoCardTicketText(0, 0, 0);
        } else {
            // The chart takes the counts in the order used, unused, active, while
            // initInfoCardTicketText takes them as active, unused, used.
            donutChartView.setSectorsSize(usedNr, unusedNr, activeNr);
            initInfoCardTicketText(activeNr, unusedNr, usedNr);
        }
        ticketTitle.setText(ticketInfocardFromDatabase.getEntryPoint().getTitle());
        // The listeners are set again on every bind so that they capture this card's data rather
        // than the previous card's when the holder is reused.
        initInfoCardButtons(ticketInfocardFromDatabase, multiplierInfo);
    }

    public final void initInfoCardButtons(final TicketInfocardFromDatabase ticketInfocardFromDatabase, final MultiplierInfo multiplierInfo) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens the overview screen for this card, passing its acquisition type and id.
                MultiplierTicketsOverviewActivity.startActivity(itemView.getContext(), ticketInfocardFromDatabase.getAcquisitionType(), ticketInfocardFromDatabase.getId());
            }
        });
        punchTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PunchMultiplierTicketHelper.punchTicket(itemView.getContext(), ticketInfocardFromDatabase.getId(), multiplierInfo, new PunchTicketListener() {
                    @Override
                    public void onPunchSuccessful() {
                        goToDeviceTicket(ticketInfocardFromDatabase);
                        // On success the ticket screen opens first; then the infocard loader's
                        // timestamps are reset, with a reason that names this class.
                        AllInfocardsFromApiLoader.resetTimestamps("Punch successful in " + TAG);
                    }

                    @Override
                    public void onPunchFailed(final Throwable e) {
                        // Only an AlreadyHandledException whose status is NO_NETWORK gets the
                        // no-connection report. Every other error, including other statuses of
                        // that exception, gets the generic error text.
                        if (e instanceof AlreadyHandledException && ((AlreadyHandledException) e).getStatus() == AlreadyHandledException.Status.NO_NETWORK) {
                            ErrorManager.showReport(ErrorInfo._NO_CONNECTION, e);
                        } else {
                            ErrorManager.showReport("#general.error.title", "#general.frontend.error.text", e);
                        }
                    }
                });
            }
        });
        // The show-ticket button is visible only for mobile tickets bound to a valid device id;
        // see getTicketVisibility.
        showTicketButton.setVisibility(getTicketVisibility(ticketInfocardFromDatabase));
        showTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goToDeviceTicket(ticketInfocardFromDatabase);
            }
        });
        // See isPunchable for the rule. GONE removes the punch button from the layout entirely.
        if (isPunchable(ticketInfocardFromDatabase, multiplierInfo)) {
            punchTicket.setVisibility(View.VISIBLE);
        } else {
            punchTicket.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the separator's space in the layout. The separator is hidden only when a
        // device id is stored but fails validation; it stays visible when no id is stored or the
        // stored id is valid.
        if (!Utils.isNullOrEmpty(ticketInfocardFromDatabase.getDeviceId()) && !SystemUtils.isUniqeIdValid(ticketInfocardFromDatabase.getDeviceId())) {
            buttonsSepearator.setVisibility(View.INVISIBLE);
        } else {
            buttonsSepearator.setVisibility(View.VISIBLE);
        }
    }

    public final int getTicketVisibility(TicketInfocardFromDatabase ticketInfocardFromDatabase) {
        // Example: a MOBILE ticket with a non-empty device id that passes isUniqeIdValid returns
        // VISIBLE. The same ticket with an empty id, or any other acquisition type, returns GONE.
        if (ticketInfocardFromDatabase.getAcquisitionType() == AcquisitionInfo.AcquisitionType.MOBILE
                && !Utils.isNullOrEmpty(ticketInfocardFromDatabase.getDeviceId()) && SystemUtils.isUniqeIdValid(ticketInfocardFromDatabase.getDeviceId())) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    public final boolean isPunchable(TicketInfocardFromDatabase ticketInfocardFromDatabase, MultiplierInfo multiplierInfo) {
        // The card needs unused rides, a validTo after now, and either a valid stored device id or
        // acquisition type NONE. For example, 3 unused rides, validTo tomorrow and type NONE is
        // punchable even with no device id. With 0 unused, or with validTo at or before now, it is
        // never punchable, whatever the device id.
        return multiplierInfo.getUnused() > 0
                && ticketInfocardFromDatabase.getValidTo().isAfter(DateUtils.getNow())
                && ((!Utils.isNullOrEmpty(ticketInfocardFromDatabase.getDeviceId()) && SystemUtils.isUniqeIdValid(ticketInfocardFromDatabase.getDeviceId()))
                || ticketInfocardFromDatabase.getAcquisitionType() == AcquisitionInfo.AcquisitionType.NONE);
    }

    public final void goToDeviceTicket(final TicketInfocardFromDatabase ticketInfocardFromDatabase) {
        SharedDataBus.getInstance().getSharedData().setSelectedTicketInfocard(ticketInfocardFromDatabase);
        // The selected order item is cleared while the infocard is set, so no order item from an
        // earlier selection stays on the bus.
        SharedDataBus.getInstance().setSelectedOrderItem(null);
        Bundle bundle = new Bundle();
        // The back target depends on where the card lives: archived cards return to the home
        // archive, and all others return to home.
        bundle.putSerializable("TAG_CALLED_FROM", ticketInfocardFromDatabase.isInArchive() ? TicketInfoPresentationModel.BackButton.HOME_ARCHIVE : TicketInfoPresentationModel.BackButton.HOME);
        bundle.putBoolean("TAG_NO_NEED_TO_REFRESH", true);
        NavigationBus.getInstance().navigate(Composition.TICKET, bundle, false);
    }

    /**
     * Parameters are in the order active, unused, used. Each counter line is filled through a
     * wording key with its count.
     */
    public final void initInfoCardTicketText(final int active, final int unused, final int used) {
        activeText.setText(TextUtils.formatWithWording("#infocards.cardTicketinfo.tickets.active", active));
        usedText.setText(TextUtils.formatWithWording("#infocards.cardTicketinfo.tickets.used", used));
        unusedText.setText(TextUtils.formatWithWording("#infocards.cardTicketinfo.tickets.unused", unused));
        // The donut's centre label appears only when at least one ride is active; with 0 active
        // rides it is GONE.
        if (active > 0) {
            activeDonutText.setVisibility(View.VISIBLE);
            activeDonutText.setText(TextUtils.formatWithWording("#general.multicoupon.state.valid.text", active));
        } else {
            activeDonutText.setVisibility(View.GONE);
        }
        // In the archive only the unused line stays, recoloured as expired. Because setData passes
        // zeros on this path, that line shows a count of 0.
        if (inArchive) {
            activeText.setVisibility(View.GONE);
            usedText.setVisibility(View.GONE);
            unusedText.setText(TextUtils.formatWithWording("#infocards.cardTicketinfo.tickets.unused", used));
            unusedText.setTextColor(itemView.getContext().getResources().getColor(R.color.font_ticket_expired));
        }
    }

    @Override
    public boolean isDismissable() {
        // Multiplier ticket cards cannot be dismissed, unlike rows whose holder returns true.
        return false;
    }

    @Override
    public void onRecycled() { }

    @Override
    public void onStart() { }

    @Override
    public void onStop() { }
}
