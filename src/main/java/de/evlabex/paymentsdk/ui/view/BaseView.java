/*
 * Smallest set of calls a presenter makes on any payment screen: cancelling and showing progress.
 */
package de.evlabex.paymentsdk.ui.view;

public interface BaseView {

    void cancelPayment();

    /** Progress with the page style's loading message. */
    void showProgressDialog();

    void showProgressDialog(int progressStringResourceID);
}
