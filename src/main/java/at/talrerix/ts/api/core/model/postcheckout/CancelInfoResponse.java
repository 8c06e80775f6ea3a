/*
 * Holds the cancellation information the server returns: the order items involved, the payment
 * overview, contact emails, the cancellation amounts, a related order item and refund details.
 * Gson fills every field and the getters only read them. payment has no getter, so it is reached
 * through the field.
 */
package at.talrerix.ts.api.core.model.postcheckout;

import at.talrerix.ts.api.core.internal.json.PaymentMethodTypeAdapter;
import at.talrerix.ts.api.core.model.TariffsResponse;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CancelInfoResponse {

    public List<OrderItem> orderItems;
    public PostPaymentOverview.OverviewPayment payment;
    public String email;
    public String emailTraveler;
    public TariffsResponse.CancellationAmounts cancellationAmounts;
    public OrderItem relatedOrderItem;

    /**
     * Refund details come from the JSON key "refund"; toString does not print them.
     */
    @SerializedName("refund")
    public Refund mRefund;


    @Override
    public String toString() {
        return "CancelInfoResponse{" +
                "orderItems=" + orderItems +
                ", payment=" + payment +
                ", email='" + email + '\'' +
                ", emailTraveler='" + emailTraveler + '\'' +
                ", cancellationAmounts=" + cancellationAmounts +
                ", relatedOrderItem=" + relatedOrderItem +
                '}';
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }


    public String getEmail() {
        return email;
    }

    public String getEmailTraveler() {
        return emailTraveler;
    }

    public TariffsResponse.CancellationAmounts getCancellationAmounts() {
        return cancellationAmounts;
    }

    public OrderItem getRelatedOrderItem(){return this.relatedOrderItem;}

    public Refund getRefund(){return this.mRefund;}


    public static class Refund {

        @SerializedName("method")
        @JsonAdapter(PaymentMethodTypeAdapter.class)
        public PaymentMethod mMethod;

        public PaymentMethod getMethod(){
            return this.mMethod;
        }

        @SerializedName("brand")
        public String mBrand;

        public String getBrand(){
            return this.mBrand;
        }


        @SerializedName("cardNumber")
        public String mCardNumber;

        public String getCardNumber(){
            return this.mCardNumber;
        }

    }

}
