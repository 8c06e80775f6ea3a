/*
 * Shows a station's tourist extras as a horizontally paged row of cards and lets the user switch
 * them into the journey selection. resetStation and resetTouristExtra flatten the station's extras
 * into the nested adapter, handing it the current Selection, the change listener and the station's
 * map of user toggles. The adapter then builds one card per item on demand. Tapping a card's icon
 * or title flips that item's entry in the toggle map, adds it to or removes it from the Selection
 * through SelectionHelper, rebuilds every page and reports the Selection to the listener. Selected
 * cards also show up to four validity dates as calendar pages, each with its own click listener.
 */
package at.talrerix.ts.connectionDetails.ui.views.tripadvisor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.interfaces.JourneyPreviewSelectionChangeListener;
import at.talrerix.ts.model.SelectionHelper;
import at.talrerix.ts.model.TripAdvisorStationObject;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.CalendarPageView;
import at.talrerix.ts.views.DeviceTicketViewPager;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.TsTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Hosts a body view above the pager; the body's bottom padding switches between 0 and 23dp
 * depending on whether the pager is shown.
 */
public class TripAdvisorStationView extends LinearLayout {

    /**
     * Log tag shared by this view and the nested adapter.
     */
    public static final String TAG = TripAdvisorStationView.class.getSimpleName();

    /**
     * Station holder whose bottom padding resetTouristExtra adjusts, so the body sits flush
     * against the pager or keeps a 23dp gap when the pager is gone.
     */
    public View bodyView;

    public DeviceTicketViewPager viewPager;
    /**
     * Created once in init and reused for every station; resetTouristExtra refills it rather than
     * replacing it.
     */
    public MyExtraPageAdapter extraPageAdapter;

    /**
     * All three constructors funnel into init, so the pager and adapter are ready whichever
     * constructor Android uses to inflate this view.
     */
    public TripAdvisorStationView(Context context) {
        super(context);
        init();
    }

    public TripAdvisorStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripAdvisorStationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the layout into this view before looking up the pager and body. The adapter is
     * created before setDefaultSettings because that method attaches it to the pager.
     */
    public final void init() {
        inflate(getContext(), R.layout.trip_advisor_station_view, this);

        extraPageAdapter = new MyExtraPageAdapter();

        viewPager = (DeviceTicketViewPager) findViewById(R.id.trip_advisor_station_extra_pager);
        bodyView = findViewById(R.id.trip_advisor_station_station_holder);

        setDefaultSettings();
    }

    public final void setDefaultSettings() {
        // With clip-to-padding off, the 24dp side padding below leaves room where the neighbouring
        // pages stay visible, separated by the 12dp page margin.
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin((int)SystemUtils.convertDpToPixel(12));

        int padding = (int)SystemUtils.convertDpToPixel(24);
        viewPager.setPadding(padding, 0, padding, 0);

        viewPager.setAdapter(extraPageAdapter);
    }

    /**
     * Delegates wholly to resetTouristExtra.
     */
    public void resetStation(TripAdvisorStationObject station, Selection usersSelection, JourneyPreviewSelectionChangeListener selectionChangeListener) {
        resetTouristExtra(station, usersSelection, selectionChangeListener);
    }

