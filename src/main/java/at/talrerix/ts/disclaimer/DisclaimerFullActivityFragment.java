/*
 * Shows the disclaimer HTML in a web view, with either a back button or a cancel and confirm pair,
 * and forwards taps to the hosting activity through ActionListener. A tap is dropped when the
 * fragment is detached or its activity does not implement the interface. Confirm is gated: until
 * the web view reports that it has reached the bottom, an info dialog asks the user to read on and
 * nothing is forwarded. setReadOnly uses the views found in onCreateView, so it must be called
 * after that.
 */
package at.talrerix.ts.disclaimer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import at.ivb.tickets.R;
import at.talrerix.ts.disclaimer.widget.DisclaimerWebView;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.wording.Wording;

public class DisclaimerFullActivityFragment extends Fragment {
    public View mBackButtonView;
    public View mButtonContainer;
    public View mCancelButtonView;
    public View mConfirmButtonView;
    public boolean mIsReadOnly;
    public DisclaimerWebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disclaimer_full, container, false);
        this.mBackButtonView = view.findViewById(R.id.disclaimer_back_button);
        this.mWebView = (DisclaimerWebView) view.findViewById(R.id.disclaimer_webview);
        this.mButtonContainer = view.findViewById(R.id.disclaimer_buttons);
        this.mCancelButtonView = view.findViewById(R.id.disclaimer_cancel);
        this.mConfirmButtonView = view.findViewById(R.id.disclaimer_confirm);
        this.mBackButtonView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentActivity activity = DisclaimerFullActivityFragment.this.getActivity();
                // Both checks are needed: getActivity is null once the fragment is detached, and a
                // host that does not implement ActionListener just ignores the tap.
                if (activity != null && (activity instanceof ActionListener)) {
                    ((ActionListener) activity).onBackClicked();
                }
            }
        });
        this.mCancelButtonView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentActivity activity = DisclaimerFullActivityFragment.this.getActivity();
                if (activity != null && (activity instanceof ActionListener)) {
                    ((ActionListener) activity).onCancelClicked();
                }
            }
        });
        this.mConfirmButtonView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentActivity activity = DisclaimerFullActivityFragment.this.getActivity();
                // Confirming requires the disclaimer to have been scrolled to the end
                if (!DisclaimerFullActivityFragment.this.mWebView.hasReachedBottom()) {
                    // The dialog texts all come from Wording keys; the dialog has only an OK
                    // button, and the user stays on the disclaimer afterwards.
                    DialogHelper.Builder properties = new DialogHelper.Builder(activity, "INFO_DIALOG");
                    properties.title(Wording.getString("#general.customerPermissions.personalNewsletter.disclaimer.readConfirmation.title"));
                    properties.message(Wording.getString("#general.customerPermissions.personalNewsletter.disclaimer.readConfirmation.text"));
                    properties.positiveButtonText(Wording.getString("#general.customerPermissions.personalNewsletter.disclaimer.readConfirmation.button.ok"));
                    properties.buildAndShow();
                } else if (activity != null && (activity instanceof ActionListener)) {
                    ((ActionListener) activity).onConfirmClicked();
                }
            }
        });
        // The asset base URL lets relative references inside the Wording-supplied HTML resolve to
        // files packaged in the app's assets.
        this.mWebView.loadDataWithBaseURL("file:///android_asset/", Wording.getString("#general.customerPermissions.personalNewsletter.disclaimer.text"), "text/html", "utf-8", null);
        return view;
    }

    /**
     * Until this is called, the buttons keep the visibility given in the layout.
     */
    public void setReadOnly(boolean isReadOnly) {
        this.mIsReadOnly = isReadOnly;
        // Read-only shows only the back button, otherwise only the cancel/confirm buttons.
        this.mBackButtonView.setVisibility(this.mIsReadOnly ? View.VISIBLE : View.GONE);
        this.mButtonContainer.setVisibility(this.mIsReadOnly ? View.GONE : View.VISIBLE);
    }

    public interface ActionListener {
        void onBackClicked();

        void onCancelClicked();

        void onConfirmClicked();
    }
}
