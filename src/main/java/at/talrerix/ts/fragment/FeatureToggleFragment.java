/*
 * Supplies the fragment base with a FeatureToggleSettingsPresentationModel and the
 * fragment_feature_toggles layout, so the base class does the binding and inflation.
 */
package at.talrerix.ts.fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.viewmodel.devsettings.FeatureToggleSettingsPresentationModel;

public class FeatureToggleFragment extends BaseViewModelFragment {
    @Override
    public BaseCompositionModel initWithViewModel() {
        return new FeatureToggleSettingsPresentationModel();
    }

    @Override
    public int initWithViewId() {
        return R.layout.fragment_feature_toggles;
    }
}
