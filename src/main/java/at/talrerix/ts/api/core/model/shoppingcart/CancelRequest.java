/*
 * Request body for a cancellation: the related order part id and a nullable return amount, set
 * through the public fields or the two setters.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

public class CancelRequest {
    public String relatedOrderPartId;
    public Double returnAmount;

    public void setRelatedOrderPartId(String relatedOrderPartId) {
        this.relatedOrderPartId = relatedOrderPartId;
    }

    public void setReturnAmount(Double returnAmount) {
        this.returnAmount = returnAmount;
    }
}
