/*
 * Holds the result of a card renewal: a shop entry point, an offer selection and the time the next
 * card becomes valid. Gson reads entryPoint from the lowercase key entrypoint and converts
 * nextCardValidFrom into a Joda DateTime through DateTimeAdapter.
 */
package at.talrerix.ts.api.core.model.cardrenewal;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.shop.EntryPoint;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * Class representing a CardRenewal.
 */
public class CardRenewalResponse {

    @SerializedName("entrypoint")
    public EntryPoint entryPoint;

    public Selection selection;

    @JsonAdapter(DateTimeAdapter.class)
    @SerializedName("nextCardValidFrom")
    public DateTime nextCardValidFrom;


    public EntryPoint getEntryPoint() {
        return entryPoint;
    }

    public Selection getSelection() {
        return selection;
    }

    public DateTime getNextCardValidFrom() {
        return nextCardValidFrom;
    }
}
