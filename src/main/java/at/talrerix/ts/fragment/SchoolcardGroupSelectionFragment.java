/*
 * Binds the fragment_schoolcard_group_selection layout to a
 * SchoolcardGroupSelectionPresentationModel and sends the top bar's confirm and cancel clicks to
 * that model's onOkButtonClick and onCancelButtonClick. The buttons are wired after the base class
 * has created the view, and they are reset when the view is destroyed.
 */
package at.talrerix.ts.fragment;

import android.os.Bundle;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.viewmodel.traveller.SchoolcardGroupSelectionPresentationModel;

public final class SchoolcardGroupSelectionFragment extends BaseViewModelFragment {

    public TopButtonsView topButtons;

    @Override
    public BaseCompositionModel initWithViewModel() {
        return new SchoolcardGroupSelectionPresentationModel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topButtons = view.findViewById(R.id.top_buttons);
        // The cast relies on initWithViewModel returning this model type, and the final local lets
        // both listeners capture it.
        final SchoolcardGroupSelectionPresentationModel viewModel = (SchoolcardGroupSelectionPresentationModel) this.viewModel;

        topButtons.setOnConfirmButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onOkButtonClick();
            }
        });

        topButtons.setOnCancelButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onCancelButtonClick();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // topButtons is set in onViewCreated, so this runs only after a view was created.
        topButtons.resetButtons();
    }

    @Override
    public int initWithViewId() {
        return R.layout.fragment_schoolcard_group_selection;
    }
}
