/*
 * Reacts to a tap on the third validity of a tourist extra. It shows the start date of validity 2
 * in the hint, saves index 2 in the page adapter, and gives the third calendar page state 2. If
 * the adapter already counts the extra as selected, the stored date is added to the Selection from
 * the constructor, and that Selection goes to the adapter's selection change listener.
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
 * Click handler for the third validity choice, using index 2 and highlighting the third calendar
 * page.
 */
public class ThirdValidityClickListener implements View.OnClickListener {
    /**
     * Stores the chosen validity per item and answers whether the item is selected; both are used
     * after the write.
     */
    public final TripAdvisorStationView.MyExtraPageAdapter adapter;
    /**
     * Target of the valid-from text for validity index 2.
     */
    public final TsTextView validityHint;
    public final Offers.TouristExtraItem item;
    public final CalendarPageView calendar1;
    public final CalendarPageView calendar2;
    /**
     * calendar3 receives state 2 from this listener; the other pages are reset to 1.
     */
    public final CalendarPageView calendar3;
    public final CalendarPageView calendar4;
    /**
     * A final reference, so repeated clicks update and report the same Selection.
     */
    public final Selection currentSelection;

    public ThirdValidityClickListener(TripAdvisorStationView.MyExtraPageAdapter myExtraPageAdapter, TsTextView textView, Offers.TouristExtraItem touristExtraItem, CalendarPageView calendar1, CalendarPageView calendar2, CalendarPageView calendar3, CalendarPageView calendar4, Selection selection) {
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
        // Needs at least three validities, otherwise get(2) throws IndexOutOfBoundsException.
        this.validityHint.setText(TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM_YYYY, TripAdvisorStationView.MyExtraPageAdapter.getValidityDayDate(this.item.getValidities().get(2)))));
        // Stored before the selection update so the date added below is the one just clicked.
        this.adapter.selectValidity(this.item, 2);
        // The third page gets state 2; every other page is set back to 1.
        this.calendar1.setSelectionState(1);
        this.calendar2.setSelectionState(1);
        this.calendar3.setSelectionState(2);
        this.calendar4.setSelectionState(1);
        // Selection is changed and listeners notified only for an extra that is already selected.
        if (this.adapter.isTouristExtraItemSelected(this.item)) {
            SelectionHelper.addTouristExtraToSelection(this.currentSelection, this.item, this.adapter.getSelectedValidityDate(this.item));
            this.adapter.selectionChangeListener.onSelectionUpdated(this.currentSelection);
        }
    }
}
