/*
 * Presentation model whose one added action, toggleOffCanvas, sends a TOGGLE_DRAWER
 * NavigationEvent through NavigationBus.getInstance().
 */
package at.talrerix.ts.viewmodel;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class HeaderViewModel extends BaseViewModel {

    public void toggleOffCanvas() {
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
    }

}
