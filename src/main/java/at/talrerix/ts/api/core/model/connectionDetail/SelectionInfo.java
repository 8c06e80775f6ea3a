/*
 * Describes an offer selection within connection details: a localized title, notes, a surcharge
 * price and two flags. The flags and the surcharge are boxed types, so a missing value is null
 * rather than false or zero, and callers must check before unboxing. The title is read through
 * InternationalStringAdapter.
 */
package at.talrerix.ts.api.core.model.connectionDetail;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.model.offers.Offers;

import com.google.gson.annotations.JsonAdapter;

import java.util.List;

public final class SelectionInfo {

    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString title;

    public List<Offers.Note> notes;

    public Price price;

    public Boolean selected;

    public Boolean showChangeOfferButton;

    public final InternationalString getTitle() {
        return this.title;
    }

    public final List<Offers.Note> getNotes() {
        return this.notes;
    }

    public final Price getPrice() {
        return this.price;
    }

    public final Boolean getSelected() {
        return this.selected;
    }

    public final Boolean getShowChangeOfferButton() {
        return this.showChangeOfferButton;
    }

    /**
     * Wraps only the surcharge, as a Double that is null when absent.
     */
    public static final class Price {

        public Double surcharge;

        public final Double getSurcharge() {
            return this.surcharge;
        }
    }
}
