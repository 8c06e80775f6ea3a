/*
 * Binds a stored RTF timetable infocard to a recycler-view row. It wires the delete, star and card
 * clicks to listeners held by the base class, and it records the selected connection in the data
 * object as the user scrolls. After each bind it joins any request the shared connections manager
 * is already running for this card. It then starts a new download when the card's connection
 * timestamp is missing or at least 15 minutes old. The holder keeps the token of its current
 * request in timetableRequestToken, where -1 means none, and a successful response is handed to
 * the database manager.
 */
package at.talrerix.ts.infocards.ui.home_or_archive.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.infocards.TimeTableInfoCard;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTemplateResponse;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.internal.InfocardConnectionsManagerListener;
import at.talrerix.ts.infocards.internal.InfocardHelper;
import at.talrerix.ts.infocards.internal.RtaRtfInfocardConnectionsManager;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.views.TsLoadingSpinner;
import at.talrerix.ts.views.recyclerview.v2.item.data.RtfInfocardData;

import org.joda.time.DateTime;

public class RtfInfocardViewHolder extends RtaRtfRfViewHolder<RtfInfocardData> {

    /**
     * Single shared manager instance, which checkForActiveApiRequest also uses as a lock. Checking
     * for an active request and attaching to it therefore happen as one step for every holder that
     * synchronizes on it.
     */
    public final RtaRtfInfocardConnectionsManager mConnectionsManager = RtaRtfInfocardConnectionsManager.INSTANCE;
    /**
     * -1 means no request is tracked. The field is reset to -1 after stop() and in both download
     * callbacks, and it is tested before a new download is started.
     */
    public int timetableRequestToken = -1;

    public RtfInfocardData data;

    public final RtfInfocardView rtf_infocardview;

    public final TsLoadingSpinner progressbar;

