/*
 * PayPal variant of the web-flow presenter: it adds only convertPayment, which builds the request
 * from the stored payment with the converter's PayPal conversion.
 */
package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.helpers.communication.EvlabexPaymentConverter;
import de.evlabex.paymentsdk.ui.view.BaseView;

public class PayPalPresenterImpl extends WebViewablePresenter {

    public PayPalPresenterImpl(BaseView view) {
        super(view);
    }

    @Override
    public SimplePayment convertPayment() {
        return EvlabexPaymentConverter.convertToPayPalObject(payment);
    }
}
