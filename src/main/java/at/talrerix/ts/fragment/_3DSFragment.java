/*
 * Supplies a new _3DSPresentationModel and the fragment_3ds layout through the two init methods
 * overridden from BaseViewModelFragment, with no state or logic of its own.
 */
package at.talrerix.ts.fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.viewmodel.shoppingcart._3DSPresentationModel;

public class _3DSFragment extends BaseViewModelFragment{
    @Override
    public BaseCompositionModel initWithViewModel() { return new _3DSPresentationModel(); }

    @Override
    public int initWithViewId() {
        return R.layout.fragment_3ds;
    }
}
