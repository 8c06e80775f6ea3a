/*
 * Holds the state every payment presenter shares: the view it drives, the page styles, the
 * payment, the locale and the transaction data. The fields start null and are filled by subclass
 * init methods, such as WebViewablePresenter.init, before anything reads them. cancelPayment is
 * forwarded to the view unchanged.
 */
package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.ui.view.BaseView;

public class BasePresenter {

    public BaseView view;
    public PaymentPageStyle pageStyle;
    public PaymentPageStyle secondaryPageStyle;
    public EvlabexPayment payment;
    public String locale;
    public String parentTransactionId;
    public EvlabexTransactionType transactionType;

    public BasePresenter(BaseView view) {
        this.view = view;
    }

    public void cancelPayment() {
        view.cancelPayment();
    }

    /** NOT_SET (-999) shows the page style's loading message. */
    public void showProgressDialog(int progressStringResourceID) {
        if (progressStringResourceID == PaymentPageStyle.NOT_SET) {
            view.showProgressDialog();
        } else {
            view.showProgressDialog(progressStringResourceID);
        }
    }
}
