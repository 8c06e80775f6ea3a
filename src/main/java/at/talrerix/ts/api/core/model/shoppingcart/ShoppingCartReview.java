/*
 * Holds a smaller cart payload than ShoppingCartResponse: price, payment methods, favorites, order
 * items, coupons, insurance and three flags, exposed through getters that return the fields
 * unchanged. It reuses ShoppingCartResponse.PaymentMethod, so method names get the same
 * normalization in getName.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.ShoppingCartCoupon;

import com.google.gson.annotations.JsonAdapter;

import java.util.List;

import org.joda.time.DateTime;

public final class ShoppingCartReview {

    public Price price;

    public List<ShoppingCartResponse.PaymentMethod> paymentMethods;

    public List<PaymentFavorite> paymentFavorites;

    public List<ShoppingCartOrderItem> orderItems;

    public boolean isZeroPrice;

    /**
     * Has no getter and is read from the public field.
     */
    public boolean sapBillAvailable;

    public boolean editSepaEnabled;

    /**
     * Converted through DateTimeAdapter for this field only.
     */
    @JsonAdapter(DateTimeAdapter.class)
    public DateTime lastChangeDate;

    public List<ShoppingCartCoupon> coupons;

    public Insurance insurance;

    @Override
    public String toString() {
        // Omits paymentMethods, paymentFavorites, coupons and isZeroPrice from the output.
        return "ShoppingCartReview{" +
                "orderItems=" + orderItems +
                ", lastChangeDate=" + lastChangeDate +
                ", price=" + price +
                ", insurance=" + insurance +
                ", editSepaEnabled=" + editSepaEnabled +
                ", sapBillAvailable=" + sapBillAvailable +
                '}';
    }

    public DateTime getLastChangeDate() {
        return lastChangeDate;
    }

    public List<ShoppingCartOrderItem> getOrderItems() {
        return orderItems;
    }

    public Price getPrice() {
        return price;
    }

    public List<ShoppingCartResponse.PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public boolean isZeroPrice() {
        return isZeroPrice;
    }

    public List<ShoppingCartCoupon> getCoupons() {
        return coupons;
    }

    public Insurance getInsurance() {
        return insurance;
    }

    public List<PaymentFavorite> getPaymentFavorites() {
        return paymentFavorites;
    }

    public boolean isEditSepaEnabled() {
        return editSepaEnabled;
    }
}
