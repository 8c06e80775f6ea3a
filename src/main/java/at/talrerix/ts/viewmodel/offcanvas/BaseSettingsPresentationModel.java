/*
 * List presentation model whose back-button handler asks the shared NavigationBus instance to
 * navigate back, and whose populateScreen does nothing.
 */
package at.talrerix.ts.viewmodel.offcanvas;

import at.talrerix.ts.core.BaseListPresentationModel;
import at.talrerix.ts.rxbus.NavigationBus;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class BaseSettingsPresentationModel extends BaseListPresentationModel {

    public void onBackButtonClicked() {
        NavigationBus.getInstance().navigateBack();
    }

    public void populateScreen() {

    }
}
