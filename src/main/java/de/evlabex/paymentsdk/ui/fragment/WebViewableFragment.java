/*
 * A fragment with no UI of its own that chooses a payment presenter from the payment's runtime
 * type and drives a web-based checkout through it. newInstance stores the page style and the
 * payment as serializable arguments. onCreate reads them back and builds the presenter: a PayPal
 * payment first initializes the PayPal risk component with the host app's version name, while an
 * Alipay payment gets its own presenter. showProgressDialog starts the transaction through the
 * presenter, then lets the superclass show the dialog.
 */
package de.evlabex.paymentsdk.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.paypal.android.lib.riskcomponent.RiskComponent;
import com.paypal.android.lib.riskcomponent.SourceApp;

import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.EvlabexAlipayPayment;
import de.evlabex.paymentsdk.models.EvlabexPayPalPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.ui.presenter.AlipayPresenterImpl;
import de.evlabex.paymentsdk.ui.presenter.PayPalPresenterImpl;
import de.evlabex.paymentsdk.ui.presenter.WebViewablePresenter;

public class WebViewableFragment extends NonUIFragment {

    public WebViewablePresenter presenter;

    private void initPresenter() {
        // The argument keys must match the ones written in newInstance, so this only works on
        // fragments created through that factory.
        PaymentPageStyle style = (PaymentPageStyle) getArguments().getSerializable("TAG_STYLE");
        EvlabexPayment payment = (EvlabexPayment) getArguments().getSerializable("TAG_PAYMENT");

        if (payment instanceof EvlabexPayPalPayment) {
            // For PayPal, the risk component is initialized before the presenter is created.
            initRiskComponent();
            presenter = new PayPalPresenterImpl(this);
        }
        else if (payment instanceof EvlabexAlipayPayment) {
            presenter = new AlipayPresenterImpl(this);
        }

        // The presenter is handed to the superclass before init receives the style and payment.
        setPresenter(presenter);
        presenter.init(style, payment);
    }

    private void initRiskComponent() {
        RiskComponent.getInstance().init(
                this.getActivity(),
                SourceApp.UNKNOWN,
                getAppVersionName(),
                null);
    }

    private String getAppVersionName() {
        try {
            // The lookup reads the host app's own package info (flags 0), and a
            // NameNotFoundException falls back to "Unknown".
            return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "Unknown";
        }
    }

    public static WebViewableFragment newInstance(PaymentPageStyle style, EvlabexPayment payment) {
        Bundle args = new Bundle();
        args.putSerializable("TAG_STYLE", style);
        args.putSerializable("TAG_PAYMENT", payment);

        WebViewableFragment fragment = new WebViewableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showProgressDialog() {
        // The transaction starts before the superclass shows the dialog, using the activity field
        // inherited from NonUIFragment.
        presenter.makeTransaction(activity);
        super.showProgressDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is built in onCreate, so the arguments from newInstance must already be
        // attached by then.
        initPresenter();
    }
}
