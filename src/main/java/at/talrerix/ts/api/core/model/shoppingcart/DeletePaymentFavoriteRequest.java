/*
 * Request body that carries only a password, set once through the constructor.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

public class DeletePaymentFavoriteRequest {
    public String password;


    public DeletePaymentFavoriteRequest(String password) {
        this.password = password;
    }

}
