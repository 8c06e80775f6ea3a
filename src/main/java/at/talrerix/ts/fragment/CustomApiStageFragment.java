/*
 * Connects the custom API stages layout to a new CustomApiStagePresentationModel, which the base
 * fragment uses for the screen.
 */
package at.talrerix.ts.fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.viewmodel.apistages.CustomApiStagePresentationModel;

public class CustomApiStageFragment extends BaseViewModelFragment {

	@Override public BaseCompositionModel initWithViewModel() {
		return new CustomApiStagePresentationModel();
	}

	@Override public int initWithViewId() {
		return R.layout.fragment_custom_api_stages;
	}
}
