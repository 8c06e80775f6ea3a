/*
 * Builds a vertical list of city ticket rows for a connection, followed by a footer holding a more
 * button and a separator. Each row has a checkbox header and a price, and a checked row also shows
 * notes and up to four validity date pages. resetCityTickets clears the layout, adds the footer
 * first and then inserts rows ahead of it, so rows occupy child indexes 0 to n-1 and the footer
 * stays last; lookups by position depend on that order. Tapping a row header toggles the item,
 * redraws that row and its neighbouring separators, then passes the change to SelectionHelper and
 * notifies the listener. Tapping a date page changes the selected validity and, for a checked
 * ticket, re-adds it with the new date. The data object's showAll flag and the item list are
 * shared by all handlers and decide whether only the first row or every row is shown.
 */
package at.talrerix.ts.connectionDetails.ui.views.tripadvisor;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.connectiondetail.CityTicketItem;
import at.talrerix.ts.api.core.model.connectiondetail.CityTicketItem.CityticketAdditionalPrice;
import at.talrerix.ts.api.core.model.connectiondetail.CityTicketItem.CityticketValidity;
import at.talrerix.ts.api.core.model.offers.Offers.Note;
import at.talrerix.ts.api.core.model.offers.Offers.Note.NoteType;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.connectionDetails.ui.recyclerview.CityTicketsData;
import at.talrerix.ts.interfaces.JourneyPreviewSelectionChangeListener;
import at.talrerix.ts.model.SelectionHelper;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DateUtils.DateFormat;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.OebbDateFormater.Format;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.CalendarPageView;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.wording.Wording;

import java.util.List;

import org.joda.time.DateTime;

public class CityTicketsView extends LinearLayout {
    public static final String TAG = CityTicketsView.class.getSimpleName();

    /**
     * Current data; its showAll flag is read and set by the footer and row click handlers, so it
     * has to be the object last passed to resetCityTickets.
     */
    public CityTicketsData cityTicketsData;
    /**
     * Set by addFooter. resetFooterSeparatorVisibility dereferences this and footerSeparator, so
     * it may only run after addFooter.
     */
    public TsTextView moreBtn;
    public View footerSeparator;

    /**
     * Same list as cityTicketsData.cityTicketItemList; an item's index here equals its row's child
     * index in this layout.
     */
    public List<CityTicketItem> cityTicketItemList;

    public CityTicketsView(Context context) {
        super(context);
    }

    public CityTicketsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityTicketsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds the whole view from the given data, or hides it when there is nothing to show.
     */
    public void resetCityTickets(CityTicketsData cityTicketsData, Selection selection, JourneyPreviewSelectionChangeListener journeyPreviewCallback) {
        // Drops previous rows and the footer so repeated calls do not stack views.
        this.removeAllViews();
        this.cityTicketsData = cityTicketsData;

        if (cityTicketsData != null && !Utils.isNullOrEmpty(cityTicketsData.cityTicketItemList)) {
            setVisibility(VISIBLE);
            cityTicketItemList = cityTicketsData.cityTicketItemList;
            // A single item has nothing to expand, so it is shown fully. Otherwise any selected
            // item past index 0 forces expansion so that selection is visible; for example items
            // [off, off, on] give showAll true. This view never sets showAll back to false, so a
            // reused data object stays expanded.
            if (cityTicketItemList.size() == 1) {
                cityTicketsData.showAll = true;
            } else {
                for (int i = 0; i < cityTicketItemList.size(); i++) {
                    if (i > 0 && cityTicketItemList.get(i).isSelected()) {
                        cityTicketsData.showAll = true;
                        break;
                    }
                }
            }
            // The footer goes in before the rows; generateItemView inserts each row at
            // getChildCount() - 1, just ahead of the footer, so rows end up in list order with the
            // footer last.
            addFooter(selection, journeyPreviewCallback);

            // Collapsed shows only row 0; the more button adds the rest later.
            if (cityTicketsData.showAll) {
                L.info(TAG, "resetCityTickets", "Add all Citytickets: %d", cityTicketItemList.size());
                for (int i = 0; i < cityTicketItemList.size(); i++) {
                    generateItemView(cityTicketItemList.get(i), i, selection, journeyPreviewCallback);
                }
            } else {
                L.info(TAG, "resetCityTickets", "Add one Citytickets");
                generateItemView(cityTicketItemList.get(0), 0, selection, journeyPreviewCallback);
            }

            // Needs both the footer and the rows in place, since it reads moreBtn, footerSeparator
            // and the items' selected flags.
            resetFooterSeparatorVisibility();

            setVisibility(VISIBLE);
        } else {
            // cityTicketsData was still replaced above, so it may now be null while
            // cityTicketItemList keeps the previous list.
            setVisibility(GONE);
        }
    }

