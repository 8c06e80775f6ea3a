/*
 * Gives BaseViewModelFragment a new RelationsPresentationModel and the fragment_relations layout
 * through its two init hooks. These two overrides are all this class adds to the base fragment.
 */
package at.talrerix.ts.fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.viewmodel.relations.RelationsPresentationModel;

public class RelationsFragment extends BaseViewModelFragment {

    @Override
    public BaseCompositionModel initWithViewModel() {
        return new RelationsPresentationModel();
    }

    @Override
    public int initWithViewId() {
        return R.layout.fragment_relations;
    }

}
