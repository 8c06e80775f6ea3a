/*
 * Carries a shopping-cart payload mapped by Gson: price, payment methods and favorites, order
 * items, business units, client notes, coupons, suggestions, insurance, validity data and a set of
 * flags, all held in public fields. The getters and setters read and write those fields directly.
 * The two exceptions are getBusinessUnits, which hands back an empty list in place of null, and
 * PaymentMethod.getName, which normalizes the method name. Reference fields stay null when the
 * JSON leaves them out, while the primitive flags and the limit fall to false or zero.
 * lastChangeDate is converted to and from JSON through DateTimeAdapter.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.ShoppingCartCoupon;

import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public final class ShoppingCartResponse {

    public Price price;

    /**
     * Callers reading method names should go through PaymentMethod.getName, which lower-cases them
     * and rewrites one name and provider combination.
     */
    public List<PaymentMethod> paymentMethods;

    public List<PaymentFavorite> paymentFavorites;

    public List<ShoppingCartOrderItem> orderItems;

    public List<BusinessUnit> businessUnits;

    public List<ClientNote> clientNotes;

    public boolean isParentalConsentRequired;

    public boolean returnJourney;

    public boolean showMobilityText;

    public boolean editSepaEnabled;

    public boolean isZeroPrice;

    public boolean isPersonalNewsletterSelectionVisible;

    public boolean sapBillAvailable;

    /**
     * The adapter annotation applies to this field alone, so the Gson instance needs no global
     * DateTime adapter for it.
     */
    @JsonAdapter(DateTimeAdapter.class)
    public DateTime lastChangeDate;

    public List<ShoppingCartCoupon> coupons;

    public boolean couponsEnabled;

    public ShoppingCartSuggestions suggestions;

    public Insurance insurance;

    public ValidityInfo validityInfo;

    /**
     * A boxed Boolean, unlike the other flags, so it is null when the JSON omits it; callers
     * unboxing getMoreTicketsEnabled must handle that case.
     */
    public Boolean moreTicketsEnabled;

    /**
     * Stays 0.0 when absent from the JSON, so a zero limit cannot be told apart from a missing
     * one.
     */
    public float oneClickPaymentLimit;

    public String id;

    @Override
    public String toString() {
        // Lists most fields but leaves out id, coupons, isParentalConsentRequired and
        // isPersonalNewsletterSelectionVisible.
        return "ShoppingCartResponse{" +
                "price=" + price +
                ", paymentMethods=" + paymentMethods +
                ", paymentFavorites=" + paymentFavorites +
                ", orderItems=" + orderItems +
                ", businessUnits=" + businessUnits +
                ", oneClickPaymentLimit=" + oneClickPaymentLimit +
                ", returnJourney=" + returnJourney +
                ", isZeroPrice=" + isZeroPrice +
                ", validityInfo=" + validityInfo +
                ", showMobilityText=" + showMobilityText +
                ", editSepaEnabled=" + editSepaEnabled +
                ", lastChangeDate=" + lastChangeDate +
                ", suggestions=" + suggestions +
                ", couponsEnabled=" + couponsEnabled +
                ", Insurance=" + insurance +
                ", moreTicketsEnabled=" + moreTicketsEnabled +
                ", clientNotes=" + clientNotes +
                ", sapBillAvailable=" + sapBillAvailable +
                '}';
    }

    public boolean isReturnJourney() {
        return returnJourney;
    }

    public boolean isShowMobilityText() {
        return showMobilityText;
    }

    public boolean isEditSepaEnabled() {
        return editSepaEnabled;
    }

    public void setEditSepaEnabled(boolean isEditSepaEnabled) {
        this.editSepaEnabled = isEditSepaEnabled;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public List<ShoppingCartResponse.PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(List<ShoppingCartResponse.PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public List<ShoppingCartOrderItem> getOrderItems() {
        return orderItems;
    }

    public List<BusinessUnit> getBusinessUnits() {
        // A null field yields a fresh empty ArrayList that is not stored back, so items added to
        // that returned list are lost. When the field is set, the stored list itself is returned.
        return (businessUnits == null) ? new ArrayList<BusinessUnit>() : businessUnits;
    }

    public List<PaymentFavorite> getPaymentFavorites() {
        return paymentFavorites;
    }

    public float getOneClickPaymentLimit() {
        return oneClickPaymentLimit;
    }

    public DateTime getLastChangeDate() {
        return lastChangeDate;
    }

    public boolean isZeroPrice() {
        return isZeroPrice;
    }

    /**
     * The getter name differs from the field name suggestions, which is the JSON key Gson maps by
     * default.
     */
    public ShoppingCartSuggestions getShoppingCartSuggestions() {
        return suggestions;
    }

    public void setLastChangeDate(DateTime lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }

    public List<ShoppingCartCoupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<ShoppingCartCoupon> coupons) {
        this.coupons = coupons;
    }

    public boolean isCouponsEnabled() {
        return couponsEnabled;
    }

    public Insurance getInsurance() {
        return insurance;
    }

    public void setInsurance(Insurance Insurance) {
        this.insurance = Insurance;
    }

    public void setPaymentFavorites(List<PaymentFavorite> paymentFavorites) {
        this.paymentFavorites = paymentFavorites;
    }

    public boolean isPersonalNewsletterSelectionVisible() {
        return isPersonalNewsletterSelectionVisible;
    }

    public Boolean getMoreTicketsEnabled() {
        return moreTicketsEnabled;
    }

    public String getId() {
        return id;
    }

    public boolean isParentalConsentRequired() {
        return isParentalConsentRequired;
    }

    public void setIsZeroPrice(boolean isZeroPrice) {
        this.isZeroPrice = isZeroPrice;
    }

    public List<ClientNote> getClientNotes() {
        return clientNotes;
    }

    public boolean isSapBillAvailable() {
        return sapBillAvailable;
    }

    /**
     * An inner, non-static class holding a payment method's name and provider exactly as received.
     */
    public class PaymentMethod {

        public String name;
        public String provider;

        public String getName() {
            // Only an exact lower-case creditcard_wc is rewritten, while the provider check
            // ignores case. For example, name creditcard_wc with provider SIX returns
            // creditcard_six, but CREDITCARD_WC with provider six skips this branch.
            if (("creditcard_wc".equals(name)) &&
                    (provider != null) &&
                    ("six".equals(provider.toLowerCase()))) {
                return "creditcard_six";
            }
            // Every other name comes back lower-cased, so Invoice becomes invoice. A null name
            // throws NullPointerException here, so name must be set before calling.
            return name.toLowerCase();
        }

        /**
         * Stores both values unchanged; normalization happens only when getName is called.
         */
        public PaymentMethod(String name, String provider) {
            this.name = name;
            this.provider = provider;
        }
    }

    /**
     * Holds suggestion lists and two notes; ccNumbers has no getter and is read from the public
     * field.
     */
    public final class ShoppingCartSuggestions {

        public List<String> bcNumbers;
        public List<String> ccNumbers;
        public List<String> scNumbers;

        public String note1;
        public String note2;

        @Override
        public String toString() {
            return "ShoppingCartSuggestions{" +
                    "bcNumbers=" + bcNumbers +
                    ", ccNumbers=" + ccNumbers +
                    ", scNumbers=" + scNumbers +
                    ", note1='" + note1 + '\'' +
                    ", note2='" + note2 + '\'' +
                    '}';
        }

        public List<String> getBcNumbers() {
            return bcNumbers;
        }

        public List<String> getScNumbers() {
            return scNumbers;
        }

        public String getNote1() {
            return note1;
        }

        public String getNote2() {
            return note2;
        }
    }

}
