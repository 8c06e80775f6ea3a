/*
 * Binds the reservation row of a journey preview. setData fills the unchecked reservation holder
 * through getters that each look up the main section's reservation extra again. It then configures
 * SelectedReservationView with the current selection, listener and extras state, and shows the
 * checked holder only when at least one extra is selected. Finally it rebuilds the seat list and
 * graphical reservation button when the reservation extra is selected and graphical data is
 * available. Tapping the unchecked holder selects the extra, updates the selection, notifies the
 * listener and bus, and rebinds. SelectedReservationView can also trigger a rebind through
 * onButtonClicked.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.connectionDetails.reservation.ExtraSelectionStateHolder;
import at.talrerix.ts.connectionDetails.reservation.SelectedReservationView;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewReservationData;
import at.talrerix.ts.interfaces.ButtonCallback;
import at.talrerix.ts.interfaces.JourneyPreviewSelectionChangeListener;
import at.talrerix.ts.journeyPreview.FollowUp;
import at.talrerix.ts.model.SectionHelper;
import at.talrerix.ts.model.SelectionHelper;
import at.talrerix.ts.rxbus.ConnectionDetailBus;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.NoteTextsByTypeGetter;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.views.widget.TextStyle;
import at.talrerix.ts.views.widget.TextView;
import at.talrerix.ts.wording.Wording;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements ButtonCallback so SelectedReservationView, which receives this holder in setData, can
 * ask it to rebind.
 */
public class JourneyPreviewReservationViewHolder extends MainViewHolder<JourneyPreviewReservationData> implements ButtonCallback {
    /**
     * Three vertical line segments, all given the same drawable on each bind.
     */
    public final ImageView[] verticalLines;
    public final SelectedReservationView selectedReservationView;
    public final RelativeLayout connectionDetailUncheckedReservationHolder;
    public final TsImageView connectionDetailUncheckedReservationIcon;
    public final TsTextView connectionDetailUncheckedReservationTitle;
    public final TsTextView connectionDetailUncheckedReservationDescription;
    public final RelativeLayout connectionDetailItemCheckedReservationHolder;
    public final View connectionDetailItemUncheckedReservationHolder;