    /**
     * Requires a non-null station; whether its extras list is null or empty decides which of the
     * two layouts is applied.
     */
    public final void resetTouristExtra(TripAdvisorStationObject station, Selection usersSelection, JourneyPreviewSelectionChangeListener selectionChangeListener) {
        List<Offers.TouristExtra> touristExtra = station.getTouristExtras();
        if (!Utils.isNullOrEmpty(touristExtra)) {
            L.debug(TAG, "resetTouristExtra", "WE HAVE TOURIST EXTRA");

            // Order matters: the list is emptied and the selection, listener and toggle map are
            // set before any item is added. The adapter reads the toggle map when pages are
            // instantiated after notifyDataSetChanged.
            extraPageAdapter.clear();
            extraPageAdapter.setCurrentSelection(usersSelection);
            extraPageAdapter.setSelectionChangeListener(selectionChangeListener);
            extraPageAdapter.setUserSelectedTouristExtraItems(station.getUserSelectedTouristExtraItems());

            // Bottom padding drops to 0 so the pager sits directly beneath the body.
            bodyView.setPadding(bodyView.getPaddingLeft(), bodyView.getPaddingTop(), bodyView.getPaddingRight(), 0);
            viewPager.setVisibility(VISIBLE);
            // all mapped station(s) info
            for (Offers.TouristExtra touristExtraItem : touristExtra) {
                // Null extras and extras without items are skipped. Each item is stored with its
                // parent's details link, so two items of one extra share a link.
                if (touristExtraItem != null && !Utils.isNullOrEmpty(touristExtraItem.getItems())) {
                    // all info within this mapped station
                    for (Offers.TouristExtraItem extraItem : touristExtraItem.getItems()) {
                        extraPageAdapter.addItem(extraItem, touristExtraItem.getDetailsLink());
                    }
                }
            }

            // Because getItemPosition returns POSITION_NONE, this re-creates every page, not just
            // the new ones.
            extraPageAdapter.notifyDataSetChanged();
        } else {
            // Without extras, the body keeps a 23dp bottom gap and the pager is removed from
            // layout. resetAdapter then sets the list to null, so getCount reports 0.
            bodyView.setPadding(bodyView.getPaddingLeft(), bodyView.getPaddingTop(), bodyView.getPaddingRight(), (int) SystemUtils.convertDpToPixel(23));
            viewPager.setVisibility(GONE);
            extraPageAdapter.resetAdapter();

            L.debug(TAG, "resetTouristExtra", "WE DONT HAVE TOURIST EXTRA");
        }
    }

    /**
     * Pager adapter that renders each tourist extra item as a card. It also acts as the single
     * click listener for the icons, titles and more-info buttons on every card it builds.
     */
    public static class MyExtraPageAdapter extends PagerAdapter implements View.OnClickListener {

        /**
         * Null after resetAdapter; addItem re-creates it, and getCount treats null as empty.
         */
        public List<Offers.TouristExtraItem> touristExtraItems = new ArrayList<>();
        /**
         * Maps each item to its parent extra's details link for the more-info button; cleared
         * together with the item list.
         */
        public final Map<Offers.TouristExtraItem, InternationalString> detailsLinks = new HashMap<>();
        /**
         * User choices of validity dates, which override each validity's own isSelected flag.
         * clear and resetAdapter leave this map untouched, so these choices last as long as the
         * adapter.
         */
        public final Map<Offers.TouristExtraItem.TouristExtraValidity, Boolean> userSelectedValidities = new HashMap<>();
        /**
         * Map passed in through setUserSelectedTouristExtraItems; onClick writes toggles into it.
         * It must be set before any page is built or clicked, because isTouristExtraItemSelected
         * reads it without a null check.
         */
        public Map<Offers.TouristExtraItem, Boolean> userSelectedTouristExtraItems;
        public JourneyPreviewSelectionChangeListener selectionChangeListener;
        /**
         * Selection handed to SelectionHelper on every toggle and then to the listener; it is also
         * passed into each calendar page's click listener.
         */
        public Selection currentSelection;

        public void setCurrentSelection(Selection currentSelection) {
            this.currentSelection = currentSelection;
        }

        /**
         * POSITION_NONE makes the ViewPager destroy and re-create every page on
         * notifyDataSetChanged. This is how a toggle re-renders all cards from the current
         * selection state.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Joins note texts with newlines, skipping null texts but not the separators before them.
         * Notes A, null, B give "A\n\nB". Returns null for null or empty notes, and an empty
         * string when every note's text is null.
         */
        public static String getAllNotesTextFromTouristExtraItem(Offers.TouristExtraItem extraItem) {
            if (Utils.isNullOrEmpty(extraItem.getNotes())) {
                return null;
            }

            String text = "";

            for (Offers.Note note : extraItem.getNotes()) {
                if (text.length() > 0) {
                    text += "\n";
                }

                if (note.getText() != null) {
                    text += note.getText();
                }
            }

            return text;
        }

        /**
         * Fallback price used when the item has no surcharge; null when there is no base price
         * either.
         */
        public static String getFormattedBasePrice(Offers.TouristExtraItem extraItem) {
            if (extraItem.getBasePrice() == null) {
                return null;
            }

            return Utils.formatString("\u20ac %.2f", extraItem.getBasePrice());
        }

