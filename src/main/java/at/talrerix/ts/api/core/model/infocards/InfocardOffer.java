/*
 * Model of a price offer for an infocard. It holds the ids of the infocard and the connection, a
 * price with a total and a tax, a title and a text about deviations from the original offer, and a
 * list of relevant reductions. Both deviation strings go through InternationalStringAdapter.
 */
package at.talrerix.ts.api.core.model.infocards;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.model.offers.Offers;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class InfocardOffer {
    public String infocardId, connectionId;
    public Price price;
    @JsonAdapter(InternationalStringAdapter.class) public InternationalString deviationsFromOriginalOfferText;
    @JsonAdapter(InternationalStringAdapter.class) public InternationalString deviationsFromOriginalOfferTitle;
    @SerializedName("relevantReductions") public List<Offers.RelevantReduction> mRelevantReductions;

    /**
     * Leaves out the connection id, the deviation title and the reductions.
     */
    @Override
    public String toString() {
        return "InfocardOffer{" +
                "infocardId='" + infocardId + '\'' +
                ", price=" + price +
                ", deviationsFromOriginalOfferText=" + deviationsFromOriginalOfferText +
                '}';
    }
    public Price getPrice() {
        return price;
    }

    /**
     * Returns the deviation text field, despite the shorter method name.
     */
    public InternationalString getDeviationsFromOriginalOffer() {
        return this.deviationsFromOriginalOfferText;
    }

    public InternationalString getDeviationsFromOriginalOfferTitle() {
        return this.deviationsFromOriginalOfferTitle;
    }

    public List<Offers.RelevantReduction> getRelevantReductions() {
        return mRelevantReductions;
    }

    /**
     * The amounts are doubles, so sums may carry binary rounding. Only total has a getter; tax
     * must be read from the public field.
     */
    public static final class Price {
        public double total, tax;

        @Override
        public String toString() {
            return "Price{" +
                    "total=" + total +
                    ", tax=" + tax +
                    '}';
        }

        public double getTotal() {
            return total;
        }
    }
}
