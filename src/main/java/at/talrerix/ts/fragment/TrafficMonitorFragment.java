/*
 * Shows the fragment_traffic_monitor layout driven by a new TrafficMonitorPresentationModel,
 * leaving the rest to the base fragment and that model.
 */
package at.talrerix.ts.fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.viewmodel.devsettings.TrafficMonitorPresentationModel;

public class TrafficMonitorFragment  extends BaseViewModelFragment
{
    @Override
    public int initWithViewId() {
        return R.layout.fragment_traffic_monitor;
    }

    @Override
    public BaseCompositionModel initWithViewModel() {
        return new TrafficMonitorPresentationModel();
    }
}
