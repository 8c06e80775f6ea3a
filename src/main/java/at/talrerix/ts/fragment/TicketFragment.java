/*
 * Shows the ticket tab, backed by a TicketInfoPresentationModel. On resume, the IS_CALL_FROM_LINK
 * argument is copied into fragmentCalledFromLink. Activity results with request code 0 hand the
 * ACQUISITION_RESULT bundle to the view model, optionally blocking a refresh first. Permission
 * results for codes 8, 12 and 13 either call the model's resolvePdfLoadingLogic or show a missing
 * file permission toast.
 */
package at.talrerix.ts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.viewmodel.postcheckout.TicketInfoPresentationModel;
import at.talrerix.ts.wording.Wording;

/**
 * View for the tab item "Ticket"
 */
public class TicketFragment extends BaseViewModelFragment
{
    public static final String TAG = TicketFragment.class.getSimpleName();


    @Override
    public int initWithViewId()
    {
        return R.layout.fragment_ticket;
    }

    @Override
    public void onResume() {
        // Assigned before super.onResume so the value is in place while the base resume runs;
        // requires arguments to be set, and a missing key reads as false.
        fragmentCalledFromLink = getArguments().getBoolean("IS_CALL_FROM_LINK");
        super.onResume();
    }

    @Override
    public BaseCompositionModel initWithViewModel() {
        return new TicketInfoPresentationModel(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The base handler always runs first; only request code 0 with RESULT_OK, non-null data
        // and an existing view model goes further.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && viewModel != null && data != null)
        {
            Bundle resultBundle = data.getBundleExtra("ACQUISITION_RESULT");
            if( resultBundle != null )
            {
                // check if the flag wants us to lock the update
                if (resultBundle.getBoolean("TAG_NO_NEED_TO_REFRESH", false))
                    if (viewModel instanceof TicketInfoPresentationModel)
                        ((TicketInfoPresentationModel)viewModel).preventRefresh();

                // preventRefresh is called before this, so the lock is already active when the
                // model processes the new bundle.
                viewModel.onBundleChanged(resultBundle);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        TicketInfoPresentationModel presenter;
        L.debug(TAG, "onRequestPermissionsResult", "requestCode: " + requestCode);
        switch (requestCode)
        {
            case 8:
                // Code 8 ignores the grant results entirely and always resolves with false; a null
                // view model is skipped.
                presenter = (TicketInfoPresentationModel) viewModel;
                if (presenter != null)
                {
                    presenter.resolvePdfLoadingLogic(false);
                }
                break;
            case 12:
                presenter = (TicketInfoPresentationModel) viewModel;
                if (presenter != null)
                {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        // Code 12 resolves with true on grant, while code 13 below resolves with
                        // false; otherwise both branches are identical.
                        presenter.resolvePdfLoadingLogic(true);
                    }
                    else
                    {
                        Toast.makeText(getActivity(), Wording.convertString("#postcheckout.print.confirmation.error.missingFilePermission"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 13:
                presenter = (TicketInfoPresentationModel) viewModel;
                if (presenter != null)
                {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        presenter.resolvePdfLoadingLogic(false);
                    }
                    else
                    {
                        Toast.makeText(getActivity(), Wording.convertString("#postcheckout.print.confirmation.error.missingFilePermission"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }
}