        /**
         * Null-safe title lookup; a null result leaves the title view empty.
         */
        public static String getTitleString(Offers.TouristExtraItem extraItem) {
            return extraItem.getTitle() != null ? extraItem.getTitle().getValue() : null;
        }

        /**
         * Parses the validity's date string with the yyyy_MM_dd format; null or empty dates yield
         * null.
         */
        public static DateTime getValidityDayDate(Offers.TouristExtraItem.TouristExtraValidity touristExtraValidity) {
            if (Utils.isNullOrEmpty(touristExtraValidity.getDate())) {
                return null;
            }

            return DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd, touristExtraValidity.getDate(), false);
        }

        /**
         * Formats the surcharge with two decimals after the euro sign, so 5.5 becomes 5.50.
         * Returns null when no surcharge is set.
         */
        public static String getFormattedSurcharge(Offers.TouristExtraAdditionalPrice price) {
            if (price.getSurcharge() == null) {
                return null;
            }

            return Utils.formatString("\u20ac %.2f", price.getSurcharge());
        }

        /**
         * Rebuilds the pre-discount price that is shown struck through: a surcharge of 5.5 plus a
         * saving of 2 gives 7.50. Returns null, which hides the old price, when the surcharge is
         * missing or the saving is missing or zero.
         */
        public static String getFormattedSurchargePlusSavings(Offers.TouristExtraAdditionalPrice price) {
            if (price.getSurcharge() == null) {
                return null;
            }

            if (price.getSaving() == null || price.getSaving().doubleValue() == 0d) {
                return null;
            }

            return Utils.formatString("\u20ac %.2f", price.getSurcharge() + price.getSaving());
        }

        /**
         * Empties items and links but keeps the list object. After resetAdapter the list is null,
         * so this does nothing and addItem re-creates the list.
         */
        public void clear() {
            if (touristExtraItems != null) {
                touristExtraItems.clear();
                detailsLinks.clear();
            }
        }

        /**
         * Adding the same item twice lists it twice, while its link entry keeps only the later
         * value.
         */
        public void addItem(Offers.TouristExtraItem extraItem, InternationalString detailsLink) {
            if (touristExtraItems == null) {
                touristExtraItems = new ArrayList<>();
            }

            touristExtraItems.add(extraItem);

            detailsLinks.put(extraItem, detailsLink);
        }

