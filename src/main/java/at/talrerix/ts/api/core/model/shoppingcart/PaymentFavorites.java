/*
 * Wrapper for the list of stored payment favorites, read from the lowercase JSON key
 * "paymentfavorites".
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PaymentFavorites {

    /**
     * Without this name Gson would look for the key "paymentFavorites" and leave the list null.
     */
    @SerializedName("paymentfavorites")
    public List<PaymentFavorite> paymentFavorites;

    @Override
    public String toString() {
        return "PaymentFavorites{" +
               "paymentfavorites=" + paymentFavorites +
               '}';
    }


    public final List<PaymentFavorite> getPaymentFavorites() {
        return paymentFavorites;
    }
}
