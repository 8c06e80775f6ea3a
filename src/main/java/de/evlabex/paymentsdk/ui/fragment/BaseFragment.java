/*
 * Shared base for the SDK's payment fragments: holds the host PaymentActivity, a progress dialog
 * and the presenter, all filled in by subclasses. Provides a color helper that skips unset style
 * colors, and a TextWatcher that clears a field's error on every edit. On destruction it dismisses
 * the dialog and cancels the payment through the presenter.
 */
package de.evlabex.paymentsdk.ui.fragment;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;

import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;
import de.evlabex.paymentsdk.ui.presenter.BasePresenter;
import de.evlabex.paymentsdk.ui.view.BaseView;

public abstract class BaseFragment extends Fragment implements BaseView {

    public PaymentActivity activity;
    public ProgressDialog progressDialog;
    public BasePresenter presenter;

    // -999 leaves the current color unchanged
    public void setTextColors(TextView view, @ColorInt int textColor, @ColorInt int hintColor) {
        if (view != null) {
            if (textColor != PaymentPageStyle.NOT_SET) {
                view.setTextColor(textColor);
            }
            if (hintColor != PaymentPageStyle.NOT_SET) {
                view.setHintTextColor(hintColor);
            }
        }
    }

    /**
     * Must be called before onDestroy or the no-argument showProgressDialog run, because both
     * dereference presenter.
     */
    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void cancelPayment() {
        if (activity != null) {
            activity.cancelPayment();
        }
    }

    /**
     * The dialog is dismissed before the presenter cancels, so a fragment destroyed mid-payment
     * does not leave its dialog on screen.
     */
    @Override
    public void onDestroy() {
        if (progressDialog != null)
            progressDialog.dismiss();
        presenter.cancelPayment();
        super.onDestroy();
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(presenter.pageStyle.loadingDialogMessageText);
    }

    /**
     * progressDialog is not created here; a subclass must create it first, as AnimatedCardFragment
     * does in onCreateView.
     */
    @Override
    public void showProgressDialog(int progressStringResourceID) {
        progressDialog.setMessage(getResources().getString(progressStringResourceID));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * An inner class, so each instance belongs to a BaseFragment. The target field must be set
     * through the constructor or setInput before any text changes, or afterTextChanged throws.
     */
    public class ErrorCancelingTextWatcher implements TextWatcher {

        public EditText editText;

        public ErrorCancelingTextWatcher() {

        }

        public ErrorCancelingTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editText.setError(null);
        }

        public void setInput(EditText editText) {
            this.editText = editText;
        }
    }
}
