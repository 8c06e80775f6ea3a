/*
 * Declares a RoboBinding presentation model on BaseCompositionModel. Its one override, onActivate,
 * only forwards the initial flag to the superclass.
 */
package at.talrerix.ts.viewmodel;

import at.talrerix.ts.core.BaseCompositionModel;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public final class MainActivityViewModel extends BaseCompositionModel {

    @Override
    public void onActivate(boolean initial) {
        super.onActivate(initial);
    }

}
