/*
 * Reacts to a tap on the second validity of a tourist extra. The hint shows the start date of
 * validity 1, the page adapter records index 1 for the item, and the second calendar page is the
 * only one in state 2. When the adapter reports the extra as selected, the adapter's date for it
 * is added to the constructor's Selection, and the adapter's selection change listener receives
 * that Selection.
 */
package at.talrerix.ts.connectionDetails.ui.views.tripadvisor;

import android.view.View;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.model.SelectionHelper;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.views.CalendarPageView;
import at.talrerix.ts.views.TsTextView;

/**
 * Click handler for the second validity choice; same steps as the first handler but with index 1
 * and the second calendar page highlighted.
 */
public class SecondValidityClickListener implements View.OnClickListener {

    /**
     * Keeps each item's chosen validity; onClick stores index 1 there and then reads the resulting
     * date back.
     */
    public final TripAdvisorStationView.MyExtraPageAdapter adapter;
    /**
     * Receives the valid-from text built from the second validity's day date.
     */
    public final TsTextView validityHint;
    public final Offers.TouristExtraItem item;
    public final CalendarPageView calendar1;
    /**
     * calendar2 is marked with state 2 on each click; calendar1, calendar3 and calendar4 get state
     * 1.
     */
    public final CalendarPageView calendar2;
    public final CalendarPageView calendar3;
    public final CalendarPageView calendar4;
    /**
     * Fixed at construction, so every click updates and reports this same Selection object.
     */
    public final Selection currentSelection;


    public SecondValidityClickListener(TripAdvisorStationView.MyExtraPageAdapter myExtraPageAdapter, TsTextView textView, Offers.TouristExtraItem touristExtraItem, CalendarPageView calendar1, CalendarPageView calendar2, CalendarPageView calendar3, CalendarPageView calendar4, Selection selection) {
        this.adapter = myExtraPageAdapter;
        this.validityHint = textView;
        this.item = touristExtraItem;
        this.calendar1 = calendar1;
        this.calendar2 = calendar2;
        this.calendar3 = calendar3;
        this.calendar4 = calendar4;
        this.currentSelection = selection;
    }

    @Override
    public void onClick(View view) {
        // Needs at least two validities, otherwise get(1) throws IndexOutOfBoundsException.
        this.validityHint.setText(TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM_YYYY, TripAdvisorStationView.MyExtraPageAdapter.getValidityDayDate(this.item.getValidities().get(1)))));
        // Must come before getSelectedValidityDate below, which reads the validity stored here.
        this.adapter.selectValidity(this.item, 1);
        // Only the second page gets state 2; the other three are reset to 1 so earlier highlights
        // are cleared.
        this.calendar1.setSelectionState(1);
        this.calendar2.setSelectionState(2);
        this.calendar3.setSelectionState(1);
        this.calendar4.setSelectionState(1);
        // An extra that is not selected keeps the new validity in the adapter only, with no
        // listener call.
        if (this.adapter.isTouristExtraItemSelected(this.item)) {
            SelectionHelper.addTouristExtraToSelection(this.currentSelection, this.item, this.adapter.getSelectedValidityDate(this.item));
            this.adapter.selectionChangeListener.onSelectionUpdated(this.currentSelection);
        }
    }
}