        /**
         * Drops the list instead of clearing it and then refreshes, so the pager shows no pages.
         */
        public void resetAdapter() {
            touristExtraItems = null;

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return touristExtraItems != null ? touristExtraItems.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Offers.TouristExtraItem touristExtraItem = touristExtraItems.get(position);

            // Inflated without a parent; the card is attached explicitly by container.addView
            // below.
            View extraItemView = View.inflate(AppManager.getActivityContext(), R.layout.tourist_extras_pager_item, null);
            ImageView iconView = (TsImageView) extraItemView.findViewById(R.id.tourist_extras_item_icon);
            TextView titleTextView = (TsTextView) extraItemView.findViewById(R.id.tourist_extras_item_title);
            TextView descriptionTextView = (TsTextView) extraItemView.findViewById(R.id.tourist_extras_item_description);
            TextView descPrice = (TsTextView) extraItemView.findViewById(R.id.tourist_extras_item_desc_price);
            TextView moreInfoBt = (TsTextView) extraItemView.findViewById(R.id.tourist_extras_item_more_info_btn);
            TextView priceTextView = (TsTextView) extraItemView.findViewById(R.id.tourist_extras_item_price);
            TextView oldPriceTextView = (TsTextView) extraItemView.findViewById(R.id.tourist_extras_item_old_price);
            // The old price is always drawn struck through, marking it as the price before the
            // saving.
            oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            View priceBarView = extraItemView.findViewById(R.id.tourist_extras_item_price_separator);
            TextView warningTextView = (TsTextView) extraItemView.findViewById(R.id.tourist_extras_item_acquisition_warning);
            TsTextView validityHintTextView = (TsTextView) extraItemView.findViewById(R.id.tourist_extras_item_validity_hint);
            View calendarHolder = extraItemView.findViewById(R.id.tourist_extras_item_calendar_holder);
            CalendarPageView calendarPageView0 = (CalendarPageView) extraItemView.findViewById(R.id.tourextra_valid_calendar_01);
            CalendarPageView calendarPageView1 = (CalendarPageView) extraItemView.findViewById(R.id.tourextra_valid_calendar_02);
            CalendarPageView calendarPageView2 = (CalendarPageView) extraItemView.findViewById(R.id.tourextra_valid_calendar_03);
            CalendarPageView calendarPageView3 = (CalendarPageView) extraItemView.findViewById(R.id.tourextra_valid_calendar_04);

            titleTextView.setText(getTitleString(touristExtraItem));

            // Surcharge takes precedence over base price; priceText ends up null when both are
            // missing.
            String priceText = getFormattedSurcharge(touristExtraItem.getPrice());

            if (priceText == null) {
                priceText = getFormattedBasePrice(touristExtraItem);
            }

            String oldPriceText = getFormattedSurchargePlusSavings(touristExtraItem.getPrice());

            // Selected cards expand to show the full description, a checked icon and the price row
            // with an optional old price. They also show the acquisition warning and a more-info
            // button.
            if (isTouristExtraItemSelected(touristExtraItem)) {
                descriptionTextView.setMaxLines(Integer.MAX_VALUE);
                descriptionTextView.setEllipsize(null);

                // A disabled but selected item shows the disabled checkbox. Its icon and title get
                // no click listener further down, so it cannot be deselected from this card.
                if (touristExtraItem.isDisabled()) {
                    iconView.setImageDrawable(DeprecationUtil.getDrawable(R.drawable.checkbox_selected_disabled));
                } else {
                    iconView.setImageDrawable(DeprecationUtil.getDrawable(R.drawable.checkbox_selected));
                }

                priceBarView.setVisibility(VISIBLE);

                priceTextView.setText(priceText);
                priceTextView.setVisibility(VISIBLE);
                oldPriceTextView.setText(oldPriceText);
                oldPriceTextView.setVisibility(TextUtils.isEmpty(oldPriceText) ? GONE : VISIBLE);
                descriptionTextView.setText(getAllNotesTextFromTouristExtraItem(touristExtraItem));
                descPrice.setVisibility(GONE);
                descPrice.setText(null);
                if (touristExtraItem.getAcquisitionWarning() != null) {
                    warningTextView.setText(HtmlUtils.fromHtml(touristExtraItem.getAcquisitionWarning().getValue()));
                    warningTextView.setVisibility(VISIBLE);
                } else {
                    warningTextView.setVisibility(GONE);
                }

                // The tag carries the item to onClick, which uses it to look up the details link.
                moreInfoBt.setTag(touristExtraItem);
                moreInfoBt.setOnClickListener(this);
                moreInfoBt.setVisibility(VISIBLE);
            } else {
                // Unselected cards collapse the description to three ellipsized lines and show the
                // price inline in descPrice instead of in the price row.
                descriptionTextView.setMaxLines(3);
                descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);

                iconView.setImageDrawable(DeprecationUtil.getDrawable(R.drawable.checkbox_deselected));

                // INVISIBLE rather than GONE keeps the space the price row occupies in the layout.
                priceTextView.setVisibility(View.INVISIBLE);
                oldPriceTextView.setVisibility(View.INVISIBLE);
                priceBarView.setVisibility(View.INVISIBLE);
                priceTextView.setText(null);
                descriptionTextView.setText(getAllNotesTextFromTouristExtraItem(touristExtraItem));
                descPrice.setText(HtmlUtils.fromHtml(Utils.getNoLineBreakPriceText(priceText).trim()));
                descPrice.setVisibility(VISIBLE);
                warningTextView.setVisibility(GONE);
                moreInfoBt.setVisibility(GONE);
            }

            // Icon and title carry the item so onClick can tell which card was tapped, since one
            // adapter instance listens on every card.
            iconView.setTag(touristExtraItem);
            titleTextView.setTag(touristExtraItem);
            // Disabled items are made non-toggleable by removing the listeners rather than by
            // disabling the views.
            if (touristExtraItem.isDisabled()) {
                iconView.setOnClickListener(null);
                titleTextView.setOnClickListener(null);
            } else {
                iconView.setOnClickListener(this);
                titleTextView.setOnClickListener(this);
            }

