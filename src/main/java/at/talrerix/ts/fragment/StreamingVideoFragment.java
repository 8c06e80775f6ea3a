/*
 * Shows the fragment_video layout driven by a new StreamingVideoPresentationModel; the base
 * fragment handles everything else.
 */
package at.talrerix.ts.fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.viewmodel.StreamingVideoPresentationModel;

public class StreamingVideoFragment extends BaseViewModelFragment
{
    @Override
    public int initWithViewId() { return R.layout.fragment_video; }

    @Override
    public BaseCompositionModel initWithViewModel()
    {
        return new StreamingVideoPresentationModel();
    }

}
