/*
 * Gson model of the pay response: order id, booking code, redirect URL, transaction number, a
 * favorite block, authentication input and request id. The transient fields rid, tid, pid and
 * success are skipped by Gson's default exclusion, so they are never read from JSON and are set
 * only by program code. setNewFavorite builds a Favorite locally and replaces whatever favorite
 * the JSON supplied.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

public final class ShoppingCartPayResponse {

    /**
     * Contains a unique id of the order.
     */
    public String orderId;
    /**
     * Reference to the order.
     */
    public String orderBookingCode;
    /**
     * Contains an url for the further authorisation process.
     */
    public String redirectUrl;
    /**
     * Contains the number of the transaction.
     */
    public String transactionNumber;
    /**
     * Favorite data
     */
    public Favorite favorite;
    /**
     * authenticationInput returned from the backend.
     */
    public String authenticationInput;
    /**
     * The request id of the payment process.
     */
    public String requestId;
    /**
     * request id, not serialized
     */
    public transient String rid;
    /**
     * transaction id, not serialized
     */
    public transient String tid;
    /**
     * payment id, not serialized
     */
    public transient String pid;
    /**
     * tells whether success or error
     */
    public transient Boolean success;

    /**
     * The string leaves out authenticationInput, requestId and the transient fields.
     */
    @Override
    public String toString() {
        return "ShoppingCartPayResponse{" +
               "orderId='" + orderId + '\'' +
               ", orderBookingCode='" + orderBookingCode + '\'' +
               ", redirectUrl='" + redirectUrl + '\'' +
               ", transactionNumber='" + transactionNumber + '\'' +
               ", favorite=" + favorite +
               '}';
    }


    public String getOrderId() {
        return orderId;
    }


    public String getOrderBookingCode() {
        return orderBookingCode;
    }


    public String getRequestId() {
        return requestId;
    }


    public Favorite getFavorite() {
        return favorite;
    }


    public String getRedirectUrl() {
        return redirectUrl;
    }


    /**
     * This overwrites the deserialized orderId.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public String getTransactionNumber() {
        return transactionNumber;
    }


    public String getAuthenticationInput() {
        return authenticationInput;
    }


    /**
     * Builds a new Favorite and replaces any existing one. For example, ("F1", "CARD", 30) gives
     * favoriteId F1, favoritePaymentMethod CARD and favoriteTimeout 30; the int is stored as
     * given, with no parsing.
     */
    public void setNewFavorite(String favoriteNumber, String paymentMethod, int expirationDate) {
        Favorite f = new Favorite();
        f.setFavoriteId(favoriteNumber);
        f.setFavoritePaymentMethod(paymentMethod);
        f.setFavoriteTimeout(expirationDate);
        this.favorite = f;
    }

    /**
     * This is an inner class, not a static one, so new Favorite() in setNewFavorite binds it to
     * this response, and code outside needs an enclosing instance to create one.
     */
    public class Favorite {
        public String favoriteId;
        public String favoritePaymentMethod;
        public int favoriteTimeout;

        @Override
        public String toString() {
            return "Favorite{" +
                   "favoriteId='" + favoriteId + '\'' +
                   ", favoritePaymentMethod=" + favoritePaymentMethod +
                   ", favoriteTimeout=" + favoriteTimeout +
                   '}';
        }


        public void setFavoriteId(String favoriteNumber) {
            this.favoriteId = favoriteNumber;
        }


        public void setFavoritePaymentMethod(String method) {
            this.favoritePaymentMethod = method;
        }


        public void setFavoriteTimeout(int timeout) {
            this.favoriteTimeout = timeout;
        }


        public String getFavoriteId() {
            return favoriteId;
        }


        public String getFavoritePaymentMethod() {
            return favoritePaymentMethod;
        }


        public int getFavoriteTimeout() {
            return favoriteTimeout;
        }

    }
}
