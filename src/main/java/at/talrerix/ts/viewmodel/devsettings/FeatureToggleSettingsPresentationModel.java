/*
 * Presentation model for the feature-toggle settings screen. Its only custom behaviour is that,
 * when deactivated, it asks the navigation menu to refresh its header and footer, so toggle
 * changes show up there.
 */
package at.talrerix.ts.viewmodel.devsettings;

import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public final class FeatureToggleSettingsPresentationModel extends BaseCompositionModel{

    @Override
    public void onDeactivate() {
        // The base deactivation runs first, then the two refresh events are sent on the shared
        // navigation bus, header before footer.
        super.onDeactivate();
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_HEADER));
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_FOOTER));
    }
}
