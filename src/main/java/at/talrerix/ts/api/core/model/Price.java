package at.talrerix.ts.api.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Price of a ticket
 *
 */
public final class Price {

    /**
     * Primitive, so a missing total or tax in the JSON reads as 0.0.
     */
    public double total;
    public double tax;
    /**
     * Boxed so absence can be told from zero; check hasSinglePrice first.
     */
    public Double singlePrice;

    /**
     * Serialized names differ from the field names; renaming the annotation values breaks parsing
     * of the JSON keys.
     */
    @SerializedName("subtotal")
    public Double mSubTotal;

    @SerializedName("deposit")
    public Double mDeposit;

    @SerializedName("installments")
    public Double mInstallmentsTotalPrice;

    @SerializedName("saving")
    public Double mSaving;


    @Override
    public String toString() {
        return "Price{" +
                "total=" + total +
                ", tax=" + tax +
                ", singlePrice=" + singlePrice +
                ", saving=" + mSaving +
                '}';
    }


    public double getTotal() {
        return total;
    }

    public boolean hasSinglePrice() {
        return singlePrice != null;
    }

    /**
     * The price per person. Check {@link #hasSinglePrice()} before calling.
     *
     * @return price of a single person
     */
    public double getSinglePrice() {
        // Unboxes singlePrice; throws NullPointerException when no single price was received.
        return singlePrice;
    }

    /**
     * Verify if a subtotal has been received for the specific ticket.
     *
     * @return True if a subtotal has been received, False otherwise.
     */
    public boolean hasSubTotal() {
        return mSubTotal != null;
    }

    /**
     * Subtotal of the price for a specific ticket.
     *
     * @return Subtotal of the price for the ticket
     */
    public Double getSubTotal() {
        return mSubTotal;
    }

    /**
     * Deposit of the price for a specific ticket.
     *
     * @return Deposit of the price for the ticket
     */
    public Double getDeposit() {
        return mDeposit;
    }

    /**
     * Installments total price of the ticket
     *
     * @return total price defined for the installments of the ticket
     */
    public Double getInstallmentsTotalPrice() {
        return mInstallmentsTotalPrice;
    }

    /**
     * Saving price of the ticket
     *
     * @return saving
     */
    public Double getSaving() {
        return mSaving;
    }

}
