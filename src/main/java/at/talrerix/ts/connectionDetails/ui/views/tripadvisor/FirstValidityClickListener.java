/*
 * Reacts to a tap on the first validity of a tourist extra. It writes the formatted start date of
 * validity 0 into the hint, records index 0 in the page adapter, and redraws all four calendar
 * pages. If the adapter counts the extra as selected, the date the adapter now holds is added to
 * the Selection given at construction, and the adapter's selection change listener is notified.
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
 * Click handler for the first of four validity choices of a tourist extra; it selects validity
 * index 0 and highlights only the first calendar page.
 */
public class FirstValidityClickListener implements View.OnClickListener {

    /**
     * Holds the per-item validity choice and selection state, which onClick writes first and then
     * reads back.
     */
    public final TripAdvisorStationView.MyExtraPageAdapter adapter;
    /**
     * The text view that receives the formatted valid-from wording for the tapped validity.
     */
    public final TsTextView validityHint;
    public final Offers.TouristExtraItem item;
    /**
     * calendar1 is the page this listener marks with state 2; calendar2 to calendar4 are reset.
     */
    public final CalendarPageView calendar1;
    public final CalendarPageView calendar2;
    public final CalendarPageView calendar3;
    public final CalendarPageView calendar4;
    /**
     * Passed to SelectionHelper and then to the adapter's listener; the field is final, so every
     * click works on the same Selection object.
     */
    public final Selection currentSelection;


    public FirstValidityClickListener(TripAdvisorStationView.MyExtraPageAdapter myExtraPageAdapter, TsTextView textView, Offers.TouristExtraItem touristExtraItem, CalendarPageView calendar1, CalendarPageView calendar2, CalendarPageView calendar3, CalendarPageView calendar4, Selection selection) {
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
        // Throws IndexOutOfBoundsException if the item has no validities, so this button needs at
        // least one entry.
        this.validityHint.setText(TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM_YYYY, TripAdvisorStationView.MyExtraPageAdapter.getValidityDayDate(this.item.getValidities().get(0)))));
        // Runs before the selection check so that getSelectedValidityDate below returns the date
        // just chosen.
        this.adapter.selectValidity(this.item, 0);
        // State 2 marks the chosen page and 1 the others; exactly one of the four pages gets 2.
        this.calendar1.setSelectionState(2);
        this.calendar2.setSelectionState(1);
        this.calendar3.setSelectionState(1);
        this.calendar4.setSelectionState(1);
        // The selection and listener are updated only when the extra is already selected;
        // otherwise only the shown date and calendars change.
        if (this.adapter.isTouristExtraItemSelected(this.item)) {
            SelectionHelper.addTouristExtraToSelection(this.currentSelection, this.item, this.adapter.getSelectedValidityDate(this.item));
            this.adapter.selectionChangeListener.onSelectionUpdated(this.currentSelection);
        }
    }
}