            // Only selected cards show validity dates; unselected ones hide both the hint and the
            // calendar.
            if (isTouristExtraItemSelected(touristExtraItem)) {
                resolveCalendarPagesLogic(touristExtraItem, validityHintTextView, calendarHolder, calendarPageView0, calendarPageView1, calendarPageView2, calendarPageView3, currentSelection);
            } else {
                validityHintTextView.setVisibility(GONE);
                calendarHolder.setVisibility(GONE);
            }

            // PagerAdapter requires the page to be added to the container here; destroyItem
            // removes it again.
            container.addView(extraItemView);

            return extraItemView;
        }

        /**
         * A choice recorded through setSelected wins; otherwise the validity's own isSelected flag
         * applies.
         */
        public final boolean isValiditySelected(Offers.TouristExtraItem.TouristExtraValidity touristExtraValidity) {
            if (!userSelectedValidities.containsKey(touristExtraValidity)) {
                return touristExtraValidity.isSelected();
            }

            return userSelectedValidities.get(touristExtraValidity);
        }

        /**
         * Returns the date of the first selected validity in list order, or null if none is
         * selected. onClick passes this date to SelectionHelper when an item is switched on.
         */
        public final String getSelectedValidityDate(Offers.TouristExtraItem touristExtraItem) {
            for (Offers.TouristExtraItem.TouristExtraValidity touristExtraValidity : touristExtraItem.getValidities()) {
                if (isValiditySelected(touristExtraValidity)) {
                    return touristExtraValidity.getDate();
                }
            }

            return null;
        }

        /**
         * Lays out the validity hint and up to four calendar pages for a selected item. The first
         * switch sets visibility and dates by validity count, and the loop after it marks the
         * selected page. Finally, each page gets its own click listener, built from this adapter,
         * the hint view, the item, all four pages and the selection.
         */
        public final void resolveCalendarPagesLogic(final Offers.TouristExtraItem touristExtraItem, TsTextView validityHintTextView, View calendarHolder,
                                               CalendarPageView calendarPageView0, CalendarPageView calendarPageView1, CalendarPageView calendarPageView2,
                                               CalendarPageView calendarPageView3, final Selection currentSelection) {

            // Made visible up front; only a list with no validities hides it again.
            validityHintTextView.setVisibility(VISIBLE);

            switch (touristExtraItem.getValidities().size()) {
                case 0:
                    validityHintTextView.setVisibility(GONE);
                    calendarHolder.setVisibility(GONE);
                    break;
                // With one validity, only the hint shows its date and the calendar holder is
                // hidden, so there is nothing to pick.
                case 1:
                    validityHintTextView.setText(at.talrerix.ts.utils.TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM_YYYY, getValidityDayDate(touristExtraItem.getValidities().get(0)))));
                    calendarHolder.setVisibility(GONE);
                    calendarPageView0.setVisibility(INVISIBLE);
                    calendarPageView1.setVisibility(INVISIBLE);
                    calendarPageView2.setVisibility(INVISIBLE);
                    calendarPageView3.setVisibility(INVISIBLE);
                    break;
                // With two to four validities, that many pages are shown with their dates and the
                // rest stay INVISIBLE. Text colours are reset before the selection states are
                // applied below.
                case 2:
                    calendarHolder.setVisibility(VISIBLE);
                    calendarPageView0.setVisibility(VISIBLE);
                    calendarPageView1.setVisibility(VISIBLE);
                    calendarPageView2.setVisibility(INVISIBLE);
                    calendarPageView3.setVisibility(INVISIBLE);

                    calendarPageView0.setCalendarDate(getValidityDayDate(touristExtraItem.getValidities().get(0)));
                    calendarPageView1.setCalendarDate(getValidityDayDate(touristExtraItem.getValidities().get(1)));

                    calendarPageView0.resetTextColors();
                    calendarPageView1.resetTextColors();

                    break;
                case 3:
                    calendarHolder.setVisibility(VISIBLE);
                    calendarPageView0.setVisibility(VISIBLE);
                    calendarPageView1.setVisibility(VISIBLE);
                    calendarPageView2.setVisibility(VISIBLE);
                    calendarPageView3.setVisibility(INVISIBLE);

                    calendarPageView0.setCalendarDate(getValidityDayDate(touristExtraItem.getValidities().get(0)));
                    calendarPageView1.setCalendarDate(getValidityDayDate(touristExtraItem.getValidities().get(1)));
                    calendarPageView2.setCalendarDate(getValidityDayDate(touristExtraItem.getValidities().get(2)));

                    calendarPageView0.resetTextColors();
                    calendarPageView1.resetTextColors();
                    calendarPageView2.resetTextColors();
                    break;
                case 4:
                    calendarHolder.setVisibility(VISIBLE);
                    calendarPageView0.setVisibility(VISIBLE);
                    calendarPageView1.setVisibility(VISIBLE);
                    calendarPageView2.setVisibility(VISIBLE);
                    calendarPageView3.setVisibility(VISIBLE);

                    calendarPageView0.setCalendarDate(getValidityDayDate(touristExtraItem.getValidities().get(0)));
                    calendarPageView1.setCalendarDate(getValidityDayDate(touristExtraItem.getValidities().get(1)));
                    calendarPageView2.setCalendarDate(getValidityDayDate(touristExtraItem.getValidities().get(2)));
                    calendarPageView3.setCalendarDate(getValidityDayDate(touristExtraItem.getValidities().get(3)));

                    calendarPageView0.resetTextColors();
                    calendarPageView1.resetTextColors();
                    calendarPageView2.resetTextColors();
                    calendarPageView3.resetTextColors();
                    break;
                // With more than four validities, only the first four dates get a page; later
                // validities have no page to tap here.
                default:
                    calendarHolder.setVisibility(VISIBLE);
                    calendarPageView0.setVisibility(VISIBLE);
                    calendarPageView1.setVisibility(VISIBLE);
                    calendarPageView2.setVisibility(VISIBLE);
                    calendarPageView3.setVisibility(VISIBLE);

                    calendarPageView0.setCalendarDate(getValidityDayDate(touristExtraItem.getValidities().get(0)));
                    calendarPageView1.setCalendarDate(getValidityDayDate(touristExtraItem.getValidities().get(1)));
                    calendarPageView2.setCalendarDate(getValidityDayDate(touristExtraItem.getValidities().get(2)));
                    calendarPageView3.setCalendarDate(getValidityDayDate(touristExtraItem.getValidities().get(3)));
                    break;

            }

            // With several validities, the first selected one gets selection state 2 and sets the
            // hint text, and every other page gets state 1. For example, if only index 1 is
            // selected, page 1 gets state 2, pages 0, 2 and 3 get state 1, and the hint shows date
            // 1. If none is selected, or the selected index is four or more, no state or hint text
            // is set.
            if (touristExtraItem.getValidities().size() > 1) {
                for (int i = 0; i < touristExtraItem.getValidities().size(); i++) {
                    if (isValiditySelected(touristExtraItem.getValidities().get(i))) {
                        switch (i) {
                            case 0:
                                validityHintTextView.setText(at.talrerix.ts.utils.TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM_YYYY, getValidityDayDate(touristExtraItem.getValidities().get(0)))));
                                calendarPageView0.setSelectionState(2);
                                calendarPageView1.setSelectionState(1);
                                calendarPageView2.setSelectionState(1);
                                calendarPageView3.setSelectionState(1);
                                break;
                            case 1:
                                validityHintTextView.setText(at.talrerix.ts.utils.TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM_YYYY, getValidityDayDate(touristExtraItem.getValidities().get(1)))));
                                calendarPageView1.setSelectionState(2);
                                calendarPageView0.setSelectionState(1);
                                calendarPageView2.setSelectionState(1);
                                calendarPageView3.setSelectionState(1);
                                break;
                            case 2:
                                validityHintTextView.setText(at.talrerix.ts.utils.TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM_YYYY, getValidityDayDate(touristExtraItem.getValidities().get(2)))));
                                calendarPageView2.setSelectionState(2);
                                calendarPageView0.setSelectionState(1);
                                calendarPageView1.setSelectionState(1);
                                calendarPageView3.setSelectionState(1);
                                break;
                            case 3:
                                validityHintTextView.setText(at.talrerix.ts.utils.TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM_YYYY, getValidityDayDate(touristExtraItem.getValidities().get(3)))));
                                calendarPageView0.setSelectionState(1);
                                calendarPageView1.setSelectionState(1);
                                calendarPageView2.setSelectionState(1);
                                calendarPageView3.setSelectionState(2);
                                break;
                        }

                        // Stops at the first selected validity, so at most one page is marked even
                        // if several validities report selected.
                        break;
                    }
                }
            }

            // Listeners are attached even to pages left invisible or inside a hidden holder.
            calendarPageView0.setOnClickListener(new FirstValidityClickListener(this, validityHintTextView, touristExtraItem,
                    calendarPageView0, calendarPageView1, calendarPageView2, calendarPageView3, currentSelection));

            calendarPageView1.setOnClickListener(new SecondValidityClickListener(this, validityHintTextView, touristExtraItem,
                    calendarPageView0, calendarPageView1, calendarPageView2, calendarPageView3, currentSelection));

            calendarPageView2.setOnClickListener(new ThirdValidityClickListener(this, validityHintTextView, touristExtraItem,
                    calendarPageView0, calendarPageView1, calendarPageView2, calendarPageView3, currentSelection));

            calendarPageView3.setOnClickListener(new FourthValidityClickListener(this, validityHintTextView, touristExtraItem,
                    calendarPageView0, calendarPageView1, calendarPageView2, calendarPageView3, currentSelection));
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            L.info(TAG, "destroyItem pisition:" + position);

            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Same override rule as isValiditySelected: a toggle recorded in
         * userSelectedTouristExtraItems wins over the item's own isSelected flag. Throws a
         * NullPointerException if that map was never set.
         */
        public final boolean isTouristExtraItemSelected(Offers.TouristExtraItem touristExtraItem) {
            if (!userSelectedTouristExtraItems.containsKey(touristExtraItem)) {
                return touristExtraItem.isSelected();
            }

            return userSelectedTouristExtraItems.get(touristExtraItem);
        }

        /**
         * Records an exclusive choice: the validity at position becomes selected and every other
         * validity of the item is deselected. A position outside the list deselects them all.
         */
        public final void selectValidity(Offers.TouristExtraItem touristExtraItem, int position) {
            for (int i = 0; i < touristExtraItem.getValidities().size(); i++) {
                setSelected(touristExtraItem.getValidities().get(i), i == position);
            }
        }

        /**
         * Stores the choice only in userSelectedValidities; the validity object's own flag is not
         * changed.
         */
        public final void setSelected(Offers.TouristExtraItem.TouristExtraValidity touristExtraValidity, boolean selected) {
            userSelectedValidities.put(touristExtraValidity, selected);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tourist_extras_item_icon:
                case R.id.tourist_extras_item_title:
                    final Offers.TouristExtraItem touristExtraItem = (Offers.TouristExtraItem) v.getTag();

                    // Flips the effective state, read through isTouristExtraItemSelected, so the
                    // first tap inverts the item's own flag. The re-read below sees the new value.
                    userSelectedTouristExtraItems.put(touristExtraItem, !isTouristExtraItemSelected(touristExtraItem));

                    if (isTouristExtraItemSelected(touristExtraItem)) {
                        // Switching an item on passes the chosen validity date, which is null when
                        // no validity is selected.
                        SelectionHelper.addTouristExtraToSelection(currentSelection, touristExtraItem, getSelectedValidityDate(touristExtraItem));
                    } else {
                        SelectionHelper.removeTouristExtraFromSelection(currentSelection, touristExtraItem);
                    }

                    // Pages are refreshed before the listener is notified. selectionChangeListener
                    // must have been set, or the call below throws.
                    notifyDataSetChanged();

                    selectionChangeListener.onSelectionUpdated(currentSelection);
                    break;
                case R.id.tourist_extras_item_more_info_btn:
                    Offers.TouristExtraItem touristExtra = (Offers.TouristExtraItem) v.getTag();

                    InternationalString link = detailsLinks.get(touristExtra);

                    // Nothing happens when the item has no link or the link has no value.
                    if (link != null && link.getValue() != null) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link.getValue()));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is
                        // not an Activity.
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppManager.getInstance().getContext().startActivity(browserIntent);
                    }
                    break;
            }
        }

        /**
         * Stores the map as given; see the field for the required call order.
         */
        public void setUserSelectedTouristExtraItems(Map<Offers.TouristExtraItem, Boolean> userSelectedTouristExtraItems) {
            this.userSelectedTouristExtraItems = userSelectedTouristExtraItems;
        }

        public void setSelectionChangeListener(JourneyPreviewSelectionChangeListener selectionChangeListener) {
            this.selectionChangeListener = selectionChangeListener;
        }
    }


}
