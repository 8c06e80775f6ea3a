/*
 * Header element presentation model whose switch action shows a MAKE SWITCH toast through the
 * AppManager singleton.
 */
package at.talrerix.ts.viewmodel.header;

import at.talrerix.ts.core.AppManager;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class HeaderStationSwitchPresentationModel extends HeaderElementPresentationModel {
    public void onSwitch() {
        AppManager.getInstance().showToast("MAKE SWITCH");
    }
}