    public RtfInfocardViewHolder(final View itemView) {
        super(itemView);

        rtf_infocardview = itemView.findViewById(R.id.rtf_infocardview);
        // The inner view names its own layout, which is inflated straight into it; init() is
        // called only after this inflation.
        LayoutInflater.from(itemView.getContext()).inflate(rtf_infocardview.getLayoutId(), rtf_infocardview);
        rtf_infocardview.init();

        ImageView deleteButton = itemView.findViewById(R.id.infocard_base_header_delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // getAdapterPosition is read when the click happens, so it gives the item's
                // current place in the adapter rather than its place when the holder was created.
                itemDeleteButtonClickedListener.onItemDeleted(getAdapterPosition());
            }
        });

        ImageView starImage = itemView.findViewById(R.id.infocard_star_icon);
        starImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                starIconClickListener.onStarIconClicked(getAdapterPosition());
            }
        });

        rtf_infocardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                rtaRtfRfClickListener.onRtaRtfRfClicked(getAdapterPosition());
            }
        });

        // The connection list container gets the same handler, so taps on the list open the card
        // just like taps on the card body.
        rtf_infocardview.getRecyclerViewContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                rtaRtfRfClickListener.onRtaRtfRfClicked(getAdapterPosition());
            }
        });

        progressbar = itemView.findViewById(R.id.infocard_connection_progress);
    }

    public final String getLogTag() {
        return data.getInfocardId();
    }

    @Override
    public void setData(final RtfInfocardData data) {
        this.data = data;

        rtf_infocardview.setData(data, new RtaOrRtfInfocardView.ScrollListener() {
            @Override
            public void onScrolled(final int position) {
                // -1 signals that no connection is at the scroll position; without this check,
                // getConnections().get(-1) would throw IndexOutOfBoundsException.
                if (position == -1) {
                    return;
                }

                RtfInfocardViewHolder.this.data.setSelectedConnection(
                        RtfInfocardViewHolder.this.data.getConnections().get(position));
            }

            @Override
            public void newConnectionAdded(final Connection connection, final boolean fromLaterList) {
                RtfInfocardViewHolder.this.data.addNewConnection(connection, fromLaterList);
            }
        });

        // The order of these calls matters. The first call may show the spinner and attach to a
        // running request. The second then stops any token the holder holds and decides again,
        // from the timestamp, whether to download.
        checkForActiveApiRequest();
        startConnectionsManagerIfNecessary();
    }

    public void checkForActiveApiRequest() {
        // The request is rebuilt from the stored card so that the manager can compare it with the
        // requests it already has running.
        TimeTableInfoCard request =
                InfocardHelper.addRtfInfocardToRequest(data.getRtfInfocardFromDatabase());
        synchronized (mConnectionsManager) {
            if (mConnectionsManager.isRequestActive(request)) {
                setShowProgressBar(true);
                requestTimetableFromApi(request);
            } else {
                setShowProgressBar(false);
            }
        }
    }

    public final void setupConnectionUpdates() {
        // Stops only the request whose token this holder holds, then clears the token so that a
        // later call does not stop it again.
        if (timetableRequestToken > -1) {
            mConnectionsManager.stop(timetableRequestToken);
            timetableRequestToken = -1;
        }
    }

    /**
     * Starts a timetable connection download if there was no update yet or the
     * last update is at least 15 minutes in the past.
     */
    public final void startConnectionsManagerIfNecessary() {
        setupConnectionUpdates();
        // A refresh is due when there is no timestamp, or when now is not before timestamp + 15
        // min. For example, with an update at 10:00, a bind at 10:14 skips the download, and a
        // bind at 10:15 or later starts it.
        if (data.getRtfInfocardFromDatabase().getConnectionUpdateTimestamp() == null
                || !DateTime.now()
                .isBefore(data.getRtfInfocardFromDatabase().getConnectionUpdateTimestamp()
                        .plusMinutes(15))) {
            setShowProgressBar(true);
            L.debug(getLogTag(), "startConnectionsManagerIfNecessary",
                    "starting connection update for infocardId: %s", data.getInfocardId());

            if (timetableRequestToken == -1) {
                TimeTableInfoCard request =
                        InfocardHelper.addRtfInfocardToRequest(data.getRtfInfocardFromDatabase());
                requestTimetableFromApi(request);
            }
        } else {
            L.debug(getLogTag(), "startConnectionsManagerIfNecessary",
                    "not doing connection update for infocardId: %s", data.getInfocardId());
            setShowProgressBar(false);
        }
    }

    public final void requestTimetableFromApi(final TimeTableInfoCard infoCard) {
        // The returned token is kept so that setupConnectionUpdates can stop this request later.
        // Each callback clears the token once the download ends, whether it failed or succeeded.
        timetableRequestToken = mConnectionsManager.start(infoCard,
                new InfocardConnectionsManagerListener<TimeTableInfoCard, TimetableInfocardTemplateResponse>() {
                    @Override
                    public void onDownloadStarted(TimeTableInfoCard infocard) {
                        setShowProgressBar(true);
                    }

                    @Override
                    public void onDownloadFailed(TimeTableInfoCard infocardId) {
                        timetableRequestToken = -1;
                        setShowProgressBar(false);
                    }

                    @Override
                    public void onDownloadSucceeded(TimeTableInfoCard infocard,
                                                    TimetableInfocardTemplateResponse response) {
                        timetableRequestToken = -1;
                        // data is read when the callback runs, so the response is applied to the
                        // stored card that is bound to the holder at that moment.
                        InfocardDatabaseManager.consumeRtfTimeTableInfocardResponse(
                                data.getRtfInfocardFromDatabase(), response);
                        setShowProgressBar(false);
                    }
                });
    }

    /**
     * Shows or hides the connection progress spinner.
     *
     * @param inProgress true if the progress spinner should be shown.
     */
    public final void setShowProgressBar(final boolean inProgress) {
        if (inProgress) {
            progressbar.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden spinner takes up no layout space.
            progressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecycled() {
        rtf_infocardview.onStop();
    }

    @Override
    public void onStop() {
        // Delegates to onRecycled, so stopping only stops the inner view. Any running download and
        // its token are left as they are.
        onRecycled();
    }

    @Override
    public void onStart() {
        // The refresh check runs before the inner view restarts, so a card that has gone stale
        // starts its download as soon as the screen comes back.
        startConnectionsManagerIfNecessary();
        rtf_infocardview.onStart();
    }
}
