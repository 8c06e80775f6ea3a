/*
 * Reacts to a tap on the fourth validity of a tourist extra. It shows the start date of validity 3
 * in the hint, stores index 3 as the item's choice in the page adapter, and marks only the fourth
 * calendar page. For an extra the adapter reports as selected, it then adds the adapter's stored
 * date to the Selection held here and hands that Selection to the adapter's selection change
 * listener.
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
 * Click handler for the fourth validity choice, using index 3 and highlighting the fourth calendar
 * page.
 */
public class FourthValidityClickListener implements View.OnClickListener {

    /**
     * The source of the stored validity and selection state; it is written by selectValidity and
     * read back in the same click.
     */
    public final TripAdvisorStationView.MyExtraPageAdapter adapter;
    /**
     * Shows the valid-from wording with the date of the fourth validity.
     */
    public final TsTextView validityHint;
    public final Offers.TouristExtraItem item;
    public final CalendarPageView calendar1;
    public final CalendarPageView calendar2;
    public final CalendarPageView calendar3;
    /**
     * calendar4 is the page highlighted by this listener; the other three are set to state 1.
     */
    public final CalendarPageView calendar4;
    /**
     * The same Selection instance is updated and reported on every click, because the field is
     * final.
     */
    public final Selection currentSelection;


    public FourthValidityClickListener(TripAdvisorStationView.MyExtraPageAdapter myExtraPageAdapter, TsTextView textView, Offers.TouristExtraItem touristExtraItem, CalendarPageView calendar1, CalendarPageView calendar2, CalendarPageView calendar3, CalendarPageView calendar4, Selection selection) {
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
        // Needs at least four validities, otherwise get(3) throws IndexOutOfBoundsException.
        this.validityHint.setText(TextUtils.formatWithWording("#offer.extras.tourist.validFrom", OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM_YYYY, TripAdvisorStationView.MyExtraPageAdapter.getValidityDayDate(this.item.getValidities().get(3)))));
        // Must run before getSelectedValidityDate so the selection receives the new date.
        this.adapter.selectValidity(this.item, 3);
        // The fourth page gets state 2; the first three are reset to 1.
        this.calendar1.setSelectionState(1);
        this.calendar2.setSelectionState(1);
        this.calendar3.setSelectionState(1);
        this.calendar4.setSelectionState(2);
        // Unselected extras only record the validity; the selection and listener are left
        // untouched.
        if (this.adapter.isTouristExtraItemSelected(this.item)) {
            SelectionHelper.addTouristExtraToSelection(this.currentSelection, this.item, this.adapter.getSelectedValidityDate(this.item));
            this.adapter.selectionChangeListener.onSelectionUpdated(this.currentSelection);
        }
    }
}
