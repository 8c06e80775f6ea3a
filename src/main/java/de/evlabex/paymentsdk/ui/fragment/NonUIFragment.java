/*
 * Fragment that, when its view is created, attaches to the hosting PaymentActivity, builds a
 * ProgressDialog for it and asks its presenter to show progress with the NOT_SET page style, then
 * returns whatever view the base class builds.
 */
package de.evlabex.paymentsdk.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;
import de.evlabex.paymentsdk.ui.presenter.BasePresenter;

/**
 * Fragment without its own UI that lets its presenter show the progress dialog while it is created.
 */

public class NonUIFragment extends BaseFragment {
    @Override
    public void setPresenter(BasePresenter presenter) {
        super.setPresenter(presenter);
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (PaymentActivity) getActivity();
        progressDialog = new ProgressDialog(activity);
        showProgressDialog2();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void showProgressDialog2() {
        // setPresenter must have run before onCreateView, because this call dereferences the
        // presenter field while the view is being created.
        presenter.showProgressDialog(PaymentPageStyle.NOT_SET);
    }
}
