/*
 * Subclasses only choose the conversion; everything else about the request is shared here.
 */
package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.ui.TransactionExecutor;
import de.evlabex.paymentsdk.ui.view.BaseView;

/**
 * Presenter of payments confirmed on the provider's pages; it has no form and sends the payment
 * right away.
 */
public abstract class WebViewablePresenter extends BasePresenter {

    public WebViewablePresenter(BaseView view) {
        super(view);
    }

    /**
     * Must run before makeTransaction, because convertPayment reads payment; on this path locale
     * and secondaryPageStyle stay unset.
     */
    public void init(PaymentPageStyle style, EvlabexPayment payment) {
        this.pageStyle = style;
        this.payment = payment;
        this.transactionType = payment.getTransactionType();
        this.parentTransactionId = payment.getParentTransactionID();
    }

    public void makeTransaction(TransactionExecutor transactionExecutor) {
        // The executor receives both the converted request and the original payment object.
        transactionExecutor.makeTransaction(convertPayment(), payment);
    }

    public abstract SimplePayment convertPayment();
}
