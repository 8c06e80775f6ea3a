/*
 * Holds one date, fixed at construction, that the binding adapter exposes as the read-only "date"
 * property alongside the inherited ones.
 */
package at.talrerix.ts.viewmodel.datepicker;

import at.talrerix.ts.core.BaseViewModel;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class CalendarPresentationModel extends BaseViewModel {
    /**
     * Final, so the value cannot be replaced after construction; a new model is needed for another
     * date.
     */
    public final DateTime date;

    public CalendarPresentationModel(DateTime date) {
        this.date = date;
    }

    public DateTime getDate() {
        return date;
    }
}
