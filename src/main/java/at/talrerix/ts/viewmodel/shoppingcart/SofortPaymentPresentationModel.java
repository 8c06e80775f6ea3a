/*
 * Binds ExpandableMethodData.SOFORT to a shopping cart by handing both to the parent
 * payment-method presentation model.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class SofortPaymentPresentationModel extends PaymentMethodPresentationModel {

    public SofortPaymentPresentationModel(final ShoppingCartPresentationModel shoppingCart) {

        super(ExpandableMethodData.SOFORT, shoppingCart);
    }

}