    /**
     * Inflates the footer layout, sets the more button's text and right drawable, and keeps
     * references to the button and the separator for resetFooterSeparatorVisibility.
     */
    public final void addFooter(final Selection ticketSelection, final JourneyPreviewSelectionChangeListener journeyPreviewCallback) {

        L.info(TAG, "addFooter", "Add Footer layout");
        View headerView = View.inflate(getContext(), R.layout.connection_detail_city_ticket_footer, null);
        moreBtn = (TsTextView) headerView.findViewById(R.id.city_ticket_footer_more_btn);
        moreBtn.setText(Wording.getString("#connectionDetail.extras.cityticket.more"));
        moreBtn.setDrawableRight(DrawableHelper.getDrawableByStringWithColor("more_thin_icon_oebb_grey_2_22x8", DeprecationUtil.getColor(R.color.white)));
        moreBtn.resetDrawables();
        // On tap, marks the data as expanded and appends rows 1 to n-1, since row 0 already
        // exists. Each row goes before the footer, so with three items the children become row0,
        // row1, row2, footer. The button is not hidden here; resetFooterSeparatorVisibility hides
        // it because showAll is now true.
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cityTicketsData.showAll = true;
                for (int i = 1; i < cityTicketItemList.size(); i++) {
                    generateItemView(cityTicketItemList.get(i), i, ticketSelection, journeyPreviewCallback);
                }

                resetFooterSeparatorVisibility();
            }
        });

        footerSeparator = headerView.findViewById(R.id.city_ticket_footer_separator);

        addView(headerView);
    }

    /**
     * Hides the more button once expanded and indents the footer separator. The indent is 16dp
     * when collapsed with the first item selected, or when the last item in the list is selected
     * regardless of showAll; otherwise it is 130dp. Example: three expanded items with only item 0
     * selected give 130dp. Requires a non-empty list.
     */
    public final void resetFooterSeparatorVisibility() {
        moreBtn.setVisibility(cityTicketsData.showAll ? GONE : VISIBLE);
        LinearLayout.LayoutParams separatorParams = (LayoutParams) footerSeparator.getLayoutParams();

        if ((!cityTicketsData.showAll && cityTicketItemList.get(0).isSelected()) || cityTicketItemList.get(cityTicketItemList.size() - 1).isSelected()) {
            separatorParams.setMargins((int) SystemUtils.convertDpToPixel(16), 0, 0, 0);
        } else {
            separatorParams.setMargins((int) SystemUtils.convertDpToPixel(130), 0, 0, 0);
        }
        footerSeparator.setLayoutParams(separatorParams);
    }

    /**
     * Inflates one row, binds it to the item's state and inserts it just before the footer. The
     * ViewHolder is stored as the view's tag so resetSeparatorByPosition can later reach it
     * through getChildAt.
     */
    public final void generateItemView(final CityTicketItem cityTicketItem, final int position, final Selection ticketSelection, final JourneyPreviewSelectionChangeListener journeyPreviewCallback) {
        View itemView = View.inflate(getContext(), R.layout.connection_detail_city_ticket_item, null);
        final ViewHolder viewHolder = new ViewHolder(itemView);
        itemView.setTag(viewHolder);
        resetViewHolderBySelection(viewHolder, cityTicketItem, ticketSelection, journeyPreviewCallback);
        // The row is not attached yet, so the view itself is passed instead of being looked up by
        // position.
        resetSeparatorByPosition(position, itemView);

        // Disabled items get no click handler, so their selected state cannot be toggled from the
        // row.
        if (!cityTicketItem.isDisabled()) {
            viewHolder.headerHolder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the item and redraws its row, then its own top separator. When
                    // expanded and a next row exists, the next row's separator is redrawn too,
                    // because each separator depends on the rows above and below it. Example:
                    // tapping position 1 of 3 updates the separators of rows 1 and 2.
                    cityTicketItem.setSelected(!cityTicketItem.isSelected());
                    resetViewHolderBySelection(viewHolder, cityTicketItem, ticketSelection, journeyPreviewCallback);
                    resetSeparatorByPosition(position, null);
                    if (cityTicketsData.showAll && cityTicketItemList.size() > position + 1) {
                        resetSeparatorByPosition(position + 1, null);
                    }
                    // The footer separator depends on row 0 while collapsed and on the last row
                    // when expanded, so it is redrawn only in those cases.
                    if (!cityTicketsData.showAll || cityTicketItemList.size() - 1 == position) {
                        // Change the footer separator
                        resetFooterSeparatorVisibility();
                    }
                    // The Selection is updated after every view already reflects the new flag.
                    addRemoveCityTicketInSelection(cityTicketItem, ticketSelection, journeyPreviewCallback);
                }
            });
        }
        // Index getChildCount() - 1 is the footer's slot, so the row lands directly above it; this
        // relies on addFooter having run first.
        addView(itemView, getChildCount() - 1);
    }

    /**
     * Returns the date of the first validity flagged selected, or null when none is.
     */
    public static String getSelectedValidityDate(CityTicketItem cityTicketItem) {
        String selectedDate = null;
        for (CityticketValidity validity : cityTicketItem.getValidities()) {
            if (validity.isSelected()) {
                return validity.getDate();
            }
        }
        return selectedDate;
    }

    /**
     * Adds the ticket together with its selected validity date when checked, removes it when
     * unchecked, and notifies the listener in both cases.
     */
    public final void addRemoveCityTicketInSelection(CityTicketItem cityTicketItem, Selection ticketSelection, JourneyPreviewSelectionChangeListener journeyPreviewCallback) {
        if (cityTicketItem.isSelected()) {
            SelectionHelper.addCityTicketToSelection(ticketSelection, cityTicketItem, getSelectedValidityDate(cityTicketItem));
        } else {
            SelectionHelper.removeCityTicketFromSelection(ticketSelection, cityTicketItem);
        }
        journeyPreviewCallback.onSelectionUpdated(ticketSelection);
    }

    /**
     * Formats the surcharge in euros with two decimals, e.g. 4.5 gives "€ 4.50"; a null surcharge
     * gives null.
     */
    public static String getFormattedSurcharge(CityticketAdditionalPrice additionalPrice) {
        return additionalPrice.getSurcharge() == null ? null : Utils.formatString("\u20AC %.2f", additionalPrice.getSurcharge());
    }

    /**
     * Price before the saving, shown struck through. It is the surcharge plus the saving when the
     * saving is positive. Example: surcharge 12.0 and saving 3.5 give "€ 15.50"; a saving of 0 or
     * null gives "€ 12.00"; a null surcharge gives null whatever the saving.
     */
    public static String getFormattedSurchargePlusSavings(CityticketAdditionalPrice additionalPrice) {
        String surchargePlusSavings = null;

        Double surcharge = additionalPrice.getSurcharge();

        if (surcharge != null) {
            surcharge = additionalPrice.getSaving() != null && additionalPrice.getSaving() > 0.0d ? (surcharge + additionalPrice.getSaving()) : surcharge;
            surchargePlusSavings = Utils.formatString("\u20AC %.2f", surcharge);
        }

        return surchargePlusSavings;
    }

    /**
     * First note of the given type, or null when the notes are null or empty or none match.
     */
    public static Note getNoteByType(CityTicketItem cityTicketItem, NoteType type) {
        if (!Utils.isNullOrEmpty(cityTicketItem.getNotes())) {
            for (Note note : cityTicketItem.getNotes()) {
                if (note.getType() == type) {
                    return note;
                }
            }
        }
        return null;
    }

    /**
     * Joins the DEFAULT and SELECTED note texts, with a newline only when the default text is not
     * blank. Example: default "A" and selected "B" give A, newline, B; no default gives just "B";
     * neither gives an empty string, which callers treat as nothing to show.
     */
    public static String getSelectedNotes(CityTicketItem cityTicketItem) {
        String desc = "";
        Note defaultNote = getNoteByType(cityTicketItem, NoteType.DEFAULT);
        Note selectedNote = getNoteByType(cityTicketItem, NoteType.SELECTED);
        if (defaultNote != null) {
            desc += defaultNote.getText().getValue();
        }
        if (selectedNote != null) {
            if (!Utils.isNullOrEmpty(desc.trim())) {
                desc += "\n";
            }
            desc += selectedNote.getText().getValue();
        }
        return desc;
    }

    /**
     * Title text value, or null when the item has no title.
     */
    public static String getTitleString(CityTicketItem itemDetail) {
        String title = null;
        if (itemDetail.getTitle() != null) {
            title = itemDetail.getTitle().getValue();
        }
        return title;
    }

    /**
     * Caches the subviews of one connection_detail_city_ticket_item row; one is created per row
     * and kept as that row's tag.
     */
    public static class ViewHolder {
        public final TsTextView itemTitle, itemDesc, itemPrice, itemOldPrice, itemDescPrice, itemDescValidityHint;
        public final TsImageView itemIcon;
        public final View headerHolder, bodyHolder, itemTopSeparator, itemPriceSeparator, itemCalendarHolder;
        public final CalendarPageView calendarPage1, calendarPage2, calendarPage3, calendarPage4;

        public ViewHolder(View itemView) {
            itemTopSeparator = itemView.findViewById(R.id.city_ticket_item_top_separator);
            headerHolder = itemView.findViewById(R.id.city_ticket_item_main_content_holder);
            bodyHolder = itemView.findViewById(R.id.city_ticket_item_detail);
            itemIcon = (TsImageView) itemView.findViewById(R.id.city_ticket_item_icon);
            itemTitle = (TsTextView) itemView.findViewById(R.id.city_ticket_item_title);
            itemPriceSeparator = itemView.findViewById(R.id.city_ticket_item_price_separator);
            itemPrice = (TsTextView) itemView.findViewById(R.id.city_ticket_item_price);
            itemOldPrice = (TsTextView) itemView.findViewById(R.id.city_ticket_item_old_price);
            // The old price is always drawn struck through; OR-ing the flag keeps the existing
            // paint flags.
            itemOldPrice.setPaintFlags(itemOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemDesc = (TsTextView) itemView.findViewById(R.id.city_ticket_item_description);
            itemDescPrice = (TsTextView) itemView.findViewById(R.id.city_ticket_item_desc_price);
            itemDescValidityHint = (TsTextView) itemView.findViewById(R.id.city_ticket_item_validity_hint);
            itemCalendarHolder = itemView.findViewById(R.id.city_ticket_item_calendar_holder);
            calendarPage1 = (CalendarPageView) itemView.findViewById(R.id.city_ticket_valid_calendar_01);
            calendarPage2 = (CalendarPageView) itemView.findViewById(R.id.city_ticket_valid_calendar_02);
            calendarPage3 = (CalendarPageView) itemView.findViewById(R.id.city_ticket_valid_calendar_03);
            calendarPage4 = (CalendarPageView) itemView.findViewById(R.id.city_ticket_valid_calendar_04);
        }

    }


    /**
     * Redraws a row from the item's selected flag. A checked row gets the selected checkbox (the
     * disabled variant for disabled items), the price in the header, the old price only with a
     * positive saving, non-empty notes, the validity pages and 8dp padding. An unchecked row moves
     * the price into the description line, collapses everything else and uses 130dp padding,
     * matching the 130dp separator indent for unchecked rows.
     */
    public final void resetViewHolderBySelection(final ViewHolder viewHolder, final CityTicketItem cityTicketItem, final Selection ticketSelection, final JourneyPreviewSelectionChangeListener journeyPreviewCallback) {
        viewHolder.itemTitle.setText(getTitleString(cityTicketItem));
        final ViewHolder vh = viewHolder;

        if (cityTicketItem.isSelected()) {
            viewHolder.itemIcon.setImageDrawable(DeprecationUtil.getDrawable(cityTicketItem.isDisabled() ? R.drawable.checkbox_selected_disabled : R.drawable.checkbox_selected));
            viewHolder.itemPriceSeparator.setVisibility(VISIBLE);
            viewHolder.itemPrice.setText(getFormattedSurcharge(cityTicketItem.getPrice()));
            viewHolder.itemPrice.setVisibility(VISIBLE);
            if (cityTicketItem.getPrice().getSaving() != null && cityTicketItem.getPrice().getSaving() > 0d) {
                viewHolder.itemOldPrice.setText(getFormattedSurchargePlusSavings(cityTicketItem.getPrice()));
                viewHolder.itemOldPrice.setVisibility(VISIBLE);
            } else {
                viewHolder.itemOldPrice.setVisibility(GONE);
            }

            if (!Utils.isNullOrEmpty(getSelectedNotes(cityTicketItem))) {
                viewHolder.itemDesc.setText(getSelectedNotes(cityTicketItem));
                viewHolder.itemDesc.setVisibility(VISIBLE);
            } else {
                viewHolder.itemDesc.setVisibility(GONE);
            }

            // The price already shows in the header when checked, so the description price is
            // hidden.
            viewHolder.itemDescPrice.setVisibility(GONE);

            // Also reinstalls the page click listeners, replacing those from earlier redraws of
            // this row.
            resolveCalendarPagesLogic(cityTicketItem, vh, ticketSelection, journeyPreviewCallback);
            viewHolder.headerHolder.setPadding((int) SystemUtils.convertDpToPixel(8), 0, 0, 0);
            viewHolder.bodyHolder.setPadding((int) SystemUtils.convertDpToPixel(8), 0, 0, 0);


        } else {
            viewHolder.itemIcon.setImageDrawable(DeprecationUtil.getDrawable(R.drawable.checkbox_deselected));
            viewHolder.itemPriceSeparator.setVisibility(GONE);
            viewHolder.itemPrice.setVisibility(GONE);
            viewHolder.itemOldPrice.setVisibility(GONE);

            viewHolder.itemDesc.setVisibility(GONE);
            viewHolder.itemDescPrice.setText(getFormattedSurcharge(cityTicketItem.getPrice()));
            viewHolder.itemDescPrice.setVisibility(VISIBLE);

            // Hint and calendar are hidden here directly because resolveCalendarPagesLogic runs
            // only for checked items.
            viewHolder.itemDescValidityHint.setVisibility(GONE);
            viewHolder.itemCalendarHolder.setVisibility(GONE);
            viewHolder.headerHolder.setPadding((int) SystemUtils.convertDpToPixel(130), 0, 0, 0);
            viewHolder.bodyHolder.setPadding((int) SystemUtils.convertDpToPixel(130), 0, 0, 0);
        }
    }

    /**
     * Indents a row's top separator: 12dp when this row or the one above is selected, otherwise
     * 130dp, while row 0 checks only itself. Example: rows [on, off] at position 1 give 12dp
     * because row 0 is selected. With a null itemView the row is found by getChildAt(position),
     * which relies on rows filling child indexes 0 to n-1 ahead of the footer.
     */
    public final void resetSeparatorByPosition(int position, View itemView) {
        View itemTopSeparator = ((ViewHolder) (itemView == null ? getChildAt(position) : itemView).getTag()).itemTopSeparator;
        LinearLayout.LayoutParams separatorParams = (LayoutParams) itemTopSeparator.getLayoutParams();

        if (position > 0) {
            separatorParams.setMargins((int) SystemUtils.convertDpToPixel(cityTicketItemList.get(position).isSelected() || cityTicketItemList.get(position - 1).isSelected() ? 12 : 130), 0, 0, 0);
        } else {
            separatorParams.setMargins((int) SystemUtils.convertDpToPixel(cityTicketItemList.get(position).isSelected() ? 12 : 130), 0, 0, 0);
        }
        itemTopSeparator.setLayoutParams(separatorParams);
    }


    /**
     * Parses the validity date with the yyyy_MM_dd format; a null or empty date gives null.
     */
    public static DateTime getValidityDayDate(CityticketValidity validity) {
        return Utils.isNullOrEmpty(validity.getDate()) ? null : DateUtils.convertStringToDateTime(DateFormat.yyyy_MM_dd, validity.getDate(), false);
    }

    /**
     * Marks only the validity at position as selected and clears the others; a position outside
     * the list clears all of them.
     */
    public static void selectValidity(CityTicketItem cityTicketItem, int position) {
        for (int i = 0; i < cityTicketItem.getValidities().size(); i++) {
            cityTicketItem.getValidities().get(i).setSelected(i == position);
        }
    }

    /**
     * Shows one date page per validity, up to four, marks the selected one and wires the page taps
     * to change the chosen validity.
     */
    public final void resolveCalendarPagesLogic(final CityTicketItem cityTicketItem, final ViewHolder vh, final Selection ticketSelection, final JourneyPreviewSelectionChangeListener journeyPreviewCallback) {
        // A single validity needs no choice, so the hint and calendar holder are hidden. With two
        // to four, the unused pages are INVISIBLE rather than GONE, so they keep their space. More
        // than four show only the first four, and that branch does not call resetTextColors.
        switch (cityTicketItem.getValidities().size()) {
            case 1:
                vh.itemDescValidityHint.setVisibility(GONE);
                vh.itemCalendarHolder.setVisibility(GONE);
                vh.calendarPage1.setVisibility(INVISIBLE);
                vh.calendarPage2.setVisibility(INVISIBLE);
                vh.calendarPage3.setVisibility(INVISIBLE);
                vh.calendarPage4.setVisibility(INVISIBLE);
                break;
            case 2:
                vh.itemDescValidityHint.setVisibility(VISIBLE);
                vh.itemCalendarHolder.setVisibility(VISIBLE);
                vh.calendarPage1.setVisibility(VISIBLE);
                vh.calendarPage2.setVisibility(VISIBLE);
                vh.calendarPage3.setVisibility(INVISIBLE);
                vh.calendarPage4.setVisibility(INVISIBLE);
                vh.calendarPage1.setCalendarDate(getValidityDayDate(cityTicketItem.getValidities().get(0)));
                vh.calendarPage2.setCalendarDate(getValidityDayDate(cityTicketItem.getValidities().get(1)));
                vh.calendarPage1.resetTextColors();
                vh.calendarPage2.resetTextColors();
                break;
            case 3:
                vh.itemDescValidityHint.setVisibility(VISIBLE);
                vh.itemCalendarHolder.setVisibility(VISIBLE);
                vh.calendarPage1.setVisibility(VISIBLE);
                vh.calendarPage2.setVisibility(VISIBLE);
                vh.calendarPage3.setVisibility(VISIBLE);
                vh.calendarPage4.setVisibility(INVISIBLE);
                vh.calendarPage1.setCalendarDate(getValidityDayDate(cityTicketItem.getValidities().get(0)));
                vh.calendarPage2.setCalendarDate(getValidityDayDate(cityTicketItem.getValidities().get(1)));
                vh.calendarPage3.setCalendarDate(getValidityDayDate(cityTicketItem.getValidities().get(2)));
                vh.calendarPage1.resetTextColors();
                vh.calendarPage2.resetTextColors();
                vh.calendarPage3.resetTextColors();
                break;
            case 4:
                vh.itemDescValidityHint.setVisibility(VISIBLE);
                vh.itemCalendarHolder.setVisibility(VISIBLE);
                vh.calendarPage1.setVisibility(VISIBLE);
                vh.calendarPage2.setVisibility(VISIBLE);
                vh.calendarPage3.setVisibility(VISIBLE);
                vh.calendarPage4.setVisibility(VISIBLE);
                vh.calendarPage1.setCalendarDate(getValidityDayDate(cityTicketItem.getValidities().get(0)));
                vh.calendarPage2.setCalendarDate(getValidityDayDate(cityTicketItem.getValidities().get(1)));
                vh.calendarPage3.setCalendarDate(getValidityDayDate(cityTicketItem.getValidities().get(2)));
                vh.calendarPage4.setCalendarDate(getValidityDayDate(cityTicketItem.getValidities().get(3)));
                vh.calendarPage1.resetTextColors();
                vh.calendarPage2.resetTextColors();
                vh.calendarPage3.resetTextColors();
                vh.calendarPage4.resetTextColors();
                break;
            default:
                vh.itemDescValidityHint.setVisibility(VISIBLE);
                vh.itemCalendarHolder.setVisibility(VISIBLE);
                vh.calendarPage1.setVisibility(VISIBLE);
                vh.calendarPage2.setVisibility(VISIBLE);
                vh.calendarPage3.setVisibility(VISIBLE);
                vh.calendarPage4.setVisibility(VISIBLE);
                vh.calendarPage1.setCalendarDate(getValidityDayDate(cityTicketItem.getValidities().get(0)));
                vh.calendarPage2.setCalendarDate(getValidityDayDate(cityTicketItem.getValidities().get(1)));
                vh.calendarPage3.setCalendarDate(getValidityDayDate(cityTicketItem.getValidities().get(2)));
                vh.calendarPage4.setCalendarDate(getValidityDayDate(cityTicketItem.getValidities().get(3)));
                break;
        }

        // Set selection state
        if (cityTicketItem.getValidities().size() > 1) {
            // Only the first selected validity is used, because of the outer break. The selected
            // page gets selection state 2 and the others get 1, while the hint shows that date in
            // D_MMM_YYYY form. A selected index of four or more matches no case and leaves the
            // hint and page states as they were.
            for (int i = 0; i < cityTicketItem.getValidities().size(); i++) {
                if (cityTicketItem.getValidities().get(i).isSelected()) {
                    switch (i) {
                        case 0:
                            vh.itemDescValidityHint.setText(TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(Format.D_MMM_YYYY, getValidityDayDate(cityTicketItem.getValidities().get(0)))));
                            vh.calendarPage1.setSelectionState(2);
                            vh.calendarPage2.setSelectionState(1);
                            vh.calendarPage3.setSelectionState(1);
                            vh.calendarPage4.setSelectionState(1);
                            break;
                        case 1:
                            vh.itemDescValidityHint.setText(TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(Format.D_MMM_YYYY, getValidityDayDate(cityTicketItem.getValidities().get(1)))));
                            vh.calendarPage2.setSelectionState(2);
                            vh.calendarPage1.setSelectionState(1);
                            vh.calendarPage3.setSelectionState(1);
                            vh.calendarPage4.setSelectionState(1);
                            break;
                        case 2:
                            vh.itemDescValidityHint.setText(TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(Format.D_MMM_YYYY, getValidityDayDate(cityTicketItem.getValidities().get(2)))));
                            vh.calendarPage3.setSelectionState(2);
                            vh.calendarPage1.setSelectionState(1);
                            vh.calendarPage2.setSelectionState(1);
                            vh.calendarPage4.setSelectionState(1);
                            break;
                        case 3:
                            vh.itemDescValidityHint.setText(TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(Format.D_MMM_YYYY, getValidityDayDate(cityTicketItem.getValidities().get(3)))));
                            vh.calendarPage1.setSelectionState(1);
                            vh.calendarPage2.setSelectionState(1);
                            vh.calendarPage3.setSelectionState(1);
                            vh.calendarPage4.setSelectionState(2);
                            break;
                    }
                    break;
                }
            }
        }

        // Set listeners
        vh.calendarPage1.setOnClickListener(new OnClickListener() {
            // Each page tap selects the matching validity and updates the hint and page states.
            // Only when the ticket itself is checked is it re-added to the selection with the new
            // date and the listener notified; an unchecked ticket just keeps the choice for when
            // it is checked later.
            @Override
            public void onClick(View view) {
                vh.itemDescValidityHint.setText(TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(Format.D_MMM_YYYY, getValidityDayDate(cityTicketItem.getValidities().get(0)))));
                selectValidity(cityTicketItem, 0);
                vh.calendarPage1.setSelectionState(2);
                vh.calendarPage2.setSelectionState(1);
                vh.calendarPage3.setSelectionState(1);
                vh.calendarPage4.setSelectionState(1);
                if (cityTicketItem.isSelected()) {
                    SelectionHelper.addCityTicketToSelection(ticketSelection, cityTicketItem, getSelectedValidityDate(cityTicketItem));
                    journeyPreviewCallback.onSelectionUpdated(ticketSelection);
                }
            }
        });
        vh.calendarPage2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                vh.itemDescValidityHint.setText(TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(Format.D_MMM_YYYY, getValidityDayDate(cityTicketItem.getValidities().get(1)))));
                selectValidity(cityTicketItem, 1);
                vh.calendarPage1.setSelectionState(1);
                vh.calendarPage2.setSelectionState(2);
                vh.calendarPage3.setSelectionState(1);
                vh.calendarPage4.setSelectionState(1);
                if (cityTicketItem.isSelected()) {
                    SelectionHelper.addCityTicketToSelection(ticketSelection, cityTicketItem, getSelectedValidityDate(cityTicketItem));
                    journeyPreviewCallback.onSelectionUpdated(ticketSelection);
                }
            }
        });
        vh.calendarPage3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                vh.itemDescValidityHint.setText(TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(Format.D_MMM_YYYY, getValidityDayDate(cityTicketItem.getValidities().get(2)))));
                selectValidity(cityTicketItem, 2);
                vh.calendarPage1.setSelectionState(1);
                vh.calendarPage2.setSelectionState(1);
                vh.calendarPage3.setSelectionState(2);
                vh.calendarPage4.setSelectionState(1);
                if (cityTicketItem.isSelected()) {
                    SelectionHelper.addCityTicketToSelection(ticketSelection, cityTicketItem, getSelectedValidityDate(cityTicketItem));
                    journeyPreviewCallback.onSelectionUpdated(ticketSelection);
                }
            }
        });
        // Page 4 reads index 3, and it is shown only when at least four validities exist;
        // otherwise it stays INVISIBLE, and invisible views do not receive taps.
        vh.calendarPage4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                vh.itemDescValidityHint.setText(TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(Format.D_MMM_YYYY, getValidityDayDate(cityTicketItem.getValidities().get(3)))));
                selectValidity(cityTicketItem, 3);
                vh.calendarPage1.setSelectionState(1);
                vh.calendarPage2.setSelectionState(1);
                vh.calendarPage3.setSelectionState(1);
                vh.calendarPage4.setSelectionState(2);
                if (cityTicketItem.isSelected()) {
                    SelectionHelper.addCityTicketToSelection(ticketSelection, cityTicketItem, getSelectedValidityDate(cityTicketItem));
                    journeyPreviewCallback.onSelectionUpdated(ticketSelection);
                }
            }
        });
    }
}
