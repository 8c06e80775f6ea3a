package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.model.offers.Offers;

import java.util.List;
import java.util.Map;

/**
 * Price of a given offer
 *
 */
public final class PriceOffer {

    /**
     * Primitives default to false when the JSON omits them.
     */
    public boolean offerError;
    public String connectionId;
    /**
     * Boxed, so null means no price was received; callers must check before unboxing.
     */
    public Double price;
    public List<Offers.Scope> reducedScope;
    public Map<String, String> specialNote;
    public boolean firstClass;

    @Override
    public String toString() {
        return "PriceOffer{" +
                "connectionId='" + connectionId + '\'' +
                ", price=" + price +
                ", reducedScope=" + reducedScope +
                ", specialNote=" + specialNote +
                ", isFirstClass=" + firstClass +
                '}';
    }

    public boolean getOfferError() {
        return offerError;
    }

    /**
     * @return Scope of the valid offers of this price
     */
    public List<Offers.Scope> getReducedScope() {
        return reducedScope;
    }

    /**
     * Connection ID of the offer done.
     *
     * @return connection id
     */
    public String getConnectionId() {
        return connectionId;
    }

    /**
     * Last known price of the offer.
     *
     * @return the price of the offer
     */
    public Double getPrice() {
        return price;
    }

    /**
     * @return Additional info on the offer
     */
    public Map<String, String> getSpecialNote() {
        return specialNote;
    }

    public boolean isFirstClass() {
        return firstClass;
    }
}
