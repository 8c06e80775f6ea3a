/*
 * Request to initialise a payment, assembled through InitPaymentRequestBuilder. Each setter stores
 * one value and returns the builder, and build copies all five values into a new request.
 * paymentMethod serializes to the string in each constant's SerializedName, so the wire value
 * differs from the Java name. Builder values left unset stay null in the request.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import com.google.gson.annotations.SerializedName;

public final class InitPaymentRequest {

    /**
     * Setters do not validate and may be called in any order. Calling build twice yields two
     * separate requests holding the same values.
     */
    public static class InitPaymentRequestBuilder {
        public PaymentMethod paymentMethod;
        public String favoriteNumber;
        public String orderId;
        public String cardNumber;
        public Double amount;

        public InitPaymentRequestBuilder() {
        }

        public InitPaymentRequestBuilder setPaymentMethod(PaymentMethod paymentMethod) {
            this.paymentMethod = paymentMethod;
            return this;
        }

        public InitPaymentRequestBuilder setFavoriteNumber(String favoriteNumber) {
            this.favoriteNumber = favoriteNumber;
            return this;
        }

        public InitPaymentRequestBuilder setAmount(Double amount) {
            this.amount = amount;
            return this;
        }

        public InitPaymentRequestBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        /**
         * Despite its name, this setter stores the card number.
         */
        public InitPaymentRequestBuilder setNumer(String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }


        public InitPaymentRequest build() {
            return new InitPaymentRequest(this);
        }
    }

    /**
     * Prints four fields and leaves out cardNumber.
     */
    @Override
    public String toString() {
        return "InitPaymentRequest{" +
                "paymentMethod=" + paymentMethod +
                ", favoriteNumber='" + favoriteNumber + '\'' +
                ", amount='" + amount + '\'' +
                ", orderId='" + orderId + '\'' +
                '}';
    }

    /**
     * Gson reads and writes the SerializedName value. For example, CREDITCARD_WC becomes
     * "creditcard_wc", while NODEPOSIT stays upper case on the wire.
     */
    public enum PaymentMethod {
        @SerializedName("invoice")
        INVOICE,
        @SerializedName("airplus")
        AIRPLUS,
        @SerializedName("creditcard_wc")
        CREDITCARD_WC,
        @SerializedName("eps_wc")
        EPS_WC,
        @SerializedName("bankaccount")
        BANKACCOUNT,
        @SerializedName("creditcard")
        CREDITCARD,
        @SerializedName("paypal")
        PAYPAL,
        @SerializedName("businesscard")
        BUSINESSCARD,
        @SerializedName("schulcard")
        SCHULCARD,
        @SerializedName("vorteilscard")
        VORTEILSCARD,
        @SerializedName("coupon")
        COUPON,
        @SerializedName("none")
        NONE,
        @SerializedName("NODEPOSIT")
        NODEPOSIT
    }

    /**
     * Public, so a request can also be built directly from a builder. A null builder throws
     * NullPointerException.
     */
    public InitPaymentRequest(InitPaymentRequestBuilder builder) {
        paymentMethod = builder.paymentMethod;
        favoriteNumber = builder.favoriteNumber;
        orderId = builder.orderId;
        cardNumber = builder.cardNumber;
        amount = builder.amount;
    }

    public PaymentMethod paymentMethod;
    public String favoriteNumber;
    public Double amount;
    public String orderId;
    public String cardNumber;
}
