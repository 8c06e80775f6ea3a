/*
 * Request body that names a stored favorite by id and the payment method to save for it; the
 * constructor sets both values.
 */
package at.talrerix.ts.api.core.model.postcheckout;

final public class SavePaymentFavoriteRequest {
    public String favoriteId;
    public String favoritePaymentMethod;

    public SavePaymentFavoriteRequest(String favoriteId, String favoritePaymentMethod) {
        this.favoriteId = favoriteId;
        this.favoritePaymentMethod = favoritePaymentMethod;
    }

    @Override
    public String toString() {
        return "SavePaymentFavoriteRequest{" +
                "favoriteId='" + favoriteId + '\'' +
                ", favoritePaymentMethod='" + favoritePaymentMethod + '\'' +
                '}';
    }
}
