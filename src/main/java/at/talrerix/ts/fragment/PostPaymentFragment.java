/*
 * Shows the post-checkout screen and completes its file-permission requests: a grant for request
 * 13 downloads and opens the coupon PDF, and a grant for request 12 the insurance PDF, each
 * through the presentation model.
 */
package at.talrerix.ts.fragment;

import android.content.pm.PackageManager;
import android.widget.Toast;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.viewmodel.postcheckout.PostPaymentPresentationModel;
import at.talrerix.ts.wording.Wording;

public class PostPaymentFragment extends BaseViewModelFragment {

    @Override
    public BaseCompositionModel initWithViewModel() {
        return new PostPaymentPresentationModel(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Other request codes are ignored and not passed to the superclass. While there is no view
        // model, a result does nothing.
        switch (requestCode) {
            case 13: {
                BaseCompositionModel viewModel = this.viewModel;
                if (viewModel != null) {
                    // Only the first result is checked; an empty array, which Android delivers
                    // when the request is interrupted, counts as denied and shows the
                    // missing-permission toast.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ((PostPaymentPresentationModel) viewModel).downloadAndOpenCouponPdf();
                    } else {
                        Toast.makeText(getActivity(),
                                Wording.convertString("#postcheckout.print.confirmation.error.missingFilePermission"),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                }
            }
            break;

            case 12: {
                BaseCompositionModel viewModel = this.viewModel;
                if (viewModel != null) {
                    // Same rule as the coupon case, leading to the insurance PDF instead.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ((PostPaymentPresentationModel) viewModel).downloadAndOpenInsurancePdf();
                    } else {
                        Toast.makeText(getActivity(),
                                Wording.convertString("#postcheckout.print.confirmation.error.missingFilePermission"),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                }
            }
            break;
        }
    }

    @Override
    public int initWithViewId() {
        return R.layout.fragment_postcheckout;
    }
}