    public JourneyPreviewReservationViewHolder(final View item) {
        super(item);
        this.verticalLines = new ImageView[]{
                item.findViewById(R.id.journey_preview_reservation_vertical_line_1),
                item.findViewById(R.id.journey_preview_reservation_vertical_line_2),
                item.findViewById(R.id.journey_preview_reservation_vertical_line_3)
        };
        this.selectedReservationView = (SelectedReservationView) item.findViewById(R.id.journey_preview_reservation_SelectedReservationView);
        this.connectionDetailUncheckedReservationHolder = (RelativeLayout) item.findViewById(R.id.journey_preview_reservation_unchecked_reservation_holder);
        this.connectionDetailUncheckedReservationIcon = item.findViewById(R.id.journey_preview_reservation_unchecked_reservation_icon);
        this.connectionDetailUncheckedReservationTitle = item.findViewById(R.id.journey_preview_reservation_unchecked_reservation_title);
        this.connectionDetailUncheckedReservationDescription = item.findViewById(R.id.journey_preview_reservation_unchecked_reservation_description);
        this.connectionDetailItemCheckedReservationHolder = (RelativeLayout) item.findViewById(R.id.journey_preview_reservation_item_checked_reservation_holder);
        this.connectionDetailItemUncheckedReservationHolder = item.findViewById(R.id.journey_preview_reservation_item_unchecked_reservation_holder);
    }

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

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setData(final JourneyPreviewReservationData recyclerViewData) {
        for (final ImageView v : this.verticalLines) {
            v.setImageDrawable(recyclerViewData.getVerticalLineDrawable());
        }

        // Each getter below repeats the reservation-extra lookup on its own. The title and
        // description return null whenever the holder visibility getter reports GONE, so those
        // texts are cleared when the extra is missing or already selected.
        this.connectionDetailItemUncheckedReservationHolder.setVisibility(this.getUncheckedReservationHolderVisibility());
        this.connectionDetailUncheckedReservationHolder.setBackground(this.getUncheckedReservationBg());
        this.connectionDetailUncheckedReservationIcon.setVisibility(this.getUncheckedReservationIconVisibility());
        this.connectionDetailUncheckedReservationTitle.setText(this.getUncheckedReservationTitle());
        this.connectionDetailUncheckedReservationTitle.setTextColor(this.getUncheckedReservationTitleColor());
        this.connectionDetailUncheckedReservationDescription.setText(this.getUncheckedReservationDescription(recyclerViewData.getSelection()));

        this.selectedReservationView.setCurrentSelection(recyclerViewData.getSelection());
        this.selectedReservationView.setListener(recyclerViewData.getSelectionChangeListener());
        // resetExtrasData receives null when no extra is selected, as decided by
        // getReservationExtraData.
        this.selectedReservationView.resetExtrasData(this.getReservationExtraData());
        this.selectedReservationView.setButtonCallback(this);

        this.connectionDetailItemCheckedReservationHolder.setVisibility(this.isCheckedReservationHolderVisible() ? View.VISIBLE : View.GONE);

        // The listener captures this bind's selection and change listener and is replaced on every
        // bind.
        this.connectionDetailUncheckedReservationHolder.setOnClickListener(v -> onUncheckedReservationClick(recyclerViewData.getSelection(), recyclerViewData.getSelectionChangeListener()));

        // Looked up from itemView on each bind rather than held in fields.
        View separatorThree = itemView.findViewById(R.id.reservation_chooser_separator_three);
        View graphicalReservationButtonOnly = itemView.findViewById(R.id.reservation_chooser_graphical_reservation_button);

        // Reset seat views so a rebound row does not keep seats from a previous item; the bottom
        // layout and the dropdown separator were already reset by resetExtrasData above.
        ((LinearLayout) itemView.findViewById(R.id.reservation_chooser_reserved_seats_container)).removeAllViews();
        itemView.findViewById(R.id.reservation_chooser_reserved_seats_container).setVisibility(View.GONE);

        // Reads the base class field mData directly, unlike the getters above that go through
        // getData().
        Extra reservationExtra = SectionHelper.getReservationExtra(mData.getConnectionDetailItem().getMainSection());

        // A reservation extra counts only if it exists and its type is RESERVATION.
        boolean extraPresent = reservationExtra != null && reservationExtra.getExtraType() == Extra.ExtraTypes.RESERVATION;

        // Seats and the graphical button appear only when the extra is present and selected and
        // graphical reservation data exists and reports available; every other case takes the else
        // branch, which hides both.
        if (extraPresent && reservationExtra.isSelected() &&
                mData.getGraphicalReservationData() != null && mData.getGraphicalReservationData().isAvailable()) {
            if (mData != null && mData.getConnectionDetailItem() != null && mData.getConnectionDetailItem().getMainSection() != null) {
                View reservationChooserBottomLayoutHolder = itemView.findViewById(R.id.reservation_chooser_bottom_layout_holder);
                LinearLayout seatNumberContainer = (LinearLayout) itemView.findViewById(R.id.reservation_chooser_reserved_seats_container);

                // With no selected places, the bottom layout keeps the state resetExtrasData gave
                // it and the seat container stays hidden from the reset above.
                if (!Utils.isNullOrEmpty(reservationExtra.getSelectedPlaces())) {

                    // remove bottom layout when show seat number, show only reserved seats with dropdown separator
                    reservationChooserBottomLayoutHolder.setVisibility(View.GONE);

                    seatNumberContainer.removeAllViews();
                    seatNumberContainer.setVisibility(View.VISIBLE);

                    itemView.findViewById(R.id.reservation_chooser_category_dropdown_separator).setVisibility(View.VISIBLE);

                    Joiner joiner = Joiner.on(", ");
                    LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                    // Inflates one row per seat reservation without attaching it, then adds it to
                    // the container. Example: coach 12 with places 45 and 46 yields the wagon
                    // wording followed by " 12", and "45, 46" from the comma joiner.
                    for (Selection.OrderExtraSelection.SelectionReservationScope.SeatReservation reservation : reservationExtra.getSelectedPlaces()) {
                        View seatNumberViewContainer = inflater.inflate(R.layout.item_graphical_reservation_seating_information, seatNumberContainer, false);
                        TextView wagenNumber = seatNumberViewContainer.findViewById(R.id.txt_coach_number);
                        android.widget.TextView seatNumbers = seatNumberViewContainer.findViewById(R.id.txt_seat_numbers);

                        wagenNumber.setText(Wording.getString("#connectionDetail.reservationInfo.wagon") + " " + reservation.getCoachNumber());
                        wagenNumber.setTextStyle(TextStyle.Bold);
                        seatNumbers.setText(joiner.join(reservation.getPlaces()));

                        seatNumberContainer.addView(seatNumberViewContainer);
                    }
                }

            }

            separatorThree.setVisibility(View.VISIBLE);
            graphicalReservationButtonOnly.setVisibility(View.VISIBLE);

            // The listener reads mData when clicked and passes its graphical reservation data to
            // the data's click listener.
            graphicalReservationButtonOnly.setOnClickListener(v -> {
                mData.graphicalReservationClickListener.onGraphicalReservationButtonClicked(mData.getGraphicalReservationData());
            });
        } else {
            // Hiding both on this path keeps a rebound row from showing a button left over from an
            // earlier item.
            separatorThree.setVisibility(View.GONE);
            graphicalReservationButtonOnly.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the reservation extra exists, is available and is not yet selected, so the
     * toggle below always sets it to selected. It adds the extra to the selection and orders the
     * first extra's reservation scopes. It then notifies the listener, posts
     * REFRESH_RESERVATION_OBJECT on the bus and rebinds, after which the unchecked holder hides
     * because the extra is now selected. Any other state makes the click do nothing.
     */
    public final void onUncheckedReservationClick(final Selection selection, final JourneyPreviewSelectionChangeListener journeyPreviewSelectionChangeListener) {
        final Extra reservationExtra = SectionHelper.getReservationExtra(this.getData().getConnectionDetailItem().getMainSection());

        if (reservationExtra != null && reservationExtra.isAvailable() && !reservationExtra.isSelected()) {
            reservationExtra.setSelected(!reservationExtra.isSelected());
            SelectionHelper.addExtraToSelection(selection, reservationExtra, null);

            // The ArrayList copy holds the same element objects, so sorting the first element's
            // reservationScopes reorders that list inside the selection itself.
            final List<Selection.OrderExtraSelection> orderExtraSelections = new ArrayList<Selection.OrderExtraSelection>(selection.getExtras());

            if (!orderExtraSelections.isEmpty() && orderExtraSelections.get(0) != null && ((Selection.OrderExtraSelection) orderExtraSelections.get(0)).reservationScopes != null) {
                Collections.sort(((Selection.OrderExtraSelection) orderExtraSelections.get(0)).reservationScopes, new Comparator<Selection.OrderExtraSelection.SelectionReservationScope>() {
                    @Override
                    public int compare(final Selection.OrderExtraSelection.SelectionReservationScope selectionReservationScope, final Selection.OrderExtraSelection.SelectionReservationScope selectionReservationScope2) {
                        // Ascending by internal order id: ids 3 and 1 give 2, a positive result,
                        // so the scope with id 1 moves first.
                        return selectionReservationScope.getInternalOrderId() - selectionReservationScope2.getInternalOrderId();
                    }
                });
            }

            journeyPreviewSelectionChangeListener.onSelectionUpdated(selection);
            ConnectionDetailBus.send(new ConnectionDetailBus.ConnectionDetailEvent(ConnectionDetailBus.ConnectionDetailEventType.REFRESH_RESERVATION_OBJECT));
            this.setData(this.getData());
        }
    }

    /**
     * Returns the connection item's extras state only while the checked holder is visible, and
     * null otherwise.
     */
    public final ExtraSelectionStateHolder getReservationExtraData() {
        return !this.isCheckedReservationHolderVisible() ? null : this.getData().getConnectionDetailItem().getExtraSelectionStateHolder();
    }

    /**
     * The checked holder is shown exactly when the connection item reports at least one selected
     * extra.
     */
    public final boolean isCheckedReservationHolderVisible() {
        return this.getData().getConnectionDetailItem().isAtleastOneExtraSelected();
    }

    /**
     * Rebinds only for clicks on the reservation chooser's title or description; other ids are
     * ignored.
     */
    @Override
    public void onButtonClicked(final int resId) {
        if (resId == R.id.reservation_chooser_description || resId == R.id.reservation_chooser_title) {
            this.setData(this.getData());
        }
    }

    /**
     * Returns null while the unchecked holder is hidden, and that check also ensures the extra is
     * non-null before it is used below. Otherwise it builds HTML from the extra's DESELECTED and
     * DEFAULT notes. When the extra has a price, the price from FollowUp.getCorrectPrice over the
     * section list is appended in euro format, kept on one line.
     */
    public final Spanned getUncheckedReservationDescription(final Selection selection) {
        final Extra reservationExtra = SectionHelper.getReservationExtra(this.getData().getConnectionDetailItem().getMainSection());

        if (this.getUncheckedReservationHolderVisibility() == View.GONE) {
            return null;
        }

        final String notesTextsByType = NoteTextsByTypeGetter.getNotesTextsByType(reservationExtra.getNotes(), new Offers.Note.NoteType[]{
                Offers.Note.NoteType.DESELECTED,
                Offers.Note.NoteType.DEFAULT
        });

        if (reservationExtra.getPrice() != null) {
            // mData is cast to the reservation data type to reach getSectionList().
            final double correctPrice = FollowUp.getCorrectPrice(((JourneyPreviewReservationData) this.mData).getSectionList(), reservationExtra);
            return HtmlUtils.fromHtml(notesTextsByType + " " + Utils.getNoLineBreakPriceText(TextUtils.getDoubleInEuroFormat(correctPrice)));
        }

        return HtmlUtils.fromHtml(notesTextsByType);
    }

    /**
     * The same visibility guard returns null when the extra is missing or selected, so getTitle()
     * is reached only for an existing, unselected extra.
     */
    public final String getUncheckedReservationTitle() {
        final Extra reservationExtra = SectionHelper.getReservationExtra(this.getData().getConnectionDetailItem().getMainSection());

        if (this.getUncheckedReservationHolderVisibility() == View.GONE) {
            return null;
        }

        return reservationExtra.getTitle().getValue();
    }

    /**
     * Uses the standard font colour for an available extra and the soft colour when the extra is
     * missing or unavailable.
     */
    public final int getUncheckedReservationTitleColor() {
        final Extra reservationExtra = SectionHelper.getReservationExtra(this.getData().getConnectionDetailItem().getMainSection());
        return DeprecationUtil.getColor((reservationExtra != null && reservationExtra.isAvailable()) ? R.color.font_standard : R.color.font_standard_soft);
    }

    /**
     * A null background drops the click background for a missing or unavailable extra. The click
     * listener is still set, but onUncheckedReservationClick ignores unavailable extras.
     */
    public final Drawable getUncheckedReservationBg() {
        final Extra reservationExtra = SectionHelper.getReservationExtra(this.getData().getConnectionDetailItem().getMainSection());
        return (reservationExtra != null && reservationExtra.isAvailable()) ? DeprecationUtil.getDrawable(R.drawable.button_click_bg) : null;
    }

    /**
     * Visible only when the reservation extra exists and is not selected. The title and
     * description getters use this as their null guard.
     */
    public final int getUncheckedReservationHolderVisibility() {
        final Extra reservationExtra = SectionHelper.getReservationExtra(this.getData().getConnectionDetailItem().getMainSection());
        return (reservationExtra != null && !reservationExtra.isSelected()) ? View.VISIBLE : View.GONE;
    }

    /**
     * The icon depends on availability alone, so an unavailable but unselected extra shows the
     * holder without its icon.
     */
    public final int getUncheckedReservationIconVisibility() {
        final Extra reservationExtra = SectionHelper.getReservationExtra(this.getData().getConnectionDetailItem().getMainSection());
        return (reservationExtra != null && reservationExtra.isAvailable()) ? View.VISIBLE : View.GONE;
    }
}
